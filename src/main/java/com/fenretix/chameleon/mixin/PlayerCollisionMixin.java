package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.Chameleon;
import com.fenretix.chameleon.CollisionState;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes players solid to each other during a round or inside the practice
 * zone. A caught player is never collidable, which is checked first. The
 * client reads {@link CollisionState}, the server asks {@link Chameleon}.
 *
 * Everything else falls through to vanilla collision untouched.
 */
@Mixin(class_1297.class)
public class PlayerCollisionMixin {

    @Inject(method = "isCollidable", at = @At("HEAD"), cancellable = true)
    private void cham$playersSolidDuringRound(CallbackInfoReturnable<Boolean> cir) {
        // Non-players return without touching cir, so vanilla isCollidable decides for them.
        if (!((Object) this instanceof class_1657 player)) {
            return;
        }

        // The CollisionState branch runs when field_9236 is set, otherwise Chameleon is asked.
        // Both sides must agree, or the client and server disagree on collisions.
        boolean caught = player.method_37908().field_9236
                ? CollisionState.isCaught(player.method_5667())
                : Chameleon.isPlayerCaught(player.method_5667());
        // Caught overrides every solid rule below, so this check must stay first.
        if (caught) {
            cir.setReturnValue(false);
            return;
        }

        // The client's practiceSolid is a single flag, not looked up per player like the server's
        // practice-zone check.
        boolean solid = player.method_37908().field_9236
                ? (CollisionState.playersSolid && CollisionState.hasRole(player.method_5667()))
                        || CollisionState.practiceSolid
                : Chameleon.isRoundParticipant(player.method_5667())
                        || Chameleon.isInPracticeZone(player.method_5667());
        // When not solid nothing is set and vanilla decides. Apart from caught players, this hook
        // only ever adds solidity.
        if (solid) {
            cir.setReturnValue(true);
        }
    }
}
