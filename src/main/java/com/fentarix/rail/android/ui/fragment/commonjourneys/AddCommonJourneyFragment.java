/*
 * Walks the user through adding a common journey inside a child fragment area: origin picker, then
 * destination picker, then the detail form. A shared NewCommonJourney collects the two stations
 * from onStationPicked and is saved and restored across recreation. Each step replaces the
 * placeholder child and adds an entry to the child back stack. onBackPressed handles one step
 * itself and leaves the others to the base class.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.londonmidland.ontrack.R;

public class AddCommonJourneyFragment extends BaseFragment implements StationFragmentHelper.StationFragmentCallbacks {

    public static AddCommonJourneyFragment newInstance() {
        return new AddCommonJourneyFragment();
    }

    private NewCommonJourney journey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored journey lets onViewCreated resume at the right step.
        if (null == savedInstanceState) {
            journey = new NewCommonJourney();
        } else {
            journey = savedInstanceState.getParcelable("new_common_journey");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_common_journey, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Resumes at the first missing step: both stations set goes to the details, origin only
        // goes to the destination picker, otherwise it starts at the origin picker. A child that
        // the child manager already restored is kept as it is.
        if (null != getChildFragmentManager().findFragmentById(R.id.placeholder)) {
            return;
        }
        if (null != journey.getOrigin() && null != journey.getDestination()) {
            showDetailFragment();
        } else if (null != journey.getOrigin()) {
            showToStationPicker();
        } else {
            showFromStationPicker();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("new_common_journey", journey);
    }

    @Override
    public void onStationPicked(StationsJourneyType journeyType, RealTimeJourneyPlanRequest request) {
        // Only the two common journey types are handled, so any other type leaves the journey and
        // the screen unchanged. Each pick advances one step, so choosing the origin always opens
        // the destination picker next.
        switch (journeyType) {
            case COMMON_JOURNEY_FROM:
                journey.setOrigin(request.getOrigin());
                showToStationPicker();
                break;
            case COMMON_JOURNEY_TO:
                journey.setDestination(request.getDestination());
                showDetailFragment();
                break;
        }
    }

    private void showFromStationPicker() {
        BaseFragment fragment =
                StationFragmentHelper.startFragment(StationsParentFragment.class,
                                                    StationsJourneyType.COMMON_JOURNEY_FROM,
                                                    StationPickerClient.COMMON_JOURNEY, null);
        showChildFragment(fragment);
    }

    private void showToStationPicker() {
        BaseFragment fragment =
                StationFragmentHelper.startFragment(StationsParentFragment.class,
                                                    StationsJourneyType.COMMON_JOURNEY_TO,
                                                    StationPickerClient.COMMON_JOURNEY, null);
        showChildFragment(fragment);
    }

    private void showDetailFragment() {
        AbsCommonJourneyDetailFragment fragment = CommonJourneyDetailFragmentFactory.create(journey);
        showChildFragment(fragment);
    }

    /**
     * Package-private so that the detail form's station listener can show its pickers here. Each
     * call adds a back stack entry named by the fragment's tag, so the count grows by one per
     * step: 1 for the origin picker, 2 for the destination picker and 3 for the detail form.
     */
    void showChildFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.placeholder, fragment);
        transaction.addToBackStack(fragment.generateTag());
        transaction.commit();
    }

    @Override
    public boolean onBackPressed() {

        boolean backStackPopped = false;
        // With exactly two entries, as after the origin and then the destination picker, popping
        // returns to the origin picker. Any other count goes to the base class.
        if (getChildFragmentManager().getBackStackEntryCount() == 2) {
            getChildFragmentManager().popBackStack();
            backStackPopped = true;
        } else {
            backStackPopped = super.onBackPressed();
        }
        return backStackPopped;
    }
}
