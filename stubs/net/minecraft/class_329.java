// Stand-in for Minecraft 1.21.1's class_329: only the members this mod calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_329 {
    protected class_329() { }
    public void method_1758(class_2561 p0, boolean p1) {  }
}
