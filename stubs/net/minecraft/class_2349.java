// Stand-in for Minecraft 1.21.1's class_2349: only the members this mod calls.
package net.minecraft;

public class class_2349 extends class_2383 {
    public class_2349(class_4970.class_2251 settings) { super(settings); }
}
