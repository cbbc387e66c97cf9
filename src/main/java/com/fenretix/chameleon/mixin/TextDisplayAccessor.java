package com.fenretix.chameleon.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the text display entity's private text setter. */
@Mixin(class_8113.class_8123.class)
public interface TextDisplayAccessor {
    /**
     * The string must match the private method's name for the invoker to bind.
     */
    @Invoker("setText")
    void cham$setText(class_2561 text);
}
