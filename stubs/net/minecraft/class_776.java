// Stand-in for Minecraft 1.21.1's class_776: only the members this mod calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_776 {
    protected class_776() { }
    public class_1087 method_3349(class_2680 p0) { return null; }
}
