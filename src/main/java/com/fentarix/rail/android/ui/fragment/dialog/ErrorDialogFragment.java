/*
 * Shows a one-button error dialog whose title and message arrive either as plain strings or as
 * string resource ids in the arguments. onCreate reads all four argument keys, with -1 marking an
 * id that was never stored, and onCreateDialog uses an id when present and the string otherwise.
 * Example: newInstance("Timed out") stores title null and message "Timed out", so both ids read as
 * -1 and the dialog is built from the strings.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;

public class ErrorDialogFragment extends BaseDialogFragment {
	
	public static final String TAG = ErrorDialogFragment.class.getSimpleName();

    private String title;
    private String message;
    /**
     * Both stay -1 when the fragment came from a string factory.
     */
    private int titleId, messageId;
	
	public static ErrorDialogFragment newInstance(final String message) {
		// The title is stored as null.
		return newInstance(null, message);
	}
	
	public static ErrorDialogFragment newInstance(final String title, final String message) {
		final ErrorDialogFragment errorFragment = new ErrorDialogFragment();
		final Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        errorFragment.setArguments(args);
		return errorFragment;
	}

    public static ErrorDialogFragment newInstance(int titleId, int messageId) {
        final ErrorDialogFragment errorFragment = new ErrorDialogFragment();
        final Bundle args = new Bundle();
        args.putInt("title_id", titleId);
        args.putInt("message_id", messageId);
        errorFragment.setArguments(args);
        return errorFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set by one of the factories; a fragment made with the bare
        // constructor has none.
        Bundle args = getArguments();
        title = args.getString("title");
        message = args.getString("message");
        // A key that was never stored reads as -1, which selects the string branch in
        // onCreateDialog.
        titleId = args.getInt("title_id", -1);
        messageId = args.getInt("message_id", -1);
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Resource ids take precedence over plain strings
        if (titleId != -1) {
            builder.setTitle(titleId);
        } else {
            builder.setTitle(title);
        }

        if (messageId != -1) {
            builder.setMessage(messageId);
        } else {
            builder.setMessage(message);
        }
		builder.setPositiveButton(android.R.string.ok, okClickListener);
		return builder.create();
	}
	
	/**
	 * Only the positive button is set on this dialog, and it dismisses the fragment.
	 */
	private final DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int button) {
			switch (button) {
				case DialogInterface.BUTTON_POSITIVE:
					dismiss();
					break;
				default:
					break;
			}
		}
	};
	
	private final View.OnClickListener dismissClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			dismiss();
		}
	};
}
