// Stand-in for Google Analytics v3's MapBuilder (not served): builds the hit parameters.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects hit parameters by key; build returns a copy that later set calls leave unchanged.
 */
public class MapBuilder {

    private final Map<String, String> map = new HashMap<>();

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
                .set("&ev", value != null ? value.toString() : null);
    }

    public MapBuilder set(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(map);
    }
}
