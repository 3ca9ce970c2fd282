/*
 * Turns a SAX stream of a service-details result into one ServiceCallingPoints object.
 * startElement maps each opening tag to an Element and creates objects as containers open.
 * handleText writes the text of the mapped element into either the service or the calling point in
 * progress. endElement files each finished calling point into its list and each finished list into
 * the first or second legs. The flags inPreviousPoints and inSubsequentPoints are shared by all
 * three methods and decide whether locationName and crs belong to the service itself or to a
 * calling point.
 */
package com.fentarix.rail.android.io.deserializer.nre;

import com.fentarix.rail.android.io.deserializer.ParentHandler;
import com.fentarix.rail.android.io.deserializer.XmlHandler;
import com.fentarix.rail.android.io.model.nre.LegCallingPoint;
import com.fentarix.rail.android.io.model.nre.ServiceCallingPoints;
import com.fentarix.rail.android.util.Lists;
import com.fentarix.rail.android.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RealTimeCallingPointsForDepartureResponseHandler  extends ParentHandler  implements XmlHandler
{


    /**
     * Last tag mapped by startElement; endElement never resets it, so it keeps the value of the
     * most recent opening tag until the next one.
     */
    private Element             currentElement;
    /**
     * Created only when GetServiceDetailsResult opens; every service-level write in handleText and
     * every leg append in endElement relies on it existing by then.
     */
    private ServiceCallingPoints  serviceCallingPoints;
    /**
     * Calling points of the callingPointList currently open; replaced at each callingPointList
     * start and appended whole to the first or second legs when that list closes.
     */
    private List<LegCallingPoint> legCallingPoints;
    /**
     * Calling point being filled; created at each callingPoint start, then completed by
     * resolveStatus and added to legCallingPoints when it closes.
     */
    private LegCallingPoint currentCallingPoint;
    /**
     * Set when previousCallingPoints opens and cleared only when subsequentCallingPoints opens;
     * neither flag is cleared when its own section closes, and the two are never true at once.
     */
    private boolean inPreviousPoints = false;
    private boolean inSubsequentPoints = false;

    /**
     * Returns the built service, or null if no GetServiceDetailsResult tag was seen.
     */
    @Override
    public Object getResult() {
        return getServiceCallingPoints();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Branch order matters: locationName and crs are used by both the service and its calling
        // points. The station branches come first, and their flag checks let calling-point tags
        // fall through to the later CP_ branches. Example: a locationName inside
        // previousCallingPoints skips STATION_LOCATIONNAME because inPreviousPoints is true, and
        // reaches CP_LOCATIONNAME.
        if (Element.GETSERVICEDETAILSRESULT.tag.equals(localName)) {
            currentElement = Element.GETSERVICEDETAILSRESULT;
            serviceCallingPoints = new ServiceCallingPoints();
        }
        else if (Element.GENERATEDAT.tag.equals(localName)) {
            currentElement = Element.GENERATEDAT;
        }
        else if (!inPreviousPoints && ! inSubsequentPoints && Element.STATION_LOCATIONNAME.tag.equals(localName)) {
            currentElement = Element.STATION_LOCATIONNAME;
        }
        else if (!inPreviousPoints && ! inSubsequentPoints && Element.CRSCODE.tag.equals(localName)) {
            currentElement = Element.CRSCODE;
        }
        else if (Element.OPERATOR.tag.equals(localName)) {
            currentElement = Element.OPERATOR;
        }
        else if (Element.OPERATORCODE.tag.equals(localName)) {
            currentElement = Element.OPERATORCODE;
        }
        else if (Element.PLATFORM.tag.equals(localName)) {
            currentElement = Element.PLATFORM;
        }
        else if (Element.STA.tag.equals(localName)) {
            currentElement = Element.STA;
        }
        else if (Element.ETA.tag.equals(localName)) {
            currentElement = Element.ETA;
        }
        else if (Element.ATA.tag.equals(localName)) {
            currentElement = Element.ATA;
        }
        else if (Element.STD.tag.equals(localName)) {
            currentElement = Element.STD;
        }
        else if (Element.ETD.tag.equals(localName)) {
            currentElement = Element.ETD;
        }
        else if (Element.ATD.tag.equals(localName)) {
            currentElement = Element.ATD;
        }
        else if (Element.ISCANCELLED.tag.equals(localName)) {
            currentElement = Element.ISCANCELLED;
        }
        else if (Element.DISRUPTIONREASON.tag.equals(localName)) {
            currentElement = Element.DISRUPTIONREASON;
        }
        else if (Element.OVERDUEMESSAGE.tag.equals(localName)) {
            currentElement = Element.OVERDUEMESSAGE;
        }
        else if (Element.PREVIOUSCALLINGPOINTS.tag.equals(localName)) {
            currentElement = Element.PREVIOUSCALLINGPOINTS;
            // Each callingPointList closed while inPreviousPoints is set is appended to this
            // collection, so the first legs end up as a list of lists of calling points.
            serviceCallingPoints.setFirstLegs(Lists.newArrayList());
            inPreviousPoints = true;
            inSubsequentPoints = false;;
        }
        else if (Element.SUBSEQUENTCALLINGPOINTS.tag.equals(localName)) {
            currentElement = Element.SUBSEQUENTCALLINGPOINTS;
            // Opening this section clears inPreviousPoints, so lists closed from here on go to the
            // second legs.
            serviceCallingPoints.setSecondLegs(Lists.newArrayList());
            inPreviousPoints = false;
            inSubsequentPoints = true;
        }
        else if (Element.CALLINGPOINTLIST.tag.equals(localName)) {
            currentElement = Element.CALLINGPOINTLIST;
            legCallingPoints = new ArrayList<LegCallingPoint>();

        }
        else if (Element.CALLINGPOINT.tag.equals(localName)) {
            currentElement = Element.CALLINGPOINT;
            currentCallingPoint = new LegCallingPoint();
        }
        else if (Element.CP_LOCATIONNAME.tag.equals(localName)) {
            currentElement = Element.CP_LOCATIONNAME;
        }
        else if (Element.CP_CRS.tag.equals(localName)) {
            currentElement = Element.CP_CRS;
        }
        else if (Element.CP_ST.tag.equals(localName)) {
            currentElement = Element.CP_ST;
        }
        else if (Element.CP_AT.tag.equals(localName)) {
            currentElement = Element.CP_AT;
        }
        else if (Element.CP_ET.tag.equals(localName)) {
            currentElement = Element.CP_ET;
        }
        else {
            // Unmapped tags become INVALID, which makes isCapturing return false and leaves
            // handleText on its default branch.
            currentElement = Element.INVALID;
        }
    }
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        // A closing callingPointList is appended to whichever section flag is set; with neither
        // flag set, the list is not kept.
        if (Element.CALLINGPOINTLIST.tag.equals(localName)) {
            if (inPreviousPoints) {
                serviceCallingPoints.getFirstLegs().add(legCallingPoints);
            }
            if (inSubsequentPoints) {
                serviceCallingPoints.getSecondLegs().add(legCallingPoints);
            }

        }
        else if (Element.CALLINGPOINT.tag.equals(localName)) {
            // resolveStatus runs only at the close, after the calling point's child tags have set
            // their values.
            currentCallingPoint.resolveStatus();
            legCallingPoints.add(currentCallingPoint);
        }
    }


    /**
     * Returns false only when the last opening tag was not one this handler maps.
     */
    @Override
    protected boolean isCapturing() {
        return currentElement != Element.INVALID;
    }

    @Override
    protected void handleText(String text) {
        // The target is chosen by the last opening tag: the CP_ cases fill the current calling
        // point, and the rest fill the service.
        switch (currentElement) {
            case CP_LOCATIONNAME :
                if (inPreviousPoints || inSubsequentPoints) {
                    currentCallingPoint.setStationName(text);
                }
                break;
            case CP_CRS :
                if (inPreviousPoints || inSubsequentPoints) {
                    currentCallingPoint.setCrs(text);
                }
                break;
            // st, et and at have no flag check and write straight to currentCallingPoint, so a
            // callingPoint tag must have opened before them.
            case CP_ST :
                currentCallingPoint.setScheduledDeparture(text);
                break;
            case CP_ET :
                currentCallingPoint.setEstimatedDeparture(text);
                break;
            case CP_AT :
                currentCallingPoint.setActualDeparture(text);
                break;
            case GENERATEDAT :
                // The generatedAt text is converted by TimeUtils.parseDateTimeWithOffset and
                // stored through setServerTimeMillis.
                serviceCallingPoints.setServerTimeMillis(TimeUtils.parseDateTimeWithOffset(text));
                break;
            case STATION_LOCATIONNAME :
                serviceCallingPoints.setOriginName(text);
                break;
            case CRSCODE :
                serviceCallingPoints.setOriginCrs(text);
                break;
            case OPERATOR :
                serviceCallingPoints.setOperator(text);
                break;
            case OPERATORCODE :
                serviceCallingPoints.setOperatorCode(text);
                break;
            case PLATFORM :
                serviceCallingPoints.setPlatform(text);
                break;
            case STA :
                serviceCallingPoints.setScheduledArrival(text);
                break;
            case ETA :
                serviceCallingPoints.setEstimatedArrival(text);
                break;
            case ATA :
                serviceCallingPoints.setActualArrival(text);
                break;
            case STD :
                serviceCallingPoints.setScheduledDeparture(text);
                break;
            case ETD :
                serviceCallingPoints.setEstimatedDeparture(text);
                break;
            case ATD :
                serviceCallingPoints.setActualDeparture(text);
                break;
            case DISRUPTIONREASON :
                serviceCallingPoints.setDisruptionReason(text);
                break;
            case OVERDUEMESSAGE :
                serviceCallingPoints.setOverdueMessage(text);
                break;
            case ISCANCELLED :
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // text gives false.
                serviceCallingPoints.setCancelled(Boolean.parseBoolean(text));
                break;

            default:
                // ignore other  tags
        }
    }

    public ServiceCallingPoints getServiceCallingPoints() {
        return serviceCallingPoints;
    }

    /**
     * Maps each recognised tag name to a constant. locationName and crs each appear twice, once
     * for the service and once for calling points, and startElement picks between them with the
     * flags. INVALID stands for every other tag.
     */
    enum Element {
        GETSERVICEDETAILSRESULT("GetServiceDetailsResult"),
        PREVIOUSCALLINGPOINTS("previousCallingPoints"),
        CALLINGPOINTLIST("callingPointList"),
        CALLINGPOINT("callingPoint"),
        CP_LOCATIONNAME("locationName"),
        CP_CRS("crs"),
        CP_ST("st"),
        CP_ET("et"),
        CP_AT("at"),
        SUBSEQUENTCALLINGPOINTS("subsequentCallingPoints"),
        GENERATEDAT("generatedAt"),
        STATION_LOCATIONNAME("locationName"),
        CRSCODE("crs"),
        OPERATOR("operator"),
        OPERATORCODE("operatorCode"),
        PLATFORM("platform"),
        STA("sta"),
        ETA("eta"),
        ATA("ata"),
        STD("std"),
        ETD("etd"),
        ATD("atd"),
        ISCANCELLED("isCancelled"),
        DISRUPTIONREASON("disruptionReason"),
        OVERDUEMESSAGE("overdueMessage"),
        INVALID("invalid");

        private String tag;


        private Element(String tag) {
            this.tag = tag;
        }

    }
}
