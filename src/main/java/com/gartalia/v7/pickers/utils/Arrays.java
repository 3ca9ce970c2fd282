/*
 * Copies the range from start to end of an array into a new array of the same component type,
 * padding with nulls past the end of the original.
 */
package com.gartalia.v7.pickers.utils;

import java.lang.reflect.Array;

/**
 * Arrays copyOfRange
 */
public final class Arrays {
    public static <T> T[] copyOfRange(T[] original, int start, int end) {
        final int originalLength = original.length;
        if (start > end) {
            throw new IllegalArgumentException();
        }
        if (start < 0 || start > originalLength) {
            throw new ArrayIndexOutOfBoundsException();
        }
        final int resultLength = end - start;
        // For length 5, start 3 and end 7, the result length is 4, two elements are copied and the
        // last two stay null.
        final int copyLength = Math.min(resultLength, originalLength - start);
        final T[] result = (T[]) Array
                .newInstance(original.getClass().getComponentType(), resultLength);
        System.arraycopy(original, start, result, 0, copyLength);
        return result;
    }
}
