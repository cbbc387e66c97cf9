package com.fenretix.chameleon;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cosmetic progression: the level required to unlock each cosmetic.
 *
 * Keys are "category:name". A key not listed unlocks at level 0.
 */
public final class CosmeticLadder {

    private CosmeticLadder() {}

    /**
     * Insertion order is kept, so all() lists rungs from level 2 up to 30; the map is only written
     * during class initialisation.
     */
    private static final Map<String, Integer> UNLOCKS = new LinkedHashMap<>();

    static {
        rung(2, "name:red");
        rung(3, "skin:gold");
        rung(4, "trail:flame");
        rung(5, "effect:explosion");
        rung(6, "outfit:gold");
        rung(7, "name:green");
        rung(8, "skin:neon");
        rung(9, "death:vortex");
        rung(10, "trail:heart");
        rung(11, "effect:firework");
        rung(12, "outfit:neon");
        rung(13, "name:aqua");
        rung(14, "skin:camo");
        rung(15, "trail:note");
        rung(16, "effect:hearts");
        rung(17, "outfit:camo");
        rung(18, "name:yellow");
        rung(19, "death:knockout");
        rung(20, "skin:carbon");
        rung(21, "trail:cloud");
        rung(22, "effect:sparks");
        rung(23, "outfit:carbon");
        rung(24, "name:blue");
        rung(25, "skin:fade");
        rung(26, "trail:soul");
        rung(27, "effect:soulfire");
        rung(28, "outfit:fade");
        rung(29, "name:pink");
        rung(30, "skin:reaver");
    }

    /**
     * A repeated key keeps the level from its last rung call.
     */
    private static void rung(int level, String key) {
        UNLOCKS.put(key, level);
    }

    /** Level required for a key ("category:name"); 0 = unlocked from the start. */
    public static int levelFor(String key) {
        // Unknown or misspelled keys fall back to 0, so they count as unlocked from the start.
        return UNLOCKS.getOrDefault(key, 0);
    }

    /** Level required for a key split by category (e.g. "skin", "gold"). */
    public static int levelFor(String category, String name) {
        // For example ("skin", "gold") looks up "skin:gold", which needs level 3.
        return levelFor(category + ":" + name);
    }

    /** Every key -> level rung in the ladder. */
    public static Map<String, Integer> all() {
        // Read-only view of the live map, not a copy.
        return Collections.unmodifiableMap(UNLOCKS);
    }

    /** The next rung ABOVE a level, or null at the top. */
    public static String nextAfter(int level) {
        // Strictly above: nextAfter(2) gives "skin:gold", nextAfter(0) gives "name:red",
        // nextAfter(30) gives null. On equal levels the first inserted key wins.
        String best = null;
        int bestLvl = Integer.MAX_VALUE;
        for (Map.Entry<String, Integer> e : UNLOCKS.entrySet()) {
            if (e.getValue() > level && e.getValue() < bestLvl) {
                bestLvl = e.getValue();
                best = e.getKey();
            }
        }
        return best;
    }
}
