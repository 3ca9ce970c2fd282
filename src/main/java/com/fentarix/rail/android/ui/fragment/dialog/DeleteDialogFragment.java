/*
 * Shows a confirm-or-cancel dialog whose title and message are string resource ids carried in the
 * fragment arguments. onCreate copies the ids out before onCreateDialog builds the dialog, and one
 * listener serves both buttons. Only the positive button reaches the parent fragment's
 * onDeleteConfirmed, and only when that parent implements Callbacks; both buttons then dismiss the
 * fragment.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.londonmidland.ontrack.R;

/**
 * Simple dialog fragment to show a simple yes/no dialog message. The messages are set
 * through the use of string resource ids and the parent fragment must implement
 * {@link DeleteDialogFragment.Callbacks} otherwise the confirm will do nothing.
 */
public class DeleteDialogFragment extends BaseDialogFragment {
    public static final String TAG = DeleteDialogFragment.class.getSimpleName();
    private static final String KEY_TITLE = "title_key";
    private static final String KEY_MESSAGE = "message_key";

    private int titleId;
    private int messageId;

    /**
     * Keeping the ids in the arguments lets a fragment re-created by the system rebuild the same
     * dialog; the bare constructor leaves getArguments() null and onCreate would fail.
     */
    public static DeleteDialogFragment newInstance(int titleId, int messageId) {
        DeleteDialogFragment dialog = new DeleteDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE, titleId);
        args.putInt(KEY_MESSAGE, messageId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleId = getArguments().getInt(KEY_TITLE);
        messageId = getArguments().getInt(KEY_MESSAGE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.delete, clickListener);
        builder.setNegativeButton(R.string.cancel, clickListener);
        return builder.create();
    }

    private final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int button) {
            switch (button) {
            case DialogInterface.BUTTON_POSITIVE:
                // getParentFragment() is null unless the dialog was shown through a fragment's
                // child fragment manager, in which case this check fails and nothing is confirmed.
                if (getParentFragment() instanceof Callbacks) {
                    ((Callbacks) getParentFragment()).onDeleteConfirmed();
                }
                break;
            default:
                break;
            }
            // Runs for every button, so cancel just closes the dialog.
            dismiss();
        }
    };

    public static interface Callbacks {

        void onDeleteConfirmed();
    }
}
