// Stand-in for Minecraft 1.21.1's class_2185: only the members this mod calls.
package net.minecraft;

public class class_2185 extends class_2237 {
    public class_2185(class_4970.class_2251 settings) { super(settings); }
}
