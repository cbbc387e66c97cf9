// Stand-in for Minecraft 1.21.1's class_1297 (Entity): position, rotation, velocity, box and flags of an
// entity in a world. Nothing moves it but the code and the host (no physics).
package net.minecraft;

import java.util.UUID;

/**
 * Keeps an entity's position, rotation, velocity, box and flags as plain fields. Before each tick,
 * worldTick copies the current values into the previous-position and previous-rotation fields, and
 * the tickDelta methods interpolate between the two sets.
 */
public abstract class class_1297 implements class_5568, class_1275, class_2165, class_8213 {
    private final class_1299<?> type;
    private class_1937 world;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    private class_243 velocity = new class_243(0, 0, 0);
    private boolean onGround, removed, noGravity, invulnerable, sprinting;
    private class_4048 dimensions;
    private class_238 box;
    private class_2561 customName;

    /** prevX, prevY, prevZ. */
    public double field_6014, field_6036, field_5969;
    /** lastRenderX, lastRenderY, lastRenderZ. */
    public double field_6038, field_5971, field_5989;
    /** prevYaw, prevPitch. */
    public float field_5982, field_6004;
    /** velocityDirty. */
    public boolean field_6007;
    /** dataTracker. */
    public class_2945 field_6011;
    /** age (ticks in a world). */
    public int field_6012;
    /** fallDistance. */
    public float field_6017;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.dimensions = type.dimensions;
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        method_5693(builder);
        this.field_6011 = builder.method_56911();
        method_5814(0, 0, 0);
    }

    @Override public UUID method_5667() { return uuid; }

    void setUuid(UUID uuid) { this.uuid = uuid; }

    @Override public class_2561 method_5477() {
        if (customName != null) return customName;
        class_2960 id = class_7923.field_41177.method_10221(type);
        return class_2561.method_43471("entity." + id.method_12836() + "." + id.method_12832());
    }

    @Override public class_2561 method_5797() { return customName; }

    /** setCustomName. */
    public void method_5665(class_2561 name) { customName = name; }

    public class_1937 method_37908() { return world; }

    /** Moves the entity into another world's keeping (the host and teleports). */
    void setWorld(class_1937 world) { this.world = world; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_19538() { return new class_243(x, y, z); }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.box = dimensions.box(x, y, z);
    }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }

    /** getYaw(tickDelta). */
    public float method_5705(float tickDelta) {
        return tickDelta == 1.0f ? yaw : field_5982 + (yaw - field_5982) * tickDelta;
    }

    private float pitch(float tickDelta) {
        return tickDelta == 1.0f ? pitch : field_6004 + (pitch - field_6004) * tickDelta;
    }

    public float method_43078() { return 0; }
    public void method_5636(float bodyYaw) { }
    public float method_5791() { return 0; }
    public void method_5847(float headYaw) { }

    /** getRotationVec(tickDelta): the unit look vector. */
    public class_243 method_5828(float tickDelta) {
        double p = pitch(tickDelta) * (Math.PI / 180);
        double w = -method_5705(tickDelta) * (Math.PI / 180);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public class_243 method_33571() { return new class_243(x, y + method_5751(), z); }

    /** getCameraPosVec(tickDelta). */
    public class_243 method_5836(float tickDelta) {
        return new class_243(field_6014 + (x - field_6014) * tickDelta,
                field_6036 + (y - field_6036) * tickDelta + method_5751(),
                field_5969 + (z - field_5969) * tickDelta);
    }

    public float method_5751() { return dimensions.comp_2187(); }
    public float method_17682() { return dimensions.comp_2186(); }

    /** calculateDimensions: the dimensions of the (standing) pose, box rebuilt. */
    public void method_18382() {
        // Always uses the standing pose, unlike Minecraft, which sizes the entity for its current
        // pose.
        dimensions = method_18377(class_4050.field_18076);
        method_5814(x, y, z);
    }

    /** getDimensions(pose): the type's size. */
    public class_4048 method_18377(class_4050 pose) { return type.dimensions; }

    public class_238 method_5829() { return box; }

    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 velocity) { this.velocity = velocity; }
    public void method_18800(double x, double y, double z) { this.velocity = new class_243(x, y, z); }

    public boolean method_24828() { return onGround; }
    public void method_24830(boolean onGround) { this.onGround = onGround; }

    public boolean method_31481() { return removed; }

    /** discard: removed from its world. */
    public void method_31472() {
        removed = true;
        if (world != null) world.removeEntity(this);
    }

    public boolean method_5740() { return noGravity; }
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }
    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }
    boolean invulnerable() { return invulnerable; }

    public boolean method_5624() { return sprinting; }
    /** setSprinting. */
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }
    /** isCollidable: entities don't collide with each other. */
    public boolean method_30948() { return false; }
    /**
     * This stub always returns false, unlike Minecraft, where isInvisible reads the entity's
     * invisible flag.
     */
    public boolean method_5767() { return false; }
    public boolean method_7325() { return false; }
    public boolean method_5696() { return false; }
    public boolean method_5810() { return true; }
    public boolean method_5687(int level) { return false; }

    /** damage: a plain entity takes none. */
    public boolean method_5643(class_1282 source, float amount) { return false; }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5858(class_1297 other) { return method_5649(other.x, other.y, other.z); }

    /** getHorizontalFacing. */
    public class_2350 method_5735() {
        switch (Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4)) {
            case 0: return class_2350.field_11035;
            case 1: return class_2350.field_11039;
            case 2: return class_2350.field_11043;
            default: return class_2350.field_11034;
        }
    }

    public class_9066 method_56072() { return null; }
    public class_2945 method_5841() { return field_6011; }

    public void method_5652(class_2487 nbt) { }
    public void method_5749(class_2487 nbt) { }
    protected void method_5693(class_2945.class_9222 builder) { }

    /** tick. */
    public void method_5773() { }

    /** One world tick: last position and rotation kept, age counted, then tick. */
    void worldTick() {
        field_6014 = field_6038 = x;
        field_6036 = field_5971 = y;
        field_5969 = field_5989 = z;
        field_5982 = yaw;
        field_6004 = pitch;
        field_6012++;
        method_5773();
    }
}
