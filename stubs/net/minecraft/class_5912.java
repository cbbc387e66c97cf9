// Stand-in for Minecraft 1.21.1's class_5912: only the members this mod calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_5912 {
    Optional<class_3298> method_14486(class_2960 p0);
}
