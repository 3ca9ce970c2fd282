// Stand-in for the old Kochava SDK's Feature tracker (not served): keeps its settings, sends nothing.
package com.kochava.android.tracker;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Feature {

    private final Map<String, Object> settings;

    public Feature(Context context, HashMap<String, Object> settings) {
        this.settings = new HashMap<>(settings);
    }
}
