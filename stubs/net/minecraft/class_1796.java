// Stand-in for Minecraft 1.21.1's class_1796 (ItemCooldownManager): keeps the cooldown set per item.
package net.minecraft;

import java.util.*;

public class class_1796 {
    /** Item -> cooldown ticks last set. */
    final Map<class_1792, Integer> cooldowns = new HashMap<>();

    public class_1796() { }

    public void method_7906(class_1792 item, int ticks) { cooldowns.put(item, ticks); }
}
