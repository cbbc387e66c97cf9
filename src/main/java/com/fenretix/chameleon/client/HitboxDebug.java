package com.fenretix.chameleon.client;

import com.fenretix.chameleon.PoseState;

/**
 * Server-authorised hitbox debug: while on, entities draw their boxes
 * (vanilla's hitbox renderer) and a HUD strip lists each nearby player's
 * scale + box dims + pose.
 *
 * Requires authorisation from the server AND permission level 2. Each toggle
 * is reported to the server.
 */
public final class HitboxDebug {
    public static volatile boolean enabled = false;
    /** Authorised by the connected server. False until told. */
    private static volatile boolean authorised = false;
    private static final double LIST_RANGE = 12.0;

    private HitboxDebug() {}

    /** Dropping authorisation drops the switch. */
    public static void setAuthorised(boolean value) {
        // Revoking authorisation switches debug off, but granting it does not switch it on.
        authorised = value;
        if (!value) setEnabled(false);
    }

    public static void reset() {
        authorised = false;
        setEnabled(false);
    }

    /** Server authorisation plus permission level 2. */
    private static boolean allowed(net.minecraft.class_310 client) {
        // Checked on every call, so the readout disappears as soon as either condition lapses,
        // even while enabled stays true.
        return authorised && client.field_1724 != null && client.field_1724.method_5687(2);
    }

    /** Keybind / command handler: flip locally (if permitted) + one action-bar note. */
    public static void toggle(net.minecraft.class_310 client) {
        if (client.field_1724 == null) return;
        if (!allowed(client)) {
            HubNotice.show(client, "§cHitbox debug is staff-only.");
            return;
        }
        setEnabled(!enabled);
        client.field_1724.method_7353(net.minecraft.class_2561.method_43470(enabled
                ? "§aHitbox debug ON §7— boxes + readout. §8(cheat: reveals hiders through walls; logged)"
                : "§eHitbox debug OFF"), true);
        // The packet is sent without a canSend check. The catch keeps the local switch when
        // sending throws.
        try { net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
                .send(new com.fenretix.chameleon.net.DebugToggleC2S(enabled)); }
        catch (RuntimeException ignored) { /* no link — the local switch still works */ }
    }

    /** Switch off without a packet — called on return to the lobby. */
    public static void forceOff() {
        setEnabled(false);
    }

    private static void setEnabled(boolean on) {
        enabled = on;
        // Piggyback on vanilla's hitbox renderer for the entity boxes.
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // When method_1561() returns null, only the flag changes.
        if (mc.method_1561() != null) mc.method_1561().method_3955(on);
    }

    /** HUD layer: the corner readout. */
    public static void renderHud(net.minecraft.class_332 ctx, net.minecraft.class_310 client) {
        if (!enabled || client.field_1724 == null || client.field_1687 == null || !allowed(client)) return;
        int y = 4;
        ctx.method_51433(client.field_1772, "§6HITBOX DEBUG §8(F6)", 4, y, 0xFFFFFFFF, true);
        y += 12;
        for (net.minecraft.class_742 p : client.field_1687.method_18456()) {
            // Squared distance against 12 × 12 = 144 avoids a square root. The local player is at
            // distance 0 and is always listed.
            if (p.method_5858(client.field_1724) > LIST_RANGE * LIST_RANGE) continue;
            net.minecraft.class_238 b = p.method_5829();
            Integer pose = PoseState.poseOf(p.method_5667());
            // A pose id not found in Poses is shown as "#" followed by the number.
            String poseName = pose == null ? "none"
                    : Poses.get(pose) != null ? Poses.get(pose).name : "#" + pose;
            String line = String.format(
                    "§f%s §7scale §b%.2f §7box §b%.2f§7w×§b%.2f§7h §7feetY §b%.2f §7pose §d%s",
                    p.method_7334().getName(), p.method_55693(),
                    b.method_17939(), b.method_17940(), b.field_1322, poseName);
            ctx.method_51433(client.field_1772, line, 4, y, 0xFFFFFFFF, true);
            // No row cap: 10 px per line below a 12 px header.
            y += 10;
        }
    }
}
