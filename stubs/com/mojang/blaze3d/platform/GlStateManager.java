// Stand-in for Blaze3D's GlStateManager: only the members this mod calls.
package com.mojang.blaze3d.platform;

import net.minecraft.*;

public class GlStateManager {
    protected GlStateManager() { }
    public static void _glBindFramebuffer(int p0, int p1) {  }
    public static enum class_4534 {
        ONE;
    }
    public static enum class_4535 {
        SRC_ALPHA;
    }
}
