// Stand-in for Minecraft 1.21.1's class_1308 (MobEntity): goals and AI are never run here.
package net.minecraft;

public class class_1308 extends class_1309 {
    /** createMobAttributes. */
    public static class_5132.class_5133 method_26828() { return new class_5132.class_5133(); }

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        method_5959();
    }

    /** initGoals. */
    protected void method_5959() { }

    /** setPersistent (nothing despawns here). */
    public void method_5971() { }

    /** setAiDisabled (no AI runs here). */
    public void method_5977(boolean aiDisabled) { }
}
