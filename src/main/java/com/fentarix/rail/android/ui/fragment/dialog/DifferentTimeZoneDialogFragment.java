/*
 * Shows a fixed-text dialog about the device being in a different time zone, with a single OK
 * button and no arguments or callbacks.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.londonmidland.ontrack.R;

/**
 * A dialog popup to inform the user that they are currently in a different time zone.
 */
public class DifferentTimeZoneDialogFragment extends BaseDialogFragment {
    public static final String TAG = DifferentTimeZoneDialogFragment.class.getSimpleName();

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.time_zone_title);
		builder.setMessage(R.string.time_zone_msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int button) {
                // Allowing state loss means closing does not fail if the host has already saved
                // its state.
                dismissAllowingStateLoss();
            }
        });
		
		return builder.create();
	}
	
}
