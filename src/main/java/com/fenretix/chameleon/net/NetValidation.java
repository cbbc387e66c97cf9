/*
 * Shared checks for the packet records and their codecs: each helper returns its input when it
 * passes and otherwise throws IllegalArgumentException carrying the field label, so callers can
 * check and assign in one expression.
 */
package com.fenretix.chameleon.net;

import java.util.List;

import net.minecraft.class_9129;

final class NetValidation {
    private NetValidation() {}

    /**
     * Reads a count from the buffer and rejects negatives or anything above max before the caller
     * sizes a list from it; with max 64, a count of 65 throws.
     */
    static int readCount(class_9129 buf, int max, String field) {
        int count = buf.method_10816();
        if (count < 0 || count > max)
            throw new IllegalArgumentException(field + " count " + count + " is outside 0.." + max);
        return count;
    }

    static int requireRange(int value, int min, int max, String field) {
        if (value < min || value > max)
            throw new IllegalArgumentException(field + " " + value + " is outside " + min + ".." + max);
        return value;
    }

    /**
     * The first list's size is checked against max, then every other list must match it exactly;
     * sizes 3, 3 and 2 throw the mismatch error.
     */
    static int requireSameSize(String field, int max, List<?> first, List<?>... rest) {
        int size = first.size();
        if (size > max)
            throw new IllegalArgumentException(field + " count " + size + " exceeds " + max);
        for (List<?> list : rest)
            if (list.size() != size)
                throw new IllegalArgumentException(field + " lists have mismatched lengths");
        return size;
    }

    /**
     * Passes Integer.MAX_VALUE, so only equal lengths are enforced.
     */
    static int requireSameSize(String field, List<?> first, List<?>... rest) {
        return requireSameSize(field, Integer.MAX_VALUE, first, rest);
    }

    /**
     * Rejects NaN and both infinities; the float overload below applies the same rule.
     */
    static double requireFinite(double value, String field) {
        if (!Double.isFinite(value))
            throw new IllegalArgumentException(field + " is not finite");
        return value;
    }

    static float requireFinite(float value, String field) {
        if (!Float.isFinite(value))
            throw new IllegalArgumentException(field + " is not finite");
        return value;
    }
}
