package com.fenretix.chameleon;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live, client-side interaction state the server tells us about.
 *
 * <ul>
 *   <li>{@link #playersSolid} — player↔player collision toggle.</li>
 *   <li>{@link #practiceSolid} — whether practice dummies have collision.</li>
 * </ul>
 *
 * <p>Reset on disconnect.</p>
 */
public final class CollisionState {

    /**
     * Both default to false, the value resetConnection restores; volatile makes a write visible to
     * other threads without locking.
     */
    public static volatile boolean playersSolid = false;  // player↔player collision
    public static volatile boolean practiceSolid = false; // practice dummies have collision

    /** Players who hold role-visibility. */
    private static final java.util.Set<java.util.UUID> ROLED =
            java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Replace the role-visibility set; null just clears it. */
    public static void setRoles(java.util.Collection<java.util.UUID> withRole) {
        // Clearing and adding are two steps, so a concurrent hasRole can briefly see the set empty
        // or only partly filled.
        ROLED.clear();
        // A null element inside withRole throws NullPointerException after the old set has already
        // been cleared.
        if (withRole != null) ROLED.addAll(withRole);
    }

    /** Does this player hold role-visibility? */
    public static boolean hasRole(java.util.UUID id) { return ROLED.contains(id); }

    /** Players caught in the current flip. Cleared by clearCaught / resetConnection. */
    private static final java.util.Set<java.util.UUID> CAUGHT =
            java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Mark/clear a player as caught for the current flip. */
    public static void setCaught(java.util.UUID id, boolean caught) {
        // Both sets are concurrent key sets, which reject null, so a null id throws here and in
        // isCaught.
        if (caught) CAUGHT.add(id);
        else CAUGHT.remove(id);
    }

    /** Is this player marked caught in the current flip? */
    public static boolean isCaught(java.util.UUID id) { return CAUGHT.contains(id); }

    /** Wipe the caught set. */
    public static void clearCaught() { CAUGHT.clear(); }

    /** Reset to the defaults (called on disconnect). */
    public static void resetConnection() {
        playersSolid = false;
        practiceSolid = false;
        CAUGHT.clear(); // no one is caught across a fresh join
        ROLED.clear();  // no role-visibility claims across a fresh connection
    }

    private CollisionState() {}
}
