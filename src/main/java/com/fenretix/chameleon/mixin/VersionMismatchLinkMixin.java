/*
 * Adds a website button to the disconnect screen only when the disconnect reason's text contains
 * the Chameleon version-mismatch message.
 */
package com.fenretix.chameleon.mixin;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_407;
import net.minecraft.class_4185;
import net.minecraft.class_419;
import net.minecraft.class_437;
import net.minecraft.class_8667;
import net.minecraft.class_9812;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a website button to the disconnect screen when the disconnect reason is
 * a Chameleon version mismatch.
 */
@Mixin(class_419.class)
public class VersionMismatchLinkMixin {
    /**
     * Disconnect info, whose comp_2853 text is searched for the mismatch message.
     */
    @Shadow @Final private class_9812 field_52131;
    /**
     * Screen layout that receives the extra button.
     */
    @Shadow @Final private class_8667 field_44552;

    /**
     * The handler runs just before the layout refreshes its positions, so the new button is placed
     * along with the existing widgets.
     */
    @Inject(method = "init", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/client/gui/widget/DirectionalLayoutWidget;refreshPositions()V"))
    private void chameleon$addWebsiteButton(CallbackInfo ci) {
        // Only for the version-mismatch reason.
        if (!this.field_52131.comp_2853().getString().contains(class_124.method_539("§e§lChameleon version mismatch"))) {
            // Any other disconnect reason leaves the screen unchanged.
            return;
        }
        // The button is 200 wide, and pressing it calls class_407.method_49623 with this screen
        // and the site address.
        this.field_44552.method_52736(class_4185.method_46430(class_2561.method_43470("Open hidegame.example"),
                b -> class_407.method_49623((class_437) (Object) this, "https://hidegame.example"))
                .method_46432(200).method_46431());
    }
}
