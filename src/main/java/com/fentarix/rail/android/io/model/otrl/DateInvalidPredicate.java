package com.fentarix.rail.android.io.model.otrl;

import org.joda.time.DateTime;

/**
 * Matches fares whose outward journey and return journey, if any, have both expired.
 */
public class DateInvalidPredicate implements TicketFilterPredicate<Fare> {

    @Override
    public boolean apply(Fare fare) {
        // An expiry equal to now does not count as expired. getOutwardJourney() must not return
        // null.
        long currentDate = DateTime.now().getMillis();
        return (fare.getReturnJourney() == null || fare.getReturnJourney().getValidToInMillis() < currentDate) &&
                fare.getOutwardJourney().getValidToInMillis() < currentDate;
    }
}
