// Stand-in for Minecraft 1.21.1's class_1071: only the members this mod calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1071 {
    protected class_1071() { }
    /** getSkinTexturesSupplier: nothing is downloaded here, so the supplier gives the profile's default skin. */
    public Supplier<class_8685> method_52858(com.mojang.authlib.GameProfile p0) { return () -> class_1068.method_4648(p0.getId()); }
    public class_8685 method_52862(com.mojang.authlib.GameProfile p0) { return null; }
    public java.util.concurrent.CompletableFuture<class_8685> method_52863(com.mojang.authlib.GameProfile p0) { return null; }
}
