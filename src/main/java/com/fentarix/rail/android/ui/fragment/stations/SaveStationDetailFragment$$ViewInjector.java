/*
 * Binds the views of SaveStationDetailFragment's layout to its fields by resource id, and clears
 * them again. inject looks up each view in source through the ButterKnife finder, and reset nulls
 * the same six fields.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class SaveStationDetailFragment$$ViewInjector<T extends SaveStationDetailFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error naming the quoted field if the id is absent.
        // castView checks the found view's type. A layout change that drops or retypes one of
        // these ids therefore fails here, at injection.
        target.stationNameView = (android.widget.EditText) finder.castView((android.view.View) finder.findRequiredView(source, R.id.saved_station_name, "field 'mStationName'"), R.id.saved_station_name, "field 'mStationName'");
        target.stationAliasView = (android.widget.EditText) finder.castView((android.view.View) finder.findRequiredView(source, R.id.saved_station_alias, "field 'mStationAlias'"), R.id.saved_station_alias, "field 'mStationAlias'");
        // The overlay is stored as a plain View, so no cast is needed.
        target.nameOverlay = (android.view.View) finder.findRequiredView(source, R.id.saved_station_input_field, "field 'mStationNameOverlay'");
        target.viewPager = (android.support.v4.view.ViewPager) finder.castView((android.view.View) finder.findRequiredView(source, R.id.saved_station_view_pager, "field 'mViewPager'"), R.id.saved_station_view_pager, "field 'mViewPager'");
        target.viewPagerIndicator = (com.fentarix.rail.android.ui.views.ViewPagerIndicator) finder.castView((android.view.View) finder.findRequiredView(source, R.id.saved_station_view_pager_indicator, "field 'mViewPagerIndicator'"), R.id.saved_station_view_pager_indicator, "field 'mViewPagerIndicator'");
        target.saveButton = (android.widget.Button) finder.castView((android.view.View) finder.findRequiredView(source, R.id.save_station_save_btn, "field 'mSaveBtn'"), R.id.save_station_save_btn, "field 'mSaveBtn'");
    }

    /**
     * Dropping these references stops the fragment from holding the old view hierarchy.
     */
    public void reset(T target) {
        target.stationNameView = null;
        target.stationAliasView = null;
        target.nameOverlay = null;
        target.viewPager = null;
        target.viewPagerIndicator = null;
        target.saveButton = null;
    }
}
