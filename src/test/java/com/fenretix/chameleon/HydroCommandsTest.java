package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.client.hydro.HydroState;
import com.fenretix.chameleon.game.HydroConfig;
import com.fenretix.chameleon.game.HydroStore;
import com.google.gson.Gson;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** /mcx hydro: each change is stored in the world's hydro.json and pushed to the client. */
class HydroCommandsTest {
    private static Path file() {
        return Session.runDir().resolve("world/chameleon/hydro.json");
    }

    @Test
    void cloudsChangePersistAndReachTheClient() throws Exception {
        String out = Session.type("/mcx hydro clouds 3 20", "/mcx hydro");
        assertTrue(out.contains("Clouds: 3"), out);
        assertEquals(3, HydroState.config().blobs.size());
        assertEquals(3, new Gson().fromJson(Files.readString(file()), HydroConfig.class).blobs.size());
    }

    @Test
    void helpGivesTheShellsDefaultColour() {
        HydroConfig.Shell defaults = new HydroConfig.Shell();
        String colour = defaults.baseR + " " + defaults.baseG + " " + defaults.baseB + " is the default blue";
        assertTrue(Session.type("/mcx hydro help").contains(colour), colour);
    }

    @Test
    void outOfRangeArgumentIsRefusedAndChangesNothing() {
        Session.type("/mcx hydro blob clear");
        String out = Session.type("/mcx hydro blob add 99");
        assertTrue(out.contains("Double must not be more than 40.0, found 99"), out);
        assertEquals(0, HydroStore.get().blobs.size());
    }

    @Test
    void storedValuesAreClampedOnLoad() throws Exception {
        Session.start();
        Files.writeString(file(), "{\"shell\":{\"rx\":9000,\"layers\":0,\"mode\":\"Cave\"},\"blobs\":null}");
        HydroStore.load();
        HydroConfig c = HydroStore.get();
        assertEquals(512, c.shell.rx);
        assertEquals(1, c.shell.layers);
        assertEquals("water", c.shell.mode);
        assertEquals(0, c.blobs.size());
    }
}
