/*
 * Base for objects that fetch real-time calling points again and again through their own RoboSpice
 * SpiceManager. A subclass calls requestCallingPoints, which posts the request to a Handler and
 * stores it as the pending runnable. scheduleRefresh reposts that same runnable after the
 * configured interval, so each refresh repeats the last request. start binds the SpiceManager to
 * the context, and stop unbinds it and clears every queued post.
 */
package com.fentarix.rail.android.io.request.nre;

import android.content.Context;
import android.os.Handler;

import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

public abstract class AbsCallingPointAggregator implements CallingPointAggregator {

    private final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);
    private final Context context;
    /**
     * Bound to the constructing thread's Looper, so the aggregator must be built on a thread that
     * has one, and posted runnables run there.
     */
    private final Handler handler = new Handler();
    /**
     * Read once at construction; a later change to the property is not picked up.
     */
    private final long refreshDelay;

    /**
     * Holds the most recent calling-points request for scheduleRefresh to repost, so
     * requestCallingPoints must run before the first refresh.
     */
    private CallingPointRequestRunnable pendingRunnable;

    /**
     * Written by subclasses as journey plans come back; it stays 0 until one matches.
     */
    protected long journeyTime = 0L;
    private RequestListener<RealTimeCallingPointsResponse> listener;

    public AbsCallingPointAggregator(final Context context, RequestListener<RealTimeCallingPointsResponse> listener) {
        this.context = context;
        this.listener = listener;
        refreshDelay = PropertyManagerFactory.getPropertyManager().getCallingPointsRefreshInterval();
    }

    protected void requestCallingPoints(final String orig,
                                        final long origTime,
                                        final String dest,
                                        final long destTime,
                                        final RequestListener<RealTimeCallingPointsResponse> listener) {
        RealTimeCallingPointsRequest request = new RealTimeCallingPointsRequest();
        request.setOriginCrs(orig);
        request.setOriginTime(origTime);
        request.setDestinationCrs(dest);
        request.setDestinationTime(destTime);
        request.setRealTime(true);

        // Replacing the runnable means the next refresh repeats this request with this listener,
        // not an earlier one.
        pendingRunnable = new CallingPointRequestRunnable(request, listener);
        handler.post(pendingRunnable);
    }

    protected void scheduleRefresh() {
        handler.postDelayed(pendingRunnable, refreshDelay);
    }

    @Override
    public void start() {
        spiceManager.start(context);
    }

    @Override
    public void stop() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }

        // A null token removes every pending callback and message, including a scheduled refresh.
        handler.removeCallbacksAndMessages(null);
    }

    protected SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * getListener and getResultListener both return the listener given to the constructor.
     */
    protected RequestListener<RealTimeCallingPointsResponse> getListener() {
        return listener;
    }

    protected RequestListener<RealTimeCallingPointsResponse> getResultListener() {
        return listener;
    }

    public final class CallingPointRequestRunnable implements Runnable {

        private final RequestListener<RealTimeCallingPointsResponse> listener;
        private final RealTimeCallingPointsRequest request;

        CallingPointRequestRunnable(final RealTimeCallingPointsRequest request, final
        RequestListener<RealTimeCallingPointsResponse> listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (request != null) {
                // Each run wraps the same model request in a new spice request, so every refresh
                // makes a fresh network call.
                RealTimeCallingPointsSpiceRequest cpRequest = new RealTimeCallingPointsSpiceRequest(request);
                spiceManager.execute(cpRequest, listener);
            }
        }
    }
}
