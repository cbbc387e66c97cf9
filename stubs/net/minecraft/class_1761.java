// Stand-in for Minecraft 1.21.1's class_1761: only the members this mod calls.
package net.minecraft;

public class class_1761 {
    protected class_1761() { }
    public interface class_7704 {
        default void method_45421(class_1935 p0) {  }
    }
}
