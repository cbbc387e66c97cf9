package com.fenretix.mechachameleon.mixin;

import com.fenretix.mechachameleon.client.FreeCam;
import com.fenretix.mechachameleon.client.SpiderClimb;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Free-cam camera override (see {@link com.fenretix.mechachameleon.client.FreeCam}).
 *
 * <p>Injected at the TAIL of {@code Camera.update}, after vanilla has set the
 * rotation and position. While free-cam is active, the position (and, when
 * following, the rotation) is overwritten with the free-cam view.
 */
@Mixin(class_4184.class)
public abstract class FreeCamMixin {

    /**
     * These setters write the camera position (pos) and rotation (yaw, pitch). Calling them at
     * TAIL overrides what vanilla set in update.
     */
    @Shadow protected abstract void method_19322(class_243 pos);

    @Shadow protected abstract void method_19325(float yaw, float pitch);

    /** The camera position under the ceiling: {@code CEIL_CAM_DROP} lowers the
     *  pivot below the player's eye, {@code CEIL_CAM_DIST} is how far back
     *  along the view the camera sits. */
    private static final double CEIL_CAM_DIST = 3.5;
    /**
     * Example with yaw 0 and pitch 0: forward is (0, 0, 1), so the camera lands at (x, eyeY - 1.0,
     * z - 3.5).
     */
    private static final double CEIL_CAM_DROP = 1.0;

    /** Ceiling-hang third person: pivot at the player's eye minus
     *  {@link #CEIL_CAM_DROP}, camera placed {@link #CEIL_CAM_DIST} back along
     *  the view. Only when free-cam is off, the view is third person and the
     *  client player is on a spider-climb ceiling. */
    @Inject(method = "update", at = @At("TAIL"))
    private void mecha$ceilingCam(class_1922 area, class_1297 focusedEntity, boolean thirdPerson,
                                   boolean inverseView, float tickDelta, CallbackInfo ci) {
        // Free-cam owns the camera, and mecha$freeCam handles it instead.
        if (FreeCam.isActive()) return;
        if (!thirdPerson || !SpiderClimb.isOnCeiling()) return;
        class_310 mc = class_310.method_1551();
        // Only the local player's own view gets the ceiling camera. Any other focused entity keeps
        // vanilla placement.
        if (focusedEntity != mc.field_1724) return;

        double x = class_3532.method_16436(tickDelta, focusedEntity.field_6014, focusedEntity.method_23317());
        double y = class_3532.method_16436(tickDelta, focusedEntity.field_6036, focusedEntity.method_23318());
        double z = class_3532.method_16436(tickDelta, focusedEntity.field_5969, focusedEntity.method_23321());
        double eyeY = y + focusedEntity.method_5751();

        // Camera-forward (the direction the camera LOOKS). Third-person puts the
        // camera behind the player, so it sits opposite to this:
        // fx = -sin(yaw)cos(pitch), fy = -sin(pitch), fz = cos(yaw)cos(pitch).
        float yaw = inverseView ? focusedEntity.method_36454() + 180.0F : focusedEntity.method_36454();
        float pitch = inverseView ? -focusedEntity.method_36455() : focusedEntity.method_36455();
        // Yaw and pitch are in degrees. With pitch 90 (looking straight down), fy is -1, so the
        // camera sits 3.5 above the pivot with no horizontal offset.
        double yawR = Math.toRadians(yaw);
        double pitchR = Math.toRadians(pitch);
        double cosP = Math.cos(pitchR);
        double fx = -Math.sin(yawR) * cosP;
        double fy = -Math.sin(pitchR);
        double fz = Math.cos(yawR) * cosP;

        double pivotY = eyeY - CEIL_CAM_DROP;
        // Subtracting the forward vector puts the camera behind the view. This method does no
        // clipping against blocks.
        this.method_19322(new class_243(x - fx * CEIL_CAM_DIST, pivotY - fy * CEIL_CAM_DIST, z - fz * CEIL_CAM_DIST));
    }

    /** Free-cam output: the followed view when following, else the free-cam
     *  render position. */
    @Inject(method = "update", at = @At("TAIL"))
    private void mecha$freeCam(class_1922 area, class_1297 focusedEntity, boolean thirdPerson,
                                boolean inverseView, float tickDelta, CallbackInfo ci) {
        if (!FreeCam.isActive()) return;
        if (FreeCam.isFollowing()) {
            double[] v = FreeCam.followView(tickDelta);
            // A null follow view falls through to the plain free-cam render position.
            if (v != null) {
                // Layout of v: [0..2] position, [3] yaw, [4] pitch.
                this.method_19325((float) v[3], (float) v[4]);
                this.method_19322(new class_243(v[0], v[1], v[2]));
                return;
            }
        }
        this.method_19322(FreeCam.renderPos(tickDelta));
    }
}
