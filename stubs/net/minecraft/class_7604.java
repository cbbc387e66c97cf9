// Stand-in for Minecraft 1.21.1's class_7604 (SentMessage) and its Chat record.
package net.minecraft;

public interface class_7604 {
    record class_7607(class_7471 comp_1082) implements class_7604 { }
}
