// Stand-in for Fabric API's WorldRenderEvents: listeners kept in order; the stand-in frame (class_757) fires AFTER_ENTITIES.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_239;

public final class WorldRenderEvents {
    private WorldRenderEvents() { }

    public static final Event<AfterEntities> AFTER_ENTITIES = EventFactory.createArrayBacked(AfterEntities.class,
            ls -> ctx -> { for (AfterEntities l : ls) l.afterEntities(ctx); });
    public static final Event<BeforeBlockOutline> BEFORE_BLOCK_OUTLINE = EventFactory.createArrayBacked(BeforeBlockOutline.class,
            ls -> (ctx, hit) -> {
                for (BeforeBlockOutline l : ls) if (!l.beforeBlockOutline(ctx, hit)) return false;
                return true;
            });

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface BeforeBlockOutline {
        boolean beforeBlockOutline(WorldRenderContext context, class_239 hitResult);
    }
}
