/*
 * Draws the leaderboard page selected in SocialClientState as a ranked list of names and values.
 * Each call reads the mode and both lists from that shared state. Nothing is drawn when the mode
 * is 0, when client.field_1724 is null or when client.field_1755 is set.
 */
package com.fenretix.chameleon.client;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class PublicLeaderboardHud {
    private PublicLeaderboardHud() {
    }

    public static void render(class_332 context, class_310 client) {
        int mode = SocialClientState.leaderboardMode();
        if (mode == 0 || client.field_1724 == null || client.field_1755 != null) return;
        List<String> names = SocialClientState.leaderboardNames();
        List<Long> values = SocialClientState.leaderboardValues();
        String title = switch (mode) {
            case 2 -> "TOP BEST MATCH";
            case 3 -> "TOP LEVEL";
            case 4 -> "TOP WINSTREAK";
            default -> "TOP HIDING";
        };
        int width = 132;
        int x = context.method_51421() - width - 8;
        int y = 44;
        // Rows are capped at ten and at the shorter list, so mismatched lists are never indexed
        // past their end. With 5 names and 3 values, 3 rows are drawn on a background 18 + 3 * 11
        // = 51 tall.
        int rows = Math.min(10, Math.min(names.size(), values.size()));
        context.method_25294(x, y, x + width, y + 18 + rows * 11, 0x960B0B12);
        context.method_27534(
            client.field_1772,
            class_2561.method_43470("§d§l" + title),
            x + width / 2,
            y + 5,
            0xFFFFFF
        );
        for (int i = 0; i < rows; i++) {
            String name = client.field_1772.method_27523(names.get(i), 82);
            context.method_27535(
                client.field_1772,
                class_2561.method_43470("§7" + (i + 1) + ". §f" + name),
                x + 6,
                y + 18 + i * 11,
                0xFFFFFF
            );
            String value = Long.toString(values.get(i));
            // The value's right edge sits 6 pixels inside the panel, found by subtracting its
            // measured text width.
            context.method_27535(client.field_1772, class_2561.method_43470("§e" + value), x + width - 6 - client.field_1772.method_1727(value), y + 18 + i * 11, 0xFFFFFF);
        }
    }
}
