// Stand-in for Minecraft 1.21.1's class_362 (AbstractParentElement): holds the focused child and the drag.
package net.minecraft;

public abstract class class_362 implements class_4069 {
    private class_364 focused;
    private boolean dragging;

    protected class_362() { }

    @Override
    public class_364 getFocused() { return focused; }

    @Override
    public void setFocused(class_364 element) {
        if (focused != null) focused.setFocused(false);
        if (element != null) element.setFocused(true);
        focused = element;
    }

    @Override
    public boolean isDragging() { return dragging; }

    @Override
    public void setDragging(boolean dragging) { this.dragging = dragging; }
}
