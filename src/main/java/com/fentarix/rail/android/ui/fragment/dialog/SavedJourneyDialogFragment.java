/*
 * Shows a plain alert with a title, a message and a single OK button that closes it. newInstance
 * stores the title resource id and the message text in the argument bundle through base-class
 * helpers. onCreateDialog then builds the alert from the title and message fields inherited from
 * BaseDialogFragment.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;

public class SavedJourneyDialogFragment extends BaseDialogFragment {

    public static final String TAG = SavedJourneyDialogFragment.class.getSimpleName();

    public static SavedJourneyDialogFragment newInstance(final int title, final String message) {
        final SavedJourneyDialogFragment fragment = new SavedJourneyDialogFragment();
        Bundle args = new Bundle();
        putTitle(title, args);
        putMessage(message, args);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses while allowing state loss, so closing does not throw if the host has
                // already saved its state.
                dismissAllowingStateLoss();
            }
        });

        return builder.create();
    }
}
