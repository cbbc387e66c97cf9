// Stand-in for Minecraft 1.21.1's class_4694 (SpectateCommand): its register method, which the stand-in host calls as the game does.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;

public class class_4694 {
    protected class_4694() { }

    /** register: /spectate, for operators (the target arguments are not stood in for). */
    public static void method_23653(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("spectate").requires(source -> source.method_9259(2)));
    }
}
