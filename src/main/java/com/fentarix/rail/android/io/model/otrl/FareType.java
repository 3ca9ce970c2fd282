/*
 * Four kinds of fare, with a return split into either one return ticket or two singles.
 */
package com.fentarix.rail.android.io.model.otrl;

public enum FareType {
    SINGLE_TICKET,
    RETURN_TICKET,
    RETURN_OF_TWO_SINGLE_TICKETS,
    SEASON_TICKET
}
