package com.fentarix.rail.android.ui.fragment.commonjourneys;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.dialog.ErrorDialogFragment;
import com.fentarix.rail.android.util.JourneyUtils;
import com.londonmidland.ontrack.R;

/**
 * Save and validation handler for AddCommonJourneyDetailFragment.
 */
class AddCommonJourneyDetailFragment$2 extends AbsCommonJourneyDetailFragment.Callbacks {

	final AddCommonJourneyDetailFragment owner;

	AddCommonJourneyDetailFragment$2(AddCommonJourneyDetailFragment nomad) {
		// Callbacks is an inner class, so its constructor has to be called on an enclosing
		// fragment instance.
		nomad.super();
		owner = nomad;
	}

	@Override
	public void onJourneySaved(NewCommonJourney newJourney) {
		Analytics.CommonJourneyEvent.send("ShowAddScreen");
		// AsyncQueryHandler runs the insert off the main thread, so the steps after it do not wait
		// for it to finish.
		owner.queryHandler.startInsert(0, null, JourneyContract.SavedJourneys.contentUri, JourneyUtils.toContentValues(newJourney));
		owner.getTopFragmentManager().popBackStack();
	}

	// 3 = origin equals destination, 1 and 2 = a station is missing
	@Override
	public void onValidationError(int problems) {
		// Any code other than 1, 2 or 3 shows no dialog.
		if (problems == 3) {
			ErrorDialogFragment.newInstance(R.string.cannot_save_journey, R.string.nre_journey_plan_bad_search_status).show(owner.getTopFragmentManager(), ErrorDialogFragment.TAG);
		} else if (problems == 2 || problems == 1) {
			ErrorDialogFragment.newInstance(R.string.cannot_save_journey, R.string.cannot_save_journey_desc).show(owner.getTopFragmentManager(), ErrorDialogFragment.TAG);
		}
	}
}
