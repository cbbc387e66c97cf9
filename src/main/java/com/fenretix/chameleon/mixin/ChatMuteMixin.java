package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.Chameleon;
import com.fenretix.chameleon.game.SocialStore;

import java.util.UUID;

import net.minecraft.class_2556;
import net.minecraft.class_3222;
import net.minecraft.class_7604;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Server-side mute enforcement: if the recipient has muted the sender or the two
 *  aren't on the same chat channel, the chat message is dropped for that recipient
 *  only. Messages that aren't player chat pass through. */
@Mixin(class_3222.class)
public class ChatMuteMixin {

    @Inject(method = "sendChatMessage", at = @At("HEAD"), cancellable = true)
    private void cham$dropMutedChat(class_7604 message, boolean filtered, class_2556.class_7602 params, CallbackInfo ci) {
        // Only this message kind carries a sender to check; every other kind is delivered
        // untouched.
        if (!(message instanceof class_7604.class_7607 chat)) return;
        class_3222 self = (class_3222) (Object) this;
        UUID sender = chat.comp_1082().method_46292();
        // Mute is checked before the self exemption, so a player who has muted their own UUID
        // stops seeing their own messages.
        if (SocialStore.hasMuted(self.method_5667(), sender)) { ci.cancel(); return; }
        // Same-channel gate. The sender's own copy is exempt; only the mute list above
        // also applies to your own messages.
        if (self.method_5667().equals(sender)) return;
        // Cancelling drops the message for this recipient only; every other recipient goes through
        // its own call.
        if (!Chameleon.sameChatChannel(self.method_5667(), sender)) {
            ci.cancel();
        }
    }
}
