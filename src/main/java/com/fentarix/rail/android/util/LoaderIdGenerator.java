/*
 * Process-wide registry that gives each distinct Uri a stable integer id. The first request for a
 * Uri takes the next counter value, starting at 0, and later requests return that same id.
 */
package com.fentarix.rail.android.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public enum LoaderIdGenerator {
	INSTANCE;

	private static final Map<Uri, Integer> loaderIds = new HashMap<>();
	private AtomicInteger nextId = new AtomicInteger();

	public int getLoaderId(Uri uri) {
		Integer id = loaderIds.get(uri);
		if (id == null) {
			id = allocateId();
			loaderIds.put(uri, id);
		}
		return id;
	}

	public int generateId(Uri uri) {
		return getLoaderId(uri);
	}

	private Integer allocateId() {
		return nextId.getAndIncrement();
	}
}
