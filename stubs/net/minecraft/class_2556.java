// Stand-in for Minecraft 1.21.1's class_2556 (MessageType) and its Parameters (the sender's name here).
package net.minecraft;

public class class_2556 {
    protected class_2556() { }

    public static class class_7602 {
        private final class_2561 name;

        public class_7602(class_2561 name) { this.name = name; }

        class_2561 name() { return name; }
    }
}
