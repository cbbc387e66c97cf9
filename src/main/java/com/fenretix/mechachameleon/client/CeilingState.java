/*
 * Keeps a concurrent set of player UUIDs marked as hanging from a ceiling; set adds or removes
 * one, isOnCeiling queries it, and clear empties it.
 */
package com.fenretix.mechachameleon.client;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which players are currently clinging to a ceiling.
 */
public final class CeilingState {
    private static final Set<UUID> ON_CEILING = ConcurrentHashMap.newKeySet();
    private CeilingState() {}

    /**
     * Repeating a call with the same value leaves the set unchanged.
     */
    public static void set(UUID uuid, boolean onCeiling) {
        if (onCeiling) ON_CEILING.add(uuid); else ON_CEILING.remove(uuid);
    }
    public static boolean isOnCeiling(UUID uuid) { return ON_CEILING.contains(uuid); }
    public static void clear() { ON_CEILING.clear(); }
}
