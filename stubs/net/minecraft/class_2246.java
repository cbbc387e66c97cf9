// Stand-in for Minecraft 1.21.1's class_2246 (Blocks): the vanilla blocks this mod reads, AIR first.
package net.minecraft;

public class class_2246 {
    protected class_2246() { }

    public static final class_2248 field_10124 = register("air");
    public static final class_2248 field_10340 = register("stone");
    public static final class_2248 field_10161 = register("oak_planks");
    public static final class_2248 field_10499 = register("barrier");
    // The mapping files name none of these, so their vanilla ids are not known here: they stay unregistered.
    public static final class_2248 field_10056 = block();
    public static final class_2248 field_10058 = block();
    public static final class_2248 field_10153 = block();
    public static final class_2248 field_10174 = block();
    public static final class_2248 field_10242 = block();
    public static final class_2248 field_10421 = block();
    public static final class_2248 field_10519 = block();

    private static class_2248 block() { return new class_2248(class_4970.class_2251.method_9637()); }

    private static class_2248 register(String id) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), block());
    }
}
