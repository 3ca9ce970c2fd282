package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A preference row: a label and a switch. The row's owner handles the click and calls toggle(); the
 * switch itself takes no touches. The OnCheckedChangeListener hears every change of the checked
 * state, whether from toggle() or setChecked(), and is given this row.
 */
public class SwitchPreferenceView extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }

    private final TextView label;
    private final SwitchCompat switchView;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchPreferenceView(Context context) {
        this(context, null);
    }

    public SwitchPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        label = new TextView(context);
        label.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchView = new SwitchCompat(context);
        switchView.setClickable(false);
        switchView.setFocusable(false);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(int resId) {
        label.setText(resId);
    }

    public void setTitle(CharSequence title) {
        label.setText(title);
    }

    public TextView getLabel() {
        return label;
    }

    public CompoundButton getSwitch() {
        return switchView;
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    /**
     * The listener hears only a real change.
     */
    public void setChecked(boolean checked) {
        if (checked != switchView.isChecked()) {
            switchView.setChecked(checked);
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    public void toggle() {
        setChecked(!isChecked());
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }
}
