/*
 * Lets the user add a saved common journey for this flavour by editing a copy of the journey
 * passed in the arguments. The user can choose at most one of two train operators, because
 * checking either switch unchecks the other, and can set a direct-trains preference. The injector
 * binds the switch fields before onViewCreated wires their listeners; onResume then sets the
 * switches from the journey's operator name, and buildJourney writes the switch state back into
 * the journey. A successful save inserts the journey through the content provider in the
 * background and pops the back stack, while a validation failure shows an error dialog.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.content.AsyncQueryHandler;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.dialog.ErrorDialogFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.views.SwitchPreferenceView;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.londonmidland.ontrack.R;

/**
 * Fragment used to add a new common journey.
 */
public class ThamesAddCommonJourneyDetailFragment extends AddCommonJourneyDetailFragment {

    /**
     * The same journey goes under one key, and onCreate reads it twice: once as the original and
     * once as the copy being edited.
     */
    public static ThamesAddCommonJourneyDetailFragment newThamesInstance (NewCommonJourney navigationJourney) {
        final ThamesAddCommonJourneyDetailFragment fragment = new ThamesAddCommonJourneyDetailFragment();
        final Bundle arguments = new Bundle();
        arguments.putParcelable("original_common_journey", navigationJourney);

        fragment.setArguments(arguments);

        return fragment;
    }

    SwitchPreferenceView firstTocSwitch;

    SwitchPreferenceView secondTocSwitch;

