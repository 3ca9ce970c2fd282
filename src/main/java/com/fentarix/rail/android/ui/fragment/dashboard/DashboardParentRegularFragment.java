/*
 * Regular dashboard: supplies five sortable widget containers, including one for Twitter, and adds
 * the Twitter widget fragment to the shared transaction.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.londonmidland.ontrack.R;

public class DashboardParentRegularFragment extends DashboardParentBaseFragment {
    public static final String TAG_REGULAR = DashboardParentFragment.class.getSimpleName();

    FrameLayout mPlaceHolderTwitterGeneric;

    @Override
    protected View[] getSortableViews() {
        // This is the default order, used whenever any saved position is missing. Saved positions
        // index into an array of this same length.
        return new View[]
                {mPlaceHolderCommonJourneys,
                 mPlaceHolderSavedStations,
                 mPlaceHolderRainbow,
                 mPlaceHolderTwitterGeneric,
                 mPlaceHolderTFL};
    }

    @Override
    protected void addWidgetFragments(FragmentTransaction ft, FragmentManager fm) {
        // Follows the same add-or-remove pattern as the base widgets, controlled by the Twitter
        // preference.
        if (shouldAddWidget(mPlaceHolderTwitterGeneric, fm, prefs.isTwitterWidgetShown(), R.id.dashboard_widget_placeholder_twitter_generic)) {
            ft.add(R.id.dashboard_widget_placeholder_twitter_generic, TwitterWidgetFragment.newInstance(new TwitterAccount(
                    R.string.twitter_single,
                    R.string.twitter_list,
                    R.string.twitter_updates)), TwitterWidgetFragment.TAG);
        }

        removeHiddenWidget(fm, ft, R.id.dashboard_widget_placeholder_twitter_generic, prefs.isTwitterWidgetShown());
    }

}
