/*
 * Binds the fragment's required linear container from the layout to its linearLayout field on
 * inject, and clears that field again on reset.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class StationInfoAccessibilityFragment$$ViewInjector<T extends StationInfoAccessibilityFragment> implements ButterKnife.Injector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.castView((View) finder.findRequiredView(source, R.id.station_info_accessibility_linear, "field 'mLinearLayout'"), R.id.station_info_accessibility_linear, "field 'mLinearLayout'");
        target.linearLayout = (LinearLayout) view;
    }

    /**
     * Nulling the field drops the fragment's reference to the destroyed view, so it cannot outlive
     * its layout.
     */
    @Override public void reset(T target) {
        target.linearLayout = null;
    }
}
