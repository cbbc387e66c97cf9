/*
 * Holds the four shader programs that Fabric's core shader callback hands back, one static field
 * each, plus uniform setters for HydroRenderer. register() must be called so that the callback can
 * fill the fields; until then they are null. ready() is true only when all four are loaded and
 * registration threw nothing. The set overloads choose the uniform setter by the number of floats:
 * one, three or four.
 */
package com.fenretix.chameleon.client.hydro;

import net.fabricmc.fabric.api.client.rendering.v1.CoreShaderRegistrationCallback;
import net.minecraft.class_278;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

/**
 * The four hydro core shader programs (shell, blob, gate, caustic), registered through Fabric's
 * core shader callback, plus helpers for setting their uniforms.
 */
public final class HydroShaders {

    private static final class_2960 SHELL_ID =
        class_2960.method_60655("chameleon", "hydro_shell");
    private static final class_2960 BLOB_ID =
        class_2960.method_60655("chameleon", "hydro_blob");
    private static final class_2960 GATE_ID =
        class_2960.method_60655("chameleon", "hydro_gate");
    private static final class_2960 CAUSTIC_ID =
        class_2960.method_60655("chameleon", "hydro_caustic");

    private static class_5944 shell;
    private static class_5944 blob;
    private static class_5944 gate;
    private static class_5944 caustic;
    /**
     * Once set, nothing in this class resets it, so a failed registration keeps ready() false.
     */
    private static boolean failed = false;

    private HydroShaders() {}

    public static void register() {
        CoreShaderRegistrationCallback.EVENT.register(context -> {
            try {
                // All four programs use the same vertex format, class_290.field_1592, and each
                // callback saves its program into the matching field.
                context.register(SHELL_ID, class_290.field_1592, p -> shell = p);
                context.register(BLOB_ID, class_290.field_1592, p -> blob = p);
                context.register(GATE_ID, class_290.field_1592, p -> gate = p);
                context.register(CAUSTIC_ID, class_290.field_1592, p -> caustic = p);
            } catch (Exception ex) {
                failed = true;
                System.err.println("[chameleon] hydro shader registration failed: " + ex);
            }
        });
    }

    public static class_5944 shell()  { return shell; }
    public static class_5944 blob()   { return blob; }
    public static class_5944 gate()   { return gate; }
    public static class_5944 caustic(){ return caustic; }

    /**
     * Programs that loaded before a failure are not enough; every field must be non-null and
     * failed must be false.
     */
    public static boolean ready() {
        return !failed && shell != null && blob != null && gate != null && caustic != null;
    }

    // ── Uniform helpers ───────────────────────────────────────────────────

    public static class_278 uniform(class_5944 p, String name) {
        // Looks the uniform up by name with method_35785 on every call; no lookup is cached.
        return p.method_35785(name);
    }

    public static void set(class_5944 p, String name, float v) {
        uniform(p, name).method_1251(v);
    }

    public static void set(class_5944 p, String name, float x, float y, float z) {
        uniform(p, name).method_1249(x, y, z);
    }

    public static void set(class_5944 p, String name, float x, float y, float z, float w) {
        uniform(p, name).method_35657(x, y, z, w);
    }
}
