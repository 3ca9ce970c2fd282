/*
 * Picks the calling-point aggregator that matches the runtime type of a calling point.
 */
package com.fentarix.rail.android.io.request.nre;

import android.content.Context;
import android.os.Parcelable;

import com.fentarix.rail.android.io.model.nre.CallingPoint;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.octo.android.robospice.request.listener.RequestListener;

public class AbsCallingPointAggregatorFactory<T extends CallingPoint & Parcelable> {

    /**
     * Leg is tested first, so an object that is both a Leg and a StationJourneyDetail gets the leg
     * aggregator. Any other type, or null, yields null, which callers must check before calling
     * start.
     */
    public CallingPointAggregator createAggregator(Context context,
                                                   T callingPoint,
                                                   RequestListener<RealTimeCallingPointsResponse> listener) {
        if (callingPoint instanceof Leg) {
            return new CallingPointLegDetailAggregator(context, (Leg) callingPoint, listener);
        } else if (callingPoint instanceof StationJourneyDetail) {
            return new CallingPointStationDetailAggregator(context, (StationJourneyDetail) callingPoint, listener);
        }
        return null;
    }
}
