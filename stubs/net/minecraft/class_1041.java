// Stand-in for Minecraft 1.21.1's class_1041 (Window): a fixed 854x480 window at GUI scale 1 (the mod's
// panels are laid out for a 480-high screen); no real window.
package net.minecraft;

public class class_1041 {
    protected class_1041() { }
    public int method_4486() { return 854; }
    public int method_4489() { return 854; }
    public long method_4490() { return 0; }
    public double method_4495() { return 1; }
    public int method_4502() { return 480; }
    public int method_4506() { return 480; }
}
