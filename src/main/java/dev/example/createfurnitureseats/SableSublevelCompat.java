/*
 * Reaches the Sable sublevel API through reflection, so this code runs whether or not Sable is
 * present. init resolves, once, a helper object and up to three of its methods, first from the
 * main Sable class and otherwise from the standalone companion. The public methods call these and
 * fall back to plain-world results when the helper or a method is missing or throws.
 */
package dev.example.createfurnitureseats;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Position;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class SableSublevelCompat {
    private static boolean initialized;
    private static Object helper;
    private static Method getContaining;
    private static Method projectOut;
    private static Method distanceSquared;

    private SableSublevelCompat() {
    }

    private static synchronized void init() {
        if (initialized) return;
        // Marked before loading, so a failed lookup is not repeated on later calls.
        initialized = true;
        try {
            Class<?> sable = Class.forName("dev.ryanhcode.sable.Sable");
            Class<?> helperClass = Class.forName("dev.ryanhcode.sable.ActiveSableCompanion");
            Field helperField = sable.getField("HELPER");
            helper = helperField.get(null);
            // Each method is looked up on its own, so one missing method leaves the others usable;
            // the companion is tried only when no helper object was found, not when just a method
            // is missing.
            try { getContaining = helperClass.getMethod("getContaining", Level.class, Position.class); } catch (Throwable ignored) {}
            try { projectOut = helperClass.getMethod("projectOutOfSubLevel", Level.class, Vec3.class); } catch (Throwable ignored) {}
            try { distanceSquared = helperClass.getMethod("distanceSquaredWithSubLevels", Level.class, Vec3.class, Vec3.class); } catch (Throwable ignored) {}
        } catch (Throwable ignored) {
            helper = null;
        }
        // Fall back to the standalone Sable companion
        if (helper == null) {
            try {
                Class<?> companion = Class.forName("dev.ryanhcode.sable_companion.SableCompanion");
                Field instance = companion.getField("INSTANCE");
                helper = instance.get(null);
                // Here getContaining takes a BlockPos rather than a Position, which isInSublevel
                // detects from the parameter types.
                try { getContaining = companion.getMethod("getContaining", Level.class, BlockPos.class); } catch (Throwable ignored) {}
                try { projectOut = companion.getMethod("projectOutOfSubLevel", Level.class, Vec3.class); } catch (Throwable ignored) {}
                try { distanceSquared = companion.getMethod("distanceSquaredWithSubLevels", Level.class, Vec3.class, Vec3.class); } catch (Throwable ignored) {}
            } catch (Throwable ignored) {
                helper = null;
            }
        }
    }

    public static boolean isInSublevel(Level level, BlockPos pos) {
        if (level == null || pos == null) return false;
        init();
        // Without a helper or getContaining nothing counts as inside a sublevel, so
        // RefurbishedElectricSableNodes reports no nodes.
        if (helper == null || getContaining == null) return false;
        try {
            // pass BlockPos if the parameter type accepts it, otherwise the block center
            Class<?>[] params = getContaining.getParameterTypes();
            Object arg = (params.length > 1 && BlockPos.class.isAssignableFrom(params[1]))
                    ? pos : Vec3.atCenterOf(pos);
            // A non-null result means some sublevel contains the position; an invocation failure
            // counts as not contained.
            return getContaining.invoke(helper, level, arg) != null;
        } catch (Throwable ignored) { return false; }
    }

    public static Vec3 projectOut(Level level, Vec3 pos) {
        init();
        if (helper == null || projectOut == null || level == null || pos == null) return pos;
        try {
            Object out = projectOut.invoke(helper, level, pos);
            // A non-Vec3 result or any failure gives back the input position unchanged.
            return out instanceof Vec3 v ? v : pos;
        } catch (Throwable ignored) { return pos; }
    }

    public static double distance(Level level, Vec3 a, Vec3 b) {
        init();
        if (helper != null && distanceSquared != null) {
            try {
                Object value = distanceSquared.invoke(helper, level, a, b);
                // The helper gives a squared distance, so its root is taken; for example, 25.0
                // yields 5.0.
                if (value instanceof Number n) return Math.sqrt(n.doubleValue());
            } catch (Throwable ignored) { }
        }
        // The fallback measures the straight-line distance between both points after projecting
        // each one out of any sublevel.
        return projectOut(level, a).distanceTo(projectOut(level, b));
    }
}
