// Stand-in for Minecraft 1.21.1's class_2561 (Text): chat text; getString() is the plain text, styles are not rendered.
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message, class_5348 {
    /** The text of this part and its appended parts, without styles. */
    @Override
    String getString();

    /** copy. */
    class_5250 method_27661();

    /** literal. */
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    /** translatable: there is no language table, so the text is the key itself. */
    static class_5250 method_43471(String key) {
        return new class_5250(key);
    }

    /** translatable with arguments: the key, then each argument's plain text, space-separated. */
    static class_5250 method_43469(String key, Object... args) {
        StringBuilder s = new StringBuilder(key);
        for (Object arg : args) s.append(' ').append(arg instanceof class_2561 t ? t.getString() : String.valueOf(arg));
        return new class_5250(s.toString());
    }

    /** empty. */
    static class_5250 method_43473() {
        return new class_5250("");
    }
}
