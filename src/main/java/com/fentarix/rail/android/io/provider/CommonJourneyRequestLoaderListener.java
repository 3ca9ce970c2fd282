/*
 * Receives each finished load of saved journeys as a list that may be empty.
 */
package com.fentarix.rail.android.io.provider;

import com.fentarix.rail.android.io.model.nre.CommonJourneyRequest;

import java.util.ArrayList;

public interface CommonJourneyRequestLoaderListener {
  void onJourneysLoaded(ArrayList<CommonJourneyRequest> journeys);
}
