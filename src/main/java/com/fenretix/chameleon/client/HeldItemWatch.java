package com.fenretix.chameleon.client;

import net.minecraft.class_1799;
import net.minecraft.class_310;

/**
 * Watches the main-hand stack and counts how often it changes, split into item switches and
 * component-only changes, over one-second windows.
 *
 * <p>A message per change drowns in its own chatter; a count over a window doesn't.
 */
public final class HeldItemWatch {
    /**
     * 20 client ticks, one second at the standard 20 ticks per second.
     */
    private static final int WINDOW_TICKS = 20;

    /** Last seen held stack (a copy). Empty when there is no player. */
    private static class_1799 last = class_1799.field_8037;
    /** Ticks into the current window. */
    private static int ticks;

    private static int itemChanges;
    private static int componentChanges;
    private static int lastItemChanges;
    private static int lastComponentChanges;
    private static String lastDetail = "";

    private HeldItemWatch() {}

    /** One observation per client tick. */
    public static void tick(class_310 client) {
        if (client.field_1724 == null) {
            reset();
            return;
        }
        final class_1799 now = client.field_1724.method_6047();
        // Compares the item and its components, so a component-only edit on the same item still
        // counts.
        if (!class_1799.method_31577(now, last)) {
            // Same item = only its components changed; different item = switching.
            if (now.method_31574(last.method_7909())) {
                componentChanges++;
                lastDetail = "components on " + String.valueOf(now.method_7909());
            } else {
                itemChanges++;
                lastDetail = String.valueOf(last.method_7909()) + " -> "
                        + String.valueOf(now.method_7909());
            }
            // Stored as a copy, so later edits to the live held stack still show up as a
            // difference.
            last = now.method_7972();
        }

        // Only completed windows are reported; the running counts are hidden until the window
        // rolls over.
        if (++ticks >= WINDOW_TICKS) {
            ticks = 0;
            lastItemChanges = itemChanges;
            lastComponentChanges = componentChanges;
            itemChanges = 0;
            componentChanges = 0;
        }
    }

    public static void reset() {
        last = class_1799.field_8037;
        itemChanges = componentChanges = 0;
        lastItemChanges = lastComponentChanges = 0;
        ticks = 0;
        lastDetail = "";
    }

    /** Summary of the latest completed window. */
    public static String report() {
        // Reflects the previous full second, so a change can take up to two seconds to appear.
        final int total = lastItemChanges + lastComponentChanges;
        if (total == 0) {
            return "\u00A77held item \u00A7fstable \u00A78(no changes in the last second)";
        }
        // Five or more changes in one window use the alarm colour code instead of the warning one.
        final String severity = total >= 5 ? "\u00A7c" : "\u00A7e";
        return severity + "held item changed " + total + "x in the last second \u00A78\u2014 "
                + lastItemChanges + " item, " + lastComponentChanges + " component"
                + (lastDetail.isEmpty() ? "" : " \u00A78(" + lastDetail + ")");
    }

}
