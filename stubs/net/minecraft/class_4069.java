// Stand-in for Minecraft 1.21.1's class_4069 (ParentElement): routes the mouse and the keyboard to its children, as
// the game does: a press to the first child that takes it (which gets the focus and, for the left button,
// the drag), a drag and a release to the focused child being dragged, a scroll to the child under the
// mouse, keys and typed characters to the focused child.
package net.minecraft;

import java.util.List;

public interface class_4069 extends class_364 {
    /** Stand-in only: children. */
    List<? extends class_364> children();
    /** Stand-in only: getFocused. */
    class_364 getFocused();
    /** Stand-in only: setFocused. */
    void setFocused(class_364 focused);
    /** Stand-in only: isDragging. */
    boolean isDragging();
    /** Stand-in only: setDragging. */
    void setDragging(boolean dragging);

    @Override
    default boolean method_25402(double x, double y, int button) {
        for (class_364 child : children()) {
            if (child.method_25402(x, y, button)) {
                setFocused(child);
                if (button == 0) setDragging(true);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean method_25406(double x, double y, int button) {
        if (button != 0 || !isDragging()) return false;
        setDragging(false);
        return getFocused() != null && getFocused().method_25406(x, y, button);
    }

    @Override
    default boolean method_25403(double x, double y, int button, double dx, double dy) {
        return getFocused() != null && isDragging() && button == 0 && getFocused().method_25403(x, y, button, dx, dy);
    }

    @Override
    default boolean method_25401(double x, double y, double horizontal, double vertical) {
        for (class_364 child : children())
            if (child.isMouseOver(x, y)) return child.method_25401(x, y, horizontal, vertical);
        return false;
    }

    @Override
    default boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return getFocused() != null && getFocused().method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean charTyped(char chr, int modifiers) {
        return getFocused() != null && getFocused().charTyped(chr, modifiers);
    }
}
