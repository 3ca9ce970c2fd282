/*
 * Narrows a station query by adding selection clauses to the supplied builder: one chosen by
 * journey type, and one or two chosen by picker client. It then builds the query. The clauses go
 * into the caller's builder, not a copy, so they stay there after build().
 */
package com.fentarix.rail.android.util;

import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;

public class JourneyQueryDecorator {
	private final StationPickerClient pickerClient;
	private final StationsJourneyType journeyType;
	private final JourneyQueryBuilder builder;

	public JourneyQueryDecorator(StationsJourneyType journeyType,
								   StationPickerClient pickerClient,
								   JourneyQueryBuilder builder) {
		this.journeyType = journeyType;
		this.pickerClient = pickerClient;
		this.builder = builder;
	}

	/**
	 * The journey-type clause is added before the client clauses. For FROM_TO with
	 * JOURNEY_PLANNER, the added part is "(station_picker_origin == 1) AND (is_group = ? OR
	 * is_group = 0)" with argument "1".
	 */
	public JourneyQuery build() {
		applyJourneyTypeFilter();
		applyClientFilter();
		return builder.build();
	}

	private void applyJourneyTypeFilter() {
		switch (journeyType) {
			case FROM_RESULT:
			case FROM_POP:
			case FROM_TO:
				builder.addSelection("station_picker_origin == 1");
				break;
			case TO_POP:
			case TO:
				builder.addSelection("station_picker_destination == 1");
				break;
			case VIA:
			case AVOID:
				builder.addSelection("station_picker_via_or_avoid == 1");
				break;
		}
	}

	private void applyClientFilter() {
		switch (pickerClient) {
			case JOURNEY_PLANNER:
				builder.addSelection("is_group = ? OR is_group = 0", "1");
				break;
			case FAVOURITE_STATION:
			case DEPARTURE_AND_ARRIVALS:
			case STATION_INFORMATION:
			case DELAY_REPAY:
			case COMMON_JOURNEY:
				builder.addSelection("is_group = ? OR is_group = 0", "0");
				builder.addSelection("is_national_rail == 1");
				break;
		}
	}
}
