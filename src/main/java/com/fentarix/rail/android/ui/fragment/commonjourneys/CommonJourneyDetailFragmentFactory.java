/*
 * Builds the detail fragment for adding a common journey. When the detected app flavour is
 * Thameslink it returns the Thames variant, otherwise the plain one.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import com.fentarix.rail.android.app.Flavour;
import com.fentarix.rail.android.io.model.nre.NewCommonJourney;

public class CommonJourneyDetailFragmentFactory {

    public static final AddCommonJourneyDetailFragment create(final NewCommonJourney journey) {
        return Flavour.THAMESLINK == Flavour.detect()
                ? ThamesAddCommonJourneyDetailFragment.newThamesInstance(journey)
                : AddCommonJourneyDetailFragment.newInstance(journey);
    }
}
