/*
 * Builds the detail fragment for editing a common journey. When the detected app flavour is
 * Thameslink it returns the Thames subclass, otherwise the plain edit fragment.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import com.fentarix.rail.android.app.Flavour;
import com.fentarix.rail.android.app.ThamesEditCommonJourneyDetailFragment;
import com.fentarix.rail.android.io.model.nre.NewCommonJourney;

public class EditCommonJourneyDetailFragmentFactory
{

    public static final EditCommonJourneyDetailFragment create(final NewCommonJourney journey)
    {
        return Flavour.THAMESLINK == Flavour.detect()
                ? ThamesEditCommonJourneyDetailFragment.newThamesInstance(journey)
                : EditCommonJourneyDetailFragment.newInstance(journey);
    }
}
