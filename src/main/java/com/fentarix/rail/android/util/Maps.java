/*
 * Creates an empty HashMap whose types the call site infers.
 */
package com.fentarix.rail.android.util;

import java.util.HashMap;

public final class Maps {

    public static final <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }
}
