/*
 * Shows train journey search results in a list and lets the user refine, reverse, refresh or
 * extend the search, with fetches run through a RoboSpice SpiceManager. The search parameters live
 * in request and the latest full result lives in response. Both are saved to and restored from the
 * instance state bundle, so a recreated fragment can redraw before a new fetch returns.
 * fetchJourneyPlan runs the main search as currentRequest, while loadEarlierRequest and
 * loadLaterRequest hold at most one paging fetch per direction, each built from the first or last
 * journey in response. Added, succeeded, failed and processed request events invalidate the
 * options menu, so the menu swaps between its refresh and refreshing items.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.io.request.nre.RealTimeJourneyPlanSpiceRequest;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseListFragment;
import com.fentarix.rail.android.ui.fragment.base.UiRunnableController;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.ui.fragment.refine.DateAndTimePickerFragment;
import com.fentarix.rail.android.ui.fragment.refine.DateTimePickerParentFragment;
import com.fentarix.rail.android.ui.fragment.refine.EditJourneyFragment;
import com.fentarix.rail.android.ui.fragment.refine.EditJourneyFragmentFactory;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.NreErrorUtils;
import com.fentarix.rail.android.util.OtrlWebHelper;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.TimeOffset;
import com.londonmidland.ontrack.R;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.listener.SpiceServiceListener;

import java.util.Calendar;
import java.util.List;

public class JourneyResultsListViewFragment extends BaseListFragment
		implements
			DateAndTimePickerFragment.DateTimeSelectedCallback,
			EditJourneyFragment.EditJourneyCallbacks,
			JourneyResultsListViewAdapter.LoadMoreCallbacks,
			SavedJourneyHelper.SavedJourneyFragment {

	/**
	 * Set by the view injector. updateChangeTimeText writes the search time summary into it.
	 */
	protected Button changeTimeButton;

	protected Button buyButton;

	private JourneyResultsListViewAdapter adapter;

	private RealTimeJourneyPlanRequest request;
	/**
	 * The main search in flight, or null. While it is non-null, fetchJourneyPlan starts no new
	 * search unless told to cancel this one.
	 */
	private volatile RealTimeJourneyPlanSpiceRequest currentRequest;
	/**
	 * Outstanding fetch for journeys before the first one shown. While it is non-null, another
	 * earlier load is refused until its listener clears the slot.
	 */
	private RealTimeJourneyPlanSpiceRequest loadEarlierRequest;
	private RealTimeJourneyPlanSpiceRequest loadLaterRequest;
	/**
	 * Latest main search result. appendJourneys keeps it in step with the adapter, so paging
	 * always reads the current first and last journey.
	 */
	private RealTimeJourneyPlanResponse response;

	protected final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);
	protected final SpiceListener spiceListener = new SpiceListener();

	/**
	 * The edit and date-picker callbacks run their work through this controller. It is resumed in
	 * onResume and paused in onPause.
	 */
	protected final UiRunnableController uiRunnableController = new UiRunnableController(this);
	protected final SavedJourneyHelper<JourneyResultsListViewFragment> savedJourneyHelper = new SavedJourneyHelper<>(this);

	/**
	 * Passes the search as a parcelable argument. onCreate resolves it from the arguments or,
	 * after recreation, from the saved state.
	 */
	public static JourneyResultsListViewFragment newInstance(RealTimeJourneyPlanRequest request) {
		final JourneyResultsListViewFragment fragment = new JourneyResultsListViewFragment();

		final Bundle bundle = new Bundle(1);
		bundle.putParcelable("real_time_journey_plan_request", request);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * True only for a non-null request and a response holding at least one journey. Paging needs a
	 * first or last journey to work out its time.
	 */
	private static boolean hasJourneys(RealTimeJourneyPlanRequest request, RealTimeJourneyPlanResponse response) {
		return request != null && response != null && response.getJourneys() != null && !response.getJourneys().isEmpty();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		request = StationFragmentHelper.resolveJourneyPlanRequest(getArguments(), savedInstanceState);

		if (savedInstanceState != null) {
			// Restores the last result, so onViewCreated can redraw it at once instead of waiting
			// for the network.
			response = savedInstanceState.getParcelable("real_time_journey_plan_response");
		}

		currentRequest = null;
		savedJourneyHelper.initialize();

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The header is inserted at index 0 of parentContainer, above the list. Without that
		// container, no header is added.
		LinearLayout parentContainer = (LinearLayout) view.findViewById(R.id.parentContainer);
		if (parentContainer != null) {
			View header = inflater.inflate(R.layout.include_journey_result_header, parentContainer, false);
			parentContainer.addView(header, 0);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final ListView listView = getListView();
		listView.setDivider(getResources().getDrawable(R.drawable.journey_planner_list_view_divider));
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.journey_planner_list_view_divider_height));

		// An adapter from an earlier view is reused rather than rebuilt.
		if (adapter == null) {
			adapter = new JourneyResultsListViewAdapter(getActivity(), this);
		}
		setListAdapter(adapter);

		// Starts in the progress state until handleResponse or showError shows the list.
		setListShown(false);

		updateNowFlag(request);

		if (response != null) {
			// Passes fromInstanceState true, so the first-load selection jump is skipped on a
			// redraw.
			handleResponse(response, true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		savedJourneyHelper.startLoading();

		// Fetches without cancelling or clearing. A restored result stays on screen until the new
		// one replaces it.
		fetchJourneyPlan(request, false, false);

		mAppCompatActivity.getSupportActionBar().addOnMenuVisibilityListener(menuVisibilityListener);
	}

	@Override
	public void onStart() {
		super.onStart();

		spiceManager.start(getActivity());
		spiceManager.addSpiceServiceListener(spiceListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		mAppCompatActivity.getSupportActionBar().setTitle(R.string.results);

		uiRunnableController.resume();
		savedJourneyHelper.stopLoading();
		updateChangeTimeText(request);
		updateNowFlag(request);

		mAppCompatActivity.getSupportActionBar().removeOnMenuVisibilityListener(menuVisibilityListener);
		// Removed before being added, so the listener registered in onActivityCreated is not added
		// a second time.
		mAppCompatActivity.getSupportActionBar().addOnMenuVisibilityListener(menuVisibilityListener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		StationFragmentHelper.putJourneyPlanRequest(outState, request);
		outState.putParcelable("real_time_journey_plan_response", response);
	}

	@Override
	public void onPause() {
		uiRunnableController.pause();

		super.onPause();
	}

	@Override
	public void onStop() {
		spiceManager.removeSpiceServiceListener(spiceListener);

		// shouldStop is called only when the manager was started.
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}

		mAppCompatActivity.getSupportActionBar().removeOnMenuVisibilityListener(menuVisibilityListener);

		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		savedJourneyHelper.release();

		currentRequest = null;
		loadEarlierRequest = null;
		loadLaterRequest = null;
		request = null;
		response = null;
		changeTimeButton = null;
		buyButton = null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);

		savedJourneyHelper.inflateMenu(menu, menuInflater);

		menuInflater.inflate(R.menu.refresh, menu);
		menuInflater.inflate(R.menu.journey_results_menu_actions, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		savedJourneyHelper.updateMenu(menu);

		// While requests are pending or queued, the refreshing item replaces the refresh item.
		final boolean refreshing = isRefreshing();

		final MenuItem refreshItem = menu.findItem(R.id.action_refresh);
		refreshItem.setVisible(!refreshing);

		final MenuItem refreshingItem = menu.findItem(R.id.action_refreshing);
		refreshingItem.setVisible(refreshing);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_edit_journey: {
				openEditJourney();
				return true;
			}
			case R.id.action_switch_journey: {
				switchJourney();
				return true;
			}
			case R.id.action_refresh: {
				// Refresh does not cancel a running search, so while one is in flight this press
				// starts nothing new.
				fetchJourneyPlan(request, false, true);
				return true;
			}
			default:
				if (savedJourneyHelper.handleMenuItem(item) || super.onOptionsItemSelected(item)) {
					return true;
				}
		}

		return false;
	}

	@Override
	public void onJourneyEdited(final CrsCode origin, final CrsCode destination, final CrsCode via, final Time time, final boolean directOnly, final Operator toc) {
		// The edits are applied through uiRunnableController, then the search is refetched,
		// cancelling running fetches and clearing the list.
		uiRunnableController.post(new Runnable() {
			@Override
			public void run() {
				// A null origin or destination keeps the current station. Via, time, directOnly
				// and toc are always overwritten, even with null.
				if (origin != null) {
					request.setOrigin(origin);
				}

				if (destination != null) {
					request.setDestination(destination);
				}

				request.setVia(via);
				request.setTime(time);
				request.setDirectTrainsOnly(directOnly);
				request.setTocOperator(toc);

				updateNowFlag(request);

				fetchJourneyPlan(request, true, true);
			}
		});
	}

	@Override
	public void onDateTimeSelected(DateAndTimePickerFragment.DateTimePickerType type, final long millis) {
		// A null type or zero millis is ignored.
		if (type != null && millis != 0) {
			final Time time = JourneyUtils.createTime(type, millis);

			uiRunnableController.post(new Runnable() {
				@Override
				public void run() {
					adapter.setHasEarlier((time != null && time.getActualTime() > 0));

					request.setTime(time);

					updateNowFlag(request);

					fetchJourneyPlan(request, true, true);
				}
			});
		}
	}

	@Override
	public RealTimeJourneyPlanRequest getJourneyRequest() {
		return request;
	}

	private void openEditJourney() {
		if (mAppCompatActivity instanceof NavigationController) {
			Analytics.View.sendScreen("JourneyPlannerEdit");
			Analytics.JourneyPlannerEvent.send("OpenEdit", request.getOrigin().getDisplayCode(), request.getDestination().getDisplayCode());

			((NavigationController) mAppCompatActivity).showFragment(EditJourneyFragmentFactory.create(request, this), null, true);
		}
	}

	private void switchJourney() {
		Analytics.JourneyPlannerEvent.send("SwitchJourney", request.getOrigin().getDisplayCode(), request.getDestination().getDisplayCode());

		// Swaps origin and destination in place on the shared request, then refetches with cancel
		// and clear.
		request.swapStations();

		fetchJourneyPlan(request, true, true);
	}

	@Override
	public void onLoadLater() {
		Analytics.JourneyPlannerEvent.send("LoadLater");

		requestLaterJourneys(request, response);
	}

	@Override
	public void onLoadEarlier() {
		Analytics.JourneyPlannerEvent.send("LoadEarlier");

		requestEarlierJourneys(request, response);
	}

	private void setCurrentRequest(RealTimeJourneyPlanSpiceRequest request) {
		// Every change invalidates the options menu so isRefreshing is re-read. Without an
		// attached activity, only the field changes.
		currentRequest = request;

		if (getActivity() != null) {
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	private boolean isRefreshing() {
		// Counts both requests being processed and those queued to launch, so a search shows as
		// refreshing from the moment it is executed.
		final long totalRequests = spiceManager.getPendingRequestCount() + spiceManager.getRequestToLaunchCount();
		return totalRequests > 0;
	}

	public void onClickChangeTimeButton(View view) {
		if (getActivity() instanceof NavigationController) {
			Analytics.View.sendScreen("JourneyPlannerChangeTime");
			Analytics.JourneyPlannerEvent.send("OpenChangeTime", request.getOrigin().getDisplayCode(), request.getDestination().getDisplayCode());

			((NavigationController) getActivity()).showFragment(DateTimePickerParentFragment.newInstance(request.getTime(), this), null, true);
		}
	}

	public void onClickBuyButton(View view) {
		// Opens the web view with a search URL built from both the current request and the latest
		// response.
		getNavigationController().showFragment(OtrlWebViewFragment.newInstance(OtrlWebHelper.buildSearchUrl(request, response), 2), null, true);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);

		final Journey journey = (Journey) listView.getAdapter().getItem(position);

		// The disruption analytics event is sent only for journeys with disruptions. Navigation to
		// the detail screen happens either way.
		if (JourneyUtils.hasDisruptions(journey)) {
			Analytics.JourneyPlannerEvent.send("ShowDetailedDisruptionInfoFromResults", request.getOrigin().getDisplayCode(), request.getDestination().getDisplayCode());
		}

		getNavigationController().showFragment(JourneyResultFragmentHelper.newFragment(JourneyResultDetailParentFragment.class, journey, request), null, true);
	}

	@Override
	public void onEmptyButtonClick(View view) {
		super.onEmptyButtonClick(view);

		// Takes the bottom back stack entry. When there is more than one entry, everything above
		// it is popped and it stays on top. Otherwise a single entry is popped.
		final FragmentManager.BackStackEntry last = getTopFragmentManager().getBackStackEntryAt(0);

		if (last != null && getTopFragmentManager().getBackStackEntryCount() > 1) {
			getTopFragmentManager().popBackStack(last.getId(), 0);
		}
		else {
			getTopFragmentManager().popBackStack();
		}
	}

	@Override
	protected CharSequence getEmptyText() {
		return getText(R.string.empty_list_journey_plan_results);
	}

	@Override
	public CharSequence getEmptyButtonText() {
		return getText(R.string.empty_list_journey_plan_try_new_search);
	}

	private void updateChangeTimeText(RealTimeJourneyPlanRequest request) {
		// With no request or no time set, the summary is built from nulls.
		final String timeText = (request != null && request.getTime() != null) ? JourneyUtils.describeTimeSummary(request.getTime(), getActivity()) : JourneyUtils.describeTimeSummary(null, null);
		changeTimeButton.setText(timeText);
	}

	/**
	 * Starts the main search for the given request; a null request is ignored.
	 * cancelCurrentRequest first cancels the main search and both paging fetches, and clearList
	 * empties the adapter. If a main search is still running and was not cancelled, nothing
	 * happens, so clearList then has no effect either.
	 */
	private void fetchJourneyPlan(RealTimeJourneyPlanRequest request, boolean cancelCurrentRequest, boolean clearList) {
		if (request != null) {
			if (currentRequest != null && cancelCurrentRequest) {
				spiceManager.cancel(currentRequest);
				currentRequest = null;
			}

			if (cancelCurrentRequest) {
				if (loadEarlierRequest != null) {
					spiceManager.cancel(loadEarlierRequest);
					loadEarlierRequest = null;
				}

				if (loadLaterRequest != null) {
					spiceManager.cancel(loadLaterRequest);
					loadLaterRequest = null;
				}
			}

			if (currentRequest == null) {
				// The list returns to the progress state only when nothing is shown yet or it is
				// about to be cleared. Otherwise the old results stay visible during the fetch.
				if (adapter.isEmpty() || clearList) {
					setListShown(false);
				}

				if (clearList) {
					// Empties the adapter, passing the time held on the field request.
					adapter.updateJourneys(null, this.request.getTime());
				}

				// currentRequest is set before execute, so a second call in the meantime sees a
				// search in flight.
				setCurrentRequest(new RealTimeJourneyPlanSpiceRequest(request));
				spiceManager.execute(currentRequest, new JourneyPlanRequestListener());
			}
		}
	}

	private void loadMoreJourneys(RealTimeJourneyPlanRequest request, boolean loadLater) {
		// Skips the load when a fetch in the same direction is already outstanding. The two
		// directions can run at the same time.
		if (request != null && !((loadLater && loadLaterRequest != null) || (!loadLater && loadEarlierRequest != null))) {
			if (loadLater) {
				loadLaterRequest = new RealTimeJourneyPlanSpiceRequest(request);
				spiceManager.execute(loadLaterRequest, new JourneyPlanLoadMoreRequestListener(true));
			}

			if (!loadLater) {
				loadEarlierRequest = new RealTimeJourneyPlanSpiceRequest(request);
				spiceManager.execute(loadEarlierRequest, new JourneyPlanLoadMoreRequestListener(false));
			}
		}
	}

	private void requestEarlierJourneys(RealTimeJourneyPlanRequest request, RealTimeJourneyPlanResponse response) {
		if (hasJourneys(request, response)) {
			final RealTimeJourneyPlanRequest copy = request.copy();
			final long firstJourneyTimeEta = response.getJourneys().get(0).getDeparture().getScheduledTime();
			// Asks for journeys from one second before the first journey's scheduled departure.
			// For example, a first departure at 10:00:00 gives 09:59:59.
			copy.setTime(new Time().setScheduledTime(firstJourneyTimeEta - 1000));

			loadMoreJourneys(copy, false);
		}
	}

	private void requestLaterJourneys(RealTimeJourneyPlanRequest request, RealTimeJourneyPlanResponse response) {
		if (hasJourneys(request, response)) {
			final RealTimeJourneyPlanRequest copy = request.copy();
			final int size = response.getJourneys().size();
			final long lastJourneyTimeEta = response.getJourneys().get(size - 1).getDeparture().getEstimatedTime();
			// Asks for journeys from one minute after the last journey's estimated departure. For
			// example, 10:30:00 gives 10:31:00.
			copy.setTime(new Time().setEstimatedTime(lastJourneyTimeEta + (60 * 1000)));

			loadMoreJourneys(copy, true);
		}
	}

	/**
	 * Sets whether the adapter offers earlier journeys, and does nothing before the adapter
	 * exists. The flag is true when the request has no time or a zero actual time. Otherwise it is
	 * true only when that time's day of year differs from today's. For example, a search for 14:00
	 * today turns earlier loading off, while 14:00 tomorrow turns it on.
	 */
	private void updateNowFlag(RealTimeJourneyPlanRequest request) {
		if (request != null) {
			final Time time = request.getTime();

			if (adapter != null) {
				boolean nowFlag = (time == null || time.getActualTime() == 0);
				if (!nowFlag) {
					final Calendar today = Calendar.getInstance();

					final Calendar inputDate = Calendar.getInstance();
					inputDate.setTimeInMillis(time.getActualTime());

					final int day = today.get(Calendar.DAY_OF_YEAR);
					final int inputDayOfYear = inputDate.get(Calendar.DAY_OF_YEAR);

					nowFlag = (day != inputDayOfYear);
				}

				adapter.setHasEarlier(nowFlag);
			}
		}

	}

	private void handleResponse(RealTimeJourneyPlanResponse response, boolean fromInstanceState) {
		if (response != null) {
			// Read before updateJourneys replaces the rows, to tell a first fill from a refill.
			final boolean wasEmpty = adapter.isEmpty();
			final List<Journey> journeys = response.getJourneys();
			adapter.updateJourneys(journeys, request.getTime());
			setListShownNoAnimation(true);

			// Set selection on initial load
			if (!fromInstanceState && wasEmpty && !adapter.isEmpty()) {
				// Only a live first fill that produced rows selects position 1.
				getListView().setSelection(1);
			}
		}
	}

	private void appendJourneys(RealTimeJourneyPlanResponse response, boolean later) {
		if (response != null) {
			final List<Journey> journeys = response.getJourneys();

			// Earlier journeys are prepended, so the first visible position and the top of child 1
			// are saved first. Layout is blocked while the adapter changes, and the selection is
			// then shifted by the number of journeys added so the same rows stay on screen. For
			// example, first visible 3 with 5 journeys added selects position 8 at the old offset.
			if (!later) {
				final int firstPosition = getListView().getFirstVisiblePosition();
				final View v = getListView().getChildAt(1);
				final int top = (v == null) ? 0 : v.getTop();

				getListView().setBlockLayoutChildren(true);
				final int size = response.getJourneys().size();
				adapter.addJourneys(journeys, false);
				getListView().setSelectionFromTop(firstPosition + size, top);
				getListView().setBlockLayoutChildren(false);
			}
			else {
				adapter.addJourneys(journeys, true);
			}

			if (later) {
				// Mirrors the adapter into response, so the next paging request reads the new
				// first or last journey.
				this.response.getJourneys().addAll(journeys);
			}
			else {
				this.response.getJourneys().addAll(0, journeys);
			}
		}
	}

	private void showError(String errorMessage) {
		// A null message keeps the current empty text.
		if (errorMessage != null) {
			setEmptyText(NreErrorUtils.getSearchErrorMessage(getActivity(), request, errorMessage));
		}

		((JourneyResultsListViewAdapter) getListAdapter()).updateJourneys(null, request.getTime());
		// Empties the adapter and shows the list, so the empty view with its text appears.
		setListShown(true);
	}

	private void onRequestFinished() {
		if (getActivity() != null) {
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	/**
	 * Sends an analytics event when the action bar menu opens, but only while both stations are
	 * set.
	 */
	final private ActionBar.OnMenuVisibilityListener menuVisibilityListener = new ActionBar.OnMenuVisibilityListener() {
		@Override
		public void onMenuVisibilityChanged(boolean isVisible) {
			if (isVisible && request != null && request.getOrigin() != null && request.getDestination() != null) {
				Analytics.JourneyPlannerEvent.send("OpenMoreOptions", request.getOrigin().getDisplayCode(), request.getDestination().getDisplayCode());
			}
		}
	};

	/**
	 * Handles the main search. Both outcomes clear currentRequest first, so a new search can
	 * start.
	 */
	final class JourneyPlanRequestListener implements RequestListener<RealTimeJourneyPlanResponse> {
		private JourneyPlanRequestListener() {
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			setCurrentRequest(null);

			final Throwable cause = spiceException.getCause();
			// JourneyResultException is checked as the cause. The network cases are checked on the
			// exception itself. Any other failure is logged, and the list is cleared and shown unless
			// the search was cancelled for a newer one.
			if (cause instanceof JourneyResultException) {
				showError(((JourneyResultException) cause).getReason());
			}
			else if (spiceException instanceof NetworkException) {
				showError(getString(R.string.request_error_network_error));
			}
			else if (spiceException instanceof NoNetworkException) {
				showError(getString(R.string.empty_list_no_network));
			}
			else {
				QLog.logError("Request Error? ", spiceException);
				if (!(spiceException instanceof RequestCancelledException)) {
					showError(null);
				}
			}
		}

		@Override
		public void onRequestSuccess(RealTimeJourneyPlanResponse response) {
			setCurrentRequest(null);

			JourneyResultsListViewFragment.this.response = response;

			// Records the server's time from the response in the shared TimeOffset before the list
			// is redrawn.
			TimeOffset.getInstance().setServerTime(JourneyResultsListViewFragment.this.response.getServerTime());
			handleResponse(response, false);
		}
	}

	/**
	 * Handles a paging fetch. later chooses which slot, which adapter flag and which end of the
	 * list it touches.
	 */
	final class JourneyPlanLoadMoreRequestListener implements RequestListener<RealTimeJourneyPlanResponse> {
		private final boolean later;

		private JourneyPlanLoadMoreRequestListener(boolean later) {
			this.later = later;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// The slot is cleared first, so another load in this direction can be started.
			clearRequestSlot();

			// A JourneyResultException turns off loading in this direction and shows a toast. Any
			// other failure only clears the loading state, so that direction stays available.
			if (spiceException.getCause() instanceof JourneyResultException) {
				if (later) {
					adapter.setHasLater(false);
					Toast.makeText(getActivity(), R.string.load_later_trains_failed, Toast.LENGTH_SHORT).show();
				}
				else {
					adapter.setHasEarlier(false);
					Toast.makeText(getActivity(), R.string.load_earlier_trains_failed, Toast.LENGTH_SHORT).show();
				}
			}
			else {
				adapter.setLoading(later, false);
			}
		}

		@Override
		public void onRequestSuccess(RealTimeJourneyPlanResponse response) {
			clearRequestSlot();
			appendJourneys(response, later);
		}

		private void clearRequestSlot() {
			if (later) {
				loadLaterRequest = null;
			}

			if (!later) {
				loadEarlierRequest = null;
			}
		}
	}

	/**
	 * Invalidates the options menu when a request is added, succeeds, fails or is processed, so
	 * onPrepareOptionsMenu re-reads isRefreshing. The other events do nothing.
	 */
	final class SpiceListener implements SpiceServiceListener {

		@Override
		public void onRequestSucceeded(CachedSpiceRequest<?> cachedSpiceRequest, SpiceServiceListener.RequestProcessingContext requestProcessingContext) {
			onRequestFinished();
		}

		@Override
		public void onRequestFailed(CachedSpiceRequest<?> cachedSpiceRequest, SpiceServiceListener.RequestProcessingContext requestProcessingContext) {
			onRequestFinished();
		}

		@Override
		public void onRequestCancelled(CachedSpiceRequest<?> cachedSpiceRequest, SpiceServiceListener.RequestProcessingContext requestProcessingContext) {
		}

		@Override
		public void onRequestProgressUpdated(CachedSpiceRequest<?> cachedSpiceRequest, SpiceServiceListener.RequestProcessingContext requestProcessingContext) {
		}

		@Override
		public void onRequestAdded(CachedSpiceRequest<?> cachedSpiceRequest, SpiceServiceListener.RequestProcessingContext requestProcessingContext) {
			onRequestFinished();
		}

		@Override
		public void onRequestAggregated(CachedSpiceRequest<?> cachedSpiceRequest, SpiceServiceListener.RequestProcessingContext requestProcessingContext) {
		}

		@Override
		public void onRequestNotFound(CachedSpiceRequest<?> cachedSpiceRequest, SpiceServiceListener.RequestProcessingContext requestProcessingContext) {
		}

		@Override
		public void onRequestProcessed(CachedSpiceRequest<?> cachedSpiceRequest, SpiceServiceListener.RequestProcessingContext requestProcessingContext) {
			onRequestFinished();
		}

		@Override
		public void onServiceStopped() {
		}

	}

}
