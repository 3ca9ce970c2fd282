/*
 * Binds the five views of a saved-station row to a SavedStationsAdapter.ViewHolder by resource id,
 * and reset clears the same fields.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class SavedStationsAdapter$ViewHolder$$ViewInjector<T extends SavedStationsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Every lookup is required. A row layout missing one of these ids fails at injection with
        // the quoted field name, and castView also checks the type of each view it finds.
        target.divider = (android.view.View) finder.findRequiredView(source, R.id.saved_station_divider, "field 'divider'");
        target.primaryView = (android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.saved_station_primary, "field 'primaryView'"), R.id.saved_station_primary, "field 'primaryView'");
        target.secondaryView = (android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.saved_station_secondary, "field 'secondaryView'"), R.id.saved_station_secondary, "field 'secondaryView'");
        target.iconView = (android.widget.ImageView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.saved_station_icon, "field 'iconView'"), R.id.saved_station_icon, "field 'iconView'");
        target.moveView = (android.widget.ImageView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.move, "field 'moveView'"), R.id.move, "field 'moveView'");
    }

    /**
     * Nulls the fields so the holder no longer references the row's views.
     */
    public void reset(T target) {
        target.divider = null;
        target.primaryView = null;
        target.secondaryView = null;
        target.iconView = null;
        target.moveView = null;
    }
}
