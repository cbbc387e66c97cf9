// Stand-in for Minecraft 1.21.1's class_4694 (SpectateCommand): only the register method a mixin targets; the stand-in host registers no vanilla commands.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;

public class class_4694 {
    protected class_4694() { }

    public static void method_23653(CommandDispatcher<class_2168> dispatcher) { }
}
