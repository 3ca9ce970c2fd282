package com.fentarix.rail.android.io.model.otrl;

import org.joda.time.DateTime;

/**
 * Matches fares that are still valid; a fare with a return journey is checked against
 * the return journey, otherwise against the outward journey.
 */
public class DateValidPredicate implements TicketFilterPredicate<Fare> {

    @Override
    public boolean apply(Fare fare) {
        // An expiry equal to now still counts as valid. The outward journey is read only when
        // there is no return journey.
        long currentDate = DateTime.now().getMillis();
        if (fare.getReturnJourney() != null) {
            return fare.getReturnJourney().getValidToInMillis() >= currentDate;
        }
        return fare.getOutwardJourney().getValidToInMillis() >= currentDate;
    }
}
