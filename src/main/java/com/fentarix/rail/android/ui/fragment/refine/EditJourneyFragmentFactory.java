/*
 * Picks the edit-journey screen to build from the detected app flavour: the Thameslink flavour
 * gets ThamesEditJourneyFragment with its two operator switches, and any other flavour gets the
 * base EditJourneyFragment, each built from the same request and target.
 */
package com.fentarix.rail.android.ui.fragment.refine;

import android.support.v4.app.Fragment;

import com.fentarix.rail.android.app.Flavour;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;

public class EditJourneyFragmentFactory {
    public static <T extends Fragment & EditJourneyFragment.EditJourneyCallbacks> EditJourneyFragment create(
            RealTimeJourneyPlanRequest realTimeJourneyPlanRequest,
            T target) {

        if (Flavour.THAMESLINK == Flavour.detect()) {
            return ThamesEditJourneyFragment.newInstance(realTimeJourneyPlanRequest, target);
        } else {
            return EditJourneyFragment.newInstance(realTimeJourneyPlanRequest, target);
        }
    }
}
