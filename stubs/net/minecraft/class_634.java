// Stand-in for Minecraft 1.21.1's class_634 (ClientPlayNetworkHandler): the client's end of the connection.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    private final class_2535 connection = new class_2535();
    private final Map<UUID, class_640> entries = new LinkedHashMap<>();

    public class_634() { }

    /** getPlayerList: one entry per player online on the server. */
    public Collection<class_640> method_2880() {
        List<class_640> list = new ArrayList<>();
        for (class_3222 player : standin.Host.server().method_3760().method_14571())
            list.add(entries.computeIfAbsent(player.method_5667(), id -> new class_640(player.method_7334())));
        return list;
    }

    /** sendChatCommand: the command line without its slash (client commands first, as Fabric does). */
    public void method_45730(String command) {
        standin.Commands.execute(command);
    }

    /** getConnection. */
    public class_2535 method_48296() { return connection; }
}
