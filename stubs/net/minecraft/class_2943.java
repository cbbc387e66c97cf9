// Stand-in for Minecraft 1.21.1's class_2943 (TrackedDataHandlerRegistry): the handlers this mod names.
package net.minecraft;

import java.util.*;

public class class_2943 {
    protected class_2943() { }
    public static final class_2941<Optional<UUID>> field_13313 = new class_2941<>() { };  // OPTIONAL_UUID
    public static final class_2941<String> field_13326 = new class_2941<>() { };          // STRING
    public static final class_2941<Integer> field_13327 = new class_2941<>() { };         // INTEGER
    public static final class_2941<Byte> field_13319 = new class_2941<>() { };            // BYTE
}
