/*
 * Lets the user show or hide five dashboard widgets and saves their visibility and stored
 * positions. onCreate takes the ten values from the restored Bundle when there is one, and from
 * PrefsHelper otherwise. setupWidgets then turns them into WidgetStatus objects in widgetStatuses,
 * the one list that both the adapter and the click handler read. A row click flips the visibility
 * of the matching status in place, and nothing is persisted until the save action writes every
 * status to PrefsHelper, sends analytics and pops the back stack. onSaveInstanceState reads the
 * same status objects, so it needs onCreate to have run first.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.views.BlockingListView;
import com.fentarix.rail.android.ui.views.WidgetStatus;
import com.fentarix.rail.android.ui.views.WidgetVisibilitySortAdapter;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditDashboardBaseFragment extends BaseFragment {

	public static final String TAG = EditDashboardBaseFragment.class.getSimpleName();

	/**
	 * Bundle keys for the visibility flags; in this class they, like the position keys below, are
	 * used only for instance state.
	 */
	private static final String KEY_COMMON_JOURNEY_VISIBLE = "show_common_journey_widget";
	private static final String KEY_SAVED_STATIONS_VISIBLE = "show_saved_stations_widget";
	private static final String KEY_TFL_VISIBLE = "show_tfl_widget";
	private static final String KEY_SERVICE_UPDATES_VISIBLE = "show_rainbow_widget";
	private static final String KEY_TWITTER_VISIBLE = "show_twitter_widget";

	private static final String KEY_COMMON_JOURNEY_POSITION = "order_common_journey_widget_key";
	private static final String KEY_SAVED_STATIONS_POSITION = "order_saved_stations_widget_key";
	private static final String KEY_TFL_POSITION = "order_tfl_widget_key";
	private static final String KEY_SERVICE_UPDATES_POSITION = "order_rainbow_widget_key";
	private static final String KEY_TWITTER_POSITION = "order_twitter_widget_key";

	/**
	 * Obtained once when the fragment object is constructed; read in onCreate when there is no
	 * saved state, and written by saveWidgetPreferences.
	 */
	private final PrefsHelper prefs = PrefsHelperFactory.getInstance();
	@InjectView(R.id.edit_widgets_linear_list_view) BlockingListView listView;
	private WidgetVisibilitySortAdapter adapter;
	private WidgetStatus commonJourneyStatus;
	private WidgetStatus savedStationsStatus;
	private WidgetStatus tflStatus;
	protected WidgetStatus serviceUpdatesStatus;
	private WidgetStatus twitterStatus;
	/**
	 * Both branches of onCreate overwrite these defaults, so they hold only before onCreate runs.
	 */
	private boolean showCommonJourney = true;
	private boolean showSavedStations = true;
	private boolean showTfl = true;
	private boolean showRainbow = true;
	private boolean showTwitter = true;
	/**
	 * Filled by setupWidgets and handed to the adapter as is, so index i here is row i in the list
	 * view, which the click listener relies on.
	 */
	protected List<WidgetStatus> widgetStatuses = new ArrayList<WidgetStatus>();
	private int commonJourneyOrder;
	private int savedStationsOrder;
	private int tflOrder;
	private int rainbowOrder;
	private int twitterOrder;
	/**
	 * Flips the visibility of the status at the tapped row and redraws the rows; the change lives
	 * only in the WidgetStatus until the save action runs.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			WidgetStatus status = widgetStatuses.get(position);
			status.setVisible(!status.getVisible());
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Returns the empty EditDashboardFragment subclass rather than this base type.
	 */
	public static EditDashboardFragment newInstance() {
		return new EditDashboardFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called, which adds the save action.
		setHasOptionsMenu(true);
		// When restoring after recreation, the Bundle holds the unsaved on-screen state written by
		// onSaveInstanceState, which takes priority over stored preferences. getBoolean and getInt
		// fall back to false and 0 for a missing key, but onSaveInstanceState writes all ten.
		if (savedInstanceState != null) {
			showCommonJourney = savedInstanceState.getBoolean(KEY_COMMON_JOURNEY_VISIBLE);
			showSavedStations = savedInstanceState.getBoolean(KEY_SAVED_STATIONS_VISIBLE);
			showTfl = savedInstanceState.getBoolean(KEY_TFL_VISIBLE);
			showRainbow = savedInstanceState.getBoolean(KEY_SERVICE_UPDATES_VISIBLE);
			showTwitter = savedInstanceState.getBoolean(KEY_TWITTER_VISIBLE);

			commonJourneyOrder = savedInstanceState.getInt(KEY_COMMON_JOURNEY_POSITION);
			savedStationsOrder = savedInstanceState.getInt(KEY_SAVED_STATIONS_POSITION);
			tflOrder = savedInstanceState.getInt(KEY_TFL_POSITION);
			rainbowOrder = savedInstanceState.getInt(KEY_SERVICE_UPDATES_POSITION);
			twitterOrder = savedInstanceState.getInt(KEY_TWITTER_POSITION);
		} else {
			showCommonJourney = prefs.isCommonJourneysWidgetShown();
			showSavedStations = prefs.isSavedStationsWidgetShown();
			showTfl = prefs.isTflWidgetShown();
			showRainbow = prefs.isRainbowWidgetShown();
			showTwitter = prefs.isTwitterWidgetShown();

			commonJourneyOrder = prefs.getCommonJourneysWidgetPosition();
			savedStationsOrder = prefs.getSavedStationsWidgetPosition();
			tflOrder = prefs.getTflWidgetPosition();
			rainbowOrder = prefs.getRainbowWidgetPosition();
			twitterOrder = prefs.getTwitterWidgetPosition();
		}

		// setupWidgets must run before setStatuses so that the adapter gets the filled and
		// possibly sorted list.
		adapter = new WidgetVisibilitySortAdapter(getActivity());
		setupWidgets();
		adapter.setStatuses(widgetStatuses);
	}

	/**
	 * Builds one WidgetStatus per widget from the fields loaded in onCreate and appends them to
	 * widgetStatuses. A position of -1 marks a widget with no stored position; if any widget has
	 * it the add order is kept, otherwise the list is sorted by the WidgetStatus ordering.
	 * Example: positions 2, 0, 1, 4 and -1 leave the rows as common journeys, saved stations,
	 * service updates, Twitter, TfL.
	 */
	protected void setupWidgets() {
		commonJourneyStatus = new WidgetStatus(getString(R.string.common_journeys), showCommonJourney, commonJourneyOrder);
		savedStationsStatus = new WidgetStatus(getString(R.string.dashboard_saved_stations), showSavedStations, savedStationsOrder);
		tflStatus = new WidgetStatus(getString(R.string.london_underground_line_updates), showTfl, tflOrder);
		twitterStatus = new WidgetStatus(getString(R.string.twitter_updates), showTwitter, twitterOrder);
		serviceUpdatesStatus = new WidgetStatus(getString(R.string.service_updates), showRainbow, rainbowOrder);

		// This add order, not the construction order above, is the default row order.
		widgetStatuses.add(commonJourneyStatus);
		widgetStatuses.add(savedStationsStatus);
		widgetStatuses.add(serviceUpdatesStatus);
		widgetStatuses.add(twitterStatus);
		widgetStatuses.add(tflStatus);

		// keep the default order unless every widget has a stored position
		for (WidgetStatus status : widgetStatuses) {
			if (status.getPosition() == -1) {
				return;
			}
		}

		Collections.sort(widgetStatuses);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_edit_dashboard, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView.setOnItemClickListener(itemClickListener);
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions, and with isSelectable false so that it is not a clickable item.
		listView.addFooterView(View.inflate(getActivity(), R.layout.edit_dashboard_full_info, null), null, false);
		listView.setAdapter(adapter);
		// Drag is enabled here; the positions saved later are read from each WidgetStatus.
		listView.setDragEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		mAppCompatActivity.getSupportActionBar().setTitle(R.string.edit_dashboard);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.dashboard_save, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		// The save action is consumed here; any other item goes to the base class.
		switch (item.getItemId()) {
			case R.id.action_save_dashboard:
				saveDashboard();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Writes the current WidgetStatus values, so changes made on screen are kept.
		outState.putBoolean(KEY_COMMON_JOURNEY_VISIBLE, commonJourneyStatus.getVisible());
		outState.putBoolean(KEY_SAVED_STATIONS_VISIBLE, savedStationsStatus.getVisible());
		outState.putBoolean(KEY_TFL_VISIBLE, tflStatus.getVisible());
		outState.putBoolean(KEY_SERVICE_UPDATES_VISIBLE, serviceUpdatesStatus.getVisible());
		outState.putBoolean(KEY_TWITTER_VISIBLE, twitterStatus.getVisible());

		// A position of -1 is written back as is, so after a restore setupWidgets again keeps the
		// default order.
		outState.putInt(KEY_COMMON_JOURNEY_POSITION, commonJourneyStatus.getPosition());
		outState.putInt(KEY_SAVED_STATIONS_POSITION, savedStationsStatus.getPosition());
		outState.putInt(KEY_TFL_POSITION, tflStatus.getPosition());
		outState.putInt(KEY_SERVICE_UPDATES_POSITION, serviceUpdatesStatus.getPosition());
		outState.putInt(KEY_TWITTER_POSITION, twitterStatus.getPosition());
	}

	/**
	 * Persists first, then reports the saved visibility of each widget, then leaves the screen by
	 * popping the back stack of the top fragment manager.
	 */
	private void saveDashboard() {
		saveWidgetPreferences();

		// The last argument is true for a widget that was just saved as hidden.
		Analytics.DashboardEvent.sendVisibility("Edit", getString(R.string.common_journeys), !commonJourneyStatus.getVisible());
		Analytics.DashboardEvent.sendVisibility("Edit", getString(R.string.dashboard_saved_stations), !savedStationsStatus.getVisible());
		Analytics.DashboardEvent.sendVisibility("Edit", getString(R.string.london_underground_line_updates), !tflStatus.getVisible());
		Analytics.DashboardEvent.sendVisibility("Edit", getString(R.string.service_updates), !serviceUpdatesStatus.getVisible());
		Analytics.DashboardEvent.sendVisibility("Edit", getString(R.string.twitter_updates), !twitterStatus.getVisible());
		getTopFragmentManager().popBackStack();
	}

	private void saveWidgetPreferences() {
		// Both setters take their arguments in the order common journeys, saved stations, TfL,
		// service updates, Twitter, which differs from the default row order.
		prefs.setWidgetsVisibility(
				commonJourneyStatus.getVisible(),
				savedStationsStatus.getVisible(),
				tflStatus.getVisible(),
				serviceUpdatesStatus.getVisible(),
				twitterStatus.getVisible());

		prefs.setWidgetPositions(
				commonJourneyStatus.getPosition(),
				savedStationsStatus.getPosition(),
				tflStatus.getPosition(),
				serviceUpdatesStatus.getPosition(),
				twitterStatus.getPosition());
	}
}
