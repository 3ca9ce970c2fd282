package com.fentarix.rail.android.util;

import android.content.Context;

/** Screen size in pixels, from the display metrics of the given context. */
public final class DisplayUtils {

    public static final int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static final int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static final boolean isScreenWidthAtLeast(Context context, int widthPixels) {
        return getScreenWidth(context) >= widthPixels;
    }
}
