/*
 * Blocks saving another common journey once the user already has three or more, showing a dialog
 * in place of the save. checkMaxCommonJourneys returns true to allow the save, or replaces any
 * earlier dialog under TAG, shows a new one built from two string resource ids carried in the
 * arguments, and returns false. onCreate reads the ids before onCreateDialog uses them, and OK
 * closes the dialog.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.londonmidland.ontrack.R;

/**
 * Dialog shown to user when max common journeys are exceeded.
 */
public class SaveCommonJourneyMaxDialogFragment extends BaseDialogFragment {
    public static final String TAG = SaveCommonJourneyMaxDialogFragment.class.getSimpleName();

    /**
     * Keys carry the full class name so they cannot clash with other argument keys.
     */
    private static final String EXTRA_TITLE = "com.fentarix.rail.android.ui.fragment.dialog.SaveCommonJourneyMaxDialogFragment.TITLE";

    private static final String EXTRA_MESSAGE = "com.fentarix.rail.android.ui.fragment.dialog.SaveCommonJourneyMaxDialogFragment.MESSAGE";

    private int titleId;
    private int messageId;

    public static final SaveCommonJourneyMaxDialogFragment newInstance(final int titleId, final int messageId) {
        final Bundle args = new Bundle();
        args.putInt(EXTRA_TITLE, titleId);
        args.putInt(EXTRA_MESSAGE, messageId);
        final SaveCommonJourneyMaxDialogFragment f = new SaveCommonJourneyMaxDialogFragment();
        f.setArguments(args);
        return f;
    }

    public static final boolean checkMaxCommonJourneys(FragmentManager fm, final int numberOfCommonJourneys) {
        // Counts below 3 pass: 2 returns true, while 3 or more shows the dialog and returns false.
        if (numberOfCommonJourneys < 3) {
            return true;
        } else {
            // Keeps at most one limit dialog under TAG.
            final DialogFragment prevDialogFrag = (DialogFragment) fm.findFragmentByTag(TAG);
            if (prevDialogFrag != null) {
                prevDialogFrag.dismissAllowingStateLoss();
            }

            SaveCommonJourneyMaxDialogFragment
                    .newInstance(R.string.dialog_save_journey_max,
                            R.string.dialog_save_journey_max_msg)
                    .show(fm, TAG);
            return false;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance; the bare constructor leaves them null.
        titleId = getArguments().getInt(EXTRA_TITLE);
        messageId = getArguments().getInt(EXTRA_MESSAGE);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int button) {
                dismissAllowingStateLoss();
            }
        });
        return builder.create();
    }
}
