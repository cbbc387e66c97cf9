// Stand-in for Minecraft 1.21.1's class_4588 (VertexConsumer): takes vertices and keeps none.
package net.minecraft;

/**
 * Unlike the game's consumer, which writes each vertex into a buffer, every call here just returns
 * this.
 */
public interface class_4588 {
    default class_4588 method_1336(int p0, int p1, int p2, int p3) { return this; }
    default class_4588 method_22913(float p0, float p1) { return this; }
    default class_4588 method_22918(org.joml.Matrix4f p0, float p1, float p2, float p3) { return this; }
    default class_4588 method_22922(int p0) { return this; }
    default class_4588 method_60803(int p0) { return this; }
    default class_4588 method_60831(class_4587.class_4665 p0, float p1, float p2, float p3) { return this; }
}
