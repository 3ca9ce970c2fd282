/*
 * Loads typefaces from app assets and keeps one per font path in a shared table, so each font is
 * read only once as long as its load succeeds.
 */
package com.fentarix.rail.android.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

public final class TypefaceUtils {
	private static Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface loadTypeface(AssetManager assetManager, String fontPath) {
		synchronized (cache) {
			try {
				if (!cache.containsKey(fontPath)) {
					Typeface typeface = Typeface.createFromAsset(
							assetManager, fontPath);
					cache.put(fontPath, typeface);
				}
				return cache.get(fontPath);
			} catch (Exception e) {
                QLog.logWarning("Can't create asset from " + fontPath + ". Make sure you have passed in the correct path and file name.", e);
				return null;
			}
		}
	}
}
