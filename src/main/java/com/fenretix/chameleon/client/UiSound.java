/*
 * Plays one-shot, purely local UI sounds through the client's sound manager at a chosen pitch and
 * volume. The holder overload unwraps to the plain-sound overload, which returns without playing
 * when the client or sound is null.
 */
package com.fenretix.chameleon.client;

import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_6880;

/** One-shot, purely local sounds for game UI reactions. */
public final class UiSound {
    /**
     * Volume presets passed as the volume argument, quietest TICK to loudest EVENT.
     */
    public static final float CLICK = 0.25f;
    public static final float TICK = 0.06f;
    public static final float SECONDARY = 0.17f;
    public static final float NOTICE = 0.30f;
    public static final float EVENT = 0.55f;

    private UiSound() {}

    public static void play(class_3414 sound, float pitch, float volume) {
        class_310 client = class_310.method_1551();
        if (client == null || sound == null) return;
        client.method_1483().method_4873(class_1109.method_4757(sound, pitch, volume));
    }

    public static void play(class_6880<class_3414> sound, float pitch, float volume) {
        if (sound != null) play(sound.comp_349(), pitch, volume);
    }

    public static void click(float pitch) { play(class_3417.field_15015, pitch, CLICK); }
    /**
     * Plays the click at normal pitch, 1.
     */
    public static void click() { click(1f); }
}
