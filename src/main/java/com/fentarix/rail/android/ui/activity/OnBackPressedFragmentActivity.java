/*
 * Lets fragments join or leave the list of handlers an activity asks before its own back handling.
 */
package com.fentarix.rail.android.ui.activity;

public interface OnBackPressedFragmentActivity {
    public void addOnBackPressedFragment(OnBackPressedFragment fragment);

    public void removeOnBackPressedFragment(OnBackPressedFragment fragment);
}
