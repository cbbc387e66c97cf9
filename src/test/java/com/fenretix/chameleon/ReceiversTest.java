/*
 * Sends every client-to-server payload through the real server receivers and checks what the
 * clients then hold, on one session with the local player and a server-only player "Other".
 * Payloads from Other go through Net.sendToServer and payloads from the local player through
 * ClientPlayNetworking.send. Results are read from the client-side state classes, from Chameleon's
 * server predicates, or from the stores. All tests share the state built in @BeforeAll, so tests
 * that change shared things (decoys, the held item, the open screen, settings) put them back at
 * the end.
 */
package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.client.Camouflage;
import com.fenretix.chameleon.client.CeilingState;
import com.fenretix.chameleon.client.ClientSkinManager;
import com.fenretix.chameleon.client.DecoyManager;
import com.fenretix.chameleon.client.HideSeekGame;
import com.fenretix.chameleon.client.PaintFx;
import com.fenretix.chameleon.client.PoseManager;
import com.fenretix.chameleon.client.PositionLock;
import com.fenretix.chameleon.client.ProgressClientState;
import com.fenretix.chameleon.client.SocialClientState;
import com.fenretix.chameleon.client.ThumbCache;
import com.fenretix.chameleon.client.gui.DrawingScreen;
import com.fenretix.chameleon.client.gui.ProfileScreen;
import com.fenretix.chameleon.client.gui.QuestScreen;
import com.fenretix.chameleon.game.MapEntry;
import com.fenretix.chameleon.game.MapStore;
import com.fenretix.chameleon.game.SocialStore;
import com.fenretix.chameleon.game.Staff;
import com.fenretix.chameleon.game.StarterJourney;
import com.fenretix.chameleon.net.CamoStateC2S;
import com.fenretix.chameleon.net.CeilingC2S;
import com.fenretix.chameleon.net.ClimbStateC2S;
import com.fenretix.chameleon.net.DebugPermS2C;
import com.fenretix.chameleon.net.DecoyC2S;
import com.fenretix.chameleon.net.FreeCamStateC2S;
import com.fenretix.chameleon.net.HideSeekToggleC2S;
import com.fenretix.chameleon.net.LockStateC2S;
import com.fenretix.chameleon.net.PaintPlaceC2S;
import com.fenretix.chameleon.net.PaintShotS2C;
import com.fenretix.chameleon.net.PoseC2S;
import com.fenretix.chameleon.net.ProfileDataS2C;
import com.fenretix.chameleon.net.ProgressActionC2S;
import com.fenretix.chameleon.net.SkinUpdateC2S;
import com.fenretix.chameleon.net.SocialActionC2S;
import com.mojang.authlib.GameProfile;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1304;
import net.minecraft.class_1534;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Net;

/** Each client action reaching the server, and what the server answers; "Other" is a second player with no client. */
class ReceiversTest {
    /**
     * Stands at (0.5, 64, 3.5); the decoy test reads that z back from the decoy box.
     */
    static class_3222 other;
    static UUID me;

    @BeforeAll
    static void twoPlayers() {
        Session.start();
        MinecraftServer server = Host.server();
        other = new class_3222(server, server.method_30002(), new GameProfile(UUID.randomUUID(), "Other"));
        other.method_5814(0.5, 64, 3.5);
        server.method_3760().add(other);
        me = Host.serverPlayer().method_5667();
        // Every test runs after this command has been typed once for the local player.
        Session.type("/chameleonhider");
    }

    /**
     * Encodes an image of the given size with all-zero ARGB pixels as PNG bytes; the skin test
     * sends a 64 x 64 one.
     */
    static byte[] png(int w, int h) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    @Test
    void versionHandshakeAnswers() {
        // The /mcinfo reply must report that the server build matches the client's.
        assertTrue(Session.type("/mcinfo").contains("server build 2026-08-02dq ✓ matches client"));
    }

    @Test
    void skinIsKeptAndRelayed() throws IOException {
        // Other starts with no skin on the client; one present after the upload shows the server
        // both kept and relayed it.
        assertNull(ClientSkinManager.getSkin(other.method_5667()));
        Net.sendToServer(other, new SkinUpdateC2S(png(64, 64)));
        assertNotNull(ClientSkinManager.getSkin(other.method_5667()));
    }

    @Test
    void camoIsRelayed() {
        Net.sendToServer(other, new CamoStateC2S(true));
        assertTrue(Camouflage.isCamouflaged(other.method_5667()));
        Net.sendToServer(other, new CamoStateC2S(false));
        assertFalse(Camouflage.isCamouflaged(other.method_5667()));
    }

    @Test
    void ceilingIsRelayedAndClingsUntilTheClimbEnds() {
        Net.sendToServer(other, new CeilingC2S(true));
        assertTrue(CeilingState.isOnCeiling(other.method_5667()));
        assertTrue(Chameleon.isClinging(other.method_5667()));
        // Leaving the ceiling does not end clinging; only ClimbStateC2S(false) does, as the next
        // lines show.
        Net.sendToServer(other, new CeilingC2S(false));
        assertFalse(CeilingState.isOnCeiling(other.method_5667()));
        assertTrue(Chameleon.isClinging(other.method_5667()));
        Net.sendToServer(other, new ClimbStateC2S(false));
        assertFalse(Chameleon.isClinging(other.method_5667()));
    }

