/*
 * Holds the newest progress data and one pending welcome that waits to be shown. armWelcome stores
 * the welcome and starts a countdown; takeWelcomeIfReady hands it out once when the screen is
 * clear, or drops it when the countdown runs out.
 */
package com.fenretix.chameleon.client;

import com.fenretix.chameleon.net.ProgressDataS2C;

/** CLIENT-ONLY. Plain-data store for the latest progress data and a pending welcome. */
public final class ProgressClientState {
    private ProgressClientState() {}

    private static ProgressDataS2C latest;
    private static ProgressDataS2C pendingWelcome;
    private static int welcomeWaitTicks;
    private static final int WELCOME_WAIT_MAX = 300;

    public static void apply(ProgressDataS2C data) {
        latest = data;
    }

    public static ProgressDataS2C latest() {
        return latest;
    }

    /** The tracked quest, or null when nothing is tracked. */
    public static ProgressDataS2C.Quest trackedQuest() {
        // A blank tracked id means nothing is tracked; an id that matches no quest also yields
        // null.
        if (latest == null || latest.trackedId().isBlank()) return null;
        for (ProgressDataS2C.Quest quest : latest.quests()) {
            if (quest.id().equals(latest.trackedId())) return quest;
        }
        return null;
    }

    public static void armWelcome(ProgressDataS2C data) {
        pendingWelcome = data;
        welcomeWaitTicks = WELCOME_WAIT_MAX;
    }

    /**
     * Only calls made while in the world count down: armed at 300, the 300th such call reaches 0
     * and drops the welcome, so it can be returned only on calls 1 to 299 when the screen is
     * clear.
     */
    public static ProgressDataS2C takeWelcomeIfReady(boolean screenClear, boolean inWorld) {
        if (pendingWelcome == null) return null;
        if (!inWorld) return null;
        welcomeWaitTicks--;
        if (welcomeWaitTicks <= 0) {
            pendingWelcome = null; // waited too long; drop the welcome
            return null;
        }
        if (!screenClear) return null;
        ProgressDataS2C ready = pendingWelcome;
        pendingWelcome = null;
        return ready;
    }

    public static void resetConnection() {
        latest = null;
        pendingWelcome = null;
        welcomeWaitTicks = 0;
    }
}
