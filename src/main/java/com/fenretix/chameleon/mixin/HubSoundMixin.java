package com.fenretix.chameleon.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Players hidden in the hub are muted as well as hidden: non-relative player-category
 * sounds playing at a hidden player's position are dropped.
 */
@Mixin(net.minecraft.class_1140.class)
public class HubSoundMixin {

    @Inject(method = "play(Lnet/minecraft/client/sound/SoundInstance;)V", at = @At("HEAD"), cancellable = true)
    private void cham$muteHiddenHubPlayers(net.minecraft.class_1113 sound, CallbackInfo ci) {
        // Only non-relative player sounds carry a world position that can be matched to a hidden
        // player.
        if (sound.method_4774() == net.minecraft.class_3419.field_15248 && !sound.method_4787()) {
            if (com.fenretix.chameleon.client.SocialClientState.hiddenPlayerEffectAt(
                    sound.method_4784(), sound.method_4779(), sound.method_4778())) {
                // Cancelling at HEAD means the sound is never started at all.
                ci.cancel();
            }
        }
    }
}
