// Stand-in for Minecraft 1.21.1's class_776 (BlockRenderManager): no models are loaded, so every state has the missing model.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_776 {
    protected class_776() { }
    /** The missing model: no quads, and a particle sprite without contents. */
    private static final class_1087 MISSING = new class_1087() {
        private final class_1058 sprite = new class_1058();
        @Override public List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random) { return List.of(); }
        @Override public class_1058 method_4711() { return sprite; }
    };

    /** getModel. */
    public class_1087 method_3349(class_2680 p0) { return MISSING; }
}
