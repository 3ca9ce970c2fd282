/*
 * Builds the journey header: a line naming the origin, the destination and, when the request
 * carries one, a via station, followed by the departure time phrased relative to today. It also
 * sets up a buy button that is enabled only when the journey has fares. Station names come from a
 * station cache keyed by CRS code. Clicking the button opens a web view fragment on a URL built
 * from the journey and the request.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.OtrlWebHelper;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.TimeUtils;
import com.londonmidland.ontrack.R;

import java.util.Calendar;

public class JourneyResultDetailHeaderFragment extends BaseJourneyResultFragment {

	private final PrefsHelper prefsHelper = PrefsHelperFactory.getInstance();

	// ////////////////////////////////////////////////////////////
	// UI
	// ////////////////////////////////////////////////////////////
	
	TextView headerText;
	/**
	 * Both are assigned by the generated injector, whose click binding calls onBuyButtonClick.
	 * onViewCreated dereferences them right after the super call.
	 */
	Button headerButton;

	// ////////////////////////////////////////////////////////////
	// LIFECYCLE
	// ////////////////////////////////////////////////////////////

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_journey_result_detail_header, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		headerText.setText(getHeaderText(journey, request));
		updateBuyButton(journey);
	}

	private void updateBuyButton(Journey result) {
		// A null or empty fare list disables the button. getBuyButtonText makes the same test to
		// choose between the buy label and the no-fares label.
		if(result.getFares() != null && result.getFares().size() > 0) {
			headerButton.setEnabled(true);
		} else {
			headerButton.setEnabled(false);
		}
		headerButton.setText(getBuyButtonText(result));
	}

	@Override
	public void onDestroy() {
		// Cleared before super.onDestroy so the destroyed fragment keeps no references to its
		// views.
		headerText = null;
		headerButton = null;

		super.onDestroy();
	}

	// ////////////////////////////////////////////////////////////
	// LISTENERS
	// ////////////////////////////////////////////////////////////

	public void onBuyButtonClick(View v) {
		// The URL is built from both the journey and the request, and the request may be null
		// here.
		getNavigationController().showFragment(//
				OtrlWebViewFragment.newInstance(OtrlWebHelper.buildJourneyUrl(journey, request), 4), null, true);

	}

	// ////////////////////////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////////////////////////

	protected final String getBuyButtonText(Journey result) {
		String buyText = null;
		if(result.getFares() != null && result.getFares().size() > 0) {
			JourneyUtils.getLowestFare(result.getFares());
			buyText = getString(R.string.journey_details_header_buy_button);
		} else {
			buyText = getString(R.string.journey_details_header_buy_button_no_fares);
		}
		return buyText;
	}

	protected final String getHeaderText(Journey result, RealTimeJourneyPlanRequest request) {
		// Origin and destination names are read without a null check, so both CRS codes must
		// resolve in the cache. The via station is used only when the request has one and it
		// resolves.
		final Station originStation = StationLruCache.getInstance().getStationByCrs(result.getOriginCrs(), getActivity());
		final Station destinationStation = StationLruCache.getInstance().getStationByCrs(result.getDestinationCrs(), getActivity());
		Station viaStation = null;
		if(request != null && request.getVia() != null) {
			viaStation = StationLruCache.getInstance().getStationByCrs(request.getVia().getCrs(), getActivity());
		}
		// The departure time is taken from the journey field, not the result parameter. For the
		// call in onViewCreated the two are the same object.
		String date = formatJourneyTime(getActivity(), journey.getTimetable().getDeparture());
		if(viaStation != null) {
			return getString(R.string.journey_details_header_from_to_via_format, originStation.getName(), destinationStation.getName(), viaStation.getName(), date);
		} else {
			return getString(R.string.journey_details_header_from_to_format, originStation.getName(), destinationStation.getName(), date);
		}
	}

	/**
	 * Chooses the wording by comparing calendar fields with the current time. The same day of year
	 * gives the today format with only HH:mm. Otherwise, the same month adds a day name and number
	 * (EEE dd), and any other month adds the month as well (EEE dd MMM). A departure at 14:05
	 * later this month therefore gets EEE dd for its day plus 14:05.
	 */
	protected static final String formatJourneyTime(Context context, long millis) {
		final Calendar now = Calendar.getInstance();

		final Calendar journey = Calendar.getInstance();
		journey.setTimeInMillis(millis);

		if(now.get(Calendar.DAY_OF_YEAR) == journey.get(Calendar.DAY_OF_YEAR)) {
			return context.getString(R.string.journey_details_header_today_at_format, TimeUtils.formatDate(journey.getTime(), "HH:mm"));
		} else if(now.get(Calendar.MONTH) == journey.get(Calendar.MONTH)) {
			return context.getString(
					R.string.journey_details_header_date_at_format, TimeUtils.formatDate(journey.getTime(), "EEE dd"),
					TimeUtils.formatDate(journey.getTime(), "HH:mm"));
		} else {
			return context.getString(
					R.string.journey_details_header_date_at_format, TimeUtils.formatDate(journey.getTime(), "EEE dd MMM"),
					TimeUtils.formatDate(journey.getTime(), "HH:mm"));
		}
	}
}
