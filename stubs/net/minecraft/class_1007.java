// Stand-in for Minecraft 1.21.1's class_1007 (PlayerEntityRenderer): places a player's model parts as the game does
// (turned to the body's yaw, scaled, flipped upright and lifted); nothing is drawn.
package net.minecraft;

import org.joml.Quaternionf;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    /** Stand-in only: a renderer with the wide-armed player model. */
    public class_1007() { field_4737 = new class_591<>(null, false); }
    /** getTexture: the player's skin. */
    public class_2960 method_4216(class_742 p0) { return p0.method_52814().comp_1626(); }

    /** render: the six parts of the model, in place. */
    public void method_4215(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        float scale = player.method_55693();
        matrices.method_22905(scale, scale, scale);
        matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180 - player.field_6283)));
        matrices.method_22905(-1, -1, 1);
        method_4217(player, matrices, tickDelta);
        matrices.method_46416(0, -1.501f, 0);
        class_591<class_742> m = field_4737;
        for (class_630 part : new class_630[] {m.field_3398, m.field_3391, m.field_3401, m.field_27433, m.field_3392, m.field_3397})
            part.method_22699(matrices, null, light, 0, -1);
        matrices.method_22909();
    }

    /** renderLabelIfPresent: nothing is drawn. */
    protected void method_4213(class_742 player, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light, float tickDelta) { }

    /** scale: a player is drawn at 15/16 of its size. */
    protected void method_4217(class_742 player, class_4587 matrices, float amount) { matrices.method_22905(0.9375f, 0.9375f, 0.9375f); }
}