    @Test
    void lockAndFreeCamHoldStill() {
        // The lock alone holds Other still; after free cam is turned on and the lock is released,
        // it is still held still, and only turning free cam off as well ends it.
        Net.sendToServer(other, new LockStateC2S(true, 90f, 10f));
        assertTrue(PositionLock.isRenderLocked(other.method_5667()));
        assertTrue(Chameleon.isHeldStill(other.method_5667()));
        Net.sendToServer(other, new FreeCamStateC2S(true));
        Net.sendToServer(other, new LockStateC2S(false, 0f, 0f));
        assertFalse(PositionLock.isRenderLocked(other.method_5667()));
        assertTrue(Chameleon.isHeldStill(other.method_5667()));
        Net.sendToServer(other, new FreeCamStateC2S(false));
        assertFalse(Chameleon.isHeldStill(other.method_5667()));
    }

    @Test
    void onlyPosesTheClientsKnowAreRelayed() {
        // Pose 3 is relayed; 7 and 99 are dropped and leave 3 in place; -1 clears the pose to
        // null.
        Net.sendToServer(other, new PoseC2S(3));
        assertEquals(3, PoseManager.getPose(other.method_5667()));
        Net.sendToServer(other, new PoseC2S(7));
        Net.sendToServer(other, new PoseC2S(99));
        assertEquals(3, PoseManager.getPose(other.method_5667()));
        Net.sendToServer(other, new PoseC2S(-1));
        assertNull(PoseManager.getPose(other.method_5667()));
    }

    @Test
    void decoysReachTheOtherPlayersUntilPulled() {
        // Other is put on the ceiling before placing decoy 2, and the decoy's name-based id
        // "chameleon-decoy:<Other's id>:2" shows it on the ceiling too.
        Net.sendToServer(other, new CeilingC2S(true));
        Net.sendToServer(other, new DecoyC2S(true, 2));
        // The local player's decoy 1 is not shown on its own client, so exactly one box exists
        // below.
        ClientPlayNetworking.send(new DecoyC2S(true, 1)); // not relayed to its own sender
        class_238 box = DecoyManager.activeDecoyBoxes().getFirst(); // where Other stands, at full size
        assertEquals(1, DecoyManager.activeDecoyBoxes().size());
        // The box's z middle, (3.5 - w + 3.5 + w) / 2 = 3.5, is Other's z, and method_17940 is
        // 1.8.
        assertEquals(3.5, (box.field_1321 + box.field_1324) / 2);
        assertEquals(1.8, box.method_17940(), 1e-9);
        assertTrue(CeilingState.isOnCeiling(UUID.nameUUIDFromBytes(
                ("chameleon-decoy:" + other.method_5667() + ":2").getBytes(StandardCharsets.UTF_8))));
        // The ceiling is cleared before all decoys are pulled, so neither state is left for later
        // tests.
        Net.sendToServer(other, new CeilingC2S(false));
        Net.sendToServer(other, DecoyC2S.clearAll());
        assertTrue(DecoyManager.activeDecoyBoxes().isEmpty());
    }

    @Test
    void hitboxDebugIsLoggedForStaffOnly() throws IOException {
        Path log = Session.runDir().resolve("config/chameleon/staff-audit.log");
        // The client gets debug permission, yet the first key press from a non-staff player writes
        // no log; after Staff.add the same key press writes a tab-separated line naming "Player".
        Session.send(new DebugPermS2C(true));
        Session.type("key key.chameleon.hitbox_debug");
        assertFalse(Files.exists(log));
        Staff.add(me, "Player", "test");
        Session.type("key key.chameleon.hitbox_debug");
        assertTrue(Files.readString(log).contains("\tPlayer\tHITBOX DEBUG OFF\t"));
    }

    @Test
    void roundToggleFromAPlayerWhoIsNeitherOpNorStaffChangesNothing() {
        // Other is neither op nor staff, so after a tick the phase is still IDLE.
        Net.sendToServer(other, HideSeekToggleC2S.INSTANCE);
        Session.type("tick 1");
        assertEquals(HideSeekGame.Phase.IDLE, HideSeekGame.getPhase());
    }

    @Test
    void whistlePlaysAtTheHider() {
        // Every sound played in the method_30002 world is recorded here; the whistle must be the
        // last one, in category field_15248, at the server player's method_23317.
        List<class_1937.PlayedSound> sounds = Host.server().method_30002().playedSounds;
        Session.type("key key.chameleon.whistle");
        class_1937.PlayedSound last = sounds.getLast();
        assertEquals(Chameleon.WHISTLE, last.sound());
        assertEquals(class_3419.field_15248, last.category());
        assertEquals(Host.serverPlayer().method_23317(), last.x());
    }

