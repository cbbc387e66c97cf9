// Stand-in for Minecraft 1.21.1's class_304 (KeyBinding): a named key that can be held and whose presses queue up.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_304 {
    private static final Map<String, class_304> BY_TRANSLATION_KEY = new LinkedHashMap<>();

    private final String translationKey;
    private final class_3675.class_307 type;
    private final int code;
    private final String category;
    private boolean pressed;
    private int timesPressed;

    /** A binding on GLFW key {@code code} (-1: unbound); the newest binding of a translation key is the one found by it. */
    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        this.category = category;
        BY_TRANSLATION_KEY.put(translationKey, this);
    }

    /** Stand-in only: any binding built so far, vanilla ones included, by translation key (null if none). */
    public static class_304 byTranslationKey(String translationKey) {
        return BY_TRANSLATION_KEY.get(translationKey);
    }

    /** Stand-in only: whether a pressed binding sits on this GLFW key. */
    static boolean isHeld(int keyCode) {
        for (class_304 k : BY_TRANSLATION_KEY.values()) if (k.pressed && k.code == keyCode && keyCode != -1) return true;
        return false;
    }

    /** Stand-in only: the GLFW key of a keyboard binding; -1 for an unbound or mouse binding. */
    public int keyCode() { return type == class_3675.class_307.field_1668 ? code : -1; }

    /** Stand-in only: setKeyPressed, and onKeyPressed on a key-down, for every binding on this GLFW key. */
    static void onKey(int keyCode, boolean down) {
        for (class_304 k : BY_TRANSLATION_KEY.values()) {
            if (k.keyCode() != keyCode || keyCode == -1) continue;
            if (down) k.press();
            else k.method_23481(false);
        }
    }

    /** Stand-in only: one key-down, as the keyboard would deliver it: held, and one more press queued. */
    public void press() {
        pressed = true;
        timesPressed++;
    }

    /** getTranslationKey. */
    public String method_1431() { return translationKey; }

    /** setPressed. */
    public void method_23481(boolean pressed) { this.pressed = pressed; }

    /** matchesKey: an unbound binding matches nothing. */
    public boolean method_1417(int keyCode, int scanCode) { return keyCode != -1 && keyCode == code; }

    /** matchesMouse: only keyboard bindings exist here. */
    public boolean method_1433(int button) { return false; }

    /** isPressed: held down now. */
    public boolean method_1434() { return pressed; }

    /** wasPressed: consumes one queued press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** getBoundKeyLocalizedText: the key's name as the English controls screen shows it. */
    public class_2561 method_16007() {
        return class_2561.method_43470(keyName(code));
    }

    private static String keyName(int code) {
        if (code >= 'A' && code <= 'Z' || code >= '0' && code <= '9') return String.valueOf((char) code);
        if (code >= 290 && code <= 314) return "F" + (code - 289);
        return switch (code) {
            case -1 -> "Not Bound";
            case 32 -> "Space";
            case 258 -> "Tab";
            case 262 -> "Right Arrow";
            case 263 -> "Left Arrow";
            case 264 -> "Down Arrow";
            case 265 -> "Up Arrow";
            case 340 -> "Left Shift";
            case 341 -> "Left Control";
            default -> "Key " + code;
        };
    }
}
