/*
 * On the server, at the start of each network-handler tick, clears the handler's floating flag and
 * tick counter for any player MechaChameleon reports as clinging. The count therefore restarts
 * every tick for as long as the cling lasts.
 */
package com.fenretix.mechachameleon.mixin;

import com.fenretix.mechachameleon.MechaChameleon;

import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public abstract class ServerFloatFixMixin {

    @Shadow public class_3222 field_14140;
    @Shadow private boolean field_14131;
    @Shadow private int field_14138;

    // clear the floating state while the player clings to a wall
    @Inject(method = "tick", at = @At("HEAD"))
    private void mecha$allowWallCling(CallbackInfo ci) {
        if (field_14140 != null && MechaChameleon.isClinging(field_14140.method_5667())) {
            this.field_14131 = false;
            this.field_14138 = 0;
        }
    }
}
