// Stand-in for Minecraft 1.21.1's class_5250 (MutableText): text content, appended parts and a style.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String content) {
        this.content = content;
    }

    /** append. */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** setStyle. */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    /** formatted. */
    public class_5250 method_27692(class_124 formatting) {
        style = style.with(formatting);
        return this;
    }

    /** styled. */
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    /** withColor (RGB). */
    public class_5250 method_54663(int rgb) {
        style = style.withRgb(rgb);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder s = new StringBuilder(content);
        for (class_2561 sibling : siblings) s.append(sibling.getString());
        return s.toString();
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(content);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    /**
     * toString gives only the plain text here, while Minecraft's MutableText gives a debug form
     * naming its content, siblings and style.
     */
    @Override
    public String toString() {
        return getString();
    }
}
