/*
 * Event object carrying a single flag, fixed at construction, for whether startup has finished.
 */
package com.fentarix.rail.android.app.events;

public class AppStartupHasFinishedEvent {
    public final boolean hasFinished;

    public AppStartupHasFinishedEvent(boolean hasFinished) {
        this.hasFinished = hasFinished;
    }
}
