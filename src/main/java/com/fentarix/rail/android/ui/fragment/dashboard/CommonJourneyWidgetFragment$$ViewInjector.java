/*
 * Binds the required common_journey_widget view into the fragment's widget field after the base
 * injector has bound its own views, and reset clears that field after the base reset.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment$$ViewInjector;
import com.fentarix.rail.android.ui.views.CommonJourneyWidget;
import com.londonmidland.ontrack.R;

public class CommonJourneyWidgetFragment$$ViewInjector<T extends CommonJourneyWidgetFragment>
        extends BaseWidgetFragment$$ViewInjector<T>
{
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source)
    {
        super.inject(finder, target, source);
        View view;
        // If the layout has no view with this id, findRequiredView throws instead of returning
        // null.
        view = (View)finder.findRequiredView(source, R.id.common_journey_widget, "field 'mCommonJourneyWidget'");
        target.widget = (CommonJourneyWidget)finder.castView(view, R.id.common_journey_widget, "field 'mCommonJourneyWidget'");
    }

    @Override
    public void reset(T target)
    {
        super.reset(target);
        target.widget = null;
    }
}
