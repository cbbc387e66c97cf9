// Stand-in for Minecraft 1.21.1's class_2583 (Style): an immutable set of colour, bold, strikethrough, click and hover.
package net.minecraft;

public class class_2583 {
    /** EMPTY. */
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null);

    private final Object color;        // a class_124 colour or an Integer RGB
    private final Boolean bold;
    private final Boolean strikethrough;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;

    private class_2583(Object color, Boolean bold, Boolean strikethrough, class_2558 clickEvent, class_2568 hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.strikethrough = strikethrough;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** withHoverEvent. */
    public class_2583 method_10949(class_2568 hover) {
        return new class_2583(color, bold, strikethrough, clickEvent, hover);
    }

    /** withClickEvent. */
    public class_2583 method_10958(class_2558 click) {
        return new class_2583(color, bold, strikethrough, click, hoverEvent);
    }

    /** withColor; a non-colour formatting leaves the colour as it is. */
    public class_2583 method_10977(class_124 formatting) {
        return formatting != null && !formatting.color ? this
                : new class_2583(formatting, bold, strikethrough, clickEvent, hoverEvent);
    }

    /** withStrikethrough. */
    public class_2583 method_36140(Boolean on) {
        return new class_2583(color, bold, on, clickEvent, hoverEvent);
    }

    /** The colour or, for BOLD, the bold flag: what MutableText.formatted applies. */
    class_2583 with(class_124 formatting) {
        return formatting.color ? method_10977(formatting)
                : new class_2583(color, true, strikethrough, clickEvent, hoverEvent);
    }

    class_2583 withRgb(int rgb) {
        return new class_2583(rgb, bold, strikethrough, clickEvent, hoverEvent);
    }
}
