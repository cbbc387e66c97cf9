package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.client.Camouflage;
import com.fenretix.chameleon.client.CeilingState;
import com.fenretix.chameleon.client.ClientSkinManager;
import com.fenretix.chameleon.client.CosmeticState;
import com.fenretix.chameleon.client.DeathAnimationState;
import com.fenretix.chameleon.client.DecoyManager;
import com.fenretix.chameleon.client.FreeCam;
import com.fenretix.chameleon.client.HideSeekGame;
import com.fenretix.chameleon.client.PaintMode;
import com.fenretix.chameleon.client.PoseManager;
import com.fenretix.chameleon.client.PoseTuner;
import com.fenretix.chameleon.client.Poses;
import com.fenretix.chameleon.client.PositionLock;
import com.fenretix.chameleon.client.SocialClientState;
import com.fenretix.chameleon.client.SpiderClimb;
import com.fenretix.chameleon.client.WallPress;

import net.minecraft.class_1007;
import net.minecraft.class_1297;
import net.minecraft.class_1534;
import net.minecraft.class_1937;
import net.minecraft.class_2185;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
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

/**
 * Player rendering tweaks for hide-and-seek: custom skins, hiding players
 * and name tags depending on the round, pressing posed or camouflaged
 * players against walls and paintings, and the pose/ceiling transforms.
 */
@Mixin(class_1007.class)
public class PlayerEntityRendererMixin {

    // Pivot and resting height for the pitch (lay) rotation.
    @Unique private static final float LAY_PIVOT = 0.9f;
    /**
     * The lay shift before rotating is LAY_REST - LAY_PIVOT = -0.05, then +0.9 after. On the
     * ceiling it is 0.65 - 0.9 = -0.25.
     */
    @Unique private static final float LAY_REST = 0.85f;

    // Pivot and resting height for the roll (side) rotation.
    @Unique private static final float SIDE_PIVOT = 0.9f;
    /**
     * The side shift is 0.65 - 0.9 = -0.25, and -0.45 when ceiling-flipped.
     */
    @Unique private static final float SIDE_REST = 0.65f;

    // Ceiling flip pivot, and how much lower the rest heights sit when flipped.
    @Unique private static final float CEIL_FLIP_PIVOT = -1.0f;
    /**
     * CEIL_LAY_DROP is subtracted from both rest heights whenever the model is ceiling-flipped.
     */
    @Unique private static final float CEIL_LAY_DROP = 0.20f;

    @Unique private static final boolean PAINTING_FRONT_SNAP = true;

    /**
     * How far around the player a painting is searched for, and how far the
     * body is held from the painting's front face.
     */
    @Unique private static final double PAINTING_REACH = 0.2;
    /**
     * The standoff is multiplied by the facing's step. The negative value holds the body 0.04 back
     * from the front face, toward the wall.
     */
    @Unique private static final double PAINTING_STANDOFF = -0.04;

    /**
     * Extra clearance subtracted from the wall push when a banner is within
     * reach of the player.
     */
    @Unique private static final double BANNER_CLEARANCE = 0.45;
    /**
     * The player's box grows by 0.6 on every side before the block scan.
     */
    @Unique private static final double BANNER_REACH = 0.6;

    /** Pitch saved while a locked player renders, restored on return. */
    @Unique private float cham$savedPitch;
    /**
     * These are instance fields shared by every player this renderer draws. They hold one player
     * between HEAD and the RETURN of the same render.
     */
    @Unique private float cham$savedPrevPitch;
    @Unique private boolean cham$pitchSaved;

    /** The first painting near this player, or null when there is none. */
    @Unique
    private class_1534 cham$paintingAt(class_742 entity) {
        // Returns the first painting in whatever order method_8333 yields, within 0.2 of the box.
        class_238 box = entity.method_5829().method_1014(PAINTING_REACH);
        for (class_1297 e : entity.method_37908().method_8333(entity, box,
                en -> en instanceof class_1534)) {
            return (class_1534) e;
        }
        return null;
    }

