// Stand-in for Minecraft 1.21.1's class_3417 (SoundEvents): the vanilla sounds this mod plays.
package net.minecraft;

public class class_3417 {
    protected class_3417() { }
    // Ids the mapping files leave unnamed stand under their field name; only UI_BUTTON_CLICK's is known.
    public static final class_6880<class_3414> field_14581 = class_6880.method_40223(of("field_14581"));
    public static final class_6880.class_6883<class_3414> field_14624 = ref("field_14624");
    public static final class_3414 field_14709 = of("field_14709");
    public static final class_6880.class_6883<class_3414> field_14725 = ref("field_14725");
    public static final class_3414 field_14800 = of("field_14800");
    public static final class_3414 field_14951 = of("field_14951");
    public static final class_6880.class_6883<class_3414> field_15015 = ref("ui.button.click");
    public static final class_6880.class_6883<class_3414> field_15047 = ref("field_15047");
    public static final class_3414 field_17603 = of("field_17603");
    public static final class_3414 field_17604 = of("field_17604");
    public static final class_3414 field_22463 = of("field_22463");
    public static final class_3414 field_26980 = of("field_26980");

    private static class_3414 of(String id) { return class_3414.method_47908(class_2960.method_60656(id)); }
    private static class_6880.class_6883<class_3414> ref(String id) { return new class_6880.class_6883<>(of(id)); }
}
