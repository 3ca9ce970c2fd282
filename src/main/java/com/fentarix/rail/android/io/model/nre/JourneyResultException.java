/*
 * A RoboSpice SpiceException for journey results that keeps its message as a readable reason field
 * as well.
 */
package com.fentarix.rail.android.io.model.nre;

import com.octo.android.robospice.persistence.exception.SpiceException;

public class JourneyResultException extends SpiceException {

    private final String reason;

    public JourneyResultException(String reason) {
        super(reason);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