    /** Whether any block within reach of the player's box is a banner. */
    @Unique
    private boolean cham$bannerNear(class_742 entity) {
        class_238 box = entity.method_5829().method_1014(BANNER_REACH);
        class_1937 world = entity.method_37908();
        class_2338.class_2339 pos = new class_2338.class_2339();
        // Floored bounds are inclusive. A 0.6 x 1.8 box grown by 0.6 spans about 3 x 4 x 3 = 36
        // blocks per rendered player per frame.
        int x0 = class_3532.method_15357(box.field_1323), x1 = class_3532.method_15357(box.field_1320);
        int y0 = class_3532.method_15357(box.field_1322), y1 = class_3532.method_15357(box.field_1325);
        int z0 = class_3532.method_15357(box.field_1321), z1 = class_3532.method_15357(box.field_1324);
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            // One mutable position is reused for every block in the scan.
            pos.method_10103(x, y, z);
            if (world.method_8320(pos).method_26204() instanceof class_2185) return true;
        }
        return false;
    }

    /* ------------------------------------------------------------------ *
     *  Skin: use the custom skin when one is assigned to this player.
     * ------------------------------------------------------------------ */

    @Inject(method = "getTexture(Lnet/minecraft/client/network/AbstractClientPlayerEntity;)Lnet/minecraft/util/Identifier;", at = @At("HEAD"), cancellable = true)
    private void cham$customSkin(class_742 entity, CallbackInfoReturnable<class_2960> cir) {
        class_2960 id = ClientSkinManager.getSkin(entity.method_5667());
        // A null skin leaves the vanilla texture in place.
        if (id != null) {
            cir.setReturnValue(id);
        }
    }

    @Inject(method = "render(Lnet/minecraft/client/network/AbstractClientPlayerEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"), cancellable = true)
    private void cham$hideOtherHubPlayers(class_742 entity, float yaw, float tickDelta,
                                          class_4587 matrices, class_4597 vcp, int light, CallbackInfo ci) {
        // Previews return before the hub check, so they are never hidden by it.
        if (PoseManager.previewMode || CosmeticState.isPreviewMannequin()) return; // preview mannequins always render
        if (SocialClientState.shouldHideHubPlayer(entity.method_5667())) {
            ci.cancel();
        }
    }

    /** Applies the death animation transform for this player, if one is running. */
    @Inject(method = "render(Lnet/minecraft/client/network/AbstractClientPlayerEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"))
    private void cham$deathAnimation(class_742 entity, float yaw, float tickDelta,
                                     class_4587 matrices, class_4597 vcp, int light, CallbackInfo ci) {
        DeathAnimationState.transform(entity.method_5667(), matrices);
    }

    /**
     * Name tags: never shown for previews and decoys. While a round is going,
     * the tags of small players are hidden unless the viewer is a hider
     * outside infection mode.
     */
    @Inject(method = "renderLabelIfPresent(Lnet/minecraft/client/network/AbstractClientPlayerEntity;Lnet/minecraft/text/Text;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;IF)V",
            at = @At("HEAD"), cancellable = true)
    private void cham$hideNamesDuringRound(class_742 entity, class_2561 text, class_4587 matrices,
                                           class_4597 vcp, int light, float tickDelta, CallbackInfo ci) {
        // Previews and decoys lose their tags unconditionally, ahead of any round checks.
        if (PoseManager.previewMode || CosmeticState.isPreviewMannequin()) {
            ci.cancel();
            return;
        }
        if (DecoyManager.isDecoyRenderId(entity.method_5667())) {
            ci.cancel();
            return;
        }
        HideSeekGame.Phase ph = HideSeekGame.getPhase();
        // SEEKERS_WIN counts as going for name tags but not for the FreeCam check, which uses only
        // HIDE and SEEK.
        boolean gameGoing = ph == HideSeekGame.Phase.HIDE || ph == HideSeekGame.Phase.SEEK
                || ph == HideSeekGame.Phase.SEEKERS_WIN;
        // The same 0.9 threshold on method_55693() marks a small player in the FreeCam hook.
        if (gameGoing && entity.method_55693() < 0.9f) {
            boolean visibleToViewer = HideSeekGame.isHider()
                    && HideSeekGame.getMode() != HideSeekGame.Mode.INFECTION;
            if (!visibleToViewer) ci.cancel();
        }
    }

    @Inject(method = "render(Lnet/minecraft/client/network/AbstractClientPlayerEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"), cancellable = true)
    private void cham$hideCaughtHiderNormalMode(class_742 entity, float yaw, float tickDelta,
                                                class_4587 matrices, class_4597 vcp, int light, CallbackInfo ci) {
        if (PoseManager.previewMode || CosmeticState.isPreviewMannequin()) return;
        HideSeekGame.Phase ph = HideSeekGame.getPhase();
        // Any phase other than IDLE counts here, which is wider than the gameGoing sets used
        // elsewhere.
        boolean inRound = ph != HideSeekGame.Phase.IDLE;
        // in NORMAL mode a found player is no longer drawn once their death animation is over
        if (inRound && HideSeekGame.getMode() == HideSeekGame.Mode.NORMAL
                && HideSeekGame.isFound(entity.method_5667())
                && !DeathAnimationState.isActive(entity.method_5667())) {
            // A found player stays drawn while their death animation runs and vanishes once it
            // ends.
            ci.cancel();
        }
    }

    @Inject(method = "render(Lnet/minecraft/client/network/AbstractClientPlayerEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"), cancellable = true)
    private void cham$hideHidersInFreeCam(class_742 entity, float yaw, float tickDelta,
                                          class_4587 matrices, class_4597 vcp, int light, CallbackInfo ci) {
        if (PoseManager.previewMode || CosmeticState.isPreviewMannequin()) return;
        class_310 mc = class_310.method_1551();
        // The local player is never hidden by the FreeCam rule.
        if (entity == mc.field_1724) return;
        if (!FreeCam.isActive()) return;
        // decoy puppets render like normal players; don't treat them as hidden hiders
        if (DecoyManager.isDecoyRenderId(entity.method_5667())) return;

        // In INFECTION mode a hider that hasn't been found doesn't see small
        // players through FreeCam while the round is going.
        if (HideSeekGame.getMode() == HideSeekGame.Mode.INFECTION
                && HideSeekGame.isHider() && (mc.field_1724 == null || !HideSeekGame.isFound(mc.field_1724.method_5667()))) {
            // A null local player counts as not found, so hiding still applies.
            HideSeekGame.Phase ph = HideSeekGame.getPhase();
            boolean gameGoing = ph == HideSeekGame.Phase.HIDE || ph == HideSeekGame.Phase.SEEK;
            if (gameGoing) {
                if (entity.method_55693() < 0.9f) ci.cancel();
            }
        }
    }

    /* ------------------------------------------------------------------ *
     *  Paint mode capture, frozen facing for locked players, and pressing
     *  posed/camouflaged/locked players against paintings or walls.
     * ------------------------------------------------------------------ */

    @Inject(method = "render(Lnet/minecraft/client/network/AbstractClientPlayerEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"))
    private void cham$pressToWall(class_742 entity, float yaw, float tickDelta,
                                  class_4587 matrices, class_4597 vcp, int light, CallbackInfo ci) {
        if (PoseManager.previewMode || CosmeticState.isPreviewMannequin()) return; // no wall press for previews
        // the painting next to a locked player, if any
        class_1534 painting = PositionLock.isRenderLocked(entity.method_5667()) ? cham$paintingAt(entity) : null;
        // Paint mode only ever captures the local player.
        boolean studioLocal = PaintMode.active && entity == class_310.method_1551().field_1724;
        if (studioLocal) {
            float ry = PaintMode.renderYaw();
            // Current and previous yaw are set to the same value so interpolation adds no blend
            // this frame.
            entity.field_6283 = ry;
            entity.field_6220 = ry;
            entity.field_6241 = ry;
            entity.field_6259 = ry;
            // Hand this frame's six model parts to PaintMode and reset their drawn marks.
            class_591<?> model = ((class_1007) (Object) this).method_4038();
            // PaintMode reads these parts by slot index, so the field-to-slot mapping must stay
            // fixed.
            PaintMode.partRefs[PaintMode.HEAD] = model.field_3398;
            PaintMode.partRefs[PaintMode.BODY] = model.field_3391;
            PaintMode.partRefs[PaintMode.RARM] = model.field_3401;
            PaintMode.partRefs[PaintMode.LARM] = model.field_27433;
            PaintMode.partRefs[PaintMode.RLEG] = model.field_3392;
            PaintMode.partRefs[PaintMode.LLEG] = model.field_3397;
            // Drawn marks are reset each frame before capture starts. The RETURN hook clears
            // capturing.
            for (int i = 0; i < PaintMode.PARTS; i++) PaintMode.partSeen[i] = false;
            PaintMode.capturing = true;
        }
        if (PositionLock.isRenderLocked(entity.method_5667())) {
            // drive body and head yaw with the frozen facing
            float fy = PositionLock.frozenYaw(entity);
            entity.field_6283 = fy;  // bodyYaw (prev == now → no motion blend)
            entity.field_6220 = fy;
            entity.field_6241 = fy;  // headYaw (prev == now → no head blend)
            entity.field_6259 = fy;
            // Render with the frozen pitch; the real pitch is restored on RETURN.
            float fp = PositionLock.frozenPitch(entity);
            // The real pitch is saved before it is overwritten, and pitchSaved tells the RETURN
            // hook to restore it.
            cham$savedPitch = entity.method_36455();
            cham$savedPrevPitch = entity.field_6004;
            cham$pitchSaved = true;
            entity.method_36457(fp);
            entity.field_6004 = fp;
        }
        // Poses with a pitch or roll rotation face the body along the head yaw.
        Integer poseIdx = PoseManager.getPose(entity.method_5667());
        // The paint mode player is skipped so the yaw set above is not overwritten.
        if (!studioLocal && poseIdx != null) {
            Poses.Pose pz = PoseTuner.resolve(entity, poseIdx);
            if (pz != null && (pz.modelPitch != 0 || pz.modelRoll != 0)) {
                entity.field_6283 = entity.method_5791();
                entity.field_6220 = entity.field_6259;
            }
        }
        // A locked local player in paint mode still gets the frozen facing but is never pressed.
        if (studioLocal) return;         // skip the press entirely
        Integer pressPose = PoseManager.getPose(entity.method_5667());
        boolean leaning = pressPose != null && Poses.isLeaning(PoseTuner.resolve(entity, pressPose));
        // Leaning poses are never pressed.
        boolean wantPress = !leaning && (Camouflage.isCamouflaged(entity.method_5667())
                || pressPose != null
                || PositionLock.isRenderLocked(entity.method_5667()));
        if (!wantPress) return;
        // A painting is only searched for render-locked players. Camouflaged or posed players who
        // are not locked always take the wall path.
        if (painting != null) {
            // Move the body onto the painting's front face along its facing axis,
            // held off by the standoff.
            class_2350 f = painting.method_5735();
            class_238 pb = painting.method_5829();
            // Only X and Z facings move the body, and other facings get no translation. For facing
            // +X with maxX 10.0625 and the player at 9.5, the shift is 0.5625 - 0.04 = 0.5225.
            if (f.method_10166() == class_2350.class_2351.field_11048) {
                double frontX = f.method_10148() > 0 ? pb.field_1320 : pb.field_1323;
                matrices.method_22904(frontX - entity.method_23317() + f.method_10148() * PAINTING_STANDOFF, 0.0, 0.0);
            } else if (f.method_10166() == class_2350.class_2351.field_11051) {
                double frontZ = f.method_10165() > 0 ? pb.field_1324 : pb.field_1321;
                matrices.method_22904(0.0, 0.0, frontZ - entity.method_23321() + f.method_10165() * PAINTING_STANDOFF);
            }
        } else {
            // A null result from WallPress means no push this frame.
            double[] v = WallPress.of(entity.method_37908(), entity.method_5829(), entity.method_55693());
            if (v != null) {
                // Wall push on the XZ plane only; with a banner nearby the push
                // is shortened by the banner clearance.
                double clearance = cham$bannerNear(entity) ? BANNER_CLEARANCE : 0;
                if (clearance > 0) {
                    // A push of (0.6, 0.8) has length 1.0. Clearance 0.45 gives factor 0.55 and a
                    // push of (0.33, 0.44). Pushes shorter than the clearance drop to zero.
                    // Near-zero lengths skip the division.
                    double len = Math.sqrt(v[0] * v[0] + v[1] * v[1]);
                    if (len > 1e-6) {
                        double factor = Math.max(0, len - clearance) / len;
                        v = new double[] { v[0] * factor, v[1] * factor };
                    }
                }
                // v[1] is applied on the Z axis.
                matrices.method_22904(v[0], 0.0, v[1]);
            }
        }
    }

    /** Ends the paint mode capture and restores the pitch saved for a locked player. */
    @Inject(method = "render(Lnet/minecraft/client/network/AbstractClientPlayerEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("RETURN"))
    private void cham$restoreLockedPitch(class_742 entity, float yaw, float tickDelta,
                                         class_4587 matrices, class_4597 vcp, int light, CallbackInfo ci) {
        // Cleared after every player's render, so capture only spans the local player's own frame.
        PaintMode.capturing = false;
        if (cham$pitchSaved) {
            entity.method_36457(cham$savedPitch);
            entity.field_6004 = cham$savedPrevPitch;
            cham$pitchSaved = false;
        }
    }

    /* ------------------------------------------------------------------ *
     *  Ceiling flip and pose offsets/rotations, applied at the end of
     *  scale().
     * ------------------------------------------------------------------ */

    @Inject(method = "scale(Lnet/minecraft/client/network/AbstractClientPlayerEntity;Lnet/minecraft/client/util/math/MatrixStack;F)V",
            at = @At("TAIL"))
    private void cham$scaleTweaks(class_742 entity, class_4587 matrices, float amount, CallbackInfo ci) {
        // Unlike the render hooks, only the preview mannequin is excluded here, not previewMode.
        if (CosmeticState.isPreviewMannequin()) return;

        boolean studioLocal = PaintMode.active && entity == class_310.method_1551().field_1724;
        // The local player's ceiling state comes from SpiderClimb, and other players' from
        // CeilingState.
        boolean ceilingFlip = entity == class_310.method_1551().field_1724
            ? SpiderClimb.isOnCeiling()
            : CeilingState.isOnCeiling(entity.method_5667());
        if (ceilingFlip) {
            // turn the model upside down about y = CEIL_FLIP_PIVOT
            matrices.method_22904(0.0, CEIL_FLIP_PIVOT, 0.0);
            matrices.method_22907(class_7833.field_40718.rotation((float) Math.PI));
            matrices.method_22904(0.0, -CEIL_FLIP_PIVOT, 0.0);
        }

        Integer pidx = PoseManager.effectivePose(entity.method_5667());
        if (pidx != null) {
            Poses.Pose pose = PoseTuner.resolve(entity, pidx);
            if (pose != null) {
                if (pose.yOffset != 0.0F) {
                    matrices.method_22904(0, pose.yOffset, 0);
                }
                // When flipped, the rest heights become 0.65 and 0.45.
                float layRest = ceilingFlip ? LAY_REST - CEIL_LAY_DROP : LAY_REST;
                float sideRest = ceilingFlip ? SIDE_REST - CEIL_LAY_DROP : SIDE_REST;
                // Pitch (lay) rotation about the lay pivot.
                if (pose.modelPitch != 0.0F) {
                    // Pitch is applied before roll. Rotations do not commute, so swapping these
                    // blocks changes poses that use both.
                    matrices.method_22904(0, layRest - LAY_PIVOT, 0);
                    matrices.method_22907(class_7833.field_40714.rotation(pose.modelPitch));
                    matrices.method_22904(0, LAY_PIVOT, 0);
                }
                // Roll (side) rotation about the side pivot.
                if (pose.modelRoll != 0.0F) {
                    matrices.method_22904(0, sideRest - SIDE_PIVOT, 0);
                    matrices.method_22907(class_7833.field_40718.rotation(pose.modelRoll));
                    matrices.method_22904(0, SIDE_PIVOT, 0);
                }
            }
        }

        if (!studioLocal && entity.method_55693() < 0.99f) {
            matrices.method_22905(1.0f, 1.0f, 1.0f);
        }
    }
}
