/*
 * Keeps a concurrent set of player UUIDs flagged as standing on a ceiling, where set adds or
 * removes an id, isOnCeiling tests membership and clear empties it.
 */
package com.fenretix.chameleon.client;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side set of players currently standing on a ceiling.
 */
public final class CeilingState {

    private static final Set<UUID> ON_CEILING = ConcurrentHashMap.newKeySet();

    private CeilingState() {}

    /**
     * Setting true twice keeps one entry, and setting false for an id not in the set does nothing.
     */
    public static void set(UUID id, boolean onCeiling) {
        if (onCeiling) ON_CEILING.add(id);
        else ON_CEILING.remove(id);
    }

    public static boolean isOnCeiling(UUID id) {
        return ON_CEILING.contains(id);
    }

    public static void clear() {
        ON_CEILING.clear();
    }
}
