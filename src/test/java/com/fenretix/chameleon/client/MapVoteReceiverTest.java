package com.fenretix.chameleon.client;

import static com.fenretix.chameleon.Session.send;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.fenretix.chameleon.Session;
import com.fenretix.chameleon.client.gui.MapVoteScreen;
import com.fenretix.chameleon.net.MapVoteEndS2C;
import com.fenretix.chameleon.net.MapVoteStartS2C;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The map vote from the server: its screen opens, and closes 30 of its ticks after the result (the stand-in client ticks no screen, so the test does). */
class MapVoteReceiverTest {
    @BeforeAll
    static void start() {
        Session.start();
    }

    @Test
    void voteScreenOpensAndClosesThirtyTicksAfterTheResult() {
        send(new MapVoteStartS2C(List.of("Lighthouse", "Mill"), List.of("Ann", "Ben"), List.of("normal"), 400));
        MapVoteScreen screen = MapVoteScreen.current;
        assertSame(screen, Host.client().field_1755);
        send(new MapVoteEndS2C(0, 0));
        for (int i = 0; i < 29; i++) screen.method_25393();
        assertSame(screen, MapVoteScreen.current);
        screen.method_25393();
        assertNull(MapVoteScreen.current);
    }
}