    AsyncQueryHandler insertQueryHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            originalJourney = getArguments().getParcelable("original_common_journey");
            newJourney = getArguments().getParcelable("original_common_journey");
            // copy() makes the edited journey a separate object from originalJourney, even if the
            // bundle hands back the same instance for both reads.
            newJourney = (newJourney != null) ? newJourney.copy() : null;

        }

        // Saved state wins over the arguments; if the saved bundle lacks the key, newJourney
        // becomes null and the fallback below replaces it with an empty journey.
        if (savedInstanceState != null) {
            newJourney = savedInstanceState.getParcelable("new_common_journey");
        }

        if (newJourney == null) {
            newJourney = new NewCommonJourney();
        }

        // AsyncQueryHandler is abstract, so an empty subclass is created; nothing observes insert
        // completion. getActivity() must be non-null here, which holds once onCreate runs.
        insertQueryHandler = new AsyncQueryHandler(getActivity().getContentResolver()) {};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the inherited field for use outside onCreateView.
        layoutInflater = inflater;

        return inflater.inflate(R.layout.fragment_common_journey_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each overlay opens station selection for its own slot of the journey.
        fromOverlay.setOnClickListener(new StationClickListener(StationsJourneyType.FROM_POP));
        toOverlay.setOnClickListener(new StationClickListener(StationsJourneyType.TO_POP));
        viaOverlay.setOnClickListener(new StationClickListener(StationsJourneyType.VIA));

        directTrainsSwitch.setTitle(R.string.prefer_direct_trainls);

        firstTocSwitch.setTitle(R.string.prefer_toc_thames_trains_only);
        secondTocSwitch.setTitle(R.string.prefer_toc_northern_trains_only);

        // Checking this switch stores the first operator code, creating an Operator if there is
        // none, and unchecks the other switch. For example, if the second switch is checked and
        // the user checks this one, the name becomes the first code and the second switch is set
        // off. If that setChecked fires the second listener, its else-if sees this switch checked
        // and leaves the name alone.
        firstTocSwitch.setOnCheckedChangeListener(new SwitchPreferenceView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, boolean isChecked) {
                if (isChecked) {
                    if (newJourney.getOperator() == null) {
                        Operator operator = new Operator();
                        newJourney.setOperator(operator);
                    }

                    newJourney.getOperator().setName(PropertyManagerFactory.getPropertyManager().getFirstTocCode());
                    secondTocSwitch.setChecked(false);
                } else if (!secondTocSwitch.isChecked()) {
                    newJourney.getOperator().setName(null);
                }
            }
        });

        // This mirrors the first listener, with the operator codes swapped.
        secondTocSwitch.setOnCheckedChangeListener(new SwitchPreferenceView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, boolean isChecked) {
                if (isChecked) {
                    if (newJourney.getOperator() == null) {
                        Operator operator = new Operator();
                        newJourney.setOperator(operator);
                    }

                    newJourney.getOperator().setName(PropertyManagerFactory.getPropertyManager().getSecondTocCode());
                    firstTocSwitch.setChecked(false);
                } else if (!firstTocSwitch.isChecked()) {
                    newJourney.getOperator().setName(null);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // process state of Switches
        if (newJourney.getOperator() != null && newJourney.getOperator().getName() != null) {
            boolean firstToc = newJourney.getOperator().getName().equals(PropertyManagerFactory.getPropertyManager().getFirstTocCode());
            boolean secondToc = newJourney.getOperator().getName().equals(PropertyManagerFactory.getPropertyManager().getSecondTocCode());

            firstTocSwitch.setChecked(firstToc);
            secondTocSwitch.setChecked(secondToc);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The title is reset before the parent handles back navigation.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.add_new_common_journey);
        return super.onBackPressed();
    }

    @Override
    public Callbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public void onClickSwitch (SwitchPreferenceView switchPreferenceView) {
        // Each row click toggles its switch, which in turn fires that switch's checked listener.
        switchPreferenceView.toggle();
    }

    @Override
    public NewCommonJourney buildJourney() {
        // The direct flag is always written, whatever the operator switches show.
        newJourney.setDirect(directTrainsSwitch.isChecked());

        // When a switch is on, the journey gets a fresh Operator in SHOW mode with that code. The
        // first switch wins if both are on. If neither is on, the existing operator, possibly with
        // a null name, is left in place.
        if (firstTocSwitch.isChecked()) {
            Operator operator = new Operator();
            operator.setName(PropertyManagerFactory.getPropertyManager().getFirstTocCode());
            operator.setMode(Operator.Mode.SHOW);
            newJourney.setOperator(operator);
        } else if (secondTocSwitch.isChecked()) {
            Operator operator = new Operator();
            operator.setName(PropertyManagerFactory.getPropertyManager().getSecondTocCode());
            operator.setMode(Operator.Mode.SHOW);
            newJourney.setOperator(operator);
        }

        return newJourney;
    }

    /**
     * The parent reaches these through getCallbacks; the field is final, so the same instance is
     * returned on every call.
     */
    private final Callbacks callbacks = new Callbacks() {
        @Override
        public void onJourneySaved(NewCommonJourney journey) {
            Analytics.CommonJourneyEvent.send("ShowAddScreen");
            // The insert runs off the main thread with token 0 and no cookie; the journey is
            // turned into ContentValues first.
            insertQueryHandler.startInsert(0, null, JourneyContract.SavedJourneys.contentUri, JourneyUtils
                    .toContentValues(journey));

            // The back stack is popped at once, without waiting for the insert to finish.
            getTopFragmentManager().popBackStack();
        }

        @Override
        public void onValidationError(int errorCode) {
            // Code 3 maps to the bad-search-status message, codes 1 and 2 map to the cannot-save
            // description, and any other code keeps the generic message.
            int messageId = R.string.nre_generic_error_message;
            if (errorCode == 3) {
                messageId = R.string.nre_journey_plan_bad_search_status;
            } else if (errorCode == 3
                   || errorCode == 1 || errorCode == 2) {
                messageId = R.string.cannot_save_journey_desc;
            }

            final ErrorDialogFragment dialogFragment = ErrorDialogFragment.newInstance(R.string.cannot_save_journey, messageId);
            dialogFragment.show(getTopFragmentManager(), ErrorDialogFragment.TAG);
        }
    };
}
