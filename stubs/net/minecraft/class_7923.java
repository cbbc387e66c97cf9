// Stand-in for Minecraft 1.21.1's class_7923 (Registries): the static registries this mod registers into.
package net.minecraft;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_7923 {
    protected class_7923() { }

    private static final Map<class_5321<?>, Simple<?>> BY_KEY = new LinkedHashMap<>();

    public static final class_7922<class_2248> field_41175 = create("block", "air");
    public static final class_7922<class_1792> field_41178 = create("item", "air");
    public static final class_7922<class_3414> field_41172 = create("sound_event", null);
    public static final class_7922<class_1299<?>> field_41177 = create("entity_type", "pig");

    private static <T> Simple<T> create(String name, String defaultId) {
        Simple<T> registry = new Simple<>(class_5321.method_29180(class_2960.method_60656(name)),
                defaultId == null ? null : class_2960.method_60656(defaultId));
        BY_KEY.put(registry.key, registry);
        return registry;
    }

    /** The registry with this key; a registry nothing fills (e.g. a data-driven one) is created empty. */
    @SuppressWarnings("unchecked")
    static synchronized <T> class_2378<T> byKey(class_5321<? extends class_2378<? extends T>> key) {
        Simple<?> registry = BY_KEY.get(key);
        // For a key it has no registry for, Minecraft's DynamicRegistryManager throws, while this
        // stub creates and keeps an empty registry.
        if (registry == null) {
            registry = new Simple<>((class_5321<? extends class_2378<Object>>) (class_5321<?>) key, null);
            BY_KEY.put(key, registry);
        }
        return (class_2378<T>) registry;
    }

    static final class Simple<T> implements class_7922<T> {
        private final class_5321<? extends class_2378<T>> key;
        private final class_2960 defaultId;
        private final Map<class_2960, T> byId = new LinkedHashMap<>();
        private final Map<T, class_2960> ids = new java.util.IdentityHashMap<>();

        Simple(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
            this.key = key;
            this.defaultId = defaultId;
        }

        /**
         * This stub accepts entries at any time, while Minecraft's registries are frozen after
         * startup and then refuse new entries.
         */
        synchronized void add(class_2960 id, T value) {
            if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + class_5321.method_29179(key, id) + "' to registry");
            if (ids.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
            byId.put(id, value);
            ids.put(value, id);
        }

        @Override public synchronized Iterator<T> iterator() { return java.util.List.copyOf(byId.values()).iterator(); }

        @Override public synchronized class_2960 method_10221(T value) {
            class_2960 id = ids.get(value);
            return id != null ? id : defaultId;
        }

        @Override public synchronized T method_10223(class_2960 id) {
            T value = id == null ? null : byId.get(id);
            return value != null || defaultId == null ? value : byId.get(defaultId);
        }

        @Override public synchronized Set<class_2960> method_10235() { return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byId.keySet())); }
    }
}
