// Stand-in for Minecraft 1.21.1's class_5455 (DynamicRegistryManager): looks registries up by key.
package net.minecraft;

public interface class_5455 {
    default <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        return class_7923.byKey(key);
    }
}
