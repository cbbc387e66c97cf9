// Stand-in for Minecraft 1.21.1's class_1937 (World): block states by position (air where none was set),
// the entities in it, and its time. No chunks, lighting or physics.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1936, AutoCloseable {
    private final class_5321<class_1937> key;
    private final Map<Long, class_2680> blocks = new HashMap<>();
    private final Map<UUID, class_1297> entities = new LinkedHashMap<>();
    private final class_8109 damageSources = new class_8109();
    private long time;

    /** random. */
    public class_5819 field_9229 = class_5819.method_43047();
    /** isClient. */
    public boolean field_9236;

    protected class_1937(class_5321<class_1937> key, boolean isClient) {
        this.key = key;
        this.field_9236 = isClient;
    }

    /** getRegistryKey. */
    public class_5321<class_1937> method_27983() { return key; }

    /** getDamageSources. */
    public class_8109 method_48963() { return damageSources; }

    /** getTime. */
    public long method_8510() { return time; }

    /**
     * A fresh empty registry manager each call; the game returns the world's shared one.
     */
    @Override
    public class_5455 method_30349() { return new class_5455() { }; }

    private static long pack(class_2338 pos) {
        return ((long) pos.method_10263() & 0x3FFFFFF) << 38 | ((long) pos.method_10260() & 0x3FFFFFF) << 12 | (pos.method_10264() & 0xFFF);
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pack(pos));
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (state.method_26215()) blocks.remove(pack(pos));
        else blocks.put(pack(pos), state);
        return true;
    }

    /** spawnEntity: the entity joins this world. */
    public boolean method_8649(class_1297 entity) {
        // An entity whose UUID is already present replaces the earlier one here, whereas the game
        // refuses it and returns false.
        entity.setWorld(this);
        entities.put(entity.method_5667(), entity);
        return true;
    }

    /** Sounds played in this world, oldest first: the stand-in's record in place of sound output. */
    public final List<PlayedSound> playedSounds = new ArrayList<>();

    public record PlayedSound(class_3414 sound, class_3419 category, double x, double y, double z) { }

    /** playSound(except, x, y, z, sound, category, volume, pitch): kept in playedSounds. */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        playedSounds.add(new PlayedSound(sound, category, x, y, z));
    }

    void removeEntity(class_1297 entity) {
        entities.remove(entity.method_5667(), entity);
    }

    /** All entities, in the order they joined. */
    public List<class_1297> entities() {
        return new ArrayList<>(entities.values());
    }

    @Override
    public class_1657 method_18470(UUID uuid) {
        return entities.get(uuid) instanceof class_1657 player ? player : null;
    }

    private static boolean intersects(class_238 a, class_238 b) {
        return a.field_1323 < b.field_1320 && a.field_1320 > b.field_1323
                && a.field_1322 < b.field_1325 && a.field_1325 > b.field_1322
                && a.field_1321 < b.field_1324 && a.field_1324 > b.field_1321;
    }

    @Override
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 e : entities.values())
            if (e != except && intersects(e.method_5829(), box) && (predicate == null || predicate.test(e))) found.add(e);
        return found;
    }

    @Override
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities.values())
            if (type.isInstance(e) && intersects(e.method_5829(), box) && predicate.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    @Override
    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        return method_8390(type, box, e -> !e.method_7325());
    }

    /** One world tick: time, then every entity. */
    public void tick() {
        time++;
        // Runs over a copy, so entities spawned mid-tick first tick next time.
        for (class_1297 e : entities()) if (!e.method_31481()) e.worldTick();
    }

    @Override
    public void close() { }
}
