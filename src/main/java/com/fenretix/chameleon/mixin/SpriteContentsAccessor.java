/*
 * Mixin accessor that gives read access to a sprite contents object's private image.
 */
package com.fenretix.chameleon.mixin;

import net.minecraft.class_1011;
import net.minecraft.class_7764;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes SpriteContents' private image. */
@Mixin(class_7764.class)
public interface SpriteContentsAccessor {
    /**
     * The field name given here must match the target's field.
     */
    @Accessor("image")
    class_1011 getImage();
}
