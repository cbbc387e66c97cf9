/*
 * Tests the moderation store's expiry, persistence and duration text, the atomic file writer, and
 * how map entries read from disk keep their field defaults. Every test works in one config folder
 * under the session's run directory, so files from earlier tests can still be there; a test that
 * needs known content writes the file itself before loading. Because punish writes moderation.json
 * right away, the tests can read the file straight after a punishment.
 */
package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.game.AtomicFile;
import com.fenretix.chameleon.game.MapEntry;
import com.fenretix.chameleon.game.MapStore;
import com.fenretix.chameleon.game.ModerationStore;
import com.fenretix.chameleon.game.PublicStats;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/** ModerationStore expiry and persistence, AtomicFile, and MapEntry's defaults as MapStore reads them. */
class StoreRulesTest {
    /**
     * Resolved in the class initialiser, so Session.runDir() has already made the temp folder and
     * set the standin.runDir property before any test here runs.
     */
    private static final Path CONFIG = Session.runDir().resolve("config/chameleon");

    @Test
    void lapsedMuteIsDroppedFromTheFile() throws Exception {
        UUID id = UUID.randomUUID();
        // Duration -1 gives a mute that is already lapsed. The file holds the id at first;
        // mute(id) then returns null and the id is gone from the file, so the lookup itself drops
        // the entry and saves.
        ModerationStore.punish(id, false, -1, "spam", "Mod");
        assertTrue(Files.readString(CONFIG.resolve("moderation.json")).contains(id.toString()));
        assertNull(ModerationStore.mute(id));
        assertFalse(Files.readString(CONFIG.resolve("moderation.json")).contains(id.toString()));
    }

    @Test
    void permanentBanSurvivesAReload() {
        UUID id = UUID.randomUUID();
        // The true flag makes this a ban, not a mute, as ban(id) finds it and mute(id) does not;
        // duration 0 is stored as expiresAt 0, which duration() prints as permanent.
        ModerationStore.punish(id, true, 0, "cheating", "Mod");
        // load() re-reads moderation.json, so the asserts below pass only if punish had already
        // written the ban to disk.
        ModerationStore.load();
        assertEquals(0, ModerationStore.ban(id).expiresAt);
        assertEquals("cheating", ModerationStore.ban(id).reason);
        assertNull(ModerationStore.mute(id));
    }

    @Test
    void anUnreadableStoreFileOutlivesTheNextSave() throws Exception {
        Files.createDirectories(CONFIG);
        String typo = "{\"bans\": {,}";
        Files.writeString(CONFIG.resolve("moderation.json"), typo);
        // The broken file is loaded first. The next save must move it aside unchanged, to a name
        // ending in .unreadable- plus a suffix, instead of writing over it.
        ModerationStore.load();
        ModerationStore.punish(UUID.randomUUID(), true, 0, "cheating", "Mod");
        assertEquals(typo, Files.readString(aside("moderation.json")));

        Files.writeString(CONFIG.resolve("maps.json"), typo);
        assertTrue(MapStore.load().isEmpty());
        MapStore.save(List.of(new MapEntry()));
        assertEquals(typo, Files.readString(aside("maps.json")));

        Files.writeString(CONFIG.resolve("public-stats.json"), typo);
        // Public stats behave differently: after a failed load, completing a round leaves the
        // broken file where it is, with the same content.
        PublicStats.load();
        UUID alex = UUID.randomUUID();
        PublicStats.completeRound(Map.of(alex, "Alex"), Map.of(), Map.of(alex, true));
        assertEquals(typo, Files.readString(CONFIG.resolve("public-stats.json")));
    }

    private static Path aside(String name) throws IOException {
        try (Stream<Path> files = Files.list(CONFIG)) {
            // Picks the first file whose name starts with the store's name and ".unreadable-".
            // orElseThrow fails the test when nothing was moved aside.
            return files.filter(f -> f.getFileName().toString().startsWith(name + ".unreadable-")).findFirst().orElseThrow();
        }
    }

    @Test
    void durationUsesTheLargestEvenUnit() {
        assertEquals("permanent", ModerationStore.duration(0));
        // Minutes: 2880 = 2 × 1440, so "2d"; 120 = 2 × 60, so "2h"; 90 is not a whole number of
        // hours, so it stays "90m".
        assertEquals("2d", ModerationStore.duration(2880));
        assertEquals("2h", ModerationStore.duration(120));
        assertEquals("90m", ModerationStore.duration(90));
    }

    @Test
    void atomicWriteReplacesTheFileAndAFailedOneLeavesItAndNoTemporary() throws Exception {
        // None of the parent folders exist yet, so the first write must create them.
        Path target = Session.runDir().resolve("atomic/new/dir/store.json");
        AtomicFile.write(target, w -> w.write("one"));
        AtomicFile.write(target, w -> w.write("two"));
        assertEquals("two", Files.readString(target));
        // The writer throws after part of its content is out. The target must still read "two",
        // and the folder must hold just that one file, so no temporary file is left behind.
        assertThrows(IOException.class, () -> AtomicFile.write(target, w -> {
            w.write("half");
            throw new IOException("disk full");
        }));
        assertEquals("two", Files.readString(target));
        try (Stream<Path> files = Files.list(target.getParent())) {
            assertEquals(1, files.count());
        }
    }

    @Test
    void mapEntriesMissingFieldsKeepTheirDefaults() throws Exception {
        Files.createDirectories(CONFIG);
        // Only name and x are given. The other fields keep the values MapEntry starts with, so the
        // reader does not reset fields that are absent from the JSON.
        Files.writeString(CONFIG.resolve("maps.json"), "[{\"name\":\"House\",\"x\":4}]");
        MapEntry house = MapStore.load().getFirst();
        assertEquals(4, house.x);
        assertTrue(house.enabled);
        assertEquals(1, house.weight);
        assertEquals("minecraft:overworld", house.dimension);
        assertNotNull(house.author);
    }
}
