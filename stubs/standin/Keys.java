// Stand-in host part: presses and releases key bindings by translation key, as the keyboard would.
package standin;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;

public final class Keys {
    private Keys() { }

    /** Presses the binding: it is held (isPressed) until release, and one press is queued for wasPressed. */
    public static boolean press(String translationKey) {
        class_304 key = find(translationKey);
        if (key == null) return false;
        key.press();
        return true;
    }

    /** Lets the binding go. */
    public static boolean release(String translationKey) {
        class_304 key = find(translationKey);
        if (key == null) return false;
        key.method_23481(false);
        return true;
    }

    /** The mod's registered binding, else any binding built under that key (the game's own); prints when there is none. */
    private static class_304 find(String translationKey) {
        for (class_304 key : KeyBindingHelper.registered()) {
            if (key.method_1431().equals(translationKey)) return key;
        }
        class_304 key = class_304.byTranslationKey(translationKey);
        if (key == null) System.out.println("Unknown key: " + translationKey);
        return key;
    }
}
