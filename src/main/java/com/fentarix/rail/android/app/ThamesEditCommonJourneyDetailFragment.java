/*
 * Lets the user edit a saved common journey, with two extra switches that restrict it to the
 * Thames or the Northern operator. The switch listeners write the chosen operator name straight
 * into the inherited newJourney and keep at most one switch on. onResume sets the switches back
 * from that name, and buildJourney turns the checked switch into an Operator with SHOW mode. When
 * the base fragment reports a saved journey through the callbacks, a changed reference leads to an
 * insert of the new row and a delete of the original. queryHandler, created in onCreate, runs both
 * through the content provider.
 */
package com.fentarix.rail.android.app;

import android.content.AsyncQueryHandler;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.commonjourneys.AbsCommonJourneyDetailFragment;
import com.fentarix.rail.android.ui.fragment.commonjourneys.EditCommonJourneyDetailFragment;
import com.fentarix.rail.android.ui.fragment.dialog.ErrorDialogFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.views.SwitchPreferenceView;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.londonmidland.ontrack.R;

public class ThamesEditCommonJourneyDetailFragment extends EditCommonJourneyDetailFragment {

    /**
     * Created in onCreate with no completion methods overridden, so the results of its inserts and
     * deletes are not acted on.
     */
    AsyncQueryHandler queryHandler;
    /**
     * Set by the view injector; null before injection and after reset.
     */
    SwitchPreferenceView tocTrainsThames;
    SwitchPreferenceView tocTrainsNorthern;
    private final AbsCommonJourneyDetailFragment.Callbacks callbacks = new AbsCommonJourneyDetailFragment.Callbacks() {

        @Override
        public void onValidationError(int reason) {
            // reason 3 selects the bad-search-status message, 1 or 2 select the cannot-save
            // description, and any other value keeps the generic message.
            int resourceId = R.string.nre_generic_error_message;
            if (reason == 3) {
                resourceId = R.string.nre_journey_plan_bad_search_status;
            } else if (reason == 3 || reason == 1 || reason == 2) {
                resourceId = R.string.cannot_save_journey_desc;
            }
            ErrorDialogFragment.newInstance(R.string.cannot_save_journey, resourceId)
                    .show(getTopFragmentManager(), ErrorDialogFragment.TAG);
        }

        @Override
        public void onJourneySaved(NewCommonJourney verifiedJourney) {
            String reference = JourneyUtils.buildJourneyId(verifiedJourney);
            // A changed journey gets a new reference: store it and remove the original
            if (!originalJourney.getReference().equals(reference)) {
                // The insert is queued before onDeleteConfirmed queues the delete of the original
                // reference. onDeleteConfirmed also pops the back stack, so this branch closes the
                // screen too.
                queryHandler.startInsert(1, null, JourneyContract.SavedJourneys.contentUri, JourneyUtils.toContentValues(verifiedJourney));
                onDeleteConfirmed();
            } else {
                // Unchanged reference: nothing is written and the screen just closes.
                getTopFragmentManager().popBackStack();
            }
        }
    };

    public ThamesEditCommonJourneyDetailFragment() {
    }

