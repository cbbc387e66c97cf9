// Stand-in for Minecraft 1.21.1's class_2680 (BlockState): one state per block (no properties are used).
package net.minecraft;

public class class_2680 extends class_4970.class_4971 {
    class_2680(class_2248 block) { super(block); }
}
