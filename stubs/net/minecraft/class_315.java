// Stand-in for Minecraft 1.21.1's class_315 (GameOptions): the game's own key bindings on their default keys,
// the perspective, the HUD flag and the field of view.
package net.minecraft;

public class class_315 {
    /** sneakKey. */
    public class_304 field_1832 = key("key.sneak", 340, "key.categories.movement");
    /** hudHidden. */
    public boolean field_1842;
    /** rightKey. */
    public class_304 field_1849 = key("key.right", 68, "key.categories.movement");
    /** sprintKey. */
    public class_304 field_1867 = key("key.sprint", 341, "key.categories.movement");
    /** backKey. */
    public class_304 field_1881 = key("key.back", 83, "key.categories.movement");
    /** attackKey (left mouse button). */
    public class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay");
    /** Stand-in only: useKey (right mouse button); the host's client uses the held item with it. */
    public class_304 useKey = new class_304("key.use", class_3675.class_307.field_1672, 1, "key.categories.gameplay");
    /** forwardKey. */
    public class_304 field_1894 = key("key.forward", 87, "key.categories.movement");
    /** jumpKey. */
    public class_304 field_1903 = key("key.jump", 32, "key.categories.movement");
    /** playerListKey. */
    public class_304 field_1907 = key("key.playerlist", 258, "key.categories.multiplayer");
    /** leftKey. */
    public class_304 field_1913 = key("key.left", 65, "key.categories.movement");

    private class_5498 perspective = class_5498.field_26664;
    private final class_7172<Integer> fov = new class_7172<>() {
        @Override public Integer method_41753() { return 70; }
    };

    protected class_315() { }

    private static class_304 key(String translationKey, int code, String category) {
        return new class_304(translationKey, class_3675.class_307.field_1668, code, category);
    }

    /** setPerspective. */
    public void method_31043(class_5498 perspective) { this.perspective = perspective; }

    /** getPerspective. */
    public class_5498 method_31044() { return perspective; }

    /** getFov. */
    public class_7172<Integer> method_41808() { return fov; }
}
