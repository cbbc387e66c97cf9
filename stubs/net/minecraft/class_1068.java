// Stand-in for Minecraft 1.21.1's class_1068: only the members this mod calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1068 {
    protected class_1068() { }
    public static class_8685 method_4648(UUID p0) { return null; }
}
