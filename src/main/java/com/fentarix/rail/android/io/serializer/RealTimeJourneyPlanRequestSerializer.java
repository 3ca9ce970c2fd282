/*
 * Validates a journey plan request and writes it as jps:RealtimeJourneyPlanRequest, handing
 * origin, destination, via, times, fare details and operator to their own serializers. Each nested
 * serializer gets the same document before serialize is called. This is needed because serialize
 * refuses a missing document and DOM appendChild rejects nodes created by another document.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.RealTimeEnquiryType;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.Time;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class RealTimeJourneyPlanRequestSerializer extends BaseSerializer<RealTimeJourneyPlanRequest> {

    public RealTimeJourneyPlanRequestSerializer(RealTimeJourneyPlanRequest pojo) {
        super(pojo);
    }

    @Override
    protected Element buildElement(RealTimeJourneyPlanRequest pojo, Document document) {
        CrsCode origin = pojo.getOrigin();
        CrsCode destination = pojo.getDestination();
        RealTimeEnquiryType realTimeEnquiryType = pojo.getRealTimeEnquiryType();
        Time outwardTime = pojo.getOutwardTime();
        Time inwardTime = pojo.getInwardTime();
        // Origin, destination and enquiry type are required, along with at least one of outward
        // and inward time; any of them missing throws IllegalStateException before an element is
        // built.
        if (origin == null) {
            throw new IllegalStateException("You must supply origin crs.");
        }
        if (destination == null) {
            throw new IllegalStateException("You must supply destination crs.");
        }
        if (realTimeEnquiryType == null) {
            throw new IllegalStateException("You must specify real time enquiry type.");
        }
        if (outwardTime == null && inwardTime == null) {
            throw new IllegalStateException("You must supply at least outward or inward time, or both.");
        }

        // Children are appended in a fixed order: origin, destination, realtimeEnquiry, outward
        // time, inward time, via, directTrains, fare details, operator, planAnytimeToday. Skipped
        // optional ones leave the order of the rest unchanged.
        Element realtimeJourneyPlanRequest = document.createElement("jps:RealtimeJourneyPlanRequest");

        // CrsCodeSerializer writes stationCRS or groupCRS depending on whether the code has a CRS
        // value.
        CrsCodeSerializer originSerializer = new CrsCodeSerializer(origin, CrsCodeSerializer.Type.ORIGIN);
        originSerializer.setDocument(document);
        realtimeJourneyPlanRequest.appendChild(originSerializer.serialize());

        CrsCodeSerializer destinationSerializer = new CrsCodeSerializer(destination, CrsCodeSerializer.Type.DESTINATION);
        destinationSerializer.setDocument(document);
        realtimeJourneyPlanRequest.appendChild(destinationSerializer.serialize());

        Element realTimeEnquiryEl = document.createElement("jps:realtimeEnquiry");
        Text enquiryTypeText = document
                .createTextNode("jps:realtimeEnquiry");
        enquiryTypeText.setNodeValue(pojo.getRealTimeEnquiryType().toString());
        realTimeEnquiryEl.appendChild(enquiryTypeText);
        realtimeJourneyPlanRequest.appendChild(realTimeEnquiryEl);


        // A return trip with both times writes an OUTWARD time element and then an INWARD one; a
        // single set time writes just that one.
        if (outwardTime != null) {
            TimeSerializer timeOutSerializer = new TimeSerializer(outwardTime, TimeSerializer.Type.OUTWARD);
            timeOutSerializer.setDocument(document);
            realtimeJourneyPlanRequest.appendChild(timeOutSerializer.serialize());
        }
        if (inwardTime != null) {
            TimeSerializer timeInSerializer = new TimeSerializer(inwardTime, TimeSerializer.Type.INWARD);
            timeInSerializer.setDocument(document);
            realtimeJourneyPlanRequest.appendChild(timeInSerializer.serialize());
        }

        if (pojo.getVia() != null) {
            CrsCodeSerializer viaSerializer = new CrsCodeSerializer(pojo.getVia(), CrsCodeSerializer.Type.VIA);
            viaSerializer.setDocument(document);
            realtimeJourneyPlanRequest.appendChild(viaSerializer.serialize());
        }

        // directTrains is always written, as true or false, unlike the optional elements around
        // it.
        Element directTrainsEl = document.createElement("jps:directTrains");
        Text directTrainsText = document
                .createTextNode("jps:directTrains");
        directTrainsText.setNodeValue(Boolean.toString(pojo.isDirectTrains()));
        directTrainsEl.appendChild(directTrainsText);
        realtimeJourneyPlanRequest.appendChild(directTrainsEl);

        // Fare details and operator are optional; each is serialized only when present, and their
        // serializers add the nested passengers, fare class, code and mode elements.
        if (pojo.getFareRequestDetails() != null) {
            FareRequestDetailsSerializer fareSerializer = new FareRequestDetailsSerializer(pojo.getFareRequestDetails());
            fareSerializer.setDocument(document);
            realtimeJourneyPlanRequest.appendChild(fareSerializer.serialize());
        }

        if (pojo.getOperator() != null) {
            OperatorSerializer operatorSerializer = new OperatorSerializer(pojo.getOperator());
            operatorSerializer.setDocument(document);
            realtimeJourneyPlanRequest.appendChild(operatorSerializer.serialize());
        }

        // This branch runs only when the flag is true, so the text is always true; a false flag
        // leaves the element out.
        if (pojo.isPlanAnytimeToday()) {
            Element planAnytimeTodayEl = document.createElement("jps:planAnytimeToday");
            Text planAnytimeTodayTextNode = document
                    .createTextNode("jps:planAnytimeToday");
            planAnytimeTodayTextNode.setNodeValue(Boolean.toString(pojo.isPlanAnytimeToday()));
            planAnytimeTodayEl.appendChild(planAnytimeTodayTextNode);
            realtimeJourneyPlanRequest.appendChild(planAnytimeTodayEl);
        }

        return realtimeJourneyPlanRequest;
    }
}
