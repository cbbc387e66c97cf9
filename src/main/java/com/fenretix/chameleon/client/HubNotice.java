package com.fenretix.chameleon.client;

/**
 * A hold window for the action-bar HUD, so our notices aren't overwritten
 * right away.
 *
 * {@link #show} writes OUR message and stamps the window.
 * {@link #holdsActionBar} tells other writers to skip writing inside the window.
 */
public final class HubNotice {
    private static final long HOLD_MS = 2600;

    private static long until;
    private static boolean writing;

    private HubNotice() {}

    public static void show(net.minecraft.class_310 client, net.minecraft.class_2561 message) {
        if (client.field_1724 == null) return;
        // Every show restarts a full 2.6 s window from now.
        until = System.currentTimeMillis() + HOLD_MS;
        writing = true;
        // While writing is set, holdsActionBar reports false so our own write gets through;
        // finally clears the flag even if the write throws.
        try { client.field_1705.method_1758(message, false); } finally { writing = false; }
    }

    public static void show(net.minecraft.class_310 client, String message) {
        show(client, net.minecraft.class_2561.method_43470(message));
    }

    /** True inside a hold window started by one of OUR action-bar writes
     *  (false during the write itself). */
    public static boolean holdsActionBar() {
        // until starts at 0, so nothing is held before the first show.
        return !writing && System.currentTimeMillis() < until;
    }

    /** End the hold window. */
    public static void release() { until = 0L; }
}
