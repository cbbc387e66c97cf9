// Stand-in for Minecraft 1.21.1's class_2237: only the members this mod calls.
package net.minecraft;

public class class_2237 extends class_2248 {
    public class_2237(class_4970.class_2251 settings) { super(settings); }
}
