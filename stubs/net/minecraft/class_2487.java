// Stand-in for Minecraft 1.21.1's class_2487 (NbtCompound): a key -> value map.
package net.minecraft;

import java.util.*;

public class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public class_2487() { }

    public void method_10569(String key, int value) { values.put(key, value); }
    public void method_10582(String key, String value) { values.put(key, value); }
    public void method_25927(String key, UUID value) { values.put(key, value); }

    /** getInt: 0 when absent or not a number. */
    public int method_10550(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    /** getString: "" when absent or not a string. */
    public String method_10558(String key) { return values.get(key) instanceof String s ? s : ""; }
    public UUID method_25926(String key) { return (UUID) values.get(key); }
    public boolean method_25928(String key) { return values.get(key) instanceof UUID; }

    @Override
    public String toString() { return values.toString(); }
}
