package com.fenretix.chameleon.client;

import com.fenretix.chameleon.Session;
import com.fenretix.chameleon.net.HideSeekStateS2C;
import com.fenretix.chameleon.net.HubStateS2C;
import com.fenretix.chameleon.net.RoleAssignS2C;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_310;
import net.minecraft.class_8710;
import standin.Host;
import standin.Net;

/** Key-test helper: the started session, the states a key depends on as the server sends them, and what the client sent. */
final class KeyPlay {
    /** Every payload the client sent to the server since {@link #start()}, in order. */
    static final List<class_8710> SENT = new CopyOnWriteArrayList<>();

    private KeyPlay() { }

    /** Starts the session and closes the welcome screen a first join opens. */
    static void start() {
        Session.type("tick 1");
        closeScreen();
        Net.toServerTap = SENT::add;
    }

    /** Presses a chameleon key (one tick), after the last notice's hold on the action bar, and returns what the player read. */
    static String press(String key) {
        HubNotice.release();
        return Session.type("key key.chameleon." + key);
    }

    /** The server sends this payload to the player. */
    static void server(class_8710 payload) {
        Session.send(payload);
    }

    /** The player's role (0 none, 1 hider, 2 seeker) and the round phase (0 IDLE, 1 HIDE, 2 SEEK, 3 WIN), as the server assigns them. */
    static void state(int role, int phase) {
        server(new RoleAssignS2C(role));
        server(new HideSeekStateS2C(phase, phase == 0 ? 0 : 2400));
    }

    /** Back in the lobby as after a round (IDLE stands every round power down), outside the paint zone, no screen open. */
    static void lobby() {
        state(0, 2);
        state(0, 0);
        paintZone(false);
        closeScreen();
    }

    /** Whether the player stands in the hub's paint practice zone. */
    static void paintZone(boolean in) {
        server(new HubStateS2C(in, false, in));
    }

    static class_310 client() { return Host.client(); }

    static UUID me() { return client().field_1724.method_5667(); }

    /** Closes the open screen, as Esc does. */
    static void closeScreen() { client().method_1507(null); }

    /** The payloads of this type sent since the mark {@code from} (an index into {@link #SENT}). */
    static <T> List<T> sent(Class<T> type, int from) {
        return SENT.subList(from, SENT.size()).stream().filter(type::isInstance).map(type::cast).toList();
    }
}
