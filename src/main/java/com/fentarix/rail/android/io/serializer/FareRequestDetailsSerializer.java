/*
 * Writes the passenger counts and fare class of a fare request as jps:fareRequestDetails. Inside
 * it, jps:passengers holds com:adult and com:child, and jps:fareClass follows.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.FareRequestDetails;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class FareRequestDetailsSerializer extends BaseSerializer<FareRequestDetails> {

    public FareRequestDetailsSerializer(FareRequestDetails pojo) {
        super(pojo);
    }

    @Override
    protected Element buildElement(FareRequestDetails pojo, Document document) {
        Element fareRequestDetails = document.createElement("jps:fareRequestDetails");

        Element passengers = document.createElement("jps:passengers");
        Element adult = document.createElement("com:adult");
        Text adultTextNode = document
                .createTextNode("com:adult");
        // Counts are written even when zero: two adults and no children give com:adult 2 and
        // com:child 0.
        adultTextNode.setNodeValue(Integer.toString(pojo.getAdultCount()));
        adult.appendChild(adultTextNode);
        passengers.appendChild(adult);

        Element child = document.createElement("com:child");
        Text childTextNode = document
                .createTextNode("com:child");
        childTextNode.setNodeValue(Integer.toString(pojo.getChildCount()));
        child.appendChild(childTextNode);
        passengers.appendChild(child);

        fareRequestDetails.appendChild(passengers);

        Element fareClass = document.createElement("jps:fareClass");
        Text fareClassTextNode = document
                .createTextNode("jps:fareClass");
        // The fare class is written through its toString, so a null fare class throws
        // NullPointerException here, after the passenger elements are already built.
        fareClassTextNode.setNodeValue(pojo.getFareClass().toString());
        fareClass.appendChild(fareClassTextNode);
        fareRequestDetails.appendChild(fareClass);

        return fareRequestDetails;
    }

}
