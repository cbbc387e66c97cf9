// Stand-in for Minecraft 1.21.1's class_310 (MinecraftClient): the one client. The host sets its world,
// player and network handler; a screen is set up when it opens; rendering parts record or do nothing.
package net.minecraft;

import java.util.Optional;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;

public class class_310 extends class_4093<Runnable> {
    private static class_310 instance;

    /** IS_SYSTEM_MAC. */
    public static final boolean field_1703 = false;

    /** world. */
    public class_638 field_1687;
    /** options. */
    public class_315 field_1690 = new class_315();
    /** inGameHud. */
    public class_329 field_1705 = new class_329();
    /** player. */
    public class_746 field_1724;
    /** currentScreen. */
    public class_437 field_1755;
    /** crosshairTarget. */
    public class_239 field_1765;
    /** textRenderer. */
    public class_327 field_1772 = new class_327();
    /** gameRenderer. */
    public class_757 field_1773 = new class_757();
    /** keyboard. */
    public class_309 field_1774 = new class_309();

    private class_634 networkHandler;
    private final class_312 mouse = new class_312();
    private final class_1041 window = new class_1041();
    private final class_1144 soundManager = new class_1144();
    private final class_324 blockColors = new class_324();
    /** The window's framebuffer, sized as the window. */
    private final class_276 framebuffer = new class_276() { { method_1234(window.method_4489(), window.method_4506(), false); } };
    private final class_1060 textureManager = new class_1060();
    private final class_776 blockRenderManager = new class_776();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_1071 skinProvider = new class_1071();
    private final class_3300 resourceManager = id -> Optional.empty();
    private final class_9779 renderTickCounter = new class_9779() { };

    public class_310() {
        instance = this;
    }

    /** getInstance. */
    public static class_310 method_1551() { return instance; }

    /** setScreen: the old screen is removed, the new one set up at the scaled window size. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
    }

    /** Stand-in only: the mouse. */
    public class_312 mouse() { return mouse; }

    /** Stand-in only: handleInputEvents, for the one key the host presses through it: the use key uses the held item. */
    public void handleInputEvents() {
        while (field_1690.useKey.method_1436()) doItemUse();
    }

    /**
     * doItemUse, main hand: on the block looked at, UseBlockCallback; unless that took it, the item's use
     * (UseItemCallback; the mod's items have no use of their own).
     */
    private void doItemUse() {
        if (field_1724 == null) return;
        if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332
                && UseBlockCallback.EVENT.invoker().interact(field_1724, field_1687, class_1268.field_5808, hit) != class_1269.field_5811) return;
        UseItemCallback.EVENT.invoker().interact(field_1724, field_1687, class_1268.field_5808);
    }

    /** getNetworkHandler: null while not connected. */
    public class_634 method_1562() { return networkHandler; }

    /** Set by the host on join (null on disconnect). */
    public void setNetworkHandler(class_634 handler) { networkHandler = handler; }

    /**
     * updateCrosshairTarget (GameRenderer's, once a frame in the game): what the player looks at, blocks
     * within 4.5 and entities within 3 blocks of the eye, the nearer one.
     */
    public void updateCrosshairTarget() {
        if (field_1724 == null || field_1687 == null) {
            field_1765 = null;
            return;
        }
        class_243 eye = field_1724.method_5836(1.0f), look = field_1724.method_5828(1.0f);
        class_243 end = new class_243(eye.field_1352 + look.field_1352 * 4.5, eye.field_1351 + look.field_1351 * 4.5, eye.field_1350 + look.field_1350 * 4.5);
        class_3965 block = field_1687.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, field_1724));
        double blockT = block.method_17783() == class_239.class_240.field_1333 ? 1.0 : distance(eye, block.method_17784()) / 4.5;
        class_239 target = block;
        for (class_1297 e : field_1687.entities()) {
            if (e == field_1724 || e.method_7325()) continue;
            class_238 b = e.method_5829();
            double[] hit = class_3959.enter(b.field_1323, b.field_1322, b.field_1321, b.field_1320, b.field_1325, b.field_1324, eye, end);
            if (hit == null || hit[0] < 0 || hit[0] * 4.5 > 3.0 || hit[0] >= blockT) continue;
            blockT = hit[0];
            target = new class_3966(e, new class_243(eye.field_1352 + look.field_1352 * 4.5 * hit[0],
                    eye.field_1351 + look.field_1351 * 4.5 * hit[0], eye.field_1350 + look.field_1350 * 4.5 * hit[0]));
        }
        field_1765 = target;
    }

    private static double distance(class_243 a, class_243 b) {
        double dx = a.field_1352 - b.field_1352, dy = a.field_1351 - b.field_1351, dz = a.field_1350 - b.field_1350;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** isPaused: a connected game is never paused. */
    public boolean method_1493() { return false; }

    public class_3300 method_1478() { return resourceManager; }
    public class_1144 method_1483() { return soundManager; }
    public class_324 method_1505() { return blockColors; }
    public class_276 method_1522() { return framebuffer; }
    public class_1060 method_1531() { return textureManager; }
    public class_776 method_1541() { return blockRenderManager; }
    public class_898 method_1561() { return entityRenderDispatcher; }
    public class_1071 method_1582() { return skinProvider; }
    public class_1041 method_22683() { return window; }
    public class_9779 method_60646() { return renderTickCounter; }
}
