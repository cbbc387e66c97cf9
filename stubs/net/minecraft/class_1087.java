// Stand-in for Minecraft 1.21.1's class_1087: only the members this mod calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_1087 {
    List<class_777> method_4707(class_2680 p0, class_2350 p1, class_5819 p2);
    default class_1058 method_4711() { return null; }
}
