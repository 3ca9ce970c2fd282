/*
 * Builds a service details request that carries only the service ID of a
 * RealTimeCallingPointsRequest. The origin, destination and time fields that
 * RealTimeCallingPointsRequestSerializer checks are not read here.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class RealTimeCallingPointsDepartureRequestSerializer extends BaseSerializer<RealTimeCallingPointsRequest> {

    public RealTimeCallingPointsDepartureRequestSerializer(RealTimeCallingPointsRequest pojo) {
        super(pojo);
    }

    @Override
    protected Element buildElement(RealTimeCallingPointsRequest pojo, Document document) {
        Element method =
                document.createElement("ldb:GetServiceDetailsRequest");

        Element serviceId = document.createElement("ldb:serviceID");
        Text serviceIdTextNode = document
                .createTextNode("ldb:serviceID");
        serviceIdTextNode.setNodeValue(pojo.getServiceId());
        serviceId.appendChild(serviceIdTextNode);
        method.appendChild(serviceId);

        return method;
    }
}
