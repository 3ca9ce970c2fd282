package com.fentarix.rail.android.jobs;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;


/** The step the hand-off job tests share: the leaving-app dialog a screen shows. */
final class Jobs {

    /** Waits for the leaving-app dialog the given screen shows. */
    static AlertDialog leavingDialog(AppHost host, Fragment screen) {
        host.waitFor(() -> dialog(screen) != null && dialog(screen).getDialog() != null && dialog(screen).getDialog().isShowing());
        return (AlertDialog) dialog(screen).getDialog();
    }

    private static DialogFragment dialog(Fragment screen) {
        return (DialogFragment) screen.getChildFragmentManager().findFragmentByTag(LeavingAppWarningDialogFragment.TAG);
    }
}
