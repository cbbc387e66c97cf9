/*
 * Lowers a pressure plate's entity count by the number of uncaught hider players standing in its
 * detection box.
 */
package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.Chameleon;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2231;
import net.minecraft.class_238;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Uncaught hiders inside a pressure plate's box are subtracted from the plate's
 * entity count, so they don't press it.
 */
@Mixin(class_2231.class)
public class PressurePlateHiderMixin {

    @Inject(method = "getEntityCount", at = @At("RETURN"), cancellable = true)
    private static void cham$hidersDoNotPress(class_1937 world, class_238 box,
            Class<? extends class_1297> entityClass, CallbackInfoReturnable<Integer> cir) {
        int counted = cir.getReturnValue();
        // A count of zero or less skips the player query entirely.
        if (counted <= 0) return;
        int hiders = 0;
        // Players are queried again in the same box, because the returned count carries no
        // identities.
        for (class_1657 player : world.method_18467(class_1657.class, box)) {
            // Only players for which method_5696 returns false and that Chameleon reports as
            // uncaught hiders are counted.
            if (!player.method_5696() && Chameleon.isUncaughtHider(player.method_5667())) hiders++;
        }
        // Example: counted 3, hiders 1 gives 2; counted 1, hiders 2 is clamped to 0 instead of -1.
        if (hiders > 0) cir.setReturnValue(Math.max(0, counted - hiders));
    }
}
