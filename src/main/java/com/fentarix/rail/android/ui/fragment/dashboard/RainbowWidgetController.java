package com.fentarix.rail.android.ui.fragment.dashboard;

/**
 * A callback for the rainbow widget
 *
 */
public interface RainbowWidgetController {
    /**
     * Callback for when the rainbow loading fails
     */
    void onRainbowLoadFailed();

    /**
     * Callback for when the rainbow loading succeed
     */
    void onRainbowLoaded();
}
