/*
 * Factories for ArrayLists: empty, filled in argument order from the given elements, or pre-sized.
 */
package com.fentarix.rail.android.util;

import java.util.ArrayList;
import java.util.Collections;

public final class Lists {

    public static final <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }

    @SafeVarargs
    public static final <E> ArrayList<E> newArrayList(E... elements) {
        // Sized to the element count, so adding them never grows the list.
        final ArrayList<E> list = new ArrayList<E>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }

    public static final <E> ArrayList<E> withCapacity(int capacity) {
        // The capacity only reserves room; the list starts empty.
        return new ArrayList<E>(capacity);
    }
}
