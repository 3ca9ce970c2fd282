/*
 * Keeps a fare only when its ticket type's season flag equals the flag given at construction.
 */
package com.fentarix.rail.android.io.model.otrl;

public class SeasonTicketPredicate implements TicketFilterPredicate<Fare> {

    boolean isSeason;

    public SeasonTicketPredicate(boolean isSeason) {
        this.isSeason = isSeason;
    }

    @Override
    public boolean apply(Fare fare) {
        return fare.getTicketType().isSeason() == isSeason;
    }
}
