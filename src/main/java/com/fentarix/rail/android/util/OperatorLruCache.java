/*
 * Caches operator display names by operator code in a process-wide LRU cache of 16 entries. Misses
 * are filled from the operators.properties asset. getInstance creates the single instance lazily
 * with double-checked locking on the volatile field. lookupOperatorName reads the cache first; on
 * a miss it reloads the whole properties file and stores only the requested name, and only if that
 * name is non-empty.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public class OperatorLruCache extends LruCache<String, String> {
    /**
     * Declared volatile so that the unsynchronised first check in getInstance sees a fully
     * constructed instance once another thread has published it.
     */
    private static volatile OperatorLruCache instance;

    public static OperatorLruCache getInstance() {
        if (instance == null) {
            synchronized (OperatorLruCache.class) {
                if (instance == null) {
                    instance = new OperatorLruCache(16);
                }
            }
        }
        return instance;
    }

    private OperatorLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Returns null for an empty code, for a miss when no context is given, and for a code that is
     * absent or blank in the asset. Such codes are never cached, so each lookup of one reopens and
     * reparses the file.
     */
    public String lookupOperatorName(Context context, String operatorCode) {
        if (TextUtils.isEmpty(operatorCode)) {
            return null;
        }
        String operatorName = get(operatorCode);

        if (operatorName == null) {
            if (context == null) {
                return null;
            }

            AssetManager am = context.getAssets();
            Properties operators = new Properties();

            InputStream in = null;
            try {
                in = am.open("operators.properties");
                // If opening or parsing fails, the error is only logged, and the empty or partly
                // filled properties lead to a null result below.
                operators.load(in);
            } catch (IOException e) {
                Log.e(OperatorLruCache.class.getSimpleName(), "OperatorLruCache: error loading properties");
            } finally {
                IOUtils.closeQuietly(in);
            }
            // The empty-string default lets a single isEmpty check cover both a missing key and a
            // key mapped to an empty value.
            operatorName = operators.getProperty(operatorCode, "");
            if (TextUtils.isEmpty(operatorName)) {
                operatorName = null;
            } else {
                put(operatorCode, operatorName);
            }
        }
        return operatorName;
    }
}
