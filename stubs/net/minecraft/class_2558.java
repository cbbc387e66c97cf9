// Stand-in for Minecraft 1.21.1's class_2558 (ClickEvent): an action and its value, kept on a Style.
package net.minecraft;

public class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    /** Action: field_11749 OPEN_URL, field_11750 RUN_COMMAND. */
    public static enum class_2559 {
        field_11749, field_11750;
    }
}
