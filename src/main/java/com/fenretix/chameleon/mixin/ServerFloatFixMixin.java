package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.Chameleon;

import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Server-side half of wall-cling: resets the floating state and counter for
 * players who are clinging or held still, so vanilla's floating kick can't fire.
 */
@Mixin(class_3244.class)
public abstract class ServerFloatFixMixin {

    @Shadow public class_3222 field_14140;
    @Shadow private boolean field_14131;   // floating
    @Shadow private int field_14138;       // floating ticks

    /**
     * Runs at the head of tick, before vanilla reads these fields, so floating time never builds
     * up while either condition holds.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void cham$allowWallCling(CallbackInfo ci) {
        // A handler with no player is skipped.
        if (field_14140 == null) return;
        if (Chameleon.isClinging(field_14140.method_5667())
                || Chameleon.isHeldStill(field_14140.method_5667())) {
            // Both are cleared each tick, so floating time counts from zero once the player stops
            // clinging or being held still.
            field_14131 = false;
            field_14138 = 0;
        }
    }
}
