package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.game.MapStore;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** /mcmap thumb <map> and the thumbnail files of MapStore. */
class MapThumbTest {
    private static Path worldThumbs;

    @BeforeAll
    static void begin() {
        Session.start();
        worldThumbs = Session.runDir().resolve("world/chameleon/thumbs");
    }

    static byte[] png(int w, int h, boolean noise) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Random random = new Random(1);
        if (noise) for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, random.nextInt());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    void thumbCommandCapturesTheViewAndStoresIt() throws Exception {
        Files.writeString(Session.runDir().resolve("world/chameleon/maps.json"), "[{\"name\":\"Old Town\"}]");
        // A word can't hold the space: the typed slug finds the stored map, and the shot is stored under its name.
        Session.type("/mcmap thumb Old_Town");
        // The client hides the HUD for the shot, takes it a few ticks later and uploads it.
        assertTrue(Host.client().field_1690.field_1842);
        String out = Session.type("tick 5");
        assertFalse(out.contains("Capture failed"), out);
        assertFalse(Host.client().field_1690.field_1842);
        assertTrue(out.contains("Thumbnail of Old Town saved."), out);
        assertNotEquals(0, MapStore.thumbHash("Old Town"));
        assertEquals(640, ImageIO.read(MapStore.findThumb("Old Town").toFile()).getWidth());
    }

    @Test
    void writeThumbKeepsOneFilePerMap() throws Exception {
        Files.writeString(worldThumbs.resolve("house.jpg"), "old");
        Files.writeString(worldThumbs.resolve("house.png"), "old");
        byte[] png = png(16, 9, false);
        Path written = MapStore.writeThumb("House", png);
        assertEquals(worldThumbs.resolve(ThumbNames.fileStem("House") + ".png"), written);
        assertFalse(Files.exists(worldThumbs.resolve("house.jpg")));
        assertFalse(Files.exists(worldThumbs.resolve("house.png")));
        assertArrayEquals(png, MapStore.readThumb("house"));
        assertNull(MapStore.writeThumb("House", "not a png".getBytes()));
    }

    @Test
    void configFolderIsTheFallbackAndOversizedImagesAreSkipped() throws Exception {
        Path config = Session.runDir().resolve("config/chameleon/thumbs");
        Files.createDirectories(config);
        Files.write(config.resolve("garden.png"), png(2049, 1, false));
        assertEquals(config.resolve("garden.png"), MapStore.findThumb("Garden"));
        assertNull(MapStore.readThumb("Garden"));
    }

    @Test
    void fitForWireShrinksALargeThumbnailTo320Wide() throws Exception {
        byte[] big = png(640, 360, true);
        assertTrue(big.length > MapStore.WIRE_TARGET_BYTES);
        BufferedImage small = ImageIO.read(new ByteArrayInputStream(MapStore.fitForWire(big)));
        assertEquals(320, small.getWidth());
        assertEquals(180, small.getHeight());
    }
}
