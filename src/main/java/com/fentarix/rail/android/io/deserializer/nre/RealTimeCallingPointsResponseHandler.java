/*
 * Parses a SAX stream of a real-time calling points reply into a RealTimeCallingPointsResponse or
 * a RealTimeCallingPointsFault, both exposed through the shared response field. startElement maps
 * each tag to an Element and creates containers such as legs, calling points, timetables and
 * updated times. It then calls updateParentElement to record the innermost container. handleText
 * uses that container to decide where text goes, because tags such as origin, arrival, departure
 * and time mean different things in different places. endElement attaches finished calling points
 * to their leg, finished legs to the leg list, and the leg list to the response when the root
 * closes.
 */
package com.fentarix.rail.android.io.deserializer.nre;

import com.fentarix.rail.android.io.deserializer.ParentHandler;
import com.fentarix.rail.android.io.deserializer.XmlHandler;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.LegStation;
import com.fentarix.rail.android.io.model.nre.NreBaseResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPoint;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsFault;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.UpdatedTime;
import com.fentarix.rail.android.io.model.nre.UpdatedTimeType;
import com.fentarix.rail.android.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RealTimeCallingPointsResponseHandler extends ParentHandler implements XmlHandler {

    // Innermost container element seen so far, used to tell apart tags sharing a name
    private Element parentElement;
    // Set while inside an updated arrival or departure block
    private Element updateElement;
    /**
     * Last tag mapped by startElement; endElement never resets it, so it keeps the most recent
     * opening tag until the next one.
     */
    private Element             currentElement;
    /**
     * Leg being filled; it receives its calling points and is appended to legs when the leg tag
     * closes.
     */
    private Leg                 currentLeg;
    /**
     * Created when the response root opens and handed to the response only when that root closes.
     */
    private List<Leg>           legs;
    /**
     * Set together with response when the response root opens; generatedTime, origin, destination
     * and legs are written here, not through response.
     */
    private RealTimeCallingPointsResponse realTimeResponse;
    /**
     * Set together with response when the fault root opens; response is whichever of the two roots
     * opened last.
     */
    private RealTimeCallingPointsFault fault;
    private NreBaseResponse     response;
    /**
     * Calling point being filled; created at each realtimeCallingPoint start and added to
     * callingPoints when it closes.
     */
    private RealTimeCallingPoint currentCallingPoint;
    /**
     * Calling points of the current leg, restarted at each leg start.
     */
    private List<RealTimeCallingPoint> callingPoints;
    /**
     * Timetable of the current scheduledTimes block, attached to the current calling point when
     * that block closes.
     */
    private Timetable scheduledTimetable;
    /**
     * Created only for an arrival whose parent is updatedTimes, filled by time, type, overdue and
     * delayed, and attached when that arrival closes.
     */
    private UpdatedTime arrivalUpdate;
    /**
     * Same lifecycle as arrivalUpdate, for a departure inside updatedTimes.
     */
    private UpdatedTime departureUpdate;

    /**
     * Returns the response or the fault, or null if neither root tag was seen.
     */
    @Override
    public Object getResult() {
        return getResponse();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (Element.REAL_TIME_CALLING_POINT_RESPONSE.tag.equals(localName)) {
            currentElement = Element.REAL_TIME_CALLING_POINT_RESPONSE;
            // Both fields point to the same new object; the response root also starts the leg
            // list.
            response = realTimeResponse = new RealTimeCallingPointsResponse();
            legs = new ArrayList<Leg>();
        }
        else if (Element.REAL_TIME_CALLING_POINT_FAULT.tag.equals(localName)) {
            currentElement = Element.REAL_TIME_CALLING_POINT_FAULT;
            response = fault = new RealTimeCallingPointsFault();
        }
        else if (Element.RESPONSE.tag.equals(localName)) {
            currentElement = Element.RESPONSE;
        }
        else if (Element.RESPONSE_DETAILS.tag.equals(localName)) {
            currentElement = Element.RESPONSE_DETAILS;
        }
        else if (Element.GENERATED_TIME.tag.equals(localName)) {
            currentElement = Element.GENERATED_TIME;
        }
        else if (Element.LEG.tag.equals(localName)) {
            currentElement = Element.LEG;
            currentLeg = new Leg();
            callingPoints = new ArrayList<RealTimeCallingPoint>();
        }
        else if (Element.REAL_TIME_CALLING_POINT.tag.equals(localName)) {
            currentElement = Element.REAL_TIME_CALLING_POINT;
            currentCallingPoint = new RealTimeCallingPoint();
        }
        else if (Element.ORIGIN.tag.equals(localName)) {
            currentElement = Element.ORIGIN;
        }
        else if (Element.DESTINATION.tag.equals(localName)) {
            currentElement = Element.DESTINATION;
        }
        else if (Element.STATION.tag.equals(localName)) {
            currentElement = Element.STATION;
        }
        else if (Element.BOARD.tag.equals(localName)) {
            currentElement = Element.BOARD;
        }
        else if (Element.ALIGHT.tag.equals(localName)) {
            currentElement = Element.ALIGHT;
        }
        else if (Element.PLATFORM.tag.equals(localName)) {
            currentElement = Element.PLATFORM;
        }
        else if (Element.SCHEDULED_TIMES.tag.equals(localName)) {
            currentElement = Element.SCHEDULED_TIMES;
            scheduledTimetable = new Timetable();
        }
        else if (Element.UPDATED_TIMES.tag.equals(localName)) {
            currentElement = Element.UPDATED_TIMES;
        }
        else if (Element.DEPARTURE.tag.equals(localName)) {
            currentElement = Element.DEPARTURE;
            // This check runs before updateParentElement, so parentElement still names the
            // enclosing container; a departure inside scheduledTimes creates no UpdatedTime.
            if (Element.UPDATED_TIMES.equals(parentElement)) {
                departureUpdate = new UpdatedTime();
            }
        }
        else if (Element.ARRIVAL.tag.equals(localName)) {
            currentElement = Element.ARRIVAL;
            if (Element.UPDATED_TIMES.equals(parentElement)) {
                arrivalUpdate = new UpdatedTime();
            }
        }
        else if (Element.TIME.tag.equals(localName)) {
            currentElement = Element.TIME;
        }
        else if (Element.TYPE.tag.equals(localName)) {
            currentElement = Element.TYPE;
        }
        else if (Element.OVERDUE.tag.equals(localName)) {
            currentElement = Element.OVERDUE;
        }
        else if (Element.DELAYED.tag.equals(localName)) {
            currentElement = Element.DELAYED;
        }
        else if (Element.ASSOCIATIONS.tag.equals(localName)) {
            currentElement = Element.ASSOCIATIONS;

        }
        else if (Element.CANCELLED.tag.equals(localName)) {
            currentElement = Element.CANCELLED;
        }
        else {
            currentElement = Element.INVALID;
        }
        // Runs after currentElement is set, so a container tag becomes the parent for the tags
        // nested in it.
        updateParentElement();
    }
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        if (Element.REAL_TIME_CALLING_POINT.tag.equals(localName)) {
            callingPoints.add(currentCallingPoint);
        }
        else if (Element.SCHEDULED_TIMES.tag.equals(localName)) {
            currentCallingPoint.setTimetable(scheduledTimetable);
        }
        else if (Element.ARRIVAL.tag.equals(localName)) {
            // parentElement equals ARRIVAL only when this arrival opened inside updatedTimes, so a
            // scheduled arrival never attaches an update.
            if (Element.ARRIVAL.equals(parentElement)) {
                currentCallingPoint.setUpdatedArrival(arrivalUpdate);
            }
            // Moving the parent back to UPDATED_TIMES lets a sibling tag still count as inside
            // updatedTimes. Example: after the arrival closes, parentElement returns from ARRIVAL
            // to UPDATED_TIMES, so a following departure creates departureUpdate.
            if (Element.ARRIVAL.equals(updateElement)) {
                parentElement = Element.UPDATED_TIMES;
                updateElement = Element.INVALID;
            }
        }
        else if (Element.DEPARTURE.tag.equals(localName)) {
            if (Element.DEPARTURE.equals(parentElement)) {
                currentCallingPoint.setUpdatedDeparture(departureUpdate);
            }
            if (Element.DEPARTURE.equals(updateElement)) {
                parentElement = Element.UPDATED_TIMES;
                updateElement = Element.INVALID;
            }

        }
        else if (Element.LEG.tag.equals(localName)) {
            // The leg's list is attached by reference; the next leg start builds a new list rather
            // than clearing this one.
            currentLeg.setCallingPoints(callingPoints);
            legs.add(currentLeg);
        }
        else if (Element.REAL_TIME_CALLING_POINT_RESPONSE.tag.equals(localName)) {
            // Legs are handed to the response only here, when the root closes.
            realTimeResponse.setLegs(legs);
        }
    }


    @Override
    protected boolean isCapturing() {
        return currentElement != Element.INVALID;
    }

    /**
     * Container tags replace parentElement outright, and leaf tags leave it unchanged. Arrival and
     * departure become the parent only inside updatedTimes; inside scheduledTimes the parent stays
     * SCHEDULED_TIMES, so their text is read as scheduled times. Apart from update blocks,
     * endElement never restores the parent, so a closed container stays the parent until another
     * container opens.
     */
    private void updateParentElement() {
        switch (currentElement) {
            case REAL_TIME_CALLING_POINT_RESPONSE:
                parentElement = Element.REAL_TIME_CALLING_POINT_RESPONSE;
                break;
            case LEG:
                parentElement = Element.LEG;
                break;
            case REAL_TIME_CALLING_POINT:
                parentElement = Element.REAL_TIME_CALLING_POINT;
                break;
            case SCHEDULED_TIMES:
                parentElement = Element.SCHEDULED_TIMES;
                break;
            case UPDATED_TIMES:
                parentElement = Element.UPDATED_TIMES;
                break;
            case ARRIVAL:
                if (Element.UPDATED_TIMES.equals(parentElement)) {
                    parentElement = Element.ARRIVAL;
                    updateElement = Element.ARRIVAL;
                }
                break;
            case DEPARTURE:
                if (Element.UPDATED_TIMES.equals(parentElement)) {
                    parentElement = Element.DEPARTURE;
                    updateElement = Element.DEPARTURE;
                }
                break;
            case ASSOCIATIONS:
                parentElement = Element.ASSOCIATIONS;
                break;
            default:
                break;
        }
    }
    @Override
    protected void handleText(String text) {
        // Routes text by the current tag and, where a tag name is reused, by parentElement.
        switch (currentElement) {
            case ARRIVAL :
                if (Element.SCHEDULED_TIMES.equals(parentElement)) {
                    // A scheduled time is stored twice: as the value returned by
                    // TimeUtils.parseTimestamp and as the raw text.
                    scheduledTimetable.setArrival(TimeUtils.parseTimestamp(text));
                    scheduledTimetable.setArrivalTime(text);
                }
                break;
            case DEPARTURE :
                if (Element.SCHEDULED_TIMES.equals(parentElement)) {
                    scheduledTimetable.setDeparture(TimeUtils.parseTimestamp(text));
                    scheduledTimetable.setDepartureTime(text);
                }
                break;
            case RESPONSE :
                // Status and message go through response, so they land on whichever root opened
                // last.
                response.setStatus(text);
                break;
            case RESPONSE_DETAILS :
                response.setMessage(text);
                break;
            case GENERATED_TIME :
                // Writes to realTimeResponse, so it needs the response root to have opened first.
                realTimeResponse.setGeneratedTime(TimeUtils.parseTimestamp(text));
                break;
            case ORIGIN :
                // Counts as the response origin only while the parent is still the root, that is,
                // before any leg opens. Inside a leg but before its first realtimeCallingPoint, it
                // becomes the leg's boarding station as a LegStation holding only the CRS.
                // Anywhere else the text is dropped.
                if (Element.REAL_TIME_CALLING_POINT_RESPONSE.equals(parentElement)) {
                    realTimeResponse.setOrigin(text);
                }
                else if (Element.LEG.equals(parentElement)) {
                    currentLeg.setBoardingStation(new LegStation().setCrs(text));
                }
                break;
            case DESTINATION :
                if (Element.REAL_TIME_CALLING_POINT_RESPONSE.equals(parentElement)) {
                    realTimeResponse.setDestination(text);
                }
                else if (Element.LEG.equals(parentElement)) {
                    currentLeg.setAlightingStation(new LegStation().setCrs(text));
                }
                break;
            case STATION :
                // Station text sets the calling point CRS unless associations is the last
                // container opened.
                if (Element.ASSOCIATIONS != parentElement) {
                    currentCallingPoint.setCrs(text);
                }
                break;
            case BOARD :
                // Board, alight, platform and cancelled all write to the current calling point,
                // the three flags being parsed with Boolean.parseBoolean.
                currentCallingPoint.setCancelled(Boolean.parseBoolean(text));
                break;
            case ALIGHT :
                currentCallingPoint.setSuppressed(Boolean.parseBoolean(text));
                break;
            case PLATFORM :
                currentCallingPoint.setStationName(text);
                break;
            case TIME :
                // Time, type, overdue and delayed belong to whichever update block is open; when
                // parentElement is neither ARRIVAL nor DEPARTURE, the text is dropped.
                if (Element.ARRIVAL.equals(parentElement)) {
                    // The update keeps the value returned by TimeUtils.parseTimestamp as well as
                    // the raw text.
                    arrivalUpdate.setTimeMillis(TimeUtils.parseTimestamp(text));
                    arrivalUpdate.setTimeText(text);
                }
                else if (Element.DEPARTURE.equals(parentElement)) {
                    departureUpdate.setTimeMillis(TimeUtils.parseTimestamp(text));
                    departureUpdate.setTimeText(text);
                }
                break;
            case TYPE :
                if (Element.ARRIVAL.equals(parentElement)) {
                    arrivalUpdate.setType(UpdatedTimeType.fromString(text));
                }
                else if (Element.DEPARTURE.equals(parentElement)) {
                    departureUpdate.setType(UpdatedTimeType.fromString(text));
                }
                break;
            case OVERDUE :
                // Overdue text sets the update's primary flag, and delayed sets its secondary
                // flag.
                if (Element.ARRIVAL.equals(parentElement)) {
                    arrivalUpdate.setPrimaryFlag(Boolean.parseBoolean(text));
                }
                else if (Element.DEPARTURE.equals(parentElement)) {
                    departureUpdate.setPrimaryFlag(Boolean.parseBoolean(text));
                }
                break;
            case DELAYED :
                if (Element.ARRIVAL.equals(parentElement)) {
                    arrivalUpdate.setSecondaryFlag(Boolean.parseBoolean(text));
                }
                else if (Element.DEPARTURE.equals(parentElement)) {
                    departureUpdate.setSecondaryFlag(Boolean.parseBoolean(text));
                }
                break;
            case CANCELLED :
                currentCallingPoint.setPassing(Boolean.parseBoolean(text));

                break;
            default:
                // ignore other  tags
        }
    }

    public NreBaseResponse getResponse() {
        return response;
    }

    /**
     * Maps each recognised tag name to one constant, with INVALID for every other tag. Each name
     * appears only once here, so any meaning that depends on where a tag sits comes from
     * parentElement.
     */
    enum Element {
        REAL_TIME_CALLING_POINT_RESPONSE("RealtimeCallingPointsResponse"),
        REAL_TIME_CALLING_POINT_FAULT("RealtimeCallingPointsFault"),
        RESPONSE("response"),
        RESPONSE_DETAILS("responseDetails"),
        GENERATED_TIME("generatedTime"),
        LEG("leg"),
        ORIGIN("origin"),
        DESTINATION("destination"),
        REAL_TIME_CALLING_POINT("realtimeCallingPoint"),
        STATION("station"),
        BOARD("board"),
        ALIGHT("alight"),
        PLATFORM("platform"),
        SCHEDULED_TIMES("scheduledTimes"),
        UPDATED_TIMES("updatedTimes"),
        TIME("time"),
        TYPE("type"),
        OVERDUE("overdue"),
        DELAYED("delayed"),
        ARRIVAL("arrival"),
        DEPARTURE("departure"),
        ASSOCIATIONS("associations"),
        CANCELLED("cancelled"),
        INVALID("invalid");

        private String tag;


        private Element(String tag) {
            this.tag = tag;
        }

    }
}
