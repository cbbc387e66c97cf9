/*
 * Each test sends party, face, profile or progress payloads and checks the client's social state,
 * the faces or the screen that opens. The profile card, once open, becomes the parent of the quest
 * and achievement screens. A welcome view waits until a tick finds no screen open. Every test
 * shares one client.
 */
package com.fenretix.chameleon.client;

import static com.fenretix.chameleon.Session.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.Session;
import com.fenretix.chameleon.client.gui.AchievementScreen;
import com.fenretix.chameleon.client.gui.ProfileScreen;
import com.fenretix.chameleon.client.gui.QuestScreen;
import com.fenretix.chameleon.client.gui.WelcomeScreen;
import com.fenretix.chameleon.net.PartyS2C;
import com.fenretix.chameleon.net.ProfileDataS2C;
import com.fenretix.chameleon.net.ProgressDataS2C;
import com.fenretix.chameleon.net.SocialFacesS2C;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_437;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Social and progress payloads from the server: party, faces, the profile card and the quest screens. */
class SocialProgressReceiversTest {
    private static final UUID ALICE = UUID.randomUUID(), BOB = UUID.randomUUID();

    @BeforeAll
    static void start() {
        Session.start();
    }

    /**
     * The payload describes Bob's card, and push is its last argument; with push set, the card
     * updates without opening.
     */
    private static ProfileDataS2C profile(boolean push) {
        List<UUID> none = List.of();
        List<String> empty = List.of();
        return new ProfileDataS2C(BOB, "Bob", false, false, 3, 10, 100, 5, 5, 1, 2, 0, 1, "", true, true, false, 1,
                none, empty, empty, empty, List.of(), empty, none, empty, empty, empty, List.of(), empty, push);
    }

    /**
     * The payload has one quest, q1, which is also the tracked id, and view selects the screen
     * that opens.
     */
    private static ProgressDataS2C progress(String view) {
        return new ProgressDataS2C(view, 2, 4, "q1", List.of(new ProgressDataS2C.Quest("q1", "Win a round", false, false, 0, 1, 50)),
                List.of(), List.of(), false, "a hat");
    }

    @Test
    void partyAndFaces() {
        send(new PartyS2C(List.of(BOB)));
        // Bob's face has a texture string and gets a face, while Alice's empty string leaves her
        // without one.
        send(new SocialFacesS2C(List.of(BOB, ALICE), List.of("Bob", "Alice"), List.of("dGV4dHVyZXM=", ""), List.of("", "")));
        assertTrue(SocialClientState.isPartyMember(BOB));
        assertNotNull(SkinPrewarm.face(BOB));
        assertNull(SkinPrewarm.face(ALICE));
    }

    @Test
    void profileOpensAndQuestViewsKeepItAsParent() {
        // Clearing the screen first makes any screen found afterwards the payload's doing.
        Host.client().method_1507(null);
        send(profile(true));
        // A pushed profile opens nothing.
        assertNull(Host.client().field_1755);
        send(profile(false));
        class_437 card = Host.client().field_1755;
        assertInstanceOf(ProfileScreen.class, card);
        send(progress("quests"));
        // The quest screen opens over the card and keeps it as its parent.
        assertSame(card, assertInstanceOf(QuestScreen.class, Host.client().field_1755).parent());
        // The tracked id q1 resolves to its quest's text.
        assertEquals("Win a round", ProgressClientState.trackedQuest().text());
        send(progress("achievements"));
        assertSame(card, assertInstanceOf(AchievementScreen.class, Host.client().field_1755).parent());
    }

    @Test
    void welcomeWaitsForTheNextTickWithNoScreen() {
        Host.client().method_1507(null);
        send(progress("welcome"));
        // Welcome does not open on receipt but only on the next tick with no screen.
        assertNull(Host.client().field_1755);
        Session.type("tick 1");
        assertInstanceOf(WelcomeScreen.class, Host.client().field_1755);
    }
}
