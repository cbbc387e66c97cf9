/*
 * Plays whole rounds, each on a new session, and checks the replies typed back, the role counts, a
 * tag catch, and what the end of a round writes to stats, quests, achievements, XP and the
 * client's progress view. The first test joins a client-less "Hider" in front of the local seeker,
 * starts the round, waits 900 ticks into SEEK, fires the gun by key, then waits out the round. The
 * second shows that a second toggle during a round ends it without counting a game.
 */
package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.client.CosmeticState;
import com.fenretix.chameleon.client.HideSeekGame;
import com.fenretix.chameleon.client.ProgressClientState;
import com.fenretix.chameleon.client.TagGun;
import com.fenretix.chameleon.game.Achievements;
import com.fenretix.chameleon.game.Progression;
import com.fenretix.chameleon.game.PublicStats;
import com.fenretix.chameleon.game.Quests;
import com.fenretix.chameleon.net.TagFireC2S;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Keys;

/** The server's round: roles and the gun, HIDE, SEEK with a tag, IDLE and the round in the stores; "Hider" joins with no client. */
class RoundTest {
    /**
     * Built the same way as the joined player's id, so the tests can look Hider up by id without a
     * handle to it.
     */
    static final UUID HIDER = UUID.nameUUIDFromBytes("OfflinePlayer:Hider".getBytes(StandardCharsets.UTF_8));

    @Test
    void roundFromToggleToIdleWithRolesATagAndTheStores() {
        Session.start();
        UUID me = Host.serverPlayer().method_5667();

        assertEquals("Asked to join the SEEKERS — this server assigns teams, so it decides.\nHider joined the game\n",
                Session.type("/chameleonseeker", "join Hider hider 0.5 64 4.5")); // in front of the shooter, who looks along +z
        assertTrue(Host.serverPlayer().method_6047().method_31574(Chameleon.PAINT_SHOTGUN));
        assertEquals(HideSeekGame.Role.SEEKER, HideSeekGame.getRole());
        // Both counts are 1: one hider and one seeker, the local player.
        assertEquals(1, HideSeekGame.roleOf(HIDER));
        assertEquals(1, HideSeekGame.hiders);
        assertEquals(1, HideSeekGame.seekers);

        // HIDE lasts 45 s, that is 900 ticks at 20 ticks a second, so "tick 900" reaches SEEK,
        // which shows 110 s.
        assertEquals("[action bar] HIDE! 45s\n", Session.type("/chameleonroundstart"));
        assertTrue(Chameleon.usesRoundCollision(me) && Chameleon.isRoundParticipant(me));
        assertTrue(Chameleon.isUncaughtHider(HIDER));
        // A shot during HIDE does not catch anyone.
        ClientPlayNetworking.send(TagFireC2S.INSTANCE); // hiders still hiding
        assertFalse(Chameleon.isPlayerCaught(HIDER));
        assertTrue(Session.type("tick 900").endsWith("[action bar] SEEKERS GO! 110s\n"));

        Session.type("press escape", "key key.attack");   // the first join's welcome screen, then the trigger
        // Releasing the key keeps it from staying held into later steps.
        Keys.release("key.attack");
        assertTrue(Chameleon.isPlayerCaught(HIDER));
        assertFalse(Chameleon.isUncaughtHider(HIDER));
        assertTrue(HideSeekGame.isFound(HIDER));
        assertEquals("§aTAGGED Hider", TagGun.bannerText());

        long xpBefore = Progression.xp(me);
        // 110 s of SEEK is 2200 ticks, so this reaches the end of the round and IDLE.
        assertTrue(Session.type("tick 2200").endsWith("[action bar] Round over\n"));
        assertEquals(HideSeekGame.Phase.IDLE, HideSeekGame.getPhase());
        assertFalse(Chameleon.usesRoundCollision(me) || Chameleon.isRoundParticipant(me));
        // Nobody left uncaught: the seeker wins with one catch, the hider played and lost.
        assertEquals(1, PublicStats.get(me).wins());
        assertEquals(1, PublicStats.get(HIDER).games());
        assertEquals(0, PublicStats.get(HIDER).wins());
        assertEquals(1, Quests.lifetime(me, Quests.Metric.SEEK_WINS));
        assertEquals(0, Quests.lifetime(HIDER, Quests.Metric.SURVIVE));
        assertTrue(Achievements.has(me, "first_catch"));
        // A lower bound, not an equality, so any further XP given at the end of the round still
        // passes.
        assertTrue(Progression.xp(me) - xpBefore >= Progression.PLAY_XP + Progression.WIN_XP + Progression.CATCH_XP);
        assertEquals(Progression.level(me), CosmeticState.level());
        assertTrue(ProgressClientState.latest().starterSteps().stream()
                .anyMatch(step -> step.id().equals("ROUND") && step.done()));

        Session.type("/chameleonhider");
        // Once the round is over, /chameleonhider leaves the player's method_6047 empty, so the
        // gun is gone.
        assertTrue(Host.serverPlayer().method_6047().method_7960());
    }

    @Test
    void secondToggleCancelsTheRoundAndRecordsNothing() {
        Session.start();
        Session.type("/chameleonhider");
        int games = PublicStats.get(Host.serverPlayer().method_5667()).games();
        // 901 ticks goes just past the 900-tick HIDE, and the second toggle then ends the round
        // with "Round over".
        assertTrue(Session.type("/chameleonroundstart", "tick 901", "/chameleonroundstart")
                .endsWith("[action bar] Round over\n"));
        assertEquals(HideSeekGame.Phase.IDLE, HideSeekGame.getPhase());
        // The cancelled round adds no game to the player's stats.
        assertEquals(games, PublicStats.get(Host.serverPlayer().method_5667()).games());
    }
}
