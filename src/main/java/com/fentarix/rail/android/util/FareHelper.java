package com.fentarix.rail.android.util;

import com.fentarix.rail.android.io.model.otrl.Leg;
import com.fentarix.rail.android.io.model.otrl.TravelMode;

public class FareHelper {
	
	public static int getTravelModeIconId(Leg leg) {
		int iconId;

		TravelMode mode;
		// valueOf throws IllegalArgumentException for a mode name that TravelMode does not
		// declare. Only Train and Metro keep their own icon; any other declared mode, INVALID
		// included, gets the icon of Other.
		switch(TravelMode.valueOf(leg.getMode())) {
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
