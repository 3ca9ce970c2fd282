package com.fentarix.rail.android.ui.fragment.stations;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.londonmidland.ontrack.R;

/**
 * A parent fragment hosting the child fragments used to add a saved station.
 * <p>
 * Child fragments:
 * <ul>
 * <li>{@link StationsParentFragment} child fragment allowing the user to select stations.</li>
 * <li>{@link SaveStationDetailFragment} child fragment displayed after a station has been picked.</li>
 * <li>{@link EditSavedStationDetailFragment} child fragment displayed when a picked station is restored.</li>
 * </ul>
 */
public class AddSavedStationFragment extends BaseFragment implements StationFragmentHelper.StationFragmentCallbacks {

    /**
     * The saved station count comes from the caller and is passed unchanged to the detail child
     * fragments.
     */
    private static final String KEY_NEW_SAVED_STATION_COUNT = "new_saved_station_count_key";

    private static final String KEY_NEW_COMMON_JOURNEY = "new_common_journey";

// ------------------------------------------>> Constructor

    public static AddSavedStationFragment newInstance(int savedCount) {
        Bundle args = new Bundle();
        args.putInt(KEY_NEW_SAVED_STATION_COUNT, savedCount);

        AddSavedStationFragment fragment = new AddSavedStationFragment();
        fragment.setArguments(args);

        return fragment;
    }

// ------------------------------------------>> Members

    private int stationCount;

    /**
     * The new common journey model.
     */
    private NewCommonJourney journey;

// ------------------------------------------>> Life-Cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read the saved station count.
        stationCount = getArguments().getInt(KEY_NEW_SAVED_STATION_COUNT);

        // Restore the save journey instance state.
        if (savedInstanceState == null) {
            journey = new NewCommonJourney();
        } else {
            // The journey is parcelled in onSaveInstanceState, so a picked origin survives
            // recreation.
            journey = savedInstanceState.getParcelable(KEY_NEW_COMMON_JOURNEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_saved_station, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Children restored by the child fragment manager are kept as they are.
        if (getChildFragmentManager().findFragmentById(R.id.placeholder) != null) {
            return;
        }

        // Create the appropriate child fragment.
        if (journey.getOrigin() != null) {
            // An origin is set only after a station has been picked. Without a restored child the
            // edit child is shown instead of reopening the picker.
            showFragment(EditSavedStationDetailFragment.newInstance(journey.getOrigin().getCrs(), stationCount));
        } else {
            // The picker starts with an empty array of extra bundles.
            showFragment(StationFragmentHelper.newInstance(StationsParentFragment.class,
                    StationsJourneyType.SAVED_STATION,
                    StationPickerClient.FAVOURITE_STATION, null, new Bundle[0]));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the journey instance.
        outState.putParcelable(KEY_NEW_COMMON_JOURNEY, journey);
    }

// ------------------------------------------>> StationFragmentCallbacks

    @Override
    public void onStationPicked(StationsJourneyType type, RealTimeJourneyPlanRequest request) {
        // The origin is stored before the next child is shown so that it goes into saved state.
        journey.setOrigin(request.getOrigin());

        // Load next child fragment.
        this.showFragment(SaveStationDetailFragment.newInstance(request.getOrigin().getCrs(), stationCount));
    }

// ------------------------------------------>> Helpers

    private void showFragment(BaseFragment fragment) {
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Each child replaces the previous one in the placeholder and goes on the child back stack
        // under its tag, so back returns to the earlier child.
        transaction.replace(R.id.placeholder, fragment);
        transaction.addToBackStack(fragment.generateTag());
        transaction.commit();
    }
}
