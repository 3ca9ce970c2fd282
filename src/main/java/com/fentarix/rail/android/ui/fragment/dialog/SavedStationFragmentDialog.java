/*
 * Presents a menu for one saved station that offers to plan a journey to it, show its live
 * departures and arrivals, or open its information page. The CRS code given to newInstance travels
 * in the arguments and is read in onCreate. onCreateDialog inflates the menu layout and lets
 * ButterKnife bind its rows to the three onClick methods. Each handler acts only when the host
 * activity implements NavigationController: it dismisses the dialog, sends analytics and then asks
 * the activity to show the target fragment.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.live.LiveTrainsParentPagerFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationInfoHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationInfoParentFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.londonmidland.ontrack.R;

public class SavedStationFragmentDialog extends BaseDialogFragment {

    private String crsCode;

    private View contentView;

    public final static SavedStationFragmentDialog newInstance(final String crsCode) {
        SavedStationFragmentDialog dialog = new SavedStationFragmentDialog();
        // Capacity hint of one, matching the single CRS entry stored below.
        Bundle args = new Bundle(1);
        args.putString("extra_crs_code", crsCode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside the dialog or pressing back closes it, in addition to the Cancel button.
        setCancelable(true);
        crsCode = getArguments().getString("extra_crs_code");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView((View) null);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dismissAllowingStateLoss();
            }
        });

        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.include_saved_stations_dialog, null, false);
        builder.setView(contentView);

        // Wires the menu rows in contentView to onClickPlanJourney, onClickDepartures and
        // onClickViewStation; without this call, tapping a row does nothing.
        ButterKnife.inject(this, contentView);

        return builder.create();
    }

    public void onClickPlanJourney(final View view) {
        // If the activity is not a NavigationController, the tap is ignored and the dialog stays
        // open.
        if (getActivity() instanceof NavigationController) {
            dismiss();
            RealTimeJourneyPlanRequest journeyPlanRequest = new RealTimeJourneyPlanRequest();
            // The saved station is set as the destination and no origin is set; the request is
            // then handed to the stations screen opened below.
            journeyPlanRequest.setDestination(new CrsCode().setCrsCode(crsCode));

            Analytics.View.sendScreen("StationPicker");
            Analytics.SavedStationsEvent.sendFormatted("PlanAJourney", crsCode);

            // Opens the stations screen in FROM_RESULT mode for the FAVOURITE_STATION client,
            // carrying the request with its destination already filled in.
            BaseFragment fragment = StationFragmentHelper.newInstance(
                    StationsParentFragment.class,
                    StationsJourneyType.FROM_RESULT,
                    StationPickerClient.FAVOURITE_STATION,
                    journeyPlanRequest, new Bundle());

            ((NavigationController) getActivity()).showFragment(fragment, null, true);
        }
    }

    public void onClickDepartures(final View view) {
        if (getActivity() instanceof NavigationController) {
            dismiss();

            Analytics.View.sendScreen("DeparturesArrivals");
            Analytics.SavedStationsEvent.send("ShowDeparturesAndArrivals");

            ((NavigationController) getActivity()).showFragment(LiveTrainsParentPagerFragment.newInstance(new CrsCode().setCrsCode(crsCode), new CrsCode[]{}), null, true);
        }
    }

    public void onClickViewStation(final View view) {
        if (getActivity() instanceof NavigationController) {
            dismiss();

            Analytics.View.sendScreen("StationInfo");
            Analytics.SavedStationsEvent.send("StationInfo");

            ((NavigationController) getActivity()).showFragment(StationInfoHelper.createFragment(StationInfoParentFragment.class, crsCode), null, true);
        }
    }
}