    @Test
    void clearPaintClearsEveryClient() throws ReflectiveOperationException {
        PaintFx.onShot(new PaintShotS2C(me, 0, 65, 0, 0, 65, 5, 0xFF0000, new class_2338(0, 65, 5), 2, 0, 0xFF0000));
        // SHOTS is private, so it is read by reflection; renaming that field breaks this test.
        Field shots = PaintFx.class.getDeclaredField("SHOTS");
        shots.setAccessible(true);
        assertEquals(1, ((List<?>) shots.get(null)).size());
        // One shot is held before the command and none after, so the server's answer reached this
        // client.
        assertEquals("Asked the server to clear paint.\n", Session.type("/chameleonclearpaint"));
        assertEquals(0, ((List<?>) shots.get(null)).size());
    }

    @Test
    void paintingIsHungByAPlayerHoldingThePlacer() {
        class_1937 world = Host.server().method_30002();
        PaintPlaceC2S place = new PaintPlaceC2S(0, 64, 4, 2, "chameleon:blank");
        // Sent first with an empty hand, the placement is ignored and no class_1534 exists.
        ClientPlayNetworking.send(place);
        assertTrue(world.entities().stream().noneMatch(e -> e instanceof class_1534));
        Host.serverPlayer().method_5673(class_1304.field_6173, new class_1799(Chameleon.PAINTING_PLACER));
        ClientPlayNetworking.send(place);
        class_1534 painting = (class_1534) world.entities().stream().filter(e -> e instanceof class_1534).findFirst().orElseThrow();
        // For the payload 0, 64, 4, 2 the hung painting's method_23321 is 3.5, and its variant
        // resolves through the registry to "chameleon:blank".
        assertEquals(3.5, painting.method_23321());
        assertEquals("chameleon:blank", world.method_30349().method_30530(class_7924.field_41209)
                .method_10221(painting.method_43404().comp_349()).toString());
        // Empties the slot again so later tests see the player without the placer.
        Host.serverPlayer().method_5673(class_1304.field_6173, class_1799.field_8037);
    }

    @Test
    void progressActionsAnswerWithTheirView() {
        // Just constructing the screen marks OPEN_STUDIO done for the local player.
        new DrawingScreen();
        assertTrue(StarterJourney.done(me, StarterJourney.Step.OPEN_STUDIO));
        // "open_quests" answers with the quest view: the client opens QuestScreen and the first
        // starter step shows as done.
        ClientPlayNetworking.send(new ProgressActionC2S("open_quests", ""));
        assertTrue(class_310.method_1551().field_1755 instanceof QuestScreen);
        assertTrue(ProgressClientState.latest().starterSteps().getFirst().done());
        // Closes the screen so later tests start without one open.
        class_310.method_1551().method_1507(null);
    }

    @Test
    void socialActionsChangeTheStoreAndRefreshTheCard() throws ReflectiveOperationException {
        ClientPlayNetworking.send(new SocialActionC2S("setting_hideplayers", me, 1));
        assertTrue(SocialStore.hideHubPlayers(me));
        assertTrue(SocialClientState.shouldHideHubPlayers());
        // Sending 0 puts the setting back for later tests.
        ClientPlayNetworking.send(new SocialActionC2S("setting_hideplayers", me, 0));

        // Other asks to be friends; the profile card for the local player is then opened with
        // every list empty.
        Net.sendToServer(other, new SocialActionC2S("friend_request", me, 0));
        List<UUID> none = List.of();
        List<String> noText = List.of();
        class_310.method_1551().method_1507(new ProfileScreen(new ProfileDataS2C(me, "Player", true, false, 1, 0, 0,
                0, 0, 0, 0, 0, 0, "", true, true, false, 1, none, noText, noText, noText, List.of(), noText,
                none, noText, noText, noText, List.of(), noText, false)));
        // Accepting while the card is open must refresh it: the private profile field is read back
        // by reflection and then lists Other, online.
        ClientPlayNetworking.send(new SocialActionC2S("friend_accept", other.method_5667(), 0));
        assertTrue(SocialStore.areFriends(me, other.method_5667()));
        Field profile = ProfileScreen.class.getDeclaredField("profile");
        profile.setAccessible(true);
        ProfileDataS2C card = (ProfileDataS2C) profile.get(class_310.method_1551().field_1755);
        assertEquals(List.of(other.method_5667()), card.friendIds());
        assertEquals(List.of(true), card.friendOnline());
        class_310.method_1551().method_1507(null);
    }

    @Test
    void thumbnailIsUploadedThenFetched() {
        MapEntry arena = new MapEntry();
        arena.name = "arena";
        // Saves a store with one map "arena" so the thumbnail command has a map to act on.
        MapStore.save(List.of(arena));
        // Five ticks after the command the server reports the thumbnail saved and holds a non-zero
        // hash; after 20 more ticks the client's ThumbCache has fetched it.
        assertTrue(Session.type("/mcmap thumb arena", "tick 5").contains("Thumbnail of arena saved."));
        assertNotEquals(0, MapStore.thumbHash("arena"));
        Session.type("tick 20");
        assertNotNull(ThumbCache.get("arena"));
    }
}
