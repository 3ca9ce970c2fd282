/*
 * Add-mode version of the common journey form. newInstance passes a starting journey under the
 * argument key that the base onCreate reads. On a failed check its callbacks show an error dialog.
 * On success they send an analytics event, insert the journey into the saved journeys content
 * provider without waiting for the result, and pop the back stack. The action bar title is set
 * again on resume, on back press and after a station pick.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.content.AsyncQueryHandler;
import android.os.Bundle;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.dialog.ErrorDialogFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.util.JourneyUtils;
import com.londonmidland.ontrack.R;

public class AddCommonJourneyDetailFragment extends AbsCommonJourneyDetailFragment {

    public static AddCommonJourneyDetailFragment newInstance(NewCommonJourney originalJourney) {
        AddCommonJourneyDetailFragment fragment = new AddCommonJourneyDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("original_common_journey", originalJourney);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Save and validation handler. The callback uses queryHandler, so queryHandler must exist
     * before a save, which onCreate ensures. Callbacks is an inner class, so it is created on
     * this fragment instance.
     */
    private final Callbacks callbacks = new Callbacks() {

        @Override
        public void onJourneySaved(NewCommonJourney newJourney) {
            Analytics.CommonJourneyEvent.send("ShowAddScreen");
            // startInsert runs the insert in the background with token 0 and no cookie. The back
            // stack is popped straight away rather than when the insert finishes.
            queryHandler.startInsert(0, null, JourneyContract.SavedJourneys.contentUri, JourneyUtils.toContentValues(newJourney));
            getTopFragmentManager().popBackStack();
        }

        // 3 = origin equals destination, 1 and 2 = a station is missing
        @Override
        public void onValidationError(int problems) {
            // Code 3 gets its own message, and any value other than 1, 2 or 3 shows no dialog.
            if (problems == 3) {
                ErrorDialogFragment.newInstance(R.string.cannot_save_journey, R.string.nre_journey_plan_bad_search_status).show(getTopFragmentManager(), ErrorDialogFragment.TAG);
            } else if (problems == 2 || problems == 1) {
                ErrorDialogFragment.newInstance(R.string.cannot_save_journey, R.string.cannot_save_journey_desc).show(getTopFragmentManager(), ErrorDialogFragment.TAG);
            }
        }
    };
    AsyncQueryHandler queryHandler;

    @Override
    public Callbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is an anonymous subclass because AsyncQueryHandler is abstract. None of its
        // completion methods is overridden, so insert results go unused.
        queryHandler = new AsyncQueryHandler(getActivity().getContentResolver()) {
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.add_new_common_journey);
    }

    /**
     * Restores the add title before delegating, as onResume does.
     */
    @Override
    public boolean onBackPressed() {
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.add_new_common_journey);
        return super.onBackPressed();
    }

    @Override
    public void onStationPicked(StationsJourneyType type, RealTimeJourneyPlanRequest request) {
        super.onStationPicked(type, request);
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.add_new_common_journey);
    }
}
