/*
 * Exposes the PLAYER_MODEL_PARTS data key of class_1657 statically; Mixin replaces the throwing
 * body with the field read.
 */
package com.fenretix.mechachameleon.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2940;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1657.class)
public interface PlayerModelPartsAccessor {
    @Accessor("PLAYER_MODEL_PARTS")
    static class_2940<Byte> mecha$modelParts() {
        throw new AssertionError();
    }
}
