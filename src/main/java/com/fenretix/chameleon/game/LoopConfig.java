package com.fenretix.chameleon.game;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings for the session loop: match cycle, session clock, queue pad and
 * hub landmarks.
 */
public class LoopConfig {

    // ---- the match-cycle state machine ------------------------------------
    /** Master switch for the automated match loop. */
    public boolean autoLoop = false;
    /** Players needed to start the lobby countdown. */
    public int minPlayers = 2;
    /** Lobby countdown once minPlayers is met. */
    public int lobbyCountdownSecs = 20;
    /** Vote window after the run ends. */
    public int voteSecs = 10;
    /** Intermission window. */
    public int intermissionSecs = 8;
    /** Offer the tutorial run. */
    public boolean tutorialEnabled = true;
    /** Player cap on the public match. */
    public int publicMatchCap = 16;

    /** Download link shown to players. */
    public String downloadUrl = "https://downloads.example";

    // ---- the session clock -------------------------------------------------
    /** The next session, UNIX epoch seconds. */
    public long nextSessionEpochSec = 0L;
    /** Label of the current weekly session. */
    public String weeklySession = "";

    // ---- the queue pad ------------------------------------------------------
    public boolean queueEnabled = false;
    /**
     * Dimension ids are plain strings and default to the overworld. The same holds for the paint
     * zone, cosmetics hall and pedestal.
     */
    public String queueDim = "minecraft:overworld";
    public double queueX = 0, queueY = 0, queueZ = 0;
    /**
     * The pad has a radius and a separate height, so it is not sized by one spherical distance.
     */
    public double queueRadius = 4.0, queueHeight = 4.0;

    // ---- the hub paint zone -------------------------------------------------
    // The radius around these coords is the zone.
    public boolean paintZoneEnabled = false;
    public String paintZoneDim = "minecraft:overworld";
    public double paintZoneX = 0, paintZoneY = 0, paintZoneZ = 0;
    public double paintZoneRadius = 8.0;

    /**
     * Unlike the other hub features, this one defaults to on.
     */
    public boolean hubGunEnabled = true;

    // ---- the cosmetics hall -------------------------------------------------
    public boolean cosmeticsEnabled = false;
    public String cosmeticsDim = "minecraft:overworld";
    /**
     * Coordinates are doubles while the yaw below is a float, as with the pedestal.
     */
    public double cosmeticsX = 0, cosmeticsY = 0, cosmeticsZ = 0;
    /** Entry radius (blocks) around the hall centre. */
    public double cosmeticsRadius = 1.5;
    /** Facing of the cosmetics hall. */
    public float cosmeticsYaw = 0;
    /** The cosmetics hall NPC ("" = none). */
    public String cosmeticsNpc = "";

    // ---- the hub pedestal ---------------------------------------------------
    public boolean pedestalEnabled = false;
    public String pedestalDim = "minecraft:overworld";
    public double pedestalX = 0, pedestalY = 0, pedestalZ = 0;
    /** Facing of the pedestal. */
    public float pedestalYaw = 0;

    // ---- the leaderboard boards ---------------------------------------------
    public Map<String, MapEntry> leaderboardDisplays = new HashMap<>();
    /**
     * Starts null, unlike the two maps, so readers must handle a missing board. Map iteration
     * order is not defined, since both maps are HashMaps.
     */
    public MapEntry scheduleBoard;

    // ---- the podium places --------------------------------------------------
    public java.util.Map<String, MapEntry> podiumPlaces = new java.util.HashMap<>();
}
