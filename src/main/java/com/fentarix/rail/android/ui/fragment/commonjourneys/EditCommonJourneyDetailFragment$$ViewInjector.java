/*
 * Binds the edit fragment's input container view by resource id and clears it on reset. It runs
 * the parent fragment's injector first in both inject and reset, so the inherited views are bound
 * before this one.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

@SuppressWarnings("unchecked") public class EditCommonJourneyDetailFragment$$ViewInjector<T extends EditCommonJourneyDetailFragment> extends
        AbsCommonJourneyDetailFragment$$ViewInjector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        super.inject(finder, target, source);
        // findRequiredView fails when the layout has no view with this id, so every layout this
        // fragment inflates must contain the container.
        target.inputContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.common_journey_input_container, "field 'mInputContainer'"), R.id.common_journey_input_container, "field 'mInputContainer'");
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.inputContainer = null;
    }
}
