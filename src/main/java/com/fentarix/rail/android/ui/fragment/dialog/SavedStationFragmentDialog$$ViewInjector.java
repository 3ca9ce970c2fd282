/*
 * Binds the three menu rows of a SavedStationFragmentDialog layout to that dialog's click handlers
 * for planning a journey, showing departures and viewing the station. Each row is looked up as a
 * required view, so a layout missing one of these ids fails at binding time. Each row gets a
 * debouncing listener that drops rapid repeat taps before calling the target. reset has nothing to
 * undo because no view references are stored on the target.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.londonmidland.ontrack.R;

public class SavedStationFragmentDialog$$ViewInjector<T extends SavedStationFragmentDialog> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.menu_saved_station_plan_journey, "method 'onClickPlanJourney'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View clickedView) {
                target.onClickPlanJourney(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_saved_station_departures, "method 'onClickDepartures'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View clickedView) {
                target.onClickDepartures(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_saved_station_view_station, "method 'onClickViewStation'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View clickedView) {
                target.onClickViewStation(clickedView);
            }
        });
    }

    @Override public void reset(T target) {
    }
}
