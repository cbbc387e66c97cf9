// Stand-in for Minecraft 1.21.1's class_5819 (Random): backed by java.util.Random.
package net.minecraft;

public interface class_5819 {
    static class_5819 method_43047() { return new java.util.Random()::nextDouble; }
    static class_5819 method_43049(long seed) { return new java.util.Random(seed)::nextDouble; }

    double method_43058();
}
