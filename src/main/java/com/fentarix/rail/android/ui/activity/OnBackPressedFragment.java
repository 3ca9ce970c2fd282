package com.fentarix.rail.android.ui.activity;

/**
 * A fragment offered the back press before its activity; true consumes it.
 */
public interface OnBackPressedFragment {
    public boolean onBackPressed();
}
