// Stand-in for Minecraft 1.21.1's class_364: only the members this mod calls.
package net.minecraft;

public interface class_364 {
    default boolean method_25370() { return false; }
    default boolean method_25401(double p0, double p1, double p2, double p3) { return false; }
    default boolean method_25402(double p0, double p1, int p2) { return false; }
    default boolean method_25403(double p0, double p1, int p2, double p3, double p4) { return false; }
    default boolean method_25404(int p0, int p1, int p2) { return false; }
    default boolean method_25406(double p0, double p1, int p2) { return false; }
}
