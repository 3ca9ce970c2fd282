// Stand-in for Google Analytics v3's GAServiceManager (not served): only keeps the dispatch period.
package com.google.analytics.tracking.android;

public class GAServiceManager {

    private static final GAServiceManager INSTANCE = new GAServiceManager();

    private int dispatchPeriodInSeconds = 1800;

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        this.dispatchPeriodInSeconds = dispatchPeriodInSeconds;
    }
}
