package com.fentarix.rail.android.util;

import com.fentarix.rail.android.io.model.otrl.Leg;
import com.fentarix.rail.android.io.model.otrl.TravelMode;

public class FareHelper {
	
	public static int getTravelModeIconId(Leg leg) {
		int iconId;

		TravelMode mode;
		// A mode name that TravelMode does not declare is treated as Other. Only Train and
		// Metro keep their own icon; any other declared mode, INVALID
		// included, gets the icon of Other.
		TravelMode parsed;
		try {
			parsed = TravelMode.valueOf(leg.getMode());
		} catch (IllegalArgumentException e) {
			parsed = TravelMode.Other;
		}
		switch(parsed) {
			case Train:
			case Metro:
				mode = TravelMode.init(leg.getMode());
				iconId = mode.iconid;
				break;
			default:
				iconId = TravelMode.Other.iconid;
		}

		return iconId;
	}

}
