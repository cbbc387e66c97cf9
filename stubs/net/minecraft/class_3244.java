// Stand-in for Minecraft 1.21.1's class_3244 (ServerPlayNetworkHandler): the server's end of the player's connection.
package net.minecraft;

public class class_3244 {
    /** player. */
    public class_3222 field_14140;
    private boolean disconnected;
    /** floating and floatingTicks: set by the player's movement; a single-player server allows flight, so never here. */
    public boolean field_14131;
    public int field_14138;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
        player.field_13987 = this;
    }

    /** tick: a player floating for more than 80 ticks is kicked for flying. */
    public void method_18784() {
        if (!field_14131) {
            field_14138 = 0;
        } else if (++field_14138 > 80) {
            method_52396(class_2561.method_43471("multiplayer.disconnect.flying"));
        }
    }
    /** getPlayer. */
    public class_3222 method_32311() { return field_14140; }

    /** disconnect(reason); declared on class_8609 (ServerCommonNetworkHandler) in the game. Prints the reason; the host drops the player. */
    public void method_52396(class_2561 reason) {
        if (disconnected) return;
        disconnected = true;
        standin.Host.show(field_14140, class_2561.method_43470("[disconnected] " + reason.getString()), false);
        standin.Host.kicked(this, reason);
    }

    /** Whether the connection was closed by disconnect. */
    public boolean isDisconnected() { return disconnected; }
}
