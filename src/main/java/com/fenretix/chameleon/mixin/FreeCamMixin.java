package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.client.FreeCam;
import com.fenretix.chameleon.client.PaintMode;
import com.fenretix.chameleon.client.SpiderClimb;

/**
 *
 * Render camera overrides at the tail of {@code Camera.update}, so the position set here
 * is the last one for the frame: the spider's ceiling camera, and the free cam, which
 * either follows a view with its own rotation or sits at {@link FreeCam#renderPos}.
 */
@org.spongepowered.asm.mixin.Mixin(net.minecraft.class_4184.class)
public abstract class FreeCamMixin {
    /** How far below the eyes the ceiling camera pivots. */
    private static final double CEIL_CAM_DROP = 1.0;

    @org.spongepowered.asm.mixin.Shadow
    protected abstract void method_19322(net.minecraft.class_243 pos);

    @org.spongepowered.asm.mixin.Shadow
    protected abstract void method_19325(float yaw, float pitch);

    /**
     *   Ceiling camera: while the spider clings to a ceiling in third person, place the
     *   camera along the view direction back from a pivot below the eyes, at the
     *   ceiling zoom distance. The rotation stays as vanilla set it.
     */
    @org.spongepowered.asm.mixin.injection.Inject(method = "update", at = @org.spongepowered.asm.mixin.injection.At("TAIL"))
    private void cham$ceilingCam(net.minecraft.class_1922 area, net.minecraft.class_1297 focused,
                                 boolean thirdPerson, boolean inverted, float delta,
                                 org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Both injectors write the position at TAIL of update. This return keeps the ceiling cam
        // from overwriting the free cam's position.
        if (FreeCam.isActive()) return; // free cam owns the camera then
        if (!thirdPerson || !SpiderClimb.isOnCeiling()) return;
        // The world-edit studio's tool camera owns the camera there.
        if (PaintMode.active) return;
        // Only when the camera follows the local player.
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // Identity check, so spectating or following another entity leaves the vanilla position
        // alone.
        if (focused != mc.field_1724) return;
        // Blends previous and current position by the frame's partial tick, so the camera moves
        // smoothly between ticks.
        double x = net.minecraft.class_3532.method_16436(delta, focused.field_6014, focused.method_23317());
        double y = net.minecraft.class_3532.method_16436(delta, focused.field_6036, focused.method_23318());
        double z = net.minecraft.class_3532.method_16436(delta, focused.field_5969, focused.method_23321());
        double eyeY = y + focused.method_5751();
        // The front view turns the camera around, as vanilla's rotation does.
        double yaw = Math.toRadians(inverted ? focused.method_36454() + 180.0F : focused.method_36454());
        double pitch = Math.toRadians(inverted ? -focused.method_36455() : focused.method_36455());
        double cp = Math.cos(pitch);
        // Unit look vector. Yaw 0 faces +Z and pitch 90 looks straight down. For example, yaw 0
        // and pitch 0 give (0, 0, 1).
        double lx = -Math.sin(yaw) * cp;
        double ly = -Math.sin(pitch);
        double lz = Math.cos(yaw) * cp;
        // Pull the camera back from the pivot against the look direction by the ceiling zoom.
        double pivotY = eyeY - CEIL_CAM_DROP;
        // The zoom is read every frame, so scroll changes apply right away.
        double boom = com.fenretix.chameleon.client.SpiderClimb.ceilingZoom();
        // Position = pivot − look × boom. Looking straight up (pitch −90) gives ly = 1, so with a
        // boom of 4 the camera sits 4 below the pivot, 5 below the eyes. X and Z pivot on the
        // feet.
        method_19322(new net.minecraft.class_243(
                x - lx * boom, pivotY - ly * boom, z - lz * boom));
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "update", at = @org.spongepowered.asm.mixin.injection.At("TAIL"))
    private void cham$freeCam(net.minecraft.class_1922 area, net.minecraft.class_1297 focused,
                              boolean thirdPerson, boolean inverted, float delta,
                              org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // When not following, or when followView returns null, this falls back to the free cam's
        // own render position.
        if (!FreeCam.isActive()) return;
        if (FreeCam.isFollowing()) {
            double[] view = FreeCam.followView(delta);
            if (view != null) {
                // Layout of view: [0..2] position, [3] yaw, [4] pitch.
                method_19325((float) view[3], (float) view[4]);
                method_19322(new net.minecraft.class_243(view[0], view[1], view[2]));
                return;
            }
        }
        method_19322(FreeCam.renderPos(delta));
    }
}
