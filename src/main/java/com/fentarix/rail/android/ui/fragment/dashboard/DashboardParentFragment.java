/*
 * Dashboard returned by newInstance. It is the regular dashboard with its rainbow fragment swapped
 * for LondonMidlandRainbowWidgetFragment, which is added under RainbowWidgetBaseFragment's tag and
 * keeps the same show and hide rules.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fentarix.rail.android.ui.fragment.dashboard.rainbowboard.LondonMidlandRainbowWidgetFragment;
import com.londonmidland.ontrack.R;

public class DashboardParentFragment extends DashboardParentRegularFragment {

    @Override
    protected void addRainbowWidget(FragmentTransaction ft, FragmentManager fm) {
        if (shouldAddWidget(mPlaceHolderRainbow, fm, prefs.isRainbowWidgetShown(), R.id.dashboard_widget_placeholder_rainbow)) {
            ft.add(R.id.dashboard_widget_placeholder_rainbow, LondonMidlandRainbowWidgetFragment.newInstance(), RainbowWidgetBaseFragment.TAG);
        }

        removeHiddenWidget(fm, ft, R.id.dashboard_widget_placeholder_rainbow, prefs.isRainbowWidgetShown());
    }

}
