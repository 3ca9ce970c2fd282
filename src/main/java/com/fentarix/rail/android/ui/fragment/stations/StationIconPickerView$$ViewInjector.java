/*
 * Binds the ten icon buttons of a StationIconPickerView and clears them again. For each id it
 * looks up the view in the inflated layout, casts it to CenteredCompoundButton and stores it in
 * the matching field, and reset sets those fields back to null. ButterKnife.inject in the picker
 * view's constructor reaches this code before the view collects the buttons into its list.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.views.CenteredCompoundButton;
import com.londonmidland.ontrack.R;

public class StationIconPickerView$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.stations.StationIconPickerView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.icon_one, "field 'mIconOne'");
        target.iconOne = finder.<CenteredCompoundButton>castView(view, R.id.icon_one, "field 'mIconOne'");
        view = finder.findRequiredView(source, R.id.icon_two, "field 'mIconTwo'");
        target.iconTwo = finder.<CenteredCompoundButton>castView(view, R.id.icon_two, "field 'mIconTwo'");
        view = finder.findRequiredView(source, R.id.icon_three, "field 'mIconThree'");
        target.iconThree = finder.<CenteredCompoundButton>castView(view, R.id.icon_three, "field 'mIconThree'");
        view = finder.findRequiredView(source, R.id.icon_four, "field 'mIconFour'");
        target.iconFour = finder.<CenteredCompoundButton>castView(view, R.id.icon_four, "field 'mIconFour'");
        view = finder.findRequiredView(source, R.id.icon_five, "field 'mIconFive'");
        target.iconFive = finder.<CenteredCompoundButton>castView(view, R.id.icon_five, "field 'mIconFive'");
        view = finder.findRequiredView(source, R.id.icon_six, "field 'mIconSix'");
        target.iconSix = finder.<CenteredCompoundButton>castView(view, R.id.icon_six, "field 'mIconSix'");
        view = finder.findRequiredView(source, R.id.icon_seven, "field 'mIconSeven'");
        target.iconSeven = finder.<CenteredCompoundButton>castView(view, R.id.icon_seven, "field 'mIconSeven'");
        view = finder.findRequiredView(source, R.id.icon_eight, "field 'mIconEight'");
        target.iconEight = finder.<CenteredCompoundButton>castView(view, R.id.icon_eight, "field 'mIconEight'");
        view = finder.findRequiredView(source, R.id.icon_nine, "field 'mIconNine'");
        target.iconNine = finder.<CenteredCompoundButton>castView(view, R.id.icon_nine, "field 'mIconNine'");
        view = finder.findRequiredView(source, R.id.icon_ten, "field 'mIconTen'");
        target.iconTen = finder.<CenteredCompoundButton>castView(view, R.id.icon_ten, "field 'mIconTen'");
    }

    @Override
    public void reset(T target) {
        target.iconOne = null;
        target.iconTwo = null;
        target.iconThree = null;
        target.iconFour = null;
        target.iconFive = null;
        target.iconSix = null;
        target.iconSeven = null;
        target.iconEight = null;
        target.iconNine = null;
        target.iconTen = null;
    }
}
