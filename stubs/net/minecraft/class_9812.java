// Stand-in for Minecraft 1.21.1's class_9812 (DisconnectionInfo).
package net.minecraft;

public record class_9812(class_2561 comp_2853) { }
