/*
 * Shows one journey's details as a clickable list, where each row is the map, the disruption
 * notice or a leg of the journey. The adapter is built from the inherited journey once the view
 * exists. Row clicks are resolved against the journey's leg count and disruption state. A click
 * opens the map through the event bus, opens the bulletin list through the host's
 * NavigationController, opens the calling points of a train leg, or shows a dialog of remarks for
 * any other leg.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.app.events.JourneyResultShowMapEvent;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.TravelMode;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.callingpoints.CallingPointFragment;
import com.fentarix.rail.android.ui.fragment.dialog.JourneyInfoDialogFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.JourneyUtils;
import com.londonmidland.ontrack.R;

public class JourneyResultDetailLegsListFragment extends BaseJourneyResultFragment {

    private ListView legListView;
    private NavigationController navigationController;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The host activity must implement NavigationController, or this cast throws
        // ClassCastException as soon as the fragment attaches.
        navigationController = (NavigationController) getActivity();
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_journey_result_detail_legs_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        legListView = (ListView) view.findViewById(R.id.leg_list_view);
        final JourneyResultDetailLegsAdapter adapter =
                new JourneyResultDetailLegsAdapter(getActivity(), journey);
        legListView.setAdapter(adapter);
        legListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Maps a clicked row back to what it shows: row 0 is the map, row 1 is the disruption row only
     * when the journey has disruptions, the legs follow, and one trailing row after the last leg
     * does nothing.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
                final AdapterView<?> parent, final View view, final int position, final long id) {
            final int legsCount = journey.getLegs().size();
            // Both values are recomputed on each click, so the row mapping follows the journey's
            // current state.
            final boolean hasDisruptions = JourneyUtils.hasDisruptions(journey);

            if (position == 0) {
                Analytics.View.sendScreen("JourneyPlannerDetailsMap");
                Analytics.JourneyPlannerEvent.send(
                        "OpenMap",
                        journey.getOrigin(),
                        journey.getDestination());

                // The map is not opened here; a JourneyResultShowMapEvent with true is posted, and
                // whatever is listening on the bus handles it.
                BusProvider.getInstance().getBus().post(
                        new JourneyResultShowMapEvent(true));
            } else if (hasDisruptions && position == 1) {
                Analytics.View.sendScreen("JourneyPlannerDisruptionInfo");
                Analytics.JourneyPlannerEvent.send(
                        "ShowDetailedDisruptionInfoFromJourneyDetails",
                        journey.getOrigin(),
                        journey.getDestination());

                navigationController.replaceFragment(
                        JourneyResultServiceBulletinFragment.newInstance(journey),
                        JourneyResultServiceBulletinFragment.TAG,
                        true);
            } else if ((hasDisruptions && position == legsCount + 2)
                    || (!hasDisruptions && position == legsCount + 1)) {
                /* Row after the last leg: nothing to open */
            } else {
                // Removes the map row, and the disruption row when there is one. For example, with
                // 3 legs and disruptions, rows 2, 3 and 4 give legs 0, 1 and 2, and row 5 is the
                // trailing row caught above.
                final int legPosition = position - 1 - (hasDisruptions ? 1 : 0);
                final Leg leg = journey.getLegs().get(legPosition);
                if (leg != null) {
                    if (leg.getTravelMode() == TravelMode.TRAIN) {
                        Analytics.JourneyPlannerEvent.send(
                                "ShowLegDetails",
                                journey.getOrigin(),
                                journey.getDestination());
                        getNavigationController()
                                .addFragment(CallingPointFragment.newInstance(leg), null, true);
                    } else if (leg.getTravelMode() != TravelMode.TRAIN
                            && leg.getRemarks() != null && !leg.getRemarks().isEmpty()) {
                        String remark = TextUtils.join("\n", leg.getRemarks());
                        JourneyInfoDialogFragment.showDialog(
                                getChildFragmentManager(),
                                JourneyInfoDialogFragment.newInstance(remark),
                                JourneyInfoDialogFragment.TAG);
                    }
                }
            }
        }
    };
}
