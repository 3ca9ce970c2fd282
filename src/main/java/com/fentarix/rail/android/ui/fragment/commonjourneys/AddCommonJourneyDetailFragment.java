package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.content.AsyncQueryHandler;
import android.os.Bundle;

import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.londonmidland.ontrack.R;

/**
 * Detail screen used to add a new common journey. Saving inserts it through queryHandler.
 */
public class AddCommonJourneyDetailFragment extends AbsCommonJourneyDetailFragment {

    public static AddCommonJourneyDetailFragment newInstance(NewCommonJourney originalJourney) {
        AddCommonJourneyDetailFragment fragment = new AddCommonJourneyDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("original_common_journey", originalJourney);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The callback reaches queryHandler through its owner, so queryHandler must exist before a
     * save, which onCreate ensures.
     */
    private final Callbacks callbacks = new AddCommonJourneyDetailFragment$2(this);
    AsyncQueryHandler queryHandler;

    @Override
    public Callbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the activity's content resolver, so getActivity() must be non-null when
        // onCreate runs.
        queryHandler = new AsyncQueryHandler(getActivity().getContentResolver()) {
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.add_new_common_journey);
    }

    @Override
    public boolean onBackPressed() {
        // The title is set again after back presses and station picks, as well as on every resume.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.add_new_common_journey);
        return super.onBackPressed();
    }

    @Override
    public void onStationPicked(StationsJourneyType type, RealTimeJourneyPlanRequest request) {
        super.onStationPicked(type, request);
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.add_new_common_journey);
    }
}
