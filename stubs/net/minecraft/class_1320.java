// Stand-in for Minecraft 1.21.1's class_1320 (EntityAttribute): a name and a default value.
package net.minecraft;

public class class_1320 {
    final String translationKey;
    final double fallback;

    public class_1320(String translationKey, double fallback) {
        this.translationKey = translationKey;
        this.fallback = fallback;
    }
}
