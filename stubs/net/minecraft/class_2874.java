// Stand-in for Minecraft 1.21.1's class_2874 (DimensionType): where each world's files go.
package net.minecraft;

import java.nio.file.Path;

public class class_2874 {
    protected class_2874() { }

    /** getSaveDirectory(worldKey, worldDirectory). */
    public static Path method_12488(class_5321<class_1937> worldKey, Path worldDirectory) {
        class_2960 id = worldKey.method_29177();
        if (id.equals(class_2960.method_60656("overworld"))) return worldDirectory;
        if (id.equals(class_2960.method_60656("the_nether"))) return worldDirectory.resolve("DIM-1");
        if (id.equals(class_2960.method_60656("the_end"))) return worldDirectory.resolve("DIM1");
        return worldDirectory.resolve("dimensions").resolve(id.method_12836()).resolve(id.method_12832());
    }
}
