/*
 * Warns before an intent takes the user elsewhere, unless a stored preference says the warning was
 * turned off. The static show methods either start the intent at once or replace any earlier
 * warning under TAG in the calling fragment's child fragment manager. The dialog holds a checkbox,
 * and pressing OK with it ticked stores the opt-out before the parent fragment starts the intent.
 * The optional InterceptDialogFragmentResponse hears onAllowed when the prompt is skipped,
 * onConfirmed on OK and onCancelled on cancel.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.londonmidland.ontrack.R;

public class LeavingAppWarningDialogFragment extends BaseDialogFragment {
    public static final String TAG = LeavingAppWarningDialogFragment.class.getSimpleName();

    /**
     * Taken from the factory when the fragment is constructed; written only when OK is pressed
     * with the box ticked.
     */
    private final PrefsHelper prefs = PrefsHelperFactory.getInstance();

    private Intent positiveIntent;


    private String title;
    private String message;

    private CheckBox checkBox;
    /**
     * Held only in memory, not in the arguments, so a fragment re-created by the system has it
     * null; the listener checks for null before each use.
     */
    private InterceptDialogFragmentResponse interceptResponse;

    public static final LeavingAppWarningDialogFragment newInstance(final Intent positiveIntent,
                                                                    final String title, final String message) {
        final LeavingAppWarningDialogFragment f = new LeavingAppWarningDialogFragment();
        // Capacity hint for the three entries that follow.
        final Bundle args = new Bundle(3);
        args.putParcelable("positive_intent", positiveIntent);
        args.putString("extra_title", title);
        args.putString("extra_message", message);
        f.setArguments(args);
        return f;
    }

    public void setInterceptResponse(InterceptDialogFragmentResponse interceptResponse) {
        this.interceptResponse = interceptResponse;
    }

    public static final LeavingAppWarningDialogFragment newInstance(final Intent positiveIntent,
                                                                    final String title, final String message, InterceptDialogFragmentResponse response) {
        final LeavingAppWarningDialogFragment f = new LeavingAppWarningDialogFragment();
        final Bundle args = new Bundle(3);
        args.putParcelable("positive_intent", positiveIntent);
        args.putString("extra_title", title);
        args.putString("extra_message", message);
        f.setArguments(args);
        f.setInterceptResponse(response);
        return f;
    }

    public static final void show(final Fragment fragment, final Intent positiveIntent,
                                  final int titleResId, final int messageResId) {
        final Resources res = GAGApplication.getInstance().getResources();
        // The resource ids are turned into strings here, so the dialog itself only ever holds
        // strings.
        show(fragment, positiveIntent, res.getString(titleResId), res.getString(messageResId));
    }

    public static final void show(final Fragment fragment, final Intent positiveIntent,
                                  final int titleResId, final int messageResId, InterceptDialogFragmentResponse response) {
        final Resources res = GAGApplication.getInstance().getResources();
        show(fragment, positiveIntent, res.getString(titleResId), res.getString(messageResId), response);
    }

    public static final void show(final Fragment fragment, final Intent positiveIntent, final String title,
                                  final String message) {

        // Skip the warning if the user has opted out of it
        if (PrefsHelperFactory.getInstance().isLeavingAppPromptDisabled()) {
            // Started from the calling fragment with request code 0, so the result comes back to
            // that fragment's onActivityResult.
            fragment.startActivityForResult(positiveIntent, 0);
            return;

        } else {

            final DialogFragment prevDialogFrag = (DialogFragment) fragment
                    .getChildFragmentManager().findFragmentByTag(TAG);

            // Dismissing the old instance keeps at most one warning under TAG at a time.
            if (prevDialogFrag != null) {
                prevDialogFrag.dismissAllowingStateLoss();
            }

            // Showing through the child fragment manager makes the calling fragment this dialog's
            // parent, which the OK handler relies on to start the intent.
            newInstance(positiveIntent, title, message).show(
                    fragment.getChildFragmentManager(), TAG);
        }
    }

    public static final void show(final Fragment fragment, final Intent positiveIntent, final String title,
                                  final String message, InterceptDialogFragmentResponse response) {

        // response must not be null here; onAllowed marks the skipped prompt, distinct from
        // onConfirmed, which comes from the dialog.
        if (PrefsHelperFactory.getInstance().isLeavingAppPromptDisabled()) {
            response.onAllowed();
            fragment.startActivityForResult(positiveIntent, 0);
            return;

        } else {

            final DialogFragment prevDialogFrag = (DialogFragment) fragment
                    .getChildFragmentManager().findFragmentByTag(TAG);

            if (prevDialogFrag != null) {
                prevDialogFrag.dismissAllowingStateLoss();
            }

            newInstance(positiveIntent, title, message, response).show(
                    fragment.getChildFragmentManager(), TAG);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs before onCreateDialog uses title and message.
        positiveIntent = (Intent) getArguments().getParcelable("positive_intent");
        message = getArguments().getString("extra_message");
        title = getArguments().getString("extra_title");
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final ViewGroup checkBoxContainer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_check_box, null);

        // The dialog_check_box layout must contain a view with the design library's checkbox id.
        checkBox = (CheckBox) checkBoxContainer.findViewById(android.support.design.R.id.checkbox);
        // Extra left padding of 10dp
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 10dp to pixels, rounding to nearest: density 3.0 gives (int)(30 + 0.5) = 30 px,
        // added to the existing left padding.
        final int paddingValue = (int) (10 * scale + 0.5f);
        checkBox.setPadding(paddingValue + checkBox.getPaddingLeft(), checkBox.getPaddingTop(),
                checkBox.getPaddingRight(), checkBox.getPaddingBottom());

        builder.setView(checkBoxContainer);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(android.R.string.cancel, buttonClickListener);
        builder.setPositiveButton(android.R.string.ok, buttonClickListener);
        return builder.create();
    }

    private final DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int button) {
            switch (button) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (interceptResponse != null) {
                        interceptResponse.onConfirmed();
                    }
                    // The box counts only on OK; ticking it and then cancelling stores nothing.
                    if (checkBox.isChecked()) {
                        prefs.setLeavingAppPromptDisabled(true);
                    }
                    // The parent is the fragment whose child manager showed this dialog, so the
                    // result goes back to it.
                    getParentFragment().startActivityForResult(positiveIntent, 0);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    if (interceptResponse != null) {
                        interceptResponse.onCancelled();
                    }
                    break;
                default:
                    break;
            }
            // Every button closes the fragment, whichever branch ran.
            dismissAllowingStateLoss();
        }
    };
}
