// Stand-in for Fabric API's KeyBindingHelper: keeps the mod's key bindings so the stand-in host can press them.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> REGISTERED = new ArrayList<>();

    private KeyBindingHelper() { }

    /** Registers the binding; one registered again under the same translation key replaces the old one. */
    public static class_304 registerKeyBinding(class_304 keyBinding) {
        REGISTERED.removeIf(k -> k.method_1431().equals(keyBinding.method_1431()));
        REGISTERED.add(keyBinding);
        return keyBinding;
    }

    /** Stand-in only: the registered bindings, read by standin.Keys. */
    public static List<class_304> registered() {
        return Collections.unmodifiableList(REGISTERED);
    }
}
