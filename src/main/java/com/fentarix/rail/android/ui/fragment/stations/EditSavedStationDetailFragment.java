/*
 * Edits one saved station: which station it is, its alias and its icon. The station comes from
 * StationLruCache by the code in the arguments and is kept unchanged as savedStation. A copy,
 * editedStation, collects the edits and survives recreation through the instance state. Picking
 * another station opens the picker with this fragment as callbacks and writes the result into the
 * copy. Save and delete go through SaveStationAsyncQueryHandler and then pop the top back stack.
 * The view fields are set by EditSavedStationDetailFragment$$ViewInjector.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.UiRunnableController;
import com.fentarix.rail.android.ui.fragment.dialog.DeleteDialogFragment;
import com.fentarix.rail.android.ui.views.ViewPagerIndicator;
import com.fentarix.rail.android.util.KeyboardUtils;
import com.fentarix.rail.android.util.StationLruCache;
import com.londonmidland.ontrack.R;

public class EditSavedStationDetailFragment extends BaseFragment implements DeleteDialogFragment.Callbacks,
        StationFragmentHelper.StationFragmentCallbacks {

    private static final String ARG_SAVED_STATION_ID = "saved_station_id";

    private static final String SAVED_STATION_COUNT = "saved_stations_count";

    private static final String KEY_EDIT_SAVED_STATION_ID = "edit_saved_station_id";

    protected EditText stationName;

    protected EditText stationAlias;

    protected View nameOverlay;

    protected ViewPager viewPager;

    protected ViewPagerIndicator viewPagerIndicator;

    protected Button saveButton;

    protected Button deleteButton;

    private StationIconViewPagerAdapter iconAdapter;

    /**
     * The stored station as loaded; its code decides what save and delete remove.
     */
    private Station savedStation;

    /**
     * Working copy. Alias and icon are synced into it only when instance state is saved; the save
     * button reads them from the views.
     */
    private Station editedStation;

    /**
     * Count passed in by the caller; it is sent only with the analytics event.
     */
    private int savedStationsCount;

    /**
     * The query handler used to save and remove stations.
     */
    private SaveStationAsyncQueryHandler queryHandler;

    /**
     * Queues UI work from callbacks; it is resumed and paused with the fragment in onResume and
     * onPause.
     */
    protected final UiRunnableController uiRunnableController = new UiRunnableController(this);

// ------------------------------------------>> Constructor

    public static EditSavedStationDetailFragment newInstance(final String savedStationId, final int stationCount) {
        final EditSavedStationDetailFragment fragment = new EditSavedStationDetailFragment();

        final Bundle args = new Bundle();
        args.putString(ARG_SAVED_STATION_ID, savedStationId);
        args.putInt(SAVED_STATION_COUNT, stationCount);

        fragment.setArguments(args);
        return fragment;
    }

