package com.fenretix.mechachameleon;

/** Shared build identity. */
public final class ModInfo {
    /** Tag identifying this build. */
    public static final String BUILD_TAG = "2026-07-03w";

    /**
     * Static holder only, so it is never instantiated.
     */
    private ModInfo() {}
}
