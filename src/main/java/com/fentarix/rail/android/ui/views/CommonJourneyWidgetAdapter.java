/*
 * Contract the journey widget uses to pull its content: a journey count, each journey's timetable
 * availability and count, a route title, ready-built header and row views, and observer
 * registration so that data changes trigger a rebuild.
 */
package com.fentarix.rail.android.ui.views;

import android.database.DataSetObserver;
import android.view.View;

public interface CommonJourneyWidgetAdapter {
    int getCount();
    boolean hasTimetables(int position);
    int getTimetableCount(int journeyIndex);
    String getRouteTitle();
    View getHeaderView(int position, View.OnClickListener onTitleClickListener, View.OnClickListener onSwitchClickListener);
    View getTimetableView(int journeyIndex, int timetableIndex);

    void registerObserver(DataSetObserver observer);
    void unregisterObserver(DataSetObserver observer);
}
