// Stand-in for Minecraft 1.21.1's class_318: only the members this mod calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_318 {
    protected class_318() { }
    public static class_1011 method_1663(class_276 p0) { return null; }
}
