package com.fentarix.rail.android.io.deserializer.nexusalpha;

import com.fentarix.rail.android.io.model.nexusalpha.Rainbowboard;

/**
 * Get a {@link Rainbowboard} instance from a given {@link InputStream}
 * containing Nexus rainbowboard feed.
 */
public interface RainbowboardParser {
	/**
	 * Reads the whole stream once; the shown implementation closes it afterwards.
	 */
	Rainbowboard parse();
}
