/*
 * tick() checks on each call whether the ambience should play. This needs a config, an enabled
 * shell, a quality other than OFF and a true HydroState.shouldRender(); otherwise stop() ends the
 * sound. While playing is wanted, the single Loop kept in active is reused. A new one is made only
 * when none exists or the sound manager no longer reports it as playing, so repeated ticks do not
 * stack sounds.
 */
package com.fenretix.chameleon.client.hydro;

import com.fenretix.chameleon.game.HydroConfig;

import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

/**
 * The pool's ambience: one looping sound at the shell's centre, started while the shell is
 * rendered and stopped otherwise.
 */
public final class HydroSound {

    private static Loop active;

    private HydroSound() {}

    public static void tick() {
        class_310 client = class_310.method_1551();
        // Returns without stopping anything when there is no sound manager, so a sound already
        // started stays recorded in active.
        if (client.method_1483() == null) return;

        HydroConfig cfg = HydroState.config();
        boolean want = cfg != null
            && cfg.shell.enabled
            && HydroState.quality() != HydroState.Quality.OFF
            && HydroState.shouldRender();

        if (!want) { stop(); return; }
        if (active != null && client.method_1483().method_4877(active)) return;

        // The position is read once when the loop is created, so a moved shell is only followed
        // after the sound is restarted.
        active = new Loop(class_3417.field_14951, cfg.shell.x, cfg.shell.y, cfg.shell.z);
        client.method_1483().method_4873(active);
    }

    public static void stop() {
        if (active == null) return;
        class_310 client = class_310.method_1551();
        if (client.method_1483() != null) client.method_1483().method_4870(active);
        // active is cleared even when there was no sound manager to stop it.
        active = null;
    }

    /** A positional, repeating sound instance with linear attenuation. */
    private static final class Loop extends class_1102 {
        private Loop(class_3414 event, double x, double y, double z) {
            super(event, class_3419.field_15256, class_5819.method_43047());
            this.field_5439 = x; this.field_5450 = y; this.field_5449 = z;
            this.field_5446 = true;
            this.field_5451 = 0;
            this.field_5442 = 0.35f;
            this.field_5441 = 0.85f;
            this.field_5440 = class_1113.class_1114.field_5476;
            this.field_18936 = false;
        }
    }
}