// ------------------------------------------>> Life-Cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedStationsCount = getArguments().getInt(SAVED_STATION_COUNT);

        savedStation = StationLruCache.getInstance().getStationByCrs(
                getArguments().getString(ARG_SAVED_STATION_ID), getActivity());

        queryHandler = new SaveStationAsyncQueryHandler(getActivity(), getActivity().getContentResolver());

        // A recreated fragment keeps the edits made so far instead of starting over from the
        // stored station.
        if (savedInstanceState != null) {
            editedStation = savedInstanceState.getParcelable(KEY_EDIT_SAVED_STATION_ID);
        } else {
            // Copying leaves savedStation untouched, so save can compare codes and remove the old
            // entry.
            editedStation = savedStation.copy();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_saved_station_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stationName.setText(editedStation.getName());
        nameOverlay.setOnClickListener(onChooseStationListener);
        // Alias text is set only when the stored station has a non-empty alias; the text itself
        // comes from the edited copy.
        if (!TextUtils.isEmpty(savedStation.getAlias())) {
            stationAlias.setText(editedStation.getAlias());
        }

        // Setup the view pager.
        iconAdapter = new StationIconViewPagerAdapter(
                getActivity(), new PrimaryColourStationIconsImpl(), editedStation.getIcon());
        // The adapter starts on the copy's icon, and its selected icon is read back on save and
        // when instance state is saved.
        viewPager.setAdapter(iconAdapter);

        viewPagerIndicator.attachViewPager(viewPager, R.drawable.selector_view_pager_indicator_primary_colour);

        // Setup the button listeners.
        saveButton.setOnClickListener(onSaveListener);
        deleteButton.setOnClickListener(onDeleteListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        uiRunnableController.resume();

        // Set the title.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.edit_saved_station);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiRunnableController.pause();
    }

// ------------------------------------------>> StationFragmentCallbacks

    @Override
    public void onStationPicked(final StationsJourneyType type, final RealTimeJourneyPlanRequest request) {
        // Post the station update to the UI controller.
        uiRunnableController.post(new Runnable() {
            @Override
            public void run() {
                // Retrieve the picked station.
                final Station station = StationLruCache.getInstance().getStationByCrs(
                        request.getOrigin().getCrs(), getActivity());
                // Only the code and name change; the copy keeps its alias and icon.
                editedStation.setCrs(station.getCrs());
                editedStation.setName(station.getName());

                stationName.setText(station.getName());
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Icon and alias live in the views until this point, so they are copied into editedStation
        // before it is parceled.
        editedStation.setIcon(iconAdapter.getSelectedIcon());
        editedStation.setAlias(stationAlias.getText().toString());

        outState.putParcelable(KEY_EDIT_SAVED_STATION_ID, editedStation);
    }

// ------------------------------------------>> OnClickListeners

    private final View.OnClickListener onChooseStationListener = new View.OnClickListener() {
        // Passes this fragment, which implements StationFragmentCallbacks, so the chosen station
        // arrives in onStationPicked.
        @Override
        public void onClick(View v) {
            // Show the station picker.
            ((NavigationController) getActivity()).navigateTo(
                    StationFragmentHelper.newInstanceForTarget(StationsParentFragment.class, StationsJourneyType.FROM_POP,
                            StationPickerClient.FAVOURITE_STATION, null, false, EditSavedStationDetailFragment.this),
                    null, true);
        }
    };

    private final View.OnClickListener onSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Codes differ only after another station was picked. With stored A and edited B, A is
            // removed and then B is saved; with unchanged codes, the entry is saved again under
            // the same code.
            if (!editedStation.getCrs().equals(savedStation.getCrs())) {
                // Unsave the old one.
                queryHandler.removeStation(savedStation.getCrs());

                Analytics.SavedStationsEvent.send(
                        "SaveStationFromWidget", editedStation.getCrs(), Long.valueOf(savedStationsCount));
            }
            // Alias and icon are taken directly from the views, not from editedStation.
            queryHandler.saveStation(
                    editedStation.getCrs(),
                    stationAlias.getText().toString(),
                    iconAdapter.getSelectedIcon());

            final Context ctx = getActivity();
            final View v1 = stationAlias;
            KeyboardUtils.hideKeyboard(ctx, v1);

            // Leaves the screen at once while the remove and save run asynchronously.
            getTopFragmentManager().popBackStack();
        }
    };

    private final View.OnClickListener onDeleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Show delete dialog.
            DeleteDialogFragment.newInstance(
                    R.string.delete_this_station,
                    R.string.delete_this_station_prompt
            ).show(getChildFragmentManager(), DeleteDialogFragment.TAG);
        }
    };

    /**
     * Delete callback: removes the stored code, hides the keyboard and pops the back stack, just
     * as save does.
     */
    @Override
    public void onDeleteConfirmed() {
        // Deletes the saved station, even after another station has been picked but not saved.
        queryHandler.removeStation(savedStation.getCrs());

        final Context ctx = getActivity();
        final View v = stationAlias;
        KeyboardUtils.hideKeyboard(ctx, v);

        getTopFragmentManager().popBackStack();
    }
}
