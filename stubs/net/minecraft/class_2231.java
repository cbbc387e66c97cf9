// Stand-in for Minecraft 1.21.1's class_2231: only the members this mod calls.
package net.minecraft;

public class class_2231 extends class_2248 {
    public class_2231(class_4970.class_2251 settings) { super(settings); }
}
