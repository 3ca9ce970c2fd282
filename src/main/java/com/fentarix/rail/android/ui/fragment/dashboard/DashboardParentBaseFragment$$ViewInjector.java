/*
 * Binds the dashboard fragment's layout views to its fields, and later clears them. inject finds
 * each required view by id in the given source and casts it to the field's type. A layout that
 * lacks one of these ids, or holds a different view type there, therefore fails during injection
 * rather than later. reset nulls the same fields so the fragment no longer holds those views.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class DashboardParentBaseFragment$$ViewInjector<T extends DashboardParentBaseFragment> implements ButterKnife.Injector<T> {
    /**
     * Each pair looks up one view and assigns it to the target. The quoted field name only labels
     * the error raised when a view is absent or has the wrong type.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.dashboard_widget_sortable_container, "field 'mPlaceHolderSortableWidgetContainer'");
        target.mPlaceHolderSortableWidgetContainer = finder.castView(view, R.id.dashboard_widget_sortable_container, "field 'mPlaceHolderSortableWidgetContainer'");
        view = finder.findRequiredView(source, R.id.dashboard_widget_placeholder_top_banner, "field 'mPlaceHolderTopBanner'");
        target.mPlaceHolderTopBanner = finder.castView(view, R.id.dashboard_widget_placeholder_top_banner, "field 'mPlaceHolderTopBanner'");
        view = finder.findRequiredView(source, R.id.dashboard_widget_placeholder_common_journeys, "field 'mPlaceHolderCommonJourneys'");
        target.mPlaceHolderCommonJourneys = finder.castView(view, R.id.dashboard_widget_placeholder_common_journeys, "field 'mPlaceHolderCommonJourneys'");
        view = finder.findRequiredView(source, R.id.dashboard_widget_placeholder_saved_stations, "field 'mPlaceHolderSavedStations'");
        target.mPlaceHolderSavedStations = finder.castView(view, R.id.dashboard_widget_placeholder_saved_stations, "field 'mPlaceHolderSavedStations'");
        view = finder.findRequiredView(source, R.id.dashboard_widget_placeholder_tfl, "field 'mPlaceHolderTFL'");
        target.mPlaceHolderTFL = finder.castView(view, R.id.dashboard_widget_placeholder_tfl, "field 'mPlaceHolderTFL'");
        view = finder.findRequiredView(source, R.id.dashboard_widget_placeholder_rainbow, "field 'mPlaceHolderRainbow'");
        target.mPlaceHolderRainbow = finder.castView(view, R.id.dashboard_widget_placeholder_rainbow, "field 'mPlaceHolderRainbow'");
        view = finder.findRequiredView(source, R.id.dashboard_empty_state_tv, "field 'mEmptyStateView'");
        target.mEmptyStateView = finder.castView(view, R.id.dashboard_empty_state_tv, "field 'mEmptyStateView'");
        view = finder.findRequiredView(source, R.id.swipeContainer, "field 'mSwipeContainer'");
        target.mSwipeContainer = finder.castView(view, R.id.swipeContainer, "field 'mSwipeContainer'");
    }

    /**
     * Clears exactly the fields that inject set. The subclass injector calls this before clearing
     * its own extra field.
     */
    @Override public void reset(T target) {
        target.mPlaceHolderSortableWidgetContainer = null;
        target.mPlaceHolderTopBanner = null;
        target.mPlaceHolderCommonJourneys = null;
        target.mPlaceHolderSavedStations = null;
        target.mPlaceHolderTFL = null;
        target.mPlaceHolderRainbow = null;
        target.mEmptyStateView = null;
        target.mSwipeContainer = null;
    }
}
