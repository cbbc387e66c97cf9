// Stand-in for Minecraft 1.21.1's class_638 (ClientWorld): the client's own entities; its blocks and
// dimension are those of the server world the player is in (as if the chunks were sent).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_638 extends class_1937 {
    private final Supplier<class_1937> server;

    public class_638(Supplier<class_1937> server) {
        super(server.get().method_27983(), true);
        this.server = server;
    }

    @Override
    public class_5321<class_1937> method_27983() { return server.get().method_27983(); }

    @Override
    public class_2680 method_8320(class_2338 pos) { return server.get().method_8320(pos); }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) { return server.get().method_8652(pos, state, flags); }

    /** getPlayers. */
    public List<class_742> method_18456() {
        List<class_742> players = new ArrayList<>();
        for (class_1297 e : entities()) if (e instanceof class_742 p) players.add(p);
        return players;
    }
}
