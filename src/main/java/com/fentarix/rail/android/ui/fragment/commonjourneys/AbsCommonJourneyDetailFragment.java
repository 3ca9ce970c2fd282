/*
 * Shared form for editing a common journey: origin, destination, an optional via station and two
 * preference switches. The journey being edited lives in newJourney. It comes from saved state,
 * otherwise from a copy of the arguments' journey, otherwise a new one, and onSaveInstanceState
 * writes it back. Station picks return through onStationPicked, which updates newJourney and the
 * matching text field through uiRunnableController, paused and resumed with the fragment. Saving
 * checks the text fields, builds the journey from the switches and hands it to the Callbacks that
 * a subclass supplies.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.UiRunnableController;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.ui.views.SwitchPreferenceView;
import com.fentarix.rail.android.util.FormUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.StationLruCache;
import com.londonmidland.ontrack.R;

public abstract class AbsCommonJourneyDetailFragment extends BaseFragment
        implements StationFragmentHelper.StationFragmentCallbacks {

    protected NewCommonJourney newJourney;

    /**
     * Kept as read from the arguments, while newJourney receives the edits.
     */
    public NewCommonJourney originalJourney;

    protected LayoutInflater layoutInflater;

    /**
     * A base with empty methods, so a subclass overrides only the events it handles. Because it is
     * an inner class, each instance belongs to a fragment instance.
     */
    public class Callbacks {

        protected Callbacks() {
        }

        public void onValidationError(int problems) {
        }

        public void onJourneySaved(NewCommonJourney journey) {
        }
    }

    EditText fromEditText;
    EditText toEditText;
    EditText viaEditText;
    ImageButton clearViaButton;
    protected SwitchPreferenceView directTrainsSwitch;
    SwitchPreferenceView tocTrainsSwitch;

    View fromOverlay;
    View toOverlay;
    View viaOverlay;

    private final UiRunnableController uiRunnableController = new UiRunnableController(this);

    public abstract Callbacks getCallbacks();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both fields read the same argument, and newJourney then takes the result of copy(),
        // leaving originalJourney as it was read.
        if (getArguments() != null) {
            originalJourney = getArguments().getParcelable("original_common_journey");
            newJourney = getArguments().getParcelable("original_common_journey");
            newJourney = null == newJourney ? null : newJourney.copy();
        }

        // Saved state is read after the arguments so that edits made before recreation win over
        // the original journey. When neither source gives a journey, an empty one is created, so
        // later code can rely on newJourney not being null.
        if (savedInstanceState != null) {
            newJourney = savedInstanceState.getParcelable("new_common_journey");
        }
        if (null == newJourney) {
            newJourney = new NewCommonJourney();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        layoutInflater = inflater;
        return inflater.inflate(R.layout.fragment_common_journey_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each overlay opens the picker for its own journey type, and the result returns with that
        // type to onStationPicked.
        fromOverlay.setOnClickListener(new StationClickListener(StationsJourneyType.FROM_POP));
        toOverlay.setOnClickListener(new StationClickListener(StationsJourneyType.TO_POP));
        viaOverlay.setOnClickListener(new StationClickListener(StationsJourneyType.VIA));

        directTrainsSwitch.setTitle(R.string.prefer_direct_trainls);
        if (null != tocTrainsSwitch) {
            tocTrainsSwitch.setTitle(String
                    .format(getString(R.string.prefer_toc_trainls_only), getString(R.string.toc_name)));
            // Checking the switch stores the configured operator name on newJourney's operator,
            // creating the operator when there is none. Unchecking clears only the name, and
            // onResume reads a non-null name as checked.
            tocTrainsSwitch.setOnCheckedChangeListener(new SwitchPreferenceView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(View switchPref, boolean checked) {
                    if (checked) {
                        if (newJourney.getOperator() == null) {
                            Operator op = new Operator();
                            newJourney.setOperator(op);
                        }
                        newJourney.getOperator().setName(PropertyManagerFactory.getPropertyManager().getOperatorName());
                    } else {
                        newJourney.getOperator().setName(null);
                    }
                }
            });
        }

        // Rebuilds the field text from newJourney's CRS codes, so after recreation the text comes
        // from the journey rather than from typed input. Station names are looked up in
        // StationLruCache.
        if (newJourney.getOrigin() != null) {
            Station station = StationLruCache.getInstance().getStationByCrs(newJourney.getOrigin().getCrsCode(), getActivity());
            fromEditText.setText(getString(R.string.from_format, station.getName()));
        }

        if (newJourney.getDestination() != null) {
            Station station = StationLruCache.getInstance().getStationByCrs(newJourney.getDestination().getCrsCode(), getActivity());
            toEditText.setText(getString(R.string.to_format, station.getName()));
        }

        if (newJourney.getViaCode() != null) {
            Station station = StationLruCache.getInstance().getStationByCrs(newJourney.getViaCode().getCrsCode(), getActivity());
            viaEditText.setText(getString(R.string.via_format, station.getName()));
            showClearViaButton();
        }
    }

    /**
     * Runs the update through uiRunnableController instead of directly. Each case sets the journey
     * field and the visible text from the same CRS code so the two agree, and a via pick also
     * shows the clear button.
     */
    @Override
    public void onStationPicked(final StationsJourneyType type,
            final RealTimeJourneyPlanRequest request) {
        uiRunnableController.post(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case FROM_POP:
                        final String originCrs = request.getOrigin().getCrsCode();
                        newJourney.setOrigin(new CrsCode().setCrsCode(originCrs));
                        Station station = StationLruCache.getInstance()
                                .getStationByCrs(originCrs, getActivity());
                        fromEditText.setText(getString(R.string.from_format, station.getName()));
                        break;
                    case TO_POP:
                        final String destCrs = request.getDestination().getCrsCode();
                        newJourney.setDestination(new CrsCode().setCrsCode(destCrs));
                        station = StationLruCache.getInstance().getStationByCrs(destCrs,
                                getActivity());
                        toEditText.setText(getString(R.string.to_format, station.getName()));
                        break;
                    case VIA:
                        final String viaCrs = request.getVia().getCrsCode();
                        newJourney.setVia(new CrsCode().setCrsCode(viaCrs));
                        station = StationLruCache.getInstance()
                                .getStationByCrs(viaCrs, getActivity());
                        viaEditText.setText(getString(R.string.via_format, station.getName()));
                        showClearViaButton();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        uiRunnableController.resume();

        // Switch states are restored from newJourney before the direct-trains listener is set.
        // That listener writes every later change straight back to newJourney, so both a save and
        // a saved state see it.
        directTrainsSwitch.setChecked(newJourney.isDirectTrainsOnly());
        // The toc switch is set only when an operator exists, and it counts as checked when the
        // operator has a name.
        if (null != newJourney.getOperator() && null != tocTrainsSwitch) {
            tocTrainsSwitch.setChecked(null != newJourney.getOperator().getName());
        }
        directTrainsSwitch.setOnCheckedChangeListener(new SwitchPreferenceView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View switchView, boolean checked) {
                newJourney.setDirect(checked);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        uiRunnableController.pause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only newJourney is saved, because onViewCreated rebuilds the field texts from it.
        outState.putParcelable("new_common_journey", newJourney);
    }

    /**
     * Opens the station picker for one journey type; the same class serves the from, to and via
     * overlays.
     */
    public final class StationClickListener implements View.OnClickListener {

        private final StationsJourneyType journeyType;

        public StationClickListener(StationsJourneyType type) {
            this.journeyType = type;
        }

        @Override
        public void onClick(View v) {
            // Opens the station picker with this fragment as target, so the result comes back
            // through onStationPicked. A form nested in AddCommonJourneyFragment has that fragment
            // show it in place of the form, as it shows its own pickers; otherwise the activity
            // must implement NavigationController or the cast throws.
            BaseFragment fragment = StationFragmentHelper
                    .newInstanceForTarget(StationsParentFragment.class, journeyType,
                            StationPickerClient.COMMON_JOURNEY,
                            null, false, AbsCommonJourneyDetailFragment.this);

            if (getParentFragment() != null) {
                ((AddCommonJourneyFragment) getParentFragment()).showChildFragment(fragment);
                return;
            }
            NavigationController nc = ((NavigationController) getActivity());
            nc.replaceFragment(fragment, null, true);
        }
    }

    /**
     * A click on either switch row toggles the switch that was clicked.
     */
    public void onClickSwitch(SwitchPreferenceView switchPreferenceView) {
        switchPreferenceView.toggle();
    }

    /**
     * Returns silently when there are no callbacks. The checks read the text fields rather than
     * newJourney and run in a fixed order, so only the first problem is reported; with both fields
     * empty the code is 2. The last check compares newJourney's destination and origin CrsCode
     * objects with equals.
     */
    public void onClickSaveButton(View view) {
        if (null == getCallbacks()) {
            return;
        }

        // error codes: 2 = no origin, 1 = no destination, 3 = origin equals destination
        if (TextUtils.isEmpty(FormUtils.getTextOrNull(fromEditText))) {
            getCallbacks().onValidationError(2);
        } else if (TextUtils.isEmpty(FormUtils.getTextOrNull(toEditText))) {
            getCallbacks().onValidationError(1);
        } else if (newJourney.getDestination().equals(newJourney.getOrigin())) {
            getCallbacks().onValidationError(3);
        } else {
            NewCommonJourney journey = buildJourney();
            getCallbacks().onJourneySaved(journey);
        }
    }

    /**
     * Text, button visibility and via are cleared together so the screen and newJourney
     * stay in step.
     */
    public void onClickClearViaButton(View view) {
        viaEditText.setText("");
        clearViaButton.setVisibility(View.GONE);
        newJourney.setVia(null);
    }

    private void showClearViaButton() {
        clearViaButton.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the switch states into newJourney and returns that same object. A checked toc switch
     * replaces any operator with a new one named from the property manager and set to SHOW. An
     * unchecked or absent switch leaves the operator as it was.
     */
    public NewCommonJourney buildJourney() {

        newJourney.setDirect(directTrainsSwitch.isChecked());

        if (null != tocTrainsSwitch && tocTrainsSwitch.isChecked()) {
            Operator operator = new Operator();
            operator.setName(PropertyManagerFactory.getPropertyManager().getOperatorName());
            operator.setMode(Operator.Mode.SHOW);
            newJourney.setOperator(operator);
        }

        return newJourney;
    }
}
