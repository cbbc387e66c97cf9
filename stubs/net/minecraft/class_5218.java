// Stand-in for Minecraft 1.21.1's class_5218 (WorldSavePath): a path inside the world's save folder.
package net.minecraft;

public class class_5218 {
    /** ROOT. */
    public static final class_5218 field_24188 = new class_5218(".");

    private final String relativePath;

    private class_5218(String relativePath) {
        this.relativePath = relativePath;
    }

    /** getRelativePath. */
    public String method_27423() { return relativePath; }
}
