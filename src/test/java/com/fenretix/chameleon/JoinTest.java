package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.client.Camouflage;
import com.fenretix.chameleon.client.CosmeticState;
import com.fenretix.chameleon.client.HideSeekGame;
import com.fenretix.chameleon.client.ProgressClientState;
import com.fenretix.chameleon.client.SocialClientState;
import com.fenretix.chameleon.client.ThumbCache;
import com.fenretix.chameleon.client.WelcomeGuide;
import com.fenretix.chameleon.client.hydro.HydroState;
import com.fenretix.chameleon.net.ProgressDataS2C;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import standin.Net;

/** Join: the server sends what the client's state starts from, out of the stores seeded before start. */
class JoinTest {
    static final UUID PLAYER = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));

    @Test
    void joinSendsTheStoresData() throws Exception {
        Path config = Session.runDir().resolve("config/chameleon"), world = Session.runDir().resolve("world/chameleon");
        Files.createDirectories(config.resolve("thumbcache"));
        Files.createDirectories(world.resolve("thumbs"));
        Files.writeString(config.resolve("entitlements.json"), "{\"" + PLAYER + "\":[\"name:purple\"]}");
        Files.writeString(config.resolve("public-stats.json"),
                "{\"" + UUID.randomUUID() + "\":{\"name\":\"Alice\",\"hidingPoints\":500,\"games\":3}}");
        Files.writeString(world.resolve("loop.json"), "{\"tutorialEnabled\":false}");
        Files.writeString(world.resolve("maps.json"), "[{\"name\":\"House\"}]");
        // The server's thumbnail of House, and the client's cached download of that same picture.
        Path thumb = world.resolve("thumbs/" + ThumbNames.fileStem("House") + ".png");
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_ARGB), "png", thumb.toFile());
        Files.setLastModifiedTime(thumb, FileTime.fromMillis(1_700_000_000_000L));
        int hash = (int) (Files.size(thumb) * 31 + 1_700_000_000_000L);
        Files.copy(thumb, config.resolve("thumbcache/" + ThumbNames.fileStem("House") + "_"
                + Integer.toUnsignedString(hash, 16) + ".png"));

        Session.start();

        assertEquals(HideSeekGame.Mode.NORMAL, HideSeekGame.getMode());
        assertTrue(CosmeticState.owns("name", "purple", false));
        assertEquals(List.of("Alice"), SocialClientState.leaderboardNames());
        assertEquals(List.of(500L), SocialClientState.leaderboardValues());
        assertEquals(16, ThumbCache.get("House").w());
        assertEquals("welcome", ProgressClientState.latest().openView());
        assertEquals(1, ProgressClientState.latest().streak());
        assertTrue(SocialClientState.inHub());
        assertTrue(Camouflage.isFeatureEnabled());
        assertFalse(WelcomeGuide.isEnabled());
        assertNotNull(HydroState.config());

        // A returning player gets the progress data too, with no view to open.
        Session.type("join Bob none 0.5 64 0.5", "leave Bob");
        List<ProgressDataS2C> progress = new ArrayList<>();
        Net.toClientTap = p -> { if (p instanceof ProgressDataS2C d) progress.add(d); };
        Session.type("join Bob none 0.5 64 0.5");
        Net.toClientTap = null;
        assertEquals(1, progress.size());
        assertEquals("", progress.get(0).openView());
    }
}
