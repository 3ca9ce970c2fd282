/*
 * Binds the views of EditSavedStationDetailFragment into its fields and clears them again. inject
 * looks up each view by its resource id through the finder. findRequiredView fails when the view
 * is missing and uses the description string in its error, and castView casts the view to the
 * field's type. reset sets the same seven fields to null, so the fragment holds no views once its
 * layout is gone.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class EditSavedStationDetailFragment$$ViewInjector<T extends EditSavedStationDetailFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.saved_station_name, "field 'mStationName'");
        target.stationName = finder.castView(view, R.id.saved_station_name, "field 'mStationName'");
        view = finder.findRequiredView(source, R.id.saved_station_alias, "field 'mStationAlias'");
        target.stationAlias = finder.castView(view, R.id.saved_station_alias, "field 'mStationAlias'");
        // The overlay field is a plain View, so no cast is needed.
        target.nameOverlay = finder.findRequiredView(source, R.id.saved_station_input_field, "field 'mStationNameOverlay'");
        view = finder.findRequiredView(source, R.id.saved_station_view_pager, "field 'mViewPager'");
        target.viewPager = finder.castView(view, R.id.saved_station_view_pager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.saved_station_view_pager_indicator, "field 'mViewPagerIndicator'");
        target.viewPagerIndicator = finder.castView(view, R.id.saved_station_view_pager_indicator, "field 'mViewPagerIndicator'");
        view = finder.findRequiredView(source, R.id.edit_saved_station_save_btn, "field 'mSaveBtn'");
        target.saveButton = finder.castView(view, R.id.edit_saved_station_save_btn, "field 'mSaveBtn'");
        view = finder.findRequiredView(source, R.id.edit_saved_station_delete_btn, "field 'mDeleteBtn'");
        target.deleteButton = finder.castView(view, R.id.edit_saved_station_delete_btn, "field 'mDeleteBtn'");
    }

    @Override
    public void reset(T target) {
        // Must clear every field assigned in inject; a field added there needs a matching line
        // here.
        target.stationName = null;
        target.stationAlias = null;
        target.nameOverlay = null;
        target.viewPager = null;
        target.viewPagerIndicator = null;
        target.saveButton = null;
        target.deleteButton = null;
    }
}
