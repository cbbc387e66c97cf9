package com.fenretix.chameleon;

/** Shared identity strings. */
public final class ModInfo {

    private ModInfo() {}

    /** Wire-protocol version. */
    public static final int PROTOCOL = 13;

    /** Build tag shown in the version line. */
    public static final String BUILD_TAG = "2026-08-02dq";

    /** Version line: build tag + protocol. */
    public static String versionLine() {
        // § codes are Minecraft text formatting; §8 shows the "(protocol 13)" suffix in dark grey
        // after the tag.
        return BUILD_TAG + " §8(protocol " + PROTOCOL + ")";
    }
    /** Title shown when a client is kicked for a client↔server version mismatch. */
    public static final String KICK_TITLE_MISMATCH = "§e§lChameleon version mismatch";
    /** Title shown when the server requires this client mod. */
    public static final String KICK_TITLE_NO_MOD = "§e§lThis server needs a mod";
}
