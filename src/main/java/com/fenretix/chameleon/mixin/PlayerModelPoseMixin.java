package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.Chameleon;
import com.fenretix.chameleon.client.CosmeticState;
import com.fenretix.chameleon.client.GunFireFx;
import com.fenretix.chameleon.client.PaintMode;
import com.fenretix.chameleon.client.PoseManager;
import com.fenretix.chameleon.client.PoseTuner;
import com.fenretix.chameleon.client.Poses;
import com.fenretix.chameleon.client.PositionLock;

import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies custom poses to player models after the model's own setAngles runs,
 * so they override the vanilla animation. The preview mannequin gets a fixed
 * held-gun stance; players with an effective pose (PoseManager) get the pose
 * resolved by PoseTuner, with the arms spread apart and pushed forward.
 * Studio-mode and position-locked players are reset to a neutral stance.
 */
@Mixin(class_591.class)
public abstract class PlayerModelPoseMixin {

    /**
     * These five parts are overlay layers; each is copied from its base part after posing, so they
     * must be re-synced whenever a base part changes.
     */
    @Shadow public class_630 field_3484;
    @Shadow public class_630 field_3486;
    @Shadow public class_630 field_3482;
    @Shadow public class_630 field_3479;
    @Shadow public class_630 field_3483;

    // Offsets applied to posed models.
    @Unique private static final float POSED_ARM_SPREAD = 0.020F;
    /**
     * Roll in radians, added to the right arm and subtracted from the left by cham$cantArms.
     */
    @Unique private static final float POSED_ARM_CANT = 0.035F;
    /**
     * Subtracted from both arm pivot Z values whenever spread is positive; it is not scaled by
     * spread.
     */
    @Unique private static final float POSED_ARM_FORWARD = 4.0F;
    /**
     * Head and leg offsets are applied to the current pivots, not to a saved snapshot.
     */
    @Unique private static final float POSED_HEAD_LIFT = 0.35F;
    @Unique private static final float POSED_LEG_DROP = 0.35F;

    /**
     * Set once per model instance; the four values below are the arm pivots from the first player
     * render and are the base every spread is measured from.
     */
    @Unique private boolean cham$armPivotSaved;
    @Unique private float cham$rightArmX;
    @Unique private float cham$leftArmX;
    @Unique private float cham$rightArmZ;
    @Unique private float cham$leftArmZ;

    /**
     * Moves the arm pivots apart by {@code spread} and forward, lifts the head
     * and drops the legs. spread=0 restores the saved arm pivots only.
     */
    @Unique
    private void cham$separateParts(class_572<?> biped, float spread) {
        // Arms are always rebuilt from the snapshot, so repeating a call with the same spread
        // gives the same pivots; e.g. saved right X -5.0 with spread 0.02 gives -5.02.
        biped.field_3401.field_3657 = cham$rightArmX - spread;
        biped.field_27433.field_3657 = cham$leftArmX + spread;
        biped.field_3401.field_3655 = cham$rightArmZ - (spread > 0.0F ? POSED_ARM_FORWARD : 0.0F);
        biped.field_27433.field_3655 = cham$leftArmZ - (spread > 0.0F ? POSED_ARM_FORWARD : 0.0F);
        // With spread 0 only the arms are touched; head and leg pivots stay as they are.
        if (spread <= 0.0F) return;
        biped.field_3398.field_3656 -= POSED_HEAD_LIFT;
        biped.field_3392.field_3656 += POSED_LEG_DROP;
        biped.field_3397.field_3656 += POSED_LEG_DROP;
    }

