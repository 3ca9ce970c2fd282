/*
 * Extends the base injector for the regular dashboard. inject and reset first handle every base
 * field through super, then bind or clear the one extra Twitter placeholder.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class DashboardParentRegularFragment$$ViewInjector<T extends DashboardParentRegularFragment> extends DashboardParentBaseFragment$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.dashboard_widget_placeholder_twitter_generic, "field 'mPlaceHolderTwitterGeneric'");
        target.mPlaceHolderTwitterGeneric = finder.castView(view, R.id.dashboard_widget_placeholder_twitter_generic, "field 'mPlaceHolderTwitterGeneric'");
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.mPlaceHolderTwitterGeneric = null;
    }
}
