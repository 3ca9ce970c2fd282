/*
 * Event object carrying an error message string, set once at construction.
 */
package com.fentarix.rail.android.app.events;

public class GenericErrorEvent {
    private String message;

    public GenericErrorEvent(String message) {

        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
