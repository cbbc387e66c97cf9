// Stand-in host part: presses and releases key bindings by translation key, as the keyboard would.
package standin;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class Keys {
    private Keys() { }

    /**
     * Presses the binding: it is held (isPressed) until release, and one press is queued for wasPressed. With a
     * screen open, the screen gets the binding's key instead and the binding stays up.
     */
    public static boolean press(String translationKey) {
        class_304 key = find(translationKey);
        if (key == null) return false;
        class_437 screen = class_310.method_1551().field_1755;
        if (screen == null) key.press();
        else if (key.keyCode() != -1) screen.method_25404(key.keyCode(), 0, 0);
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
