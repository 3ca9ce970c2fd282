package com.fentarix.rail.android.ui.fragment.dashboard;

import java.io.Serializable;

/**
 * String resources of a Twitter account: the widget's timeline URL, the "show more" URL and the
 * widget title.
 */
public class TwitterAccount implements Serializable {

    private final int widgetUrlResId;
    private final int moreUrlResId;
    private final int titleResId;

    public TwitterAccount(int widgetUrlResId, int moreUrlResId, int titleResId) {
        this.widgetUrlResId = widgetUrlResId;
        this.moreUrlResId = moreUrlResId;
        this.titleResId = titleResId;
    }

    public int getWidgetUrlResId() {
        return widgetUrlResId;
    }

    public int getMoreUrlResId() {
        return moreUrlResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
