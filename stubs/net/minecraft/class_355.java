// Stand-in for Minecraft 1.21.1's class_355: only the members this mod calls.
package net.minecraft;

public class class_355 {
    protected class_355() { }
    /** getPlayerName: the profile's name. */
    public class_2561 method_1918(class_640 entry) { return class_2561.method_43470(entry.method_2966().getName()); }
}
