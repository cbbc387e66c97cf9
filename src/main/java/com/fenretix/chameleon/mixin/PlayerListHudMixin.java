package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.client.HideSeekGame;

import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Colors the player-list (tab) names by hide-and-seek role: hiders green,
 * seekers red, found hiders dark gray and struck through.
 */
@Mixin(class_355.class)
public abstract class PlayerListHudMixin {

    @Inject(method = "getPlayerName", at = @At("RETURN"), cancellable = true)
    private void cham$colourByTeam(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        UUID id = entry.method_2966().getId();
        // Role 0 leaves the vanilla name untouched. Role 1 is a hider, and any other nonzero role
        // gets the seeker colour.
        int role = HideSeekGame.roleOf(id);
        if (role == 0) return;
        class_2561 name = cir.getReturnValue();
        if (name == null) return;
        // A found hider is grayed out and crossed out.
        boolean out = role == 1 && HideSeekGame.isFound(id);
        class_124 colour = out ? class_124.field_1063 : role == 1 ? class_124.field_1060 : class_124.field_1061;
        // Replaces vanilla's returned name with a restyled copy. Strikethrough is on only for
        // found hiders.
        cir.setReturnValue(name.method_27661().method_27694(s -> s.method_10977(colour).method_36140(out)));
    }
}
