/*
 * Screen for adding a saved station. It shows the chosen station's name, an alias field and a
 * paged icon picker, and saves through SaveStationAsyncQueryHandler. The station comes from the
 * crs argument on first creation and from saved state after recreation. Tapping the name opens a
 * station picker that reports back through onStationPicked, and the picked station is applied via
 * a UiRunnableController that is resumed and paused with the fragment. Saving pops this screen off
 * the back stack.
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
import com.fentarix.rail.android.ui.views.ViewPagerIndicator;
import com.fentarix.rail.android.util.KeyboardUtils;
import com.fentarix.rail.android.util.StationLruCache;
import com.londonmidland.ontrack.R;

public class SaveStationDetailFragment extends BaseFragment implements StationFragmentHelper.StationFragmentCallbacks {

    /**
     * The screen event is sent when this factory builds the fragment, not when it is shown. The
     * count is the number of stations already saved, and it is used only for the analytics value
     * on save.
     */
    public static SaveStationDetailFragment newInstance(String stationCrs, int existingSavedStations) {
        Analytics.View.sendScreen("SavedStationsAdd");
        SaveStationDetailFragment fragment = new SaveStationDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("station_crs", stationCrs);
        bundle.putInt("saved_stations_count", existingSavedStations);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected EditText stationNameView;
    protected EditText stationAliasView;
    protected View nameOverlay;
    protected ViewPager viewPager;
    protected ViewPagerIndicator viewPagerIndicator;
    protected Button saveButton;

    private StationIconViewPagerAdapter viewPagerAdapter;

    private Station station;
    private int savedStationsCount;
    private SaveStationAsyncQueryHandler queryHandler;

    /**
     * This controller receives the fragment's resume and pause calls below. onStationPicked routes
     * its view updates through it instead of touching the views directly.
     */
    protected final UiRunnableController uiRunnableController = new UiRunnableController(this);

    private final View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NavigationController navigationController = (NavigationController) getActivity();
            // This fragment is passed as the picker's target, so the chosen station comes back
            // through onStationPicked.
            navigationController.showFragment(StationFragmentHelper.newInstanceForTarget(
                    StationsParentFragment.class, StationsJourneyType.FROM_POP,
                    StationPickerClient.FAVOURITE_STATION, null, false, SaveStationDetailFragment.this), null, true);
        }
    };

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The alias is sent exactly as typed. An empty field therefore stores an empty alias
            // rather than leaving the column out.
            queryHandler.saveStation(station.getCrs(), stationAliasView.getText().toString(), viewPagerAdapter.getSelectedIcon());
            // The event value is the new total, so with 3 stations already saved it sends 4.
            Analytics.SavedStationsEvent.send("SaveStationFromWidget", station.getCrs(), Long.valueOf(savedStationsCount + 1L));
            KeyboardUtils.hideKeyboard((Context) getActivity(), (View) stationAliasView);
            // When this fragment is nested, it pops from the fragment manager that its parent
            // belongs to. Otherwise it uses the top-level manager.
            if (getParentFragment() != null) {
                getParentFragment().getFragmentManager().popBackStack();
            } else {
                getTopFragmentManager().popBackStack();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument reads as 0.
        savedStationsCount = getArguments().getInt("saved_stations_count");
        queryHandler = new SaveStationAsyncQueryHandler(getActivity(), getActivity().getContentResolver());
        // After recreation, the station comes from saved state instead of the arguments, including
        // the alias and icon stored in onSaveInstanceState.
        if(savedInstanceState != null) {
            station = savedInstanceState.getParcelable("station");
        } else {
            String crs = getArguments().getString("station_crs");
            // Only crs and name are copied into a new Station, so alias and icon are not set on a
            // fresh screen.
            Station filledStation = StationLruCache.getInstance().getStationByCrs(crs, getActivity());
            station = new Station();
            station.setCrs(filledStation.getCrs());
            station.setName(filledStation.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_save_station_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no station name, the save button stays disabled until onStationPicked enables it.
        if(!TextUtils.isEmpty(station.getName())) {
            stationNameView.setText(station.getName());
        } else {
            saveButton.setEnabled(false);
        }

        if(!TextUtils.isEmpty(station.getAlias())) {
            stationAliasView.setText(station.getAlias());
        }

        // The pager pre-selects the station's icon, which this code sets only through restored
        // state.
        viewPagerAdapter = new StationIconViewPagerAdapter(getActivity(), new PrimaryColourStationIconsImpl(), station.getIcon());
        viewPager.setAdapter(viewPagerAdapter);
        viewPagerIndicator.attachViewPager(viewPager, R.drawable.selector_view_pager_indicator_primary_colour);

        nameOverlay.setOnClickListener(pickerClickListener);
        saveButton.setOnClickListener(saveClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This resumes the controller that onStationPicked posts to.
        uiRunnableController.resume();
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.add_new_station);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiRunnableController.pause();
    }

    @Override
    public void onStationPicked(StationsJourneyType journeyType, final RealTimeJourneyPlanRequest request) {
        // The view changes are posted through the controller rather than run directly in the
        // callback, so they follow its resume and pause state.
        this.uiRunnableController.post(new Runnable() {
            @Override
            public void run() {
                Station filledStation = StationLruCache.getInstance().getStationByCrs(request.getOrigin().getCrs(), getActivity());
                // Picking a station enables save, undoing the disabled state that onViewCreated
                // set when the name was empty.
                saveButton.setEnabled(true);
                station.setCrs(filledStation.getCrs());
                station.setName(filledStation.getName());
                stationNameView.setText(filledStation.getName());
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The icon and alias are read from the views only here, so they survive recreation along
        // with crs and name.
        station.setIcon(viewPagerAdapter.getSelectedIcon());
        station.setAlias(stationAliasView.getText().toString());
        outState.putParcelable("station", station);
    }

}
