/*
 * Exposes the image field of class_7764 as a class_1011 getter whose body Mixin generates.
 */
package com.fenretix.mechachameleon.mixin;

import net.minecraft.class_1011;
import net.minecraft.class_7764;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_7764.class)
public interface SpriteContentsAccessor {
    @Accessor("image")
    class_1011 getImage();
}
