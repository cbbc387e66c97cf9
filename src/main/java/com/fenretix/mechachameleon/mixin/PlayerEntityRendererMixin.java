/*
 * Hooks the player renderer to drive the hide-and-seek visuals. It swaps in skins from
 * ClientSkinManager and suppresses name labels or whole players depending on the game phase, the
 * mode and the viewer's role. At render HEAD it freezes yaw and pitch for locked players and
 * nudges posed, camouflaged or locked players toward a wall. The overridden pitch is held in
 * instance fields and put back by the RETURN handler, which also ends the PaintMode part capture
 * started at HEAD. After vanilla scaling it flips ceiling-bound players, applies pose offsets and
 * tilts, and halves the depth of small players.
 */
package com.fenretix.mechachameleon.mixin;

import com.fenretix.mechachameleon.client.Camouflage;
import com.fenretix.mechachameleon.client.CeilingState;
import com.fenretix.mechachameleon.client.ClientSkinManager;
import com.fenretix.mechachameleon.client.DecoyManager;
import com.fenretix.mechachameleon.client.FreeCam;
import com.fenretix.mechachameleon.client.HideSeekGame;
import com.fenretix.mechachameleon.client.PaintMode;
import com.fenretix.mechachameleon.client.PoseManager;
import com.fenretix.mechachameleon.client.PoseTuner;
import com.fenretix.mechachameleon.client.Poses;
import com.fenretix.mechachameleon.client.PositionLock;
import com.fenretix.mechachameleon.client.SpiderClimb;
import com.fenretix.mechachameleon.client.WallPress;

import net.minecraft.class_1007;
import net.minecraft.class_1297;
import net.minecraft.class_1534;
import net.minecraft.class_1937;
import net.minecraft.class_2185;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1007.class)
public class PlayerEntityRendererMixin {

    /**
     * Expands the player's box by PAINTING_REACH (0.2) on every side and returns the first other
     * class_1534 painting entity found in it, or null when none overlaps.
     */
    @Unique
    private class_1534 mecha$paintingAt(class_742 entity) {
        class_238 box = entity.method_5829().method_1014(PAINTING_REACH);
        for (class_1297 e : entity.method_37908().method_8333(entity, box, o -> o instanceof class_1534)) {
            return (class_1534)e;
        }
        return null;
    }

