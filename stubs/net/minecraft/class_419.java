// Stand-in for Minecraft 1.21.1's class_419 (DisconnectedScreen): the title, the reason line by line, and under them a
// layout of buttons (Back to Title Screen). The host's client opens it when the server disconnects the player.
package net.minecraft;

public class class_419 extends class_437 {
    private final class_437 parent;
    /** info (the disconnect reason) and grid (the screen's layout). */
    private final class_9812 field_52131;
    private final class_8667 field_44552 = class_8667.method_52741();

    public class_419(class_437 parent, class_2561 title, class_9812 info) {
        super(title);
        this.parent = parent;
        this.field_52131 = info;
    }

    /** init: the layout, under the reason, places its buttons, which become the screen's. */
    @Override
    protected void method_25426() {
        field_44552.method_52736(class_4185.method_46430(class_2561.method_43470("Back to Title Screen"),
                b -> field_22787.method_1507(parent)).method_46432(200).method_46431());
        field_44552.setTopCentre(field_22789 / 2, reasonTop() + 10 * reason().length + 12);
        field_44552.method_48222();
        field_44552.forEach(this::method_37063);
    }

    /** render: the title and the reason, then the background and the buttons. */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_27534(field_22793, field_22785, field_22789 / 2, reasonTop() - 20, 0xAAAAAA);
        String[] reason = reason();
        for (int i = 0; i < reason.length; i++) ctx.method_25300(field_22793, reason[i], field_22789 / 2, reasonTop() + 10 * i, 0xFFFFFF);
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    private String[] reason() { return field_52131.comp_2853().getString().split("\n"); }

    private int reasonTop() { return field_22790 / 3; }
}
