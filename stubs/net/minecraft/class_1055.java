// Stand-in for Minecraft 1.21.1's class_1055: only the members this mod calls.
package net.minecraft;

public class class_1055 {
    protected class_1055() { }
    public interface class_7769 {
        default int method_45807() { return 0; }
        default int method_45815() { return 0; }
    }
}
