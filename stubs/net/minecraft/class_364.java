// Stand-in for Minecraft 1.21.1's class_364 (Element): something on a screen that takes the mouse and the keyboard;
// by default it takes nothing.
package net.minecraft;

public interface class_364 {
    /** isFocused. */
    default boolean method_25370() { return false; }
    /** Stand-in only: setFocused. */
    default void setFocused(boolean focused) { }
    /** Stand-in only: isMouseOver. */
    default boolean isMouseOver(double x, double y) { return false; }
    /** mouseScrolled. */
    default boolean method_25401(double x, double y, double horizontal, double vertical) { return false; }
    /** mouseClicked. */
    default boolean method_25402(double x, double y, int button) { return false; }
    /** mouseDragged. */
    default boolean method_25403(double x, double y, int button, double dx, double dy) { return false; }
    /** keyPressed. */
    default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
    /** mouseReleased. */
    default boolean method_25406(double x, double y, int button) { return false; }
    /** Stand-in only: charTyped. */
    default boolean charTyped(char chr, int modifiers) { return false; }
}
