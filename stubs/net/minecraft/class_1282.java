// Stand-in for Minecraft 1.21.1's class_1282 (DamageSource): the kind of damage, by name.
package net.minecraft;

public class class_1282 {
    final String name;

    public class_1282(String name) { this.name = name; }
}
