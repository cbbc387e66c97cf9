// Stand-in for Minecraft 1.21.1's class_3727 (EntityShapeContext): the entity a shape is asked for, if any.
package net.minecraft;

public class class_3727 implements class_3726 {
    /** The context of a query with no entity (ShapeContext.absent()). */
    static final class_3727 ABSENT = new class_3727(null);

    private final class_1297 entity;

    public class_3727(class_1297 entity) { this.entity = entity; }

    public class_1297 method_32480() { return entity; }
}
