// Stand-in for Minecraft 1.21.1's class_1675 (ProjectileUtil): the nearest entity a segment passes through.
package net.minecraft;

import java.util.function.Predicate;

public class class_1675 {
    protected class_1675() { }

    /** getEntityCollision(world, except, from, to, searchBox, predicate): boxes grown by 0.3; an entity the segment starts in does not count. */
    public static class_3966 method_18077(class_1937 world, class_1297 except, class_243 from, class_243 to, class_238 box, Predicate<class_1297> predicate) {
        class_1297 best = null;
        double bestT = Double.MAX_VALUE;
        for (class_1297 e : world.method_8333(except, box, predicate)) {
            class_238 b = e.method_5829();
            double[] hit = class_3959.enter(b.field_1323 - 0.3, b.field_1322 - 0.3, b.field_1321 - 0.3,
                    b.field_1320 + 0.3, b.field_1325 + 0.3, b.field_1324 + 0.3, from, to);
            if (hit != null && hit[0] >= 0 && hit[0] < bestT) {
                best = e;
                bestT = hit[0];
            }
        }
        return best == null ? null : new class_3966(best);
    }
}
