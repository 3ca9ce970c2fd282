/*
 * Abstract base for the journey result fragments. On creation it reads the journey and the
 * optional plan request through a helper bound to this fragment, and it rejects a missing journey
 * at once. Tag generation is passed to the same helper, so every subclass is tagged the same way.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.os.Bundle;

import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;

abstract class BaseJourneyResultFragment extends BaseFragment {

	protected final JourneyResultFragmentHelper<BaseJourneyResultFragment> helper = new JourneyResultFragmentHelper<BaseJourneyResultFragment>(this);

	protected Journey journey;
	protected RealTimeJourneyPlanRequest request;
	// ////////////////////////////////////////////////////////////
	// LIFECYCLE
	// ////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		journey = helper.getJourney();
		request = helper.getJourneyRequest();

		// Subclasses dereference journey in their view callbacks, so a missing journey fails here
		// at creation. The request is allowed to stay null.
		if(journey == null) {
			throw new IllegalArgumentException("Journey Fragments MUST be provided a JourneyResult");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// little help for GC:

		journey = null;
	}

	@Override
	public String generateTag() {
		return helper.generateTag();
	}

}
