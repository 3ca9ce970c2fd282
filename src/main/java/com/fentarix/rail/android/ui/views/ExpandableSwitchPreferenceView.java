/*
 * Switch preference row that makes expandableView VISIBLE while checked and GONE while unchecked.
 * The constructor installs an internal listener on the switch that updates visibility first and
 * then forwards the event to checkedListener if one is present. toggle() also updates visibility
 * after the superclass has run. While expandableView is null, the updates do nothing.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

public class ExpandableSwitchPreferenceView extends SwitchPreferenceView {

    private View expandableView;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    private final CompoundButton.OnCheckedChangeListener internalCheckedListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateExpandableVisibility();
                    if (checkedListener != null) {
                        checkedListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            };

    public ExpandableSwitchPreferenceView(Context context) {
        this(context, null);
    }

    public ExpandableSwitchPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting this on the switch means every checked change made through the switch first
        // passes through the visibility update.
        getSwitch().setOnCheckedChangeListener(internalCheckedListener);
    }

    @Override
    public void toggle() {
        // Runs after super.toggle(), so the visibility follows the state that toggle leaves.
        super.toggle();
        updateExpandableVisibility();
    }

    private void updateExpandableVisibility() {
        if (expandableView != null) {
            if (isChecked()) {
                expandableView.setVisibility(View.VISIBLE);
            } else {
                expandableView.setVisibility(View.GONE);
            }
        }
    }
}
