// Stand-in for Minecraft 1.21.1's class_2170 (CommandManager): builders for server command nodes and the registration environment.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

public class class_2170 {
    /** RegistrationEnvironment: field_25419 ALL, field_25420 DEDICATED, field_25421 INTEGRATED. */
    public enum class_5364 { field_25419, field_25420, field_25421 }

    protected class_2170() { }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }
}
