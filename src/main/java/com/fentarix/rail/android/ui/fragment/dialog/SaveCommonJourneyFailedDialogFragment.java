/*
 * Holds three static checks that decide whether a common journey between two stations may be
 * saved, plus the dialog they show when one fails. Each check returns true on success; on failure
 * it dismisses any earlier dialog under TAG in the given fragment manager, shows a new one whose
 * arguments hold the failure text under extra_message_string, and returns false. The dialog has a
 * fixed title, shows the message field declared in the base class and closes on OK.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.fentarix.rail.android.util.StationLruCache;
import com.londonmidland.ontrack.R;

public class SaveCommonJourneyFailedDialogFragment extends BaseDialogFragment {
    public static final String TAG = SaveCommonJourneyFailedDialogFragment.class.getSimpleName();

    public static final SaveCommonJourneyFailedDialogFragment newInstance() {
        return new SaveCommonJourneyFailedDialogFragment();
    }

    public static final boolean checkJourneyStationsDiffer(FragmentManager fm, final CrsCode fromCrsCode,
            final CrsCode toCrsCode) {
        // Equality is decided by CrsCode.equals; fromCrsCode must not be null.
        if (!(fromCrsCode.equals(toCrsCode))) {
            return true;
        } else {
            // Keeps at most one failure dialog under TAG at a time.
            DialogFragment prevDialogFrag = (DialogFragment)fm.findFragmentByTag(TAG);
            if (prevDialogFrag != null) {
                prevDialogFrag.dismissAllowingStateLoss();
            }
            final SaveCommonJourneyFailedDialogFragment f = SaveCommonJourneyFailedDialogFragment.newInstance();
            final Bundle args = new Bundle();
            // The text is resolved now from application resources and stored as a string, not as
            // an id.
            args.putString("extra_message_string", GAGApplication.getInstance().getString(R.string.nre_journey_plan_bad_search_status));
            f.setArguments(args);
            f.show(fm, TAG);
            return false;
        }
    }

    public static final boolean checkNoGroupStations(FragmentManager fm, final CrsCode fromCrsCode,
                                                    final CrsCode toCrsCode) {
        // Fails if either station has a tiploc code; TextUtils.isEmpty counts null and zero-length
        // as empty, so only when both are empty does the check pass.
        if ((!TextUtils.isEmpty(fromCrsCode.getTiplocCode())) || (!TextUtils.isEmpty(toCrsCode.getTiplocCode()))) {
            final DialogFragment prevDialogFrag = (DialogFragment)fm.findFragmentByTag(TAG);
            if (prevDialogFrag != null) {
                prevDialogFrag.dismissAllowingStateLoss();
            }
            final SaveCommonJourneyFailedDialogFragment f = SaveCommonJourneyFailedDialogFragment.newInstance();
            final Bundle args = new Bundle();
            args.putString("extra_message_string", GAGApplication.getInstance().getString(R.string.dialog_save_journey_failed_msg_group_station));
            f.setArguments(args);
            f.show(fm, TAG);
            return false;
        } else {
            return true;
        }

    }

    public static final boolean checkBothNationalRail(FragmentManager fm, final CrsCode fromCrsCode,
                                                     final CrsCode toCrsCode) {
        final StationLruCache cache = StationLruCache.getInstance();

        // Both stations are looked up by display code; && stops after the first lookup when the
        // origin is not National Rail.
        if (cache.getStationByCrs(fromCrsCode.getDisplayCode(), GAGApplication.getInstance()).isNationalRail()
                && cache.getStationByCrs(toCrsCode.getDisplayCode(), GAGApplication.getInstance()).isNationalRail()) {
            return true;
        } else {
            final DialogFragment prevDialogFrag = (DialogFragment)fm.findFragmentByTag(TAG);
            if (prevDialogFrag != null) {
                prevDialogFrag.dismissAllowingStateLoss();
            }
            final SaveCommonJourneyFailedDialogFragment f = SaveCommonJourneyFailedDialogFragment.newInstance();
            final Bundle args = new Bundle();
            args.putString("extra_message_string", GAGApplication.getInstance().getString(R.string.dialog_save_journey_failed_msg_not_national_rail));
            f.setArguments(args);
            f.show(fm, TAG);
            return false;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_save_journey_failed);
        // message is inherited from the base class and not assigned in this class.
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