    /**
     * Runs at the tail so these angles replace whatever vanilla set this frame.
     */
    @Inject(method = "setAngles(Lnet/minecraft/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void cham$applyPose(class_1309 entity, float limbAngle, float limbDistance,
                                float animationProgress, float headYaw, float headPitch,
                                CallbackInfo ci) {
        // Non-player entities leave the model untouched, including the pivot snapshot.
        if (!(entity instanceof class_1657)) return;
        class_572<?> biped = (class_572<?>) (Object) this;
        // Snapshot the model's own arm pivots once, so spreading never compounds.
        if (!cham$armPivotSaved) {
            cham$rightArmX = biped.field_3401.field_3657;
            cham$leftArmX = biped.field_27433.field_3657;
            cham$rightArmZ = biped.field_3401.field_3655;
            cham$leftArmZ = biped.field_27433.field_3655;
            cham$armPivotSaved = true;
        }
        // Preview mannequin: fixed stance with both arms raised.
        if (CosmeticState.isPreviewMannequin()) {
            // All six parts are zeroed first so only the angles below remain.
            rest(biped.field_3398); rest(biped.field_3391);
            rest(biped.field_3392); rest(biped.field_3397);
            rest(biped.field_3401); rest(biped.field_27433);
            // Right arm pitched to -π/2 with a small yaw; the left arm is pitched slightly less at
            // -1.30 with a larger opposite yaw.
            biped.field_3401.field_3654 = (float) -Math.PI / 2.0F;
            biped.field_3401.field_3675 = -0.08F;
            biped.field_27433.field_3654 = -1.30F;
            biped.field_27433.field_3675 = 0.42F;
            // The arm roll is added only after the arm rotations are written, as cham$cantArms
            // requires.
            cham$separateParts(biped, POSED_ARM_SPREAD);
            cham$cantArms(biped);
            // overlay layers follow their parts
            field_3483.method_17138(biped.field_3391);
            field_3486.method_17138(biped.field_3401);
            field_3484.method_17138(biped.field_27433);
            field_3479.method_17138(biped.field_3392);
            field_3482.method_17138(biped.field_3397);
            biped.field_3394.method_17138(biped.field_3398); // hat <- head
            return;
        }
        // Studio mode only neutralises the local client player's own model.
        boolean studioLocal = PaintMode.active
                && entity == class_310.method_1551().field_1724;
        // Both unposed branches restore arm pivots, because this model may have been spread for a
        // posed player on an earlier frame.
        Integer idx = PoseManager.effectivePose(entity.method_5667());
        if (idx == null) {
            boolean locked = PositionLock.isRenderLocked(entity.method_5667());
            cham$separateParts(biped, 0.0F);
            if (studioLocal || locked) {
                // Neutral stance for the local studio player and locked players.
                rest(biped.field_3398);
                rest(biped.field_3391);
                rest(biped.field_3401);
                rest(biped.field_27433);
                rest(biped.field_3392);
                rest(biped.field_3397);
                field_3483.method_17138(biped.field_3391);
                field_3486.method_17138(biped.field_3401);
                field_3484.method_17138(biped.field_27433);
                field_3479.method_17138(biped.field_3392);
                field_3482.method_17138(biped.field_3397);
                biped.field_3394.method_17138(biped.field_3398);
            }
            // Recoil is applied after the neutral reset, so the reset can't zero it.
            applyGunKick(entity, biped);
            // Sleeves pick up the recoil applied to the arms.
            field_3486.method_17138(biped.field_3401);
            field_3484.method_17138(biped.field_27433);
            return;
        }
        Poses.Pose p = PoseTuner.resolve(entity, idx);
        // A pose that can't be resolved keeps vanilla angles, with the arm pivots restored.
        if (p == null) {
            cham$separateParts(biped, 0.0F);
            return;
        }
        cham$separateParts(biped, POSED_ARM_SPREAD);
        set(biped.field_3391, p.body);
        set(biped.field_3401, p.rightArm);
        set(biped.field_27433, p.leftArm);
        set(biped.field_3392, p.rightLeg);
        set(biped.field_3397, p.leftLeg);
        // Without a head entry the head keeps the angles vanilla set this frame.
        if (p.head != null) {
            set(biped.field_3398, p.head);
            biped.field_3394.method_17138(biped.field_3398); // hat <- head
        }
        // Cant and recoil go on top of the pose, and the overlays are copied last so they include
        // both.
        cham$cantArms(biped);
        applyGunKick(entity, biped);
        field_3483.method_17138(biped.field_3391);
        field_3486.method_17138(biped.field_3401);
        field_3484.method_17138(biped.field_27433);
        field_3479.method_17138(biped.field_3392);
        field_3482.method_17138(biped.field_3397);
        biped.field_3394.method_17138(biped.field_3398);
    }

    /**
     * r[0..2] are written to the three rotation angles in the same order rest() clears them; an
     * array shorter than three throws.
     */
    private static void set(class_630 part, float[] r) {
        part.field_3654 = r[0];
        part.field_3675 = r[1];
        part.field_3674 = r[2];
    }

    /** Adds a small opposite roll to each arm; call after the arm rotations are set. */
    @Unique
    private static void cham$cantArms(class_572<?> biped) {
        biped.field_3401.field_3674 += POSED_ARM_CANT;
        biped.field_27433.field_3674 -= POSED_ARM_CANT;
    }

    // Zeroes all three rotation angles of a part.
    private static void rest(class_630 part) {
        part.field_3654 = 0.0F;
        part.field_3675 = 0.0F;
        part.field_3674 = 0.0F;
    }

    /**
     * Recoil: while the main hand holds the paint shotgun, kicks the main arm
     * up, in and rolled, scaled by GunFireFx.recoil.
     */
    private static void applyGunKick(class_1309 entity, class_572<?> biped) {
        // Only the main-hand stack counts; holding the gun in the off hand gives no recoil.
        if (!entity.method_6047().method_31574(Chameleon.PAINT_SHOTGUN)) return;
        float kick = GunFireFx.recoil(entity.method_5667());
        // Zero or negative recoil leaves the arms untouched.
        if (kick <= 0.0F) return;

        // Yaw and roll signs are mirrored for a left main arm; e.g. kick 0.5 on the right arm adds
        // -0.21 pitch, -0.04 yaw and +0.05 roll.
        boolean right = entity.method_6068() == class_1306.field_6183;
        class_630 arm = right ? biped.field_3401 : biped.field_27433;
        arm.field_3654 -= 0.42F * kick;                       // raise
        arm.field_3675 += (right ? -0.08F : 0.08F) * kick;    // pull in toward the centerline
        arm.field_3674 += (right ? 0.10F : -0.10F) * kick;    // roll recoil
    }
}
