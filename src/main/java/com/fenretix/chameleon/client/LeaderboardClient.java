package com.fenretix.chameleon.client;

/** Client half of the hub leaderboard holograms: detects the interaction
 *  entities and refreshes every leaderboard text display periodically with
 *  the standings of the current stat mode. */
public final class LeaderboardClient {
    /** The boards carry THIS custom name — the anchor they're recognised by. */
    public static final String BOARD_MARKER = "mcx:leaderboard";

    /** Re-sync the board texts ~2×/second. */
    private static final int REFRESH_EVERY = 10;
    private static int refreshTimer;

    private LeaderboardClient() {}

    /** True for interaction entities wider than 4 and taller than 4.5. */
    public static boolean isInteraction(net.minecraft.class_1297 entity) {
        if (!(entity instanceof net.minecraft.class_8150)) return false;
        net.minecraft.class_238 box = entity.method_5829();
        double w = box.method_17939();
        double h = box.method_17940();
        // Both limits are strict: a box exactly 4.0 wide does not match.
        return w > 4.0 && h > 4.5;
    }

    /** Our boards carry the marker name. */
    private static boolean isBoard(net.minecraft.class_8113.class_8123 entity) {
        // An exact, case-sensitive match on the custom name.
        return entity.method_5797() != null
                && BOARD_MARKER.equals(entity.method_5797().getString());
    }

    /** Switch the standings: advance the stat mode, rewrite the boards now,
     *  and play a click. */
    public static void cycle(net.minecraft.class_310 client) {
        SocialClientState.cycleLeaderboard();
        // This does not reset refreshTimer, so a periodic refresh may follow within half a second.
        refresh(client);
        // Rising pitch per mode.
        float pitch = 0.9F + 0.12F * (SocialClientState.leaderboardMode() - 1);
        UiSound.click(pitch);
    }

    /** Roughly twice a second: push the leaderboard text into every marked
     *  display near us. */
    public static void tick(net.minecraft.class_310 client) {
        // Pre-increment means a refresh every 10th call, twice a second at 20 ticks. The counter
        // also runs outside the hub.
        if (++refreshTimer < REFRESH_EVERY) return;
        refreshTimer = 0;
        refresh(client);
    }

    private static void refresh(net.minecraft.class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) return;
        if (!com.fenretix.chameleon.client.SocialClientState.inHub()) return;
        // The search box is our own box grown by 128 each way. Boards farther out keep their old
        // text.
        java.util.List<net.minecraft.class_8113.class_8123> boards =
                client.field_1687.method_8390(net.minecraft.class_8113.class_8123.class,
                        client.field_1724.method_5829().method_1014(128.0),
                        LeaderboardClient::isBoard);
        // One text value is built per refresh and shared by every board.
        net.minecraft.class_2561 text = SocialClientState.physicalLeaderboardText();
        for (net.minecraft.class_8113.class_8123 board : boards) {
            ((com.fenretix.chameleon.mixin.TextDisplayAccessor) board).cham$setText(text);
        }
    }
}
