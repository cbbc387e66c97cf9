package com.fenretix.chameleon.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.CoreShaderRegistrationCallback;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_4668;
import net.minecraft.class_5944;

/**
 * Translucent entity render layer drawn with the custom core shader
 * {@code chameleon:flat_hider_entity_translucent}, one layer per skin texture.
 */
public final class FlatHiderRenderLayer {
    // ── Core shader ───────────────────────────────────────────────────────────

    private static final class_2960 SHADER_ID =
            class_2960.method_60655("chameleon", "flat_hider_entity_translucent");

    /**
     * This stays null until shader loading hands over the program. The supplier reads it at draw
     * time, so layers created earlier use the latest one.
     */
    private static class_5944 shader;

    /** Shader phase that reads the shader loaded at registration time. */
    private static final class_4668.class_5942 SHADER_PROGRAM =
            new class_4668.class_5942(() -> shader);

    // ── Render layer cache ────────────────────────────────────────────────────

    private static final int MAX_LAYERS = 256;

    /**
     * Access order plus removeEldestEntry make this an LRU cache: adding a 257th texture evicts
     * the least recently used layer. Lookups through get() count as use.
     */
    private static final Map<class_2960, class_1921> LAYERS = new LinkedHashMap<>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<class_2960, class_1921> eldest) {
            return size() > MAX_LAYERS;
        }
    };

    private FlatHiderRenderLayer() {
    }

    // ── API ───────────────────────────────────────────────────────────────────

    /** Empties the layer cache so the next pass rebuilds. */
    public static void clear() {
        // The next get() for each texture builds a fresh layer.
        LAYERS.clear();
    }

    /**
     * The callback replaces the shader every time core shaders load.
     */
    public static void registerShader() {
        CoreShaderRegistrationCallback.EVENT.register(context ->
                context.register(SHADER_ID, class_290.field_1580,
                        loaded -> shader = loaded));
    }

    /**
     * Returns (or lazily creates) the translucent render layer for the given skin texture.
     */
    public static class_1921 get(class_2960 texture) {
        return LAYERS.computeIfAbsent(texture, FlatHiderRenderLayer::create);
    }

    private static class_1921 create(class_2960 texture) {
        // Every layer shares this name and format; only the bound texture differs between them.
        return class_1921.method_24049(
                "chameleon_flat_hider_entity_translucent",
                class_290.field_1580,
                class_293.class_5596.field_27382,
                1536,
                true,  // hasCrumbling
                true,  // translucent
                class_1921.class_4688.method_23598()
                        .method_34578(SHADER_PROGRAM)
                        .method_34577(new class_4668.class_4683(texture, false, false))
                        .method_23615(class_4668.field_21370)
                        .method_23603(class_4668.field_21345)
                        .method_23608(class_4668.field_21383)
                        .method_23611(class_4668.field_21385)
                        .method_23617(true));
    }
}
