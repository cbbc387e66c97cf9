package com.fenretix.chameleon.game;

import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

/**
 * Reads a player's active WorldEdit selection. Pure reflection against the
 * WorldEdit API: chameleon ships no WorldEdit dependency, and the bridge
 * degrades to "no selection" when WorldEdit is absent or its API differs.
 */
public final class WorldEditBridge {

    public record Selection(double x, double y, double z, double rx, double ry, double rz) { }

    /**
     * Null until the first check, after which the mod-loaded answer is cached for the process.
     */
    private static Boolean present;

    private WorldEditBridge() { }

    public static boolean available() {
        if (present == null) {
            present = FabricLoader.getInstance().isModLoaded("worldedit");
        }
        return present;
    }

    /**
     * The player's current selection as centre + half-extents in world
     * coordinates, or null when nothing is selected, the selection is one
     * block thick on some axis, or WorldEdit is absent.
     */
    public static Selection selectionOf(class_3222 player) {
        if (!available() || player == null) return null;
        try {
            // Every lookup is reflective, so a missing class or method throws and is caught below
            // as "no selection".
            Class<?> worldEditClass = Class.forName("com.sk89q.worldedit.WorldEdit");
            Object worldEdit = worldEditClass.getMethod("getInstance").invoke(null);
            Object actor = adaptPlayer(player);
            if (actor == null) return null;
            Object sessionManager = worldEditClass.getMethod("getSessionManager").invoke(worldEdit);
            // The session is fetched with the first one-argument "get" whose parameter type
            // accepts the actor.
            Object session = invokeFirst(sessionManager, "get", actor);
            if (session == null) return null;

            Object region = tryGetSelection(session, actor);
            if (region == null) return null;

            Object min = region.getClass().getMethod("getMinimumPoint").invoke(region);
            Object max = region.getClass().getMethod("getMaximumPoint").invoke(region);
            double minX = numeric(min, "x"), minY = numeric(min, "y"), minZ = numeric(min, "z");
            double maxX = numeric(max, "x"), maxY = numeric(max, "y"), maxZ = numeric(max, "z");
            // Min and max are inclusive block coordinates, and +1 reaches the far face; for
            // example, min 10 and max 13 give centre 12.0 and half-extent 2.0.
            double cx = (minX + maxX + 1) * 0.5, cy = (minY + maxY + 1) * 0.5, cz = (minZ + maxZ + 1) * 0.5;
            double rx = (maxX - minX + 1) * 0.5, ry = (maxY - minY + 1) * 0.5, rz = (maxZ - minZ + 1) * 0.5;
            // A half-extent of 0.5 means min equals max on that axis.
            if (rx <= 0.5 || ry <= 0.5 || rz <= 0.5) return null; // one block thick on some axis
            return new Selection(cx, cy, cz, rx, ry, rz);
        } catch (Exception ignored) {
            // an absent or API-mismatched WorldEdit is "no selection"
            return null;
        }
    }

    // ── reflection helpers (every failure is a quiet null) ──

    private static Object adaptPlayer(class_3222 player) {
        // The adapters are tried in order, and the first one whose adaptPlayer accepts this player
        // wins.
        for (String c : new String[] {
                "com.sk89q.worldedit.fabric.FabricAdapter",
                "com.sk89q.worldedit.neoforge.NeoForgeAdapter" }) {
            try {
                Class<?> adapter = Class.forName(c);
                for (Method m : adapter.getMethods()) {
                    // Matching by name and parameter type, not by exact signature, tolerates
                    // differing player classes.
                    if (m.getName().equals("adaptPlayer") && m.getParameterCount() == 1
                            && m.getParameterTypes()[0].isInstance(player)) {
                        return m.invoke(null, player);
                    }
                }
            } catch (Exception ignored) {
                /* try the next adapter */
            }
        }
        return null;
    }

    private static Object tryGetSelection(Object session, Object actor) throws Exception {
        // session.getSelection() first, else session.getSelection(world) with the actor's world
        for (Method m : session.getClass().getMethods()) {
            // A zero-argument getSelection that returns null falls through to the world-based
            // lookup.
            if (m.getName().equals("getSelection") && m.getParameterCount() == 0) {
                Object r = m.invoke(session);
                if (r != null) return r;
            }
        }
        Object world = null;
        for (Method m : actor.getClass().getMethods()) {
            if (m.getName().equals("getWorld") && m.getParameterCount() == 0) {
                world = m.invoke(actor);
                break;
            }
        }
        if (world == null) return null;
        for (Method m : session.getClass().getMethods()) {
            if (m.getName().equals("getSelection") && m.getParameterCount() == 1
                    && m.getParameterTypes()[0].isInstance(world)) {
                // Exceptions thrown here propagate to selectionOf, which turns them into null.
                return m.invoke(session, world);
            }
        }
        return null;
    }

    /** Read a numeric vector axis, tolerant of both getX() accessors and a direct x() accessor. */
    private static double numeric(Object vector, String axis) throws Exception {
        String upper = axis.toUpperCase();
        // getX() is tried before x(); a non-Number result also moves on to the next name.
        for (String name : new String[] { "get" + upper, axis }) {
            try {
                Method m = vector.getClass().getMethod(name);
                Object value = m.invoke(vector);
                if (value instanceof Number n) return n.doubleValue();
            } catch (NoSuchMethodException ignored) {
                /* try the next accessor name */
            }
        }
        throw new NoSuchMethodException("no accessor for " + axis + " on " + vector.getClass());
    }

    private static Object invokeFirst(Object target, String method, Object arg) {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == 1
                    && m.getParameterTypes()[0].isInstance(arg)) {
                try {
                    // A failing invocation returns null at once, without trying other matching
                    // overloads.
                    return m.invoke(target, arg);
                } catch (Exception ignored) {
                    return null;
                }
            }
        }
        return null;
    }
}
