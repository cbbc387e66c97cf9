/*
 * Mixin generates a static getter for the player class's PLAYER_MODEL_PARTS tracked-data key.
 */
package com.fenretix.chameleon.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2940;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the player's model-part visibility tracked data.
 */
@Mixin(class_1657.class)
public interface PlayerModelPartsAccessor {
    @Accessor("PLAYER_MODEL_PARTS")
    static class_2940<Byte> cham$modelParts() {
        // Mixin replaces this body when applied, so the throw runs only if the accessor was not.
        throw new AssertionError();
    }
}
