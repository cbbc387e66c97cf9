// Stand-in for Minecraft 1.21.1's class_4970 (AbstractBlock) with Settings and AbstractBlockState.
package net.minecraft;

import java.util.function.*;

public abstract class class_4970 {
    final class_2251 settings;

    protected class_4970(class_4970.class_2251 settings) { this.settings = settings; }

    /** getOutlineShape: a full cube unless a block says otherwise. */
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1077();
    }

    /** getCollisionShape: the outline shape. */
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Settings here have no collidable flag, so every block collides with its outline shape,
        // whereas in the game a block set to noCollision gets an empty collision shape.
        return method_9530(state, world, pos, context);
    }

    public static class class_2251 {
        float hardness;
        float resistance;
        class_2498 sounds;
        ToIntFunction<class_2680> luminance = state -> 0;
        boolean opaque = true;
        boolean dropsNothing;

        private class_2251() { }

        public static class_4970.class_2251 method_9637() { return new class_2251(); }

        public class_4970.class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = Math.max(0.0f, resistance);
            return this;
        }

        public class_4970.class_2251 method_9632(float strength) { return method_9629(strength, strength); }
        public class_4970.class_2251 method_9626(class_2498 sounds) { this.sounds = sounds; return this; }
        public class_4970.class_2251 method_9631(ToIntFunction<class_2680> luminance) { this.luminance = luminance; return this; }
        public class_4970.class_2251 method_22488() { opaque = false; return this; }
        public class_4970.class_2251 method_42327() { dropsNothing = true; return this; }
    }

    public static class class_4971 {
        private final class_2248 block;

        protected class_4971(class_2248 block) { this.block = block; }

        public class_2248 method_26204() { return block; }
        /**
         * Only plain air counts as air here, while in the game cave air and void air are air as
         * well.
         */
        public boolean method_26215() { return block == class_2246.field_10124; }
        public boolean method_27852(class_2248 block) { return this.block == block; }

        /** getCollisionShape: the block's; air has none. */
        public class_265 method_26220(class_1922 world, class_2338 pos) {
            return method_26215() ? class_259.EMPTY : block.method_9549((class_2680) this, world, pos, class_3727.ABSENT);
        }

        /** isFullCube: the collision shape is exactly the unit cube. */
        public boolean method_26234(class_1922 world, class_2338 pos) {
            return class_259.method_1072(class_259.method_1077(), method_26220(world, pos), (a, b) -> a != b).method_1110();
        }
    }
}
