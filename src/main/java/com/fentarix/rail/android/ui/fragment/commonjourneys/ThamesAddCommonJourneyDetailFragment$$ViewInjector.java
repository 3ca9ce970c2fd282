/*
 * Binds the Thames journey detail fragment's two operator switches and its direct-trains row,
 * after the parent injector has bound the shared views. It sends clicks on all three rows to the
 * fragment's onClickSwitch, through Butter Knife's debouncing listener, which drops rapid repeat
 * clicks. reset clears only the two fields assigned here and lets the parent clear the rest.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentarix.rail.android.ui.views.SwitchPreferenceView;
import com.londonmidland.ontrack.R;

public class ThamesAddCommonJourneyDetailFragment$$ViewInjector<T extends ThamesAddCommonJourneyDetailFragment> extends AbsCommonJourneyDetailFragment$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binds its views first, because the fragment's onViewCreated uses fields from
        // both injectors.
        super.inject(finder, target, source);
        // findRequiredView throws if the layout has no view with this id, and the description
        // string goes into that error message.
        View view = (View) finder.findRequiredView(source, R.id.common_journey_toc_thames_trains, "field 'mTocTrainsThames' and method 'onClickSwitch'");
        target.firstTocSwitch = (SwitchPreferenceView) finder.castView(view, R.id.common_journey_toc_thames_trains, "field 'mTocTrainsThames'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        // castParam casts the clicked view to SwitchPreferenceView, so each bound
                        // row must be that type or the cast fails at click time.
                        target.onClickSwitch((SwitchPreferenceView) finder.castParam(p0, "doClick", 0, "onClickSwitch", 0));
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.common_journey_toc_northern_trains, "field 'mTocTrainsNorthern' and method 'onClickSwitch'");
        target.secondTocSwitch = (SwitchPreferenceView) finder.castView(view, R.id.common_journey_toc_northern_trains, "field 'mTocTrainsNorthern'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClickSwitch((SwitchPreferenceView) finder.castParam(p0, "doClick", 0, "onClickSwitch", 0));
                    }
                });
        // This row gets only a click binding and no field assignment, so reset below has nothing
        // of its own to clear for it.
        view = (View) finder.findRequiredView(source, R.id.common_journey_direct_trains, "method 'onClickSwitch'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClickSwitch((SwitchPreferenceView) finder.castParam(p0, "doClick", 0, "onClickSwitch", 0));
                    }
                });
    }

    @Override
    public void reset(T target) {
        super.reset(target);
        target.firstTocSwitch = null;
        target.secondTocSwitch = null;
    }
}
