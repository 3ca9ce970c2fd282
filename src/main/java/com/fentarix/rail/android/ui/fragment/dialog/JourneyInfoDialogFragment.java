package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.londonmidland.ontrack.R;

public class JourneyInfoDialogFragment extends BaseDialogFragment {


    public static final String TAG = JourneyInfoDialogFragment.class.getSimpleName();

    /**
     * Only the message goes into the arguments, and putMessage receives null as its second
     * value. The title is always the fixed journey_info_title resource.
     */
    public static final JourneyInfoDialogFragment newInstance(String message) {
        JourneyInfoDialogFragment f = new JourneyInfoDialogFragment();
        f.setArguments(putMessage(message, null));
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.journey_info_title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int button) {
                dismissAllowingStateLoss();
            }
        });

        return builder.create();
    }
}
