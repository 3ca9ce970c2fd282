/*
 * Shows the calling points of one journey leg or station service. It prefers a live response from
 * an aggregator and falls back to a response built locally from the model when the device is
 * offline. The model arrives as a parcelable argument, the aggregator is built in onCreate and
 * started and stopped with onStart and onStop, and its results come back through the inner
 * listener. liveResponse and pseudoResponse are shared by the lifecycle methods, the connectivity
 * callback and the listener; once a live response exists, neither the offline fallback nor a
 * reconnect replaces it. Only one of the two is saved across recreation, the live one first.
 */
package com.fentarix.rail.android.ui.fragment.callingpoints;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.app.connectivity.ConnectivityChangeListener;
import com.fentarix.rail.android.app.connectivity.ConnectivityState;
import com.fentarix.rail.android.io.model.nre.CallingPoint;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.fentarix.rail.android.io.request.nre.AbsCallingPointAggregatorFactory;
import com.fentarix.rail.android.io.request.nre.CallingPointAggregator;
import com.fentarix.rail.android.ui.activity.ConnectivityAndErrorAwareActivity;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.views.CallingPointContainer;
import com.fentarix.rail.android.util.CallingPointUtils;
import com.fentarix.rail.android.util.ConnectionUtils;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.NreErrorUtils;
import com.fentarix.rail.android.util.OperatorLruCache;
import com.londonmidland.ontrack.R;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class CallingPointFragment<T extends CallingPoint & Parcelable> extends BaseFragment
		implements ConnectivityChangeListener {

	/**
	 * These four fields are package-visible and are assigned and cleared by
	 * CallingPointFragment$$ViewInjector.
	 */
	ProgressBar progressBar;
	TextView errorView;
	CallingPointContainer callingPointContainer;
	TextView operatorView;

	private CallingPointAdapter adapter;
	private CallingPointAggregator aggregator;
	private T journeyDetail;

	/**
	 * Last response delivered by the aggregator; while it is set, pseudo responses and reconnect
	 * restarts are skipped.
	 */
	private RealTimeCallingPointsResponse liveResponse;
	/**
	 * Built from the model by CallingPointUtils and shown when no live data exists;
	 * onConnectivityChanged checks it to tell that only offline data is on screen.
	 */
	private RealTimeCallingPointsResponse pseudoResponse;

	/**
	 * Creates a new instance of {@link CallingPointFragment} for the given model.
	 *
	 * @param journeyDetail train details
	 * @return a new instance of {@link CallingPointFragment}, never {@code null}
	 */
	public static <T extends CallingPoint & Parcelable> CallingPointFragment newInstance(T journeyDetail) {
		// The screen is reported once, when the fragment is built through this factory, not each
		// time it is shown.
		Analytics.View.sendScreen("JourneyPlannerLegDetails");
		CallingPointFragment<T> fragment = new CallingPointFragment<T>();
		Bundle arguments = new Bundle();
		arguments.putParcelable("model", journeyDetail);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// getArguments is dereferenced without a check, so the fragment must be created through
		// newInstance, which writes the same "model" key.
		journeyDetail = arguments.getParcelable("model");
		AbsCallingPointAggregatorFactory factory = new AbsCallingPointAggregatorFactory<T>();
		// The listener is an inner class, so its results update this fragment's fields and views
		// directly.
		aggregator = factory.createAggregator(getActivity(), journeyDetail, new CallingPointRequestListener());
		// onSaveInstanceState stores at most one response, so the pseudo one is read only when no
		// live one was stored.
		if (savedInstanceState != null) {
			liveResponse = savedInstanceState.getParcelable("calling_points_response");
			if (liveResponse == null) {
				pseudoResponse = savedInstanceState.getParcelable("pseudo_calling_points_response");
			}
		}
		setShowConnectivityErrors(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_calling_point, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The host activity must be a ConnectivityAndErrorAwareActivity, or the cast fails;
		// registering here routes its connectivity changes to onConnectivityChanged.
		ConnectivityAndErrorAwareActivity activity = (ConnectivityAndErrorAwareActivity) getActivity();
		activity.setConnectivityChangeListener(this);
		showOperator(view);
		adapter = new CallingPointAdapter(getActivity());
		// Only a Leg supplies a real-time classification to the adapter.
		if (journeyDetail instanceof Leg) {
			Leg leg = (Leg) journeyDetail;
			adapter.setClassification(leg.getRealTimeClassification());
		}
		callingPointContainer.setAdapter(adapter);
		// Responses restored in onCreate are drawn here, because the views and adapter did not
		// exist until this point.
		if (liveResponse != null) {
			showResponse(liveResponse);
		} else if (pseudoResponse != null) {
			showResponse(pseudoResponse);
		}
	}

	/**
	 * Uses the model's own operator name; if that is empty, it looks a name up in OperatorLruCache
	 * by code, taken from a Leg's operator details or from a StationJourneyDetail. If no name is
	 * found, the label is made INVISIBLE, which keeps its layout space.
	 */
	private void showOperator(View view) {
		if ((journeyDetail instanceof CallingPoint) || (journeyDetail instanceof StationJourneyDetail)) {
			String operator = journeyDetail.getOperator();
			if (TextUtils.isEmpty(operator)) {
				String operatorCode = null;
				if (journeyDetail instanceof Leg) {
					Leg leg = (Leg) journeyDetail;
					if (leg.getOperatorDetails() != null) {
						operatorCode = leg.getOperatorDetails().getOperatorCode();
					}
				} else if (journeyDetail instanceof StationJourneyDetail) {
					StationJourneyDetail sjd = (StationJourneyDetail) journeyDetail;
					operatorCode = sjd.getOperatorCode();
				}
				// operatorCode is still null here when neither type supplied one, and the lookup
				// is called anyway.
				operator = OperatorLruCache.getInstance().lookupOperatorName(view.getContext(), operatorCode);
			}
			if (TextUtils.isEmpty(operator)) {
				operatorView.setVisibility(View.INVISIBLE);
			} else {
				operatorView.setVisibility(View.VISIBLE);
				operatorView.setText(String.format(getString(R.string.operated_by_format), operator));
			}
		} else {
			operatorView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The aggregator is started on every start. Offline, the locally built response is shown
		// at once; online, a fetch is restarted only if no live response was restored.
		aggregator.start();
		if (!ConnectionUtils.isConnected(ConnectionUtils.getCurrentNetworkInfo())) {
			loadPseudoCallingPoints();
		} else {
			if (liveResponse == null) {
				aggregator.restart();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		aggregator.stop();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (liveResponse != null) {
			savedInstanceState.putParcelable("calling_points_response", liveResponse);
		} else if (pseudoResponse != null) {
			savedInstanceState.putParcelable("pseudo_calling_points_response", pseudoResponse);
		}
	}

	/**
	 * Fills the adapter first, then gives the container the train's current location and the
	 * boarding station's index. Both are taken from the first leg's calling points, so the
	 * response must hold at least one leg.
	 */
	private void showResponse(RealTimeCallingPointsResponse response) {
		adapter.setResponseAndStations(
				response,
				journeyDetail.getBoardingStationCrs(),
				journeyDetail.getAlightingStationCrs());
		callingPointContainer.setCurrentTrainLocation(
				JourneyUtils.getTrainLocation(response.getLegs().get(0).getCallingPoints(), response.getRequestTime()));
		callingPointContainer.setBoardingStationIndex(
				JourneyUtils.indexOfCallingPoint(response.getLegs().get(0).getCallingPoints(), journeyDetail.getBoardingStationCrs()));
		callingPointContainer.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	private void loadPseudoCallingPoints() {
		// Only show the pseudo response if there isn't already a live response.
		if (liveResponse == null) {
			// Any model that is not a Leg is cast to StationJourneyDetail, so the model must be
			// one of these two types.
			if (journeyDetail instanceof Leg) {
				pseudoResponse = CallingPointUtils.responseFor((Leg) journeyDetail);
			} else {
				pseudoResponse = CallingPointUtils.responseFor((StationJourneyDetail) journeyDetail);
			}
			showResponse(pseudoResponse);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConnectivityChanged(ConnectivityState state) {
		switch (state) {
			case CONNECTED:
				if (pseudoResponse != null && liveResponse == null) {
					aggregator.restart();
				}
				break;
			case DISCONNECTED:
				if (liveResponse == null) {
					loadPseudoCallingPoints();
				}
				break;
		}
	}

	final class CallingPointRequestListener implements RequestListener<RealTimeCallingPointsResponse> {

		@Override
		public void onRequestFailure(SpiceException error) {
			progressBar.setVisibility(View.GONE);
			if (error instanceof JourneyResultException) {
				JourneyResultException journeyResultException = (JourneyResultException) error;
				errorView.setText(NreErrorUtils.getErrorMessage(
						CallingPointFragment.this.getActivity(),
						journeyResultException.getReason()));
				errorView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onRequestSuccess(RealTimeCallingPointsResponse response) {
			// Storing the response first makes later connectivity changes and saves see it;
			// operatorView is passed to showOperator only as a source of a Context for the cache
			// lookup.
			liveResponse = response;
			showOperator(operatorView);
			showResponse(liveResponse);
			progressBar.setVisibility(View.GONE);
		}
	}
}