    /**
     * Passes the journey being edited through the fragment arguments, so it is still there when
     * the system re-creates the fragment.
     */
    public static ThamesEditCommonJourneyDetailFragment newThamesInstance(NewCommonJourney originalJourney) {
        ThamesEditCommonJourneyDetailFragment fragment = new ThamesEditCommonJourneyDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("original_common_journey", originalJourney);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Callbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.queryHandler = new AsyncQueryHandler(getActivity().getContentResolver()) {
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tocTrainsThames.setTitle(R.string.prefer_toc_thames_trains_only);
        tocTrainsNorthern.setTitle(R.string.prefer_toc_northern_trains_only);
        // The two operator switches are mutually exclusive
        tocTrainsThames.setOnCheckedChangeListener(new SwitchPreferenceView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                if (isChecked) {
                    // The operator object is created on demand so the name can be set even when
                    // the journey had none.
                    if (newJourney.getOperator() == null) {
                        Operator operator = new Operator();
                        newJourney.setOperator(operator);
                    }
                    newJourney.getOperator().setName(PropertyManagerFactory.getPropertyManager().getThamesOperatorName());
                    // If unchecking the other switch fires its listener, that listener sees this
                    // switch still checked and does not clear the name just written.
                    tocTrainsNorthern.setChecked(false);
                } else if (!tocTrainsNorthern.isChecked()) {
                    // The name is cleared only when neither switch is on, so turning Thames off
                    // while Northern is on keeps the Northern name.
                    newJourney.getOperator().setName(null);
                }
            }
        });
        tocTrainsNorthern.setOnCheckedChangeListener(new SwitchPreferenceView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                if (isChecked) {
                    if (newJourney.getOperator() == null) {
                        Operator operator = new Operator();
                        newJourney.setOperator(operator);
                    }
                    newJourney.getOperator().setName(PropertyManagerFactory.getPropertyManager().getNorthernOperatorName());
                    // Mirrors the Thames listener, keeping the two switches exclusive from the
                    // Northern side.
                    tocTrainsThames.setChecked(false);
                } else if (!tocTrainsThames.isChecked()) {
                    newJourney.getOperator().setName(null);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A journey with no operator or no operator name leaves both switches in their current
        // state.
        if (newJourney.getOperator() != null && newJourney.getOperator().getName() != null) {
            // Example: a name equal to the Thames operator name turns Thames on and Northern off;
            // a name matching neither turns both off.
            boolean isTocTrainsThames = newJourney.getOperator().getName().equals(PropertyManagerFactory.getPropertyManager().getThamesOperatorName());
            boolean isTocTrainsNorthern = newJourney.getOperator().getName().equals(PropertyManagerFactory.getPropertyManager().getNorthernOperatorName());
            tocTrainsThames.setChecked(isTocTrainsThames);
            tocTrainsNorthern.setChecked(isTocTrainsNorthern);
        }
    }

    @Override
    public void onStationPicked(StationsJourneyType type, RealTimeJourneyPlanRequest request) {
        super.onStationPicked(type, request);
        // Sets the edit title again after the parent has handled the pick.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.edit_common_journey);
    }

    @Override
    public void onClickSwitch(SwitchPreferenceView preferenceView) {
        // Receives clicks from all three injected switches, including direct trains.
        preferenceView.toggle();
    }

    @Override
    public NewCommonJourney buildJourney() {
        // Returns the same newJourney instance modified in place, not a copy.
        NewCommonJourney journey = newJourney;
        journey.setDirect(directTrainsSwitch.isChecked());
        // Thames wins if both are checked. When neither is checked, the existing operator,
        // possibly with a null name, is kept unchanged.
        if (tocTrainsThames.isChecked()) {
            Operator operator = new Operator();
            operator.setName(PropertyManagerFactory.getPropertyManager().getThamesOperatorName());
            operator.setMode(Operator.Mode.SHOW);
            journey.setOperator(operator);
        } else if (tocTrainsNorthern.isChecked()) {
            Operator operator = new Operator();
            operator.setName(PropertyManagerFactory.getPropertyManager().getNorthernOperatorName());
            operator.setMode(Operator.Mode.SHOW);
            journey.setOperator(operator);
        }
        return journey;
    }

    @Override
    public void onDeleteConfirmed() {
        // Deletes by the original journey's reference, so in the save flow it removes the old row
        // after the new one was queued. Token 0 marks deletes, apart from the token-1 inserts.
        Uri deleteJourneyUri = JourneyContract.SavedJourneys.buildUri(originalJourney.getReference());
        queryHandler.startDelete(0, null, deleteJourneyUri, null, null);
        getTopFragmentManager().popBackStack();
    }
}