    /**
     * Checks every block cell touched by the player's box grown by BANNER_REACH (0.6) and reports
     * whether any holds a class_2185 block. Bounds are floored and inclusive, so x 10.2..10.8
     * grows to 9.6..11.4 and visits x = 9, 10 and 11. One mutable position is reused for every
     * cell.
     */
    @Unique
    private boolean mecha$bannerNear(class_742 entity) {
        class_238 box = entity.method_5829().method_1014(BANNER_REACH);
        class_1937 world = entity.method_37908();
        class_2338.class_2339 bp = new class_2338.class_2339();
        int x0 = class_3532.method_15357(box.field_1323), x1 = class_3532.method_15357(box.field_1320);
        int y0 = class_3532.method_15357(box.field_1322), y1 = class_3532.method_15357(box.field_1325);
        int z0 = class_3532.method_15357(box.field_1321), z1 = class_3532.method_15357(box.field_1324);
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            bp.method_10103(x, y, z);
            if ((Object) world.method_8320(bp).method_26204() instanceof class_2185) return true;
        }
        return false;
    }

    /**
     * Pivot and rest heights for the whole-model tilts in mecha$scaleTweaks, in the matrix space
     * left after vanilla scaling; the worked numbers are given there.
     */
    @Unique private static final float LAY_PIVOT = 0.9f;
    @Unique private static final float LAY_REST  = 0.85f;
    @Unique private static final float SIDE_PIVOT = 0.9f;
    @Unique private static final float SIDE_REST  = 0.65f;
    @Unique private static final float CEIL_FLIP_PIVOT = -1.0f;

    /**
     * Reach values grow the search boxes around the player; clearance values are how much the
     * wall-press offset is shortened near a painting or a banner.
     */
    @Unique private static final double PAINTING_REACH = 0.2;
    @Unique private static final double PAINTING_CLEARANCE = 0.05;
    @Unique private static final double BANNER_CLEARANCE = 0.45;
    @Unique private static final double BANNER_REACH = 0.6;

    /**
     * Pitch carried from the render HEAD handler to the RETURN handler on this renderer instance;
     * mecha$pitchSaved marks whether anything needs putting back, so unlocked players keep their
     * own pitch.
     */
    @Unique private float mecha$savedPitch;
    @Unique private float mecha$savedPrevPitch;
    @Unique private boolean mecha$pitchSaved;

    /**
     * Returns the ClientSkinManager skin for this UUID instead of the vanilla texture when one
     * exists; with none, vanilla lookup runs as usual.
     */
    @Inject(method = "getTexture(Lnet/minecraft/client/network/AbstractClientPlayerEntity;)Lnet/minecraft/util/Identifier;", at = @At("HEAD"), cancellable = true)
    private void mecha$customSkin(class_742 entity, CallbackInfoReturnable<class_2960> cir) {
        class_2960 id = ClientSkinManager.getSkin(entity.method_5667());
        if (id != null) cir.setReturnValue(id);
    }

    @Inject(method = "renderLabelIfPresent(Lnet/minecraft/client/network/AbstractClientPlayerEntity;Lnet/minecraft/text/Text;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;IF)V",
            at = @At("HEAD"), cancellable = true)
    private void mecha$hideNamesDuringRound(class_742 entity, class_2561 text, class_4587 matrices,
                                            class_4597 vcp, int light, float tickDelta, CallbackInfo ci) {
        // Preview mode always suppresses labels.
        if (PoseManager.previewMode) {
            ci.cancel();
            return;
        }
        if (DecoyManager.isDecoyRenderId(entity.method_5667())) {
            ci.cancel();
            return;
        }
        // Labels are hidden only during HIDE, SEEK and SEEKERS_WIN, and only for players whose
        // scale (method_55693) is under 0.9. A hider viewing outside INFECTION mode still sees
        // them; every other viewer does not.
        HideSeekGame.Phase ph = HideSeekGame.getPhase();
        boolean gameGoing = ph == HideSeekGame.Phase.HIDE || ph == HideSeekGame.Phase.SEEK
                || ph == HideSeekGame.Phase.SEEKERS_WIN;
        if (gameGoing && entity.method_55693() < 0.9F) {
            boolean visibleToViewer = HideSeekGame.isHider() && HideSeekGame.getMode() != HideSeekGame.Mode.INFECTION;
            if (!visibleToViewer) {
                ci.cancel();
            }
        }
    }

    // hide caught hiders in normal mode
    @Inject(method = "render(Lnet/minecraft/client/network/AbstractClientPlayerEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"), cancellable = true)
    private void mecha$hideCaughtHiderNormalMode(class_742 entity, float yaw, float tickDelta,
                                                 class_4587 matrices, class_4597 vcp, int light, CallbackInfo ci) {
        if (PoseManager.previewMode) return;
        HideSeekGame.Phase ph = HideSeekGame.getPhase();
        // Any phase other than IDLE counts as a round here, so found players in NORMAL mode are
        // not drawn at all in every non-IDLE phase, not only HIDE and SEEK.
        boolean inRound = ph != HideSeekGame.Phase.IDLE;
        if (inRound && HideSeekGame.getMode() == HideSeekGame.Mode.NORMAL
                && HideSeekGame.isFound(entity.method_5667())) {
            ci.cancel();
        }
    }

    /**
     * While free cam is on in INFECTION mode, a local hider who has not been found skips drawing
     * other players with scale under 0.9 during HIDE or SEEK. The local player itself is never
     * skipped here.
     */
    @Inject(method = "render(Lnet/minecraft/client/network/AbstractClientPlayerEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"), cancellable = true)
    private void mecha$hideHidersInFreeCam(class_742 entity, float yaw, float tickDelta,
                                           class_4587 matrices, class_4597 vcp, int light, CallbackInfo ci) {
        if (PoseManager.previewMode) return;
        class_310 mc = class_310.method_1551();
        if (entity == mc.field_1724) return;
        if (!FreeCam.isActive()) return;
        if (HideSeekGame.getMode() != HideSeekGame.Mode.INFECTION || !HideSeekGame.isHider()) return;
        if (mc.field_1724 != null && HideSeekGame.isFound(mc.field_1724.method_5667())) return;
        HideSeekGame.Phase ph = HideSeekGame.getPhase();
        boolean gameGoing = ph == HideSeekGame.Phase.HIDE || ph == HideSeekGame.Phase.SEEK;
        if (gameGoing && entity.method_55693() < 0.9F) {
            ci.cancel();
        }
    }

    /**
     * Runs at render HEAD, before the model is posed, so the yaw and pitch it writes and the
     * translation it pushes shape this frame's draw.
     */
    @Inject(method = "render(Lnet/minecraft/client/network/AbstractClientPlayerEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"))
    private void mecha$pressToWall(class_742 entity, float yaw, float tickDelta,
                                   class_4587 matrices, class_4597 vcp, int light, CallbackInfo ci) {
        if (PoseManager.previewMode) return;
        // Looked up only for locked players; a hit later sets the small painting clearance.
        class_1534 mecha$painting = PositionLock.isRenderLocked(entity.method_5667()) ? mecha$paintingAt(entity) : null;

        boolean studioLocal = PaintMode.active && entity == class_310.method_1551().field_1724;
        if (studioLocal) {
            float ry = PaintMode.renderYaw();
            // Current and previous body and head yaw are all set, so interpolating with tickDelta
            // lands exactly on the studio yaw.
            entity.field_6283 = ry; entity.field_6220 = ry;
            entity.field_6241 = ry; entity.field_6259 = ry;
            // Publishes this model's six parts to PaintMode in the order head, body, right arm,
            // left arm, right leg, left leg. It then clears their seen flags and opens the capture
            // that the RETURN handler closes.
            net.minecraft.class_630[] refs = PaintMode.partRefs;
            class_591<?> model = (class_591<?>)
                    (Object)((class_1007)(Object)this).method_4038();
            refs[0] = model.field_3398; refs[1] = model.field_3391; refs[2] = model.field_3401;
            refs[3] = model.field_27433; refs[4] = model.field_3392; refs[5] = model.field_3397;
            for (int i = 0; i < 6; i++) PaintMode.partSeen[i] = false;
            PaintMode.capturing = true;
        }

        // Locked players get frozen yaw and pitch; the live pitch and previous pitch are saved
        // first so they can be restored after drawing.
        if (PositionLock.isRenderLocked(entity.method_5667())) {
            float fy = PositionLock.frozenYaw(entity);
            entity.field_6283 = fy; entity.field_6220 = fy;
            entity.field_6241 = fy; entity.field_6259 = fy;
            float fp = PositionLock.frozenPitch(entity);
            mecha$savedPitch = entity.method_36455();
            mecha$savedPrevPitch = entity.field_6004;
            mecha$pitchSaved = true;
            entity.method_36457(fp);
            entity.field_6004 = fp;
        }

        Integer poseIdx = PoseManager.getPose(entity.method_5667());
        // A pose that pitches or rolls the whole model turns the body to the head yaw, so the
        // model lies along the look direction. For a locked player the head yaw is already the
        // frozen one.
        if (!studioLocal && poseIdx != null) {
            Poses.Pose pz = PoseTuner.resolve(entity, poseIdx);
            if (pz != null && (pz.modelPitch != 0 || pz.modelRoll != 0)) {
                float look = entity.method_5791();
                entity.field_6283 = look; entity.field_6220 = look;
            }
        }
        // The studio player is never pushed toward a wall.
        if (studioLocal) return;

        boolean wantPress = Camouflage.isCamouflaged(entity.method_5667())
                || PoseManager.getPose(entity.method_5667()) != null
                || PositionLock.isRenderLocked(entity.method_5667());
        if (!wantPress) return;
        // WallPress.of yields an x/z offset toward a wall, or null when there is none.
        double[] v = WallPress.of(entity.method_37908(), entity.method_5829(), entity.method_55693());
        if (v == null) return;
        // keep a small gap when locked next to a painting
        double clearance = 0.0;
        if (mecha$painting != null) clearance = PAINTING_CLEARANCE;
        // stop short of nearby banners
        if (mecha$bannerNear(entity)) clearance = Math.max(clearance, BANNER_CLEARANCE);
        // Shortens the offset by the clearance, keeping its direction and never going below zero.
        // For v = (0.3, 0.4), length 0.5, with banner clearance 0.45: f = 0.1, giving (0.03,
        // 0.04). A length of 0.4 gives f = 0 and no shift. The 1e-6 check avoids dividing by zero.
        if (clearance > 0.0) {
            double len = Math.sqrt(v[0] * v[0] + v[1] * v[1]);
            if (len > 1e-6) {
                double f = Math.max(0.0, len - clearance) / len;
                v = new double[]{v[0] * f, v[1] * f};
            }
        }
        // Moves only the drawn model; the entity's real position is untouched.
        matrices.method_22904(v[0], 0.0, v[1]);
    }

    // restore pitch
    @Inject(method = "render(Lnet/minecraft/client/network/AbstractClientPlayerEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("RETURN"))
    private void mecha$restoreLockedPitch(class_742 entity, float yaw, float tickDelta,
                                          class_4587 matrices, class_4597 vcp, int light, CallbackInfo ci) {
        // Capture always ends here, even for players that were not studio-rendered.
        PaintMode.capturing = false;
        if (mecha$pitchSaved) {
            entity.method_36457(mecha$savedPitch);
            entity.field_6004 = mecha$savedPrevPitch;
            mecha$pitchSaved = false;
        }
    }

    @Inject(method = "scale(Lnet/minecraft/client/network/AbstractClientPlayerEntity;Lnet/minecraft/client/util/math/MatrixStack;F)V",
            at = @At("TAIL"))
    private void mecha$scaleTweaks(class_742 entity, class_4587 matrices, float amount, CallbackInfo ci) {
        // The local player's ceiling state comes from SpiderClimb, other players' from
        // CeilingState by UUID; the studio player is never flipped.
        boolean studioLocal = PaintMode.active && entity == class_310.method_1551().field_1724;
        boolean onCeiling = entity == class_310.method_1551().field_1724
                ? SpiderClimb.isOnCeiling()
                : CeilingState.isOnCeiling(entity.method_5667());
        boolean ceilingFlip = !studioLocal && onCeiling;
        if (ceilingFlip) {
            // turn the model upside down around its pivot
            matrices.method_22904(0.0, CEIL_FLIP_PIVOT, 0.0);
            // Together the three steps rotate 180° about the Z axis around y = CEIL_FLIP_PIVOT
            // (-1). A point there goes +1 to 0, stays put under the rotation, then returns to -1.
            matrices.method_22907(class_7833.field_40718.rotation((float) Math.PI));
            matrices.method_22904(0.0, 1.0, 0.0);
        }
        // Uses effectivePose, as the model mixin does, while the render HEAD handler checks
        // getPose; a pose that resolves to null leaves the matrices alone.
        Integer pidx = PoseManager.effectivePose(entity.method_5667());
        if (pidx != null) {
            Poses.Pose pose = PoseTuner.resolve(entity, pidx);
            if (pose != null) {
                if (pose.yOffset != 0f) {
                    matrices.method_22904(0.0, pose.yOffset, 0.0);
                }
                // tilt around a raised pivot
                if (pose.modelPitch != 0f) {
                    // Net effect: a pitch about the X axis around y = -LAY_PIVOT (-0.9), followed
                    // by a lift of LAY_REST (0.85), because T(-0.05)·R·T(0.9) equals
                    // T(0.85)·T(-0.9)·R·T(0.9).
                    matrices.method_22904(0.0, LAY_REST - LAY_PIVOT, 0.0);
                    matrices.method_22907(class_7833.field_40714.rotation(pose.modelPitch));
                    matrices.method_22904(0.0,  LAY_PIVOT, 0.0);
                }
                if (pose.modelRoll != 0f) {
                    // Same pattern for roll about Z: T(-0.25)·R·T(0.9) is a roll around y =
                    // -SIDE_PIVOT (-0.9) followed by a 0.65 lift.
                    matrices.method_22904(0.0, -0.25f, 0.0);
                    matrices.method_22907(class_7833.field_40718.rotation(pose.modelRoll));
                    matrices.method_22904(0.0,  SIDE_PIVOT, 0.0);
                }
            }
        }
        // Players with scale under 0.99 have their model depth (z) halved, except the studio
        // player.
        if (!studioLocal && entity.method_55693() < 0.99F) {
            matrices.method_22905(1.0f, 1.0f, 0.5f);
        }
    }
}
