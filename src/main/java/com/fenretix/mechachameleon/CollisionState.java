package com.fenretix.mechachameleon;

/**
 * Shared player-collision flag. Volatile so a write on one thread is seen by readers on others.
 */
public final class CollisionState {
    /** Whether players are currently solid to each other. */
    public static volatile boolean playersSolid = false;

    /**
     * Static holder only, so it is never instantiated.
     */
    private CollisionState() {}
}
