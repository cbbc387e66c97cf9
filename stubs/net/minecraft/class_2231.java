// Stand-in for Minecraft 1.21.1's class_2231: only the members this mod calls.
package net.minecraft;

public class class_2231 extends class_2248 {
    public class_2231(class_4970.class_2251 settings) { super(settings); }
    /** getEntityCount: the entities of that class in the plate's box. */
    public static int method_52210(class_1937 world, class_238 box, Class<? extends class_1297> entityClass) {
        return world.method_18467(entityClass, box).size();
    }
}
