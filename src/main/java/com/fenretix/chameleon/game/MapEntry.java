package com.fenretix.chameleon.game;

/**
 * One named spot: an arena map in maps.json, the lobby and hub files, and the boards and podium
 * places in loop.json. Stored with Gson, so every field is public and keeps a default.
 */
public class MapEntry {
    /** Map or spot name; also the thumbnail key (ThumbNames). */
    public String name = "";
    /** Dimension id, "namespace:path". */
    public String dimension = "minecraft:overworld";
    public double x, y, z;
    public float yaw, pitch;
    /** Thumbnail reference. */
    public String thumb = "";
    /** Arena radius around x/z (0 = none). */
    public double boundaryRadius;
    /** Vertical extent of the arena boundary (0 = none). */
    public double boundaryVertical;
    public boolean enabled = true;
    /** Weight in votes and random picks. */
    public int weight = 1;
    /** Rounds before this map may come up again. */
    public int recentCooldown;
    /** Shown under the map name in the vote. */
    public String author = "";

    /**
     * Gson uses this constructor, so fields missing from a file keep the defaults above
     * (without it Gson would leave enabled false and weight 0).
     */
    public MapEntry() {}

    public MapEntry(String name, String dimension, double x, double y, double z,
                    float yaw, float pitch, String thumb) {
        this.name = name;
        this.dimension = dimension;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.thumb = thumb;
    }
}
