/*
 * Creates journey-result fragments with their journey, and optionally the plan request, stored in
 * the arguments Bundle, and reads them back for the fragment it wraps. A null journey is rejected
 * up front, so newFragment never creates a fragment without one. getJourneyRequest returns null
 * when no request was passed. Tags come from the fragment's class name and the journey, for use
 * with Tagged.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseFragmentHelper;
import com.fentarix.rail.android.ui.fragment.base.Tagged;

public class JourneyResultFragmentHelper<FRAGMENT extends Fragment> extends BaseFragmentHelper<FRAGMENT> implements Tagged {

    public JourneyResultFragmentHelper(final FRAGMENT fragment) {
        super(fragment);
    }

    public static <T extends Fragment> T newFragment(final Class<T> clazz, final Journey journey) {
        return newFragment(clazz, journey, null);
    }

    public static <T extends Fragment> T newFragment(
            final Class<T> clazz, final Journey journey, final RealTimeJourneyPlanRequest request) {
        // The check runs before any Bundle or fragment exists, so a missing journey fails at the
        // caller rather than later when the fragment reads its arguments.
        if (journey == null) {
            throw new IllegalArgumentException("You must pass a Journey result to the JourneyResultFragment");
        }

        final Bundle arguments = new Bundle(2);
        arguments.putParcelable("extra_journey_result", journey);
        if (request != null) {
            arguments.putParcelable("extra_journey_request", request.toParcelable());
        }

        return createFragment(clazz, arguments);
    }

    /**
     * Joins the fragment's simple class name and journey.getOrigin() with dots. Two fragments of
     * the same class whose journeys share an origin get the same tag.
     */
    public static String buildTag(final Fragment fragment, final Journey journey) {
        return String.format("%s.%s.%s",
                fragment.getClass().getSimpleName(),
                journey.getOrigin(),
                journey.getOrigin());
    }

    @Override
    public String generateTag() {
        return buildTag(fragment, getJourney());
    }

    public final Journey getJourney() {
        return getFragmentArguments().getParcelable("extra_journey_result");
    }

    public final RealTimeJourneyPlanRequest getJourneyRequest() {
        return getFragmentArguments().getParcelable("extra_journey_request");
    }
}
