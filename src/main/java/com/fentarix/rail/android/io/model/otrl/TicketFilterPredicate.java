package com.fentarix.rail.android.io.model.otrl;

/**
 * Decides whether an element stays in a filtered ticket list.
 */
public interface TicketFilterPredicate<T> {

    boolean apply(T element);
}
