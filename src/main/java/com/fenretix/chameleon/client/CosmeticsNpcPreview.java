/*
 * Keeps a player-shaped mannequin standing in for the first entity whose custom name starts with
 * "Cosmetics" near the local player, holding the paint shotgun. tick looks up that entity and
 * caches it in the shared static stand, so render draws nothing until tick has found one. render
 * builds or reuses the mannequin from the local player's profile, copies the player's model-parts
 * data onto it, snaps it to the stand's position and yaw, and draws it through the entity render
 * dispatcher. The CosmeticState preview flag is raised only for that draw call.
 */
package com.fenretix.chameleon.client;

import com.fenretix.chameleon.Chameleon;
import com.fenretix.chameleon.mixin.PlayerModelPartsAccessor;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1304;
import net.minecraft.class_1531;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_745;
import net.minecraft.class_898;

/** Renders a mannequin of the local player holding the paint shotgun at the "Cosmetics" armor stand. */
public final class CosmeticsNpcPreview {
    private CosmeticsNpcPreview() {
    }

    /**
     * stand is written only by tick; mannequin is reused across frames and rebuilt only when
     * missing or tied to another world.
     */
    private static class_1531 stand;
    private static class_745 mannequin;
    private static int scanTimer;

    public static void tick(class_310 client) {
        // Dropping both on leaving a world makes the next world rescan and rebuild from scratch.
        if (client.field_1687 == null || client.field_1724 == null) {
            stand = null;
            mannequin = null;
            return;
        }
        // Rescan once a second, or right away when the tracked stand is gone.
        if (++scanTimer < 20 && stand != null && !stand.method_31481()) {
            return;
        }
        scanTimer = 0;
        stand = null;
        // Search box is the player's box grown by 128 blocks on every side.
        class_238 area = client.field_1724.method_5829().method_1014(128.0);
        // Only the first candidate returned is kept; with no match, stand stays null.
        for (class_1531 candidate : client.field_1687.method_8390(class_1531.class, area,
                CosmeticsNpcPreview::isCosmeticsStand)) {
            stand = candidate;
            break;
        }
    }

    private static boolean isCosmeticsStand(class_1531 candidate) {
        // The null guard covers unnamed entities; the prefix check is case-sensitive, so
        // "Cosmetics Shop" matches and "cosmetics" does not.
        return candidate.method_5797() != null
                && candidate.method_5797().getString().startsWith("Cosmetics");
    }

    public static void render(WorldRenderContext ctx) {
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        if (world == null || client.field_1724 == null || stand == null || stand.method_31481()) {
            return;
        }
        if (mannequin == null || mannequin.method_37908() != world) {
            mannequin = new class_745(world, client.field_1724.method_7334());
        }
        // Copied every frame so the player's current model-parts setting shows on the mannequin.
        mannequin.method_5841().method_12778(PlayerModelPartsAccessor.cham$modelParts(),
                client.field_1724.method_5841().method_12789(PlayerModelPartsAccessor.cham$modelParts()));
        mannequin.method_5673(class_1304.field_6173, new class_1799(Chameleon.PAINT_SHOTGUN));
        double x = stand.method_23317();
        double y = stand.method_23318();
        double z = stand.method_23321();
        float yaw = stand.method_36454();
        mannequin.method_5814(x, y, z);
        // Each pair of extra coordinate fields gets the same value, so interpolation with
        // tickDelta lands exactly on the stand's position.
        mannequin.field_6014 = mannequin.field_6038 = x;
        mannequin.field_6036 = mannequin.field_5971 = y;
        mannequin.field_5969 = mannequin.field_5989 = z;
        // Every yaw field takes the stand's yaw and pitch is zeroed, so the mannequin faces the
        // way the stand faces.
        mannequin.method_36456(yaw);
        mannequin.field_5982 = yaw;
        mannequin.method_5636(yaw);
        mannequin.field_6220 = yaw;
        mannequin.method_5847(yaw);
        mannequin.field_6259 = yaw;
        mannequin.method_36457(0.0F);
        mannequin.field_6004 = 0.0F;
        class_4597 consumers = ctx.consumers();
        // Without consumers the pose is still updated but nothing is drawn.
        if (consumers == null) {
            return;
        }
        class_243 camera = ctx.camera().method_19326();
        class_4587 matrices = ctx.matrixStack();
        class_898 dispatcher = client.method_1561();
        float tickDelta = client.method_60646().method_60637(false);
        // The finally block clears the flag even if the draw throws.
        CosmeticState.setPreviewMannequin(true);
        try {
            dispatcher.method_3954(mannequin, x - camera.field_1352, y - camera.field_1351, z - camera.field_1350,
                    yaw, tickDelta, matrices, consumers, dispatcher.method_23839(mannequin, tickDelta));
        } finally {
            CosmeticState.setPreviewMannequin(false);
        }
    }
}
