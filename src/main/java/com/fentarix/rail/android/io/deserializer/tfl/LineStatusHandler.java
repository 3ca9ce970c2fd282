/*
 * Builds a LineStatusList from a SAX stream of line status XML. startElement creates an object
 * from each element's attributes, and endElement attaches that object to its parent, so
 * disruptions, the line and the status are filled into whichever LineStatus is open at the time.
 * The fields below carry this partial state between the two callbacks. getResult holds the
 * finished statuses only after the root element has closed.
 */
package com.fentarix.rail.android.io.deserializer.tfl;

import com.fentarix.rail.android.io.deserializer.XmlHandler;
import com.fentarix.rail.android.io.model.tfl.BranchDisruption;
import com.fentarix.rail.android.io.model.tfl.Line;
import com.fentarix.rail.android.io.model.tfl.LineStatus;
import com.fentarix.rail.android.io.model.tfl.LineStatusList;
import com.fentarix.rail.android.io.model.tfl.Status;
import com.fentarix.rail.android.util.Lists;
import com.fentarix.rail.android.util.TflUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LineStatusHandler extends DefaultHandler implements XmlHandler {

    /**
     * The single result object. Its statuses are set only when ArrayOfLineStatus ends, so until
     * then its setter has not been called.
     */
    private final LineStatusList lineStatusList = new LineStatusList();

    /**
     * Collects each completed LineStatus. It is created once per handler, so every LineStatus this
     * handler sees is appended here.
     */
    private final List<LineStatus> lineStatuses = Lists.withCapacity(13);
    /**
     * The LineStatus being built. The Line, Status and BranchDisruptions branches write into it,
     * so those elements are expected inside a LineStatus.
     */
    private LineStatus currentLineStatus;

    /**
     * Replaced by a fresh list at each BranchDisruptions start, so each LineStatus gets its own
     * list.
     */
    private List<BranchDisruption> branchDisruptions;
    /**
     * Set at each BranchDisruption start. StationTo and StationFrom write into it, and it joins
     * the list when BranchDisruption ends.
     */
    private BranchDisruption currentBranchDisruption;
    private Line line;
    private String lineName;
    private Status status;

    /**
     * Returns the same object as getLineStatusList, for callers that work through XmlHandler.
     */
    @Override
    public Object getResult() {
        return getLineStatusList();
    }

    /**
     * Element local names that the callbacks compare against localName.
     */
    enum Element {

        ARRAY_OF_LINE_STATUS("ArrayOfLineStatus"),
        LINE_STATUS("LineStatus"),
        BRANCH_DISRUPTIONS("BranchDisruptions"),
        BRANCH_DISRUPTION("BranchDisruption"),
        STATION_TO("StationTo"),
        STATION_FROM("StationFrom"),
        LINE("Line"),
        STATUS("Status"),
        INVALID("");

        final String value;

        Element(final String value) {
            this.value = value;
        }
    }

    /**
     * Attribute names read through Attributes.getValue, which returns null when the attribute is
     * missing.
     */
    enum Attribute {

        ID("ID"),
        STATUS_DETAILS("StatusDetails"),
        NAME("Name"),
        DESCRIPTION("Description"),
        IS_ACTIVE("IsActive");

        final String value;

        Attribute(final String value) {
            this.value = value;
        }
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // A new LineStatus takes its line name from the ID attribute and its details from
        // StatusDetails. Both are null when the attribute is absent.
        if (Element.LINE_STATUS.value.equals(localName)) {

            currentLineStatus = new LineStatus();
            currentLineStatus.setLineName(attributes.getValue(Attribute.ID.value));
            currentLineStatus.setStatusDetails(attributes.getValue(Attribute.STATUS_DETAILS.value));
        }

        else if (Element.BRANCH_DISRUPTIONS.value == localName) {

            branchDisruptions = new ArrayList<>();
        }

        else if (Element.BRANCH_DISRUPTION.value == localName) {

            currentBranchDisruption = new BranchDisruption();
        }

        else if (Element.STATION_TO.value == localName) {

            // Relies on a BranchDisruption having started first, because currentBranchDisruption
            // is null until then.
            currentBranchDisruption.setTo(attributes.getValue(Attribute.NAME.value));
        }

        else if (Element.STATION_FROM.value == localName) {

            currentBranchDisruption.setFrom(attributes.getValue(Attribute.NAME.value));
        }

        else if (Element.LINE.value == localName) {
            // The Name attribute is kept in lineName, given to the open LineStatus as its reason,
            // and turned into a Line by TflUtils.lineFromName. The element's ID becomes that
            // Line's description.
            lineName = attributes.getValue(Attribute.NAME.value);
            currentLineStatus.setReason(lineName);
            line = TflUtils.lineFromName(lineName);
            line.setDescription(attributes.getValue(Attribute.ID.value));
        }

        else if (Element.STATUS.value == localName) {

            status = Status.parse(attributes.getValue(Attribute.ID.value));
            // Boolean.parseBoolean yields true only for the text true, in any letter case, so a
            // missing or different IsActive value makes the status inactive.
            status.setActive(Boolean.parseBoolean(attributes.getValue(Attribute.IS_ACTIVE.value)));
        }
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Each end branch attaches what the matching start branch built. The BranchDisruption
        // branch adds each disruption to branchDisruptions, and the BranchDisruptions branch then
        // sets that list on the open LineStatus.
        if (Element.BRANCH_DISRUPTION.value == localName) {
            branchDisruptions.add(currentBranchDisruption);
        }

        else if (Element.BRANCH_DISRUPTIONS.value == localName) {
            currentLineStatus.setDisruptions(branchDisruptions);
        }

        else if (Element.LINE.value == localName) {
            currentLineStatus.setLine(line);
        }

        else if (Element.STATUS.value == localName) {
            currentLineStatus.setStatus(status);
        }

        else if (Element.LINE_STATUS.value == localName) {
            // The finished LineStatus joins the collected list only here, after its children have
            // been attached.
            lineStatuses.add(currentLineStatus);
        }

        else if (Element.ARRAY_OF_LINE_STATUS.value == localName) {
            // Publishing the list at the root's end is what completes getResult. A stream that
            // stops before this point leaves the result without its statuses.
            lineStatusList.setLineStatuses(lineStatuses);
        }
    }

    public LineStatusList getLineStatusList() {
        return lineStatusList;
    }
}
