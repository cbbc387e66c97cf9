package com.fenretix.chameleon.client;

import com.fenretix.chameleon.ChameleonClient;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_8685;

/**
 * Draws the outfit texture over the player model, then a separate outer shell with its own
 * "_outer" texture.
 */
public final class OutfitFeatureRenderer extends class_3887<class_742, class_591<class_742>> {
    private static class_2960 cloth(String name) {
        // For example, "gold" resolves to chameleon:textures/entity/outfit/gold.png.
        return class_2960.method_60655("chameleon", "textures/entity/outfit/" + name + ".png");
    }

    private static class_2960 outer(String name) {
        return class_2960.method_60655("chameleon", "textures/entity/outfit/" + name + "_outer.png");
    }

    /** Outfit id (1-13) → clothing-texture name. */
    private static final String[] NAMES = {
        null, "splash", "gold", "neon", "camo", "carbon", "fade",
        "reaver", "oni", "prime", "bee", "astronaut", "hazmat", "ghostbuster"
    };

    /**
     * Outer shell models drawn over the body, one for wide and one for slim players.
     */
    private final class_591<class_742> outerWide;
    private final class_591<class_742> outerSlim;

    public OutfitFeatureRenderer(
        class_3883<class_742, class_591<class_742>> context,
        class_5617.class_5618 renderContext
    ) {
        super(context);
        this.outerWide = new class_591<>(renderContext.method_32167(ChameleonClient.OUTFIT_OUTER), false);
        this.outerSlim = new class_591<>(renderContext.method_32167(ChameleonClient.OUTFIT_OUTER_SLIM), true);
    }

    @Override
    public void method_4199(
        class_4587 matrices,
        class_4597 vertices,
        int light,
        class_742 player,
        float limbAngle,
        float limbDistance,
        float tickDelta,
        float animationProgress,
        float headYaw,
        float headPitch
    ) {
        int outfit = CosmeticState.outfit(player.method_5667());
        // Ids of 0 or below, ids past the end of NAMES, and null entries draw nothing instead of
        // indexing out of bounds.
        if (outfit <= 0 || outfit >= NAMES.length || NAMES[outfit] == null) {
            return;
        }
        if (!shouldShow(player)) {
            return;
        }
        String name = NAMES[outfit];

        class_591<class_742> model = this.method_17165();

        // Force the jacket, sleeve and pant-leg overlays visible for the outfit pass,
        // then restore their previous visibility.
        class_630[] overlays = {model.field_3483, model.field_3484, model.field_3486, model.field_3482, model.field_3479};
        // Each part's visibility is saved individually, so exactly the prior state comes back, not
        // a blanket reset.
        boolean[] saved = new boolean[overlays.length];
        for (int i = 0; i < overlays.length; i++) {
            saved[i] = overlays[i].field_3665;
            overlays[i].field_3665 = true;
        }
        // The finally block restores visibility even if the draw throws, so the overlays are never
        // left forced on.
        try {
            // White tint (-1, 0xFFFFFFFF) leaves the outfit texture's colours unchanged.
            this.method_23199(model, cloth(name), matrices, vertices, light, player, -1);
        } finally {
            for (int i = 0; i < overlays.length; i++) {
                overlays[i].field_3665 = saved[i];
            }
        }

        // The shell copies the pose of the body it sits over, so outfit and
        // character move as one unit.
        class_591<class_742> shell = slim(player) ? outerSlim : outerWide;
        model.method_2818(shell);
        shell.method_2805(false);
        // Only the shell's head, body and arms are drawn.
        shell.field_3398.field_3665 = true;
        shell.field_3391.field_3665 = true;
        shell.field_27433.field_3665 = true;
        shell.field_3401.field_3665 = true;
        // Drawn after the restore, with the texture from outer(name); "gold" gives gold_outer.png.
        this.method_23199(shell, outer(name), matrices, vertices, light, player, -1);
    }

    private static boolean slim(class_742 player) {
        // Uses the same field_41122 test as the leaderboard NPC, here taken from the player's own
        // skin.
        return player.method_52814().comp_1629() == class_8685.class_7920.field_41122;
    }

    /**
     * The outfit is shown on the preview mannequin, on players with role 2, on your
     * own player while you are the seeker, and on everyone when no hide-and-seek
     * round is active.
     */
    private static boolean shouldShow(class_742 player) {
        if (CosmeticState.isPreviewMannequin()) {
            return true;
        }

        // Role 2 shows outfits whatever the round state is.
        if (HideSeekGame.roleOf(player.method_5667()) == 2) {
            return true;
        }

        if (player == class_310.method_1551().field_1724 && HideSeekGame.isSeeker()) {
            return true;
        }

        // During an active round, no other case shows the outfit.
        return !HideSeekGame.isActive();
    }
}
