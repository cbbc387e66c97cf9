// Stand-in for Minecraft 1.21.1's class_2535 (ClientConnection): the in-process connection.
package net.minecraft;

import java.net.SocketAddress;

public class class_2535 {
    private static final SocketAddress LOCAL = new SocketAddress() {
        @Override public String toString() { return "local:stand-in"; }
    };

    public class_2535() { }

    /** getAddress. */
    public SocketAddress method_10755() { return LOCAL; }
}
