// Stand-in for Minecraft 1.21.1's class_4587 (MatrixStack): a stack of position matrices (normals are not kept).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new class_4665(new Matrix4f())); }

    /** push. */
    public void method_22903() { stack.push(new class_4665(new Matrix4f(stack.peek().matrix))); }
    /** translate. */
    public void method_22904(double x, double y, double z) { stack.peek().matrix.translate((float) x, (float) y, (float) z); }
    /** scale. */
    public void method_22905(float x, float y, float z) { stack.peek().matrix.scale(x, y, z); }
    /** multiply. */
    public void method_22907(org.joml.Quaternionf rotation) { stack.peek().matrix.rotate(rotation); }
    /** pop. */
    public void method_22909() { stack.pop(); }
    /** peek. */
    public class_4587.class_4665 method_23760() { return stack.peek(); }
    /** translate. */
    public void method_46416(float x, float y, float z) { stack.peek().matrix.translate(x, y, z); }

    /** Entry: one matrix of the stack. */
    public static class class_4665 {
        private final Matrix4f matrix;

        class_4665(Matrix4f matrix) { this.matrix = matrix; }

        /** getPositionMatrix. */
        public org.joml.Matrix4f method_23761() { return matrix; }
    }
}
