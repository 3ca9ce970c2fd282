package com.fentarix.rail.android.io.model.otrl;

/**
 * Railcard linked from a ticket.
 */
public class Railcard {

    private String name;

    public String getName() {
        return name;
    }
}
