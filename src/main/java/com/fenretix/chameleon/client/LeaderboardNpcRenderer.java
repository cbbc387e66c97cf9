/*
 * Draws a leaderboard NPC as a player-shaped model wearing a skin built from the profile and
 * texture data stored on the entity. The skin helper builds a GameProfile from that data, adding a
 * signed or unsigned texture property when a skin value is present, and asks the client's skin
 * provider for the result. Each render call repeats that lookup to choose the slim or wide model
 * before the parent renderer draws, and the texture getter reads the same lookup. Name labels are
 * drawn above a label attachment point, facing the camera and at full brightness.
 */
package com.fenretix.chameleon.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.fenretix.chameleon.entity.LeaderboardNpcEntity;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_8685;
import net.minecraft.class_9064;
import net.minecraft.class_922;

import org.joml.Matrix4f;

public final class LeaderboardNpcRenderer extends class_922<LeaderboardNpcEntity, class_591<LeaderboardNpcEntity>> {
    private final class_591<LeaderboardNpcEntity> wide;
    private final class_591<LeaderboardNpcEntity> slim;

    public LeaderboardNpcRenderer(class_5617.class_5618 context) {
        super(context, new class_591<>(context.method_32167(class_5602.field_27577), false), 0.45f);
        // The wide model is the one handed to the parent constructor, so it is kept here to be
        // swapped back in after a slim NPC has been drawn.
        this.wide = this.field_4737;
        this.slim = new class_591<>(context.method_32167(class_5602.field_27581), true);
    }

    private class_8685 skin(LeaderboardNpcEntity entity) {
        // An NPC without a stored profile UUID uses its own entity UUID for the profile.
        UUID uuid = entity.getProfileUuid().orElse(entity.method_5667());
        GameProfile profile = new GameProfile(uuid, entity.getProfileName());
        // With an empty skin value the profile carries no texture property at all; the signature
        // is attached only when it is non-empty.
        if (!entity.getSkinValue().isEmpty()) {
            Property texture = entity.getSkinSignature().isEmpty()
                ? new Property("textures", entity.getSkinValue())
                : new Property("textures", entity.getSkinValue(), entity.getSkinSignature());
            profile.getProperties().put("textures", texture);
        }

        return class_310.method_1551().method_1582().method_52862(profile);
    }

    @Override
    public void method_4054(
        LeaderboardNpcEntity entity,
        float yaw,
        float tickDelta,
        class_4587 matrices,
        class_4597 vertices,
        int light
    ) {
        // One renderer instance draws every NPC, so the model must be chosen again on each call,
        // before the parent draws; otherwise a slim NPC's model would carry over to the next wide
        // one.
        this.field_4737 = skin(entity).comp_1629() == class_8685.class_7920.field_41122 ? this.slim : this.wide;
        this.field_4737.method_2805(true);
        super.method_4054(entity, yaw, tickDelta, matrices, vertices, light);
    }

    @Override
    public class_2960 method_3931(LeaderboardNpcEntity entity) {
        return skin(entity).comp_1626();
    }

    @Override
    protected void method_3926(LeaderboardNpcEntity entity, class_2561 text, class_4587 matrices, class_4597 vertices, int light, float tickDelta) {
        // If the entity has no label attachment point, no label is drawn.
        class_243 label = entity.method_56072().method_55675(class_9064.field_47745, 0, entity.method_5705(tickDelta));
        if (label == null) return;
        matrices.method_22903();
        // The label is raised 0.58 blocks above the attachment point.
        matrices.method_22904(label.field_1352, label.field_1351 + 0.58, label.field_1350);
        matrices.method_22907(this.field_4676.method_24197());
        matrices.method_22904(0.0, 0.0, 0.02);
        // The negative y scale flips the text upright in world space, and 0.018 shrinks each glyph
        // pixel to 0.018 of a block.
        matrices.method_22905(0.018f, -0.018f, 0.018f);
        Matrix4f matrix = matrices.method_23760().method_23761();
        class_327 textRenderer = this.method_3932();
        // Half the text width, negated, centres it: a 40-pixel-wide name starts at x = -20.
        float x = -textRenderer.method_27525(text) / 2.0f;
        // The white colour (-1) with a shadow, and 0xF000F0 as light, keep the label fully bright
        // whatever the surrounding lighting.
        textRenderer.method_30882(text, x, 0.0f, -1, true, matrix, vertices, class_327.class_6415.field_33993, 0, 0xF000F0);
        matrices.method_22909();
    }
}
