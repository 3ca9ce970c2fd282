package com.fentarix.rail.android.ui.fragment.dialog;

/**
 * Told how a leaving-app warning ended: OK is positive, Cancel negative, and a prompt the user
 * has switched off (no dialog shown) neutral.
 */
public abstract class InterceptDialogFragmentResponse {

    public abstract void onPositive();

    public abstract void onNegative();

    public abstract void onNeutral();

    public void onConfirmed() {
        onPositive();
    }

    public void onCancelled() {
        onNegative();
    }

    public void onAllowed() {
        onNeutral();
    }
}
