/*
 * Shows a two-button dialog built from title and message string resource ids held in the
 * arguments, and reports only a positive answer to a parent fragment that implements Callbacks.
 * The ids are read in onCreate, before onCreateDialog uses them. Unlike DeleteDialogFragment, the
 * click listener calls no dismiss of its own, leaving the close to the AlertDialog's button
 * handling.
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
 * {@link DismissMessagesDialogFragment.Callbacks} otherwise the confirm will do nothing.
 */
public class DismissMessagesDialogFragment extends BaseDialogFragment {
    public static final String TAG = DismissMessagesDialogFragment.class.getSimpleName();
    private static final String KEY_TITLE = "title_key";
    private static final String KEY_MESSAGE = "message_key";

    private int titleId;
    private int messageId;

    /**
     * The ids go into the arguments so they survive the system re-creating the fragment.
     */
    public static DismissMessagesDialogFragment newInstance(int titleId, int messageId) {
        DismissMessagesDialogFragment dialog = new DismissMessagesDialogFragment();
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
        builder.setPositiveButton(R.string.top_banner_dialog_ok, clickListener);
        builder.setNegativeButton(R.string.top_banner_dialog_cancel, clickListener);
        return builder.create();
    }

    private final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int button) {
            switch (button) {
            case DialogInterface.BUTTON_POSITIVE:
                // Needs the dialog to have been shown from a fragment's child fragment manager;
                // otherwise getParentFragment() is null and nothing is reported.
                if (getParentFragment() instanceof Callbacks) {
                    ((Callbacks) getParentFragment()).onDismissConfirmed();
                }
                break;
            // The negative button, or any other, reports nothing.
            default:
                break;
            }
        }
    };

    public static interface Callbacks {

        void onDismissConfirmed();
    }
}
