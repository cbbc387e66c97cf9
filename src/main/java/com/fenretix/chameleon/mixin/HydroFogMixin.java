package com.fenretix.chameleon.mixin;

import org.spongepowered.asm.mixin.injection.At;

/**
 *
 * Hub fog tint: after BackgroundRenderer.applyFogColor has set the fog color via
 * RenderSystem.setShaderFogColor, we read that color and blend it toward the shell's
 * tint (or black in void/cave mode) as the local player nears the shell center.
 */
@org.spongepowered.asm.mixin.Mixin(net.minecraft.class_758.class)
public class HydroFogMixin {

    /**
     * With require = 0, a missing target skips this hook instead of failing the mixin load.
     */
    @org.spongepowered.asm.mixin.injection.Inject(method = "applyFogColor", at = @At("TAIL"),
            require = 0)
    private static void chameleon$tintHubFog(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        try {
            if (com.fenretix.chameleon.client.hydro.HydroState.quality()
                    == com.fenretix.chameleon.client.hydro.HydroState.Quality.OFF
                    || !com.fenretix.chameleon.client.hydro.HydroState.shouldRender()) {
                return;
            }
            com.fenretix.chameleon.game.HydroConfig cfg =
                    com.fenretix.chameleon.client.hydro.HydroState.config();
            if (cfg == null || !cfg.shell.enabled) return;
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            if (mc.field_1724 == null || mc.field_1687 == null) return;
            if (!cfg.shell.dim.equals(mc.field_1687.method_27983().method_29177().toString())) return;
            // Offsets are in shell-radius units, so norm 1.0 lies on the ellipsoid surface.
            double dx = (mc.field_1724.method_23317() - cfg.shell.x) / cfg.shell.rx;
            double dy = (mc.field_1724.method_23318() - cfg.shell.y) / cfg.shell.ry;
            double dz = (mc.field_1724.method_23321() - cfg.shell.z) / cfg.shell.rz;
            double norm = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Reach a hair past the shell; the blend fades toward the edge.
            if (norm > 1.05) return;
            // Void mode (void / cave): blend strongly toward black. Tint mode keeps a
            // faint wash of the shell's base color.
            boolean voidMode = "void".equals(cfg.shell.mode) || "cave".equals(cfg.shell.mode);
            // Void: 0.95 at the center, about 0.52 at the surface, about 0.50 at 1.05. Tint: 0.4
            // at the center, 0.06 at the surface, about 0.04 at 1.05.
            float strength = voidMode
                    ? (float) (0.95 * (1.0 - Math.min(1.0, norm * 0.45)))
                    : (float) (0.4 * (1.0 - Math.min(1.0, norm * 0.85)));
            if (strength <= 0.002f) return;
            // Reads back the color applyFogColor just set, so the blend starts from vanilla's fog
            // for this spot.
            float[] c = com.mojang.blaze3d.systems.RenderSystem.getShaderFogColor();
            if (c == null || c.length < 4) return;
            // Blend the real fog color toward the target so the falloff blends naturally.
            float tr = voidMode ? 0.0f : (float) cfg.shell.baseR;
            float tg = voidMode ? 0.0f : (float) cfg.shell.baseG;
            float tb = voidMode ? 0.0f : (float) cfg.shell.baseB;
            // Linear blend: strength 0 keeps the vanilla color and 1 reaches the target. Alpha is
            // kept as is.
            float r = c[0] + (tr - c[0]) * strength;
            float g = c[1] + (tg - c[1]) * strength;
            float b = c[2] + (tb - c[2]) * strength;
            com.mojang.blaze3d.systems.RenderSystem.setShaderFogColor(r, g, b, c[3]);
        } catch (Exception ignored) {
            // Never let a fog tint break the fog pass.
        }
    }
}
