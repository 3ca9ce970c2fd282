/*
 * Validates a calling points request and writes it as jps:RealtimeCallingPointsRequest. The
 * element holds the origin and destination codes, then whichever of departure and arrival time is
 * set, then an optional planAnytimeToday flag. TimeUtils.formatDateTime formats the times before
 * they are written.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;
import com.fentarix.rail.android.util.TimeUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class RealTimeCallingPointsRequestSerializer extends BaseSerializer<RealTimeCallingPointsRequest> {

    public RealTimeCallingPointsRequestSerializer(RealTimeCallingPointsRequest pojo) {
        super(pojo);
    }

    @Override
    protected Element buildElement(RealTimeCallingPointsRequest pojo, Document document) {
        String origin = pojo.getOriginCrs();
        String destination = pojo.getDestinationCrs();
        long departure = pojo.getDepartureTime();
        long arrival = pojo.getArrivalTime();
        // A missing origin or destination code stops the build with IllegalStateException before
        // any element is created.
        if (origin == null) {
            throw new IllegalStateException("You must supply origin crs.");
        }
        if (destination == null) {
            throw new IllegalStateException("You must supply destination crs.");
        }
        // A time of 0 means unset, so a request with neither time fails; one set time is enough.
        if (departure == 0L && arrival == 0L) {
            throw new IllegalStateException("You must specify either departure or arrival times.");
        }

        Element realtimeCallingPings = document.createElement("jps:RealtimeCallingPointsRequest");

        Element originEl = document.createElement("jps:origin");
        Text originTextNode = document
                .createTextNode("jps:origin");
        originTextNode.setNodeValue(origin);
        originEl.appendChild(originTextNode);
        realtimeCallingPings.appendChild(originEl);

        Element destinationEl = document.createElement("jps:destination");
        Text destinationTextNode = document
                .createTextNode("jps:destination");
        destinationTextNode.setNodeValue(destination);
        destinationEl.appendChild(destinationTextNode);
        realtimeCallingPings.appendChild(destinationEl);

        // Only positive times are written, and both are written when both are set: departure 1000
        // with arrival 0 gives a jps:departure element and no jps:arrival.
        if (departure > 0L) {
            Element departureEl = document.createElement("jps:departure");
            Text departureTextNode = document
                    .createTextNode("jps:departure");
            departureTextNode.setNodeValue(TimeUtils.formatDateTime(departure));
            departureEl.appendChild(departureTextNode);
            realtimeCallingPings.appendChild(departureEl);
        }

        if (arrival > 0L) {
            Element arrivalEl = document.createElement("jps:arrival");
            Text arrivalTextNode = document
                    .createTextNode("jps:arrival");
            arrivalTextNode.setNodeValue(TimeUtils.formatDateTime(arrival));
            arrivalEl.appendChild(arrivalTextNode);
            realtimeCallingPings.appendChild(arrivalEl);
        }

        // The flag is written only when true, and then always with the text true; when it is false
        // the element is left out rather than written as false.
        if (pojo.isPlanAnytimeToday()) {
            Element planAnytimeTodayEl = document.createElement("jps:planAnytimeToday");
            Text planAnytimeTodayTextNode = document
                    .createTextNode("jps:planAnytimeToday");
            planAnytimeTodayTextNode.setNodeValue(Boolean.TRUE.toString());
            planAnytimeTodayEl.appendChild(planAnytimeTodayTextNode);
            realtimeCallingPings.appendChild(planAnytimeTodayEl);
        }

        return realtimeCallingPings;
    }
}
