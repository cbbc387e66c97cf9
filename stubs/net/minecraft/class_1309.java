// Stand-in for Minecraft 1.21.1's class_1309 (LivingEntity): health, body and head yaw, held items and attributes.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private float health = 20.0f;
    private final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();
    private final Map<class_1304, class_1799> equipment = new HashMap<>();

    /** prevBodyYaw. */
    public float field_6220;
    /** headYaw. */
    public float field_6241;
    /** prevHeadYaw. */
    public float field_6259;
    /** bodyYaw. */
    public float field_6283;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }

    @Override public float method_43078() { return field_6283; }
    @Override public void method_5636(float bodyYaw) { field_6283 = bodyYaw; }
    @Override public float method_5791() { return field_6241; }
    @Override public void method_5847(float headYaw) { field_6241 = headYaw; }

    /** getDimensions(pose): the base dimensions of the pose, scaled by the scale attribute. */
    @Override public class_4048 method_18377(class_4050 pose) { return method_55694(pose).method_18383(method_55693()); }

    /** getBaseDimensions: the type's size. */
    public class_4048 method_55694(class_4050 pose) { return super.method_18377(pose); }

    /** jump: up at the jump velocity; a sprint-jump also gets 0.2 along the yaw. */
    public void method_6043() {
        method_18800(method_18798().field_1352, 0.42, method_18798().field_1350);
        if (method_5624()) {
            float yaw = method_36454() * 0.017453292F;
            method_18799(method_18798().method_1031(-class_3532.method_15374(yaw) * 0.2, 0, class_3532.method_15362(yaw) * 0.2));
        }
    }

    /** getAttributeInstance: made on first use at the attribute's default; a new scale recalculates the dimensions. */
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.computeIfAbsent(attribute, a -> new class_1324(a, instance -> {
            if (a == class_5134.field_47760) method_18382();
        }));
    }

    /** getScale: the scale attribute's value, 1 when never set. */
    public float method_55693() {
        class_1324 scale = attributes.get(class_5134.field_47760);
        return scale == null ? 1.0f : (float) scale.method_6201();
    }

    public float method_6032() { return health; }
    public void method_6033(float health) { this.health = Math.max(0, Math.min(health, method_6063())); }
    public float method_6063() { return 20.0f; }

    /** damage: none while invulnerable, otherwise off the health. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (invulnerable() || health <= 0) return false;
        method_6033(health - amount);
        return true;
    }

    /** equipStack. */
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }

    /** getStackInHand. */
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? equipment.getOrDefault(class_1304.field_6173, class_1799.field_8037) : class_1799.field_8037;
    }

    /** getMainHandStack. */
    public class_1799 method_6047() { return method_5998(class_1268.field_5808); }

    /** getMainArm. */
    public class_1306 method_6068() { return class_1306.field_6183; }

    /** pushAway. */
    protected void method_6087(class_1297 entity) { }

    @Override
    void worldTick() {
        field_6220 = field_6283;
        field_6259 = field_6241;
        super.worldTick();
    }
}
