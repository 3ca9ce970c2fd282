/*
 * Builds an arrival or departure board request for one station, with a fixed row count and an
 * optional filter station.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.DepartureBoardRequest;
import com.fentarix.rail.android.io.model.nre.StoppingPatternType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class DepartureBoardRequestSerializer extends BaseSerializer<DepartureBoardRequest> {

    private StoppingPatternType stoppingPatternType;

    private String filterCrs;

    public DepartureBoardRequestSerializer(DepartureBoardRequest request, StoppingPatternType stoppingPatternType,
                                           String...filterCrs) {
        super(request);
        // Only the first filter code is kept; when none is given, filterCrs stays null and
        // buildElement adds no filter elements.
        if (filterCrs != null && filterCrs.length > 0) {
            this.filterCrs = filterCrs[0];
        }
        this.stoppingPatternType = stoppingPatternType;
    }

    @Override
    protected Element buildElement(DepartureBoardRequest pojo, Document document) {
        if (pojo.getStation() == null) {
            throw new IllegalStateException("You must supply specified station.");
        }
        // Only ARRIVE selects the arrival board; any other value, null included, yields the
        // departure board.
        Element method =
                document.createElement(StoppingPatternType.ARRIVE == stoppingPatternType ?
                        "ldb:GetArrivalBoardRequest" :
                        "ldb:GetDepartureBoardRequest");

        Element numRows = document.createElement("ldb:numRows");
        // setNodeValue overwrites the text given to createTextNode, so the node ends up holding
        // only the value set next.
        Text textNode = document
                .createTextNode("ldb:numRows");
        // The board is always asked for 40 rows.
        textNode.setNodeValue("40");
        numRows.appendChild(textNode);
        method.appendChild(numRows);

        Element crs = document.createElement("ldb:crs");
        Text crsNode = document
                .createTextNode("ldb:crs");
        crsNode.setNodeValue(pojo.getStation().getName());
        crs.appendChild(crsNode);
        method.appendChild(crs);

        if (filterCrs != null) {
            Element filterCrsElement = document.createElement("ldb:filterCrs");
            Text filterCrsNode = document
                    .createTextNode("ldb:filterCrs");
            filterCrsNode.setNodeValue(filterCrs);
            filterCrsElement.appendChild(filterCrsNode);
            method.appendChild(filterCrsElement);

            // The filter direction follows the board: arrivals are filtered by where trains come
            // from and departures by where they go to. For example, an arrival board with filter
            // XYZ adds filterCrs XYZ and filterType from.
            String filterType = StoppingPatternType.ARRIVE == stoppingPatternType ? "from" : "to";
            Element filterTypeElement = document.createElement("ldb:filterType");
            Text filterTypeNode = document
                    .createTextNode("ldb:filterType");
            filterTypeNode.setNodeValue(filterType);
            filterTypeElement.appendChild(filterTypeNode);
            method.appendChild(filterTypeElement);
        }

        return method;
    }

}
