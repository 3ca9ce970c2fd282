/*
 * Shows a dialog with a fixed title and message about underground stations and a single dismiss
 * button. It takes no arguments, so newInstance only creates the fragment.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.londonmidland.ontrack.R;

public class UndergroundStationsDialogFragment extends BaseDialogFragment {

    public static final String TAG = UndergroundStationsDialogFragment.class.getSimpleName();

// ------------------------------------------>> Constructor

    public static UndergroundStationsDialogFragment newInstance() {
        return new UndergroundStationsDialogFragment();
    }

// ------------------------------------------>> Life-Cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

// ------------------------------------------>> Dialog Creator

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button has a null listener, so pressing it only closes the dialog, which is
        // the AlertDialog default.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_error_headline_underground_stations)
                .setMessage(getString(R.string.dialog_error_message_underground_stations))
                .setPositiveButton(getString(R.string.banner_btn_label_dismiss), null).create();
    }
}
