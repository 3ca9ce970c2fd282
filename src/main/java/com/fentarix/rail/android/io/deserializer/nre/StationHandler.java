/*
 * Builds a StationList from a SAX stream of station XML. startElement records which known element
 * has opened, the text hook handleText stores that text on the Station, Address or ImpairedAccess
 * being built, and endElement attaches finished address and access objects and appends the station
 * when its Station tag closes. Three fields carry context between these callbacks: currentElement
 * holds the most recently opened recognised tag, while facilityElement and accessElement hold the
 * enclosing facility or accessibility block, so Available or Note text reaches the right setter.
 * When the detailed flag is false, only code, name and coordinates are read.
 */
package com.fentarix.rail.android.io.deserializer.nre;

import com.fentarix.rail.android.io.deserializer.ParentHandler;
import com.fentarix.rail.android.io.deserializer.XmlHandler;
import com.fentarix.rail.android.io.model.nre.Address;
import com.fentarix.rail.android.io.model.nre.Facility;
import com.fentarix.rail.android.io.model.nre.ImpairedAccess;
import com.fentarix.rail.android.io.model.nre.Station;
import com.fentarix.rail.android.io.model.nre.StationList;
import com.fentarix.rail.android.util.QLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StationHandler extends ParentHandler implements XmlHandler {

    /**
     * Maps each handled element to its tag name. Most are compared with the SAX localName, but
     * ADD_LINE, ADD_POST_CODE, COM_AVAILABLE and COM_NOTE carry a prefix and are compared with the
     * qualified qName. INVALID marks text that should not be captured.
     */
    enum Element {
        STATION("Station"), CRS_CODE("CrsCode"), NAME("Name"), LONGITUDE("Longitude"),
        LATITUDE("Latitude"), A5_LINE_ADDRESS("A_5LineAddress"), ADD_LINE("add:Line"),
        ADD_POST_CODE("add:PostCode"), STATION_FACILITIES("StationFacilities"),
        FIRST_CLASS_LOUNGE("FirstClassLounge"),
        SEATED_AREA("SeatedArea"),
        WAITING_ROOM("WaitingRoom"),
        TROLLEYS("Trolleys"),
        STATION_BUFFET("StationBuffet"),
        TOILETS("Toilets"),
        BABY_CHANGE("BabyChange"),
        SHOWERS("Showers"),
        TELEPHONES("Telephones"),
        USAGE_TYPE("UsageType"),
        WI_FI("WiFi"),
        WEB_KIOSK("WebKiosk"),
        POST_BOX("PostBox"),
        TOURIST_INFORMATION_OFFICE("TouristInformationOffice"),
        ATM_MACHINE("AtmMachine"),
        BUREAU_DE_CHANGE("BureauDeChange"),
        SHOPS("Shops"),
        AVAILABLE("Available"), COM_AVAILABLE("com:Available"), COM_NOTE("com:Note"), EXISTS("Exists"),
        HELPLINE("Helpline"), IMPAIRED_ACCESS("ImpairedAccess"),
        CUSTOMER_HELP_POINTS("CustomerHelpPoints"),
        STAFF_HELP_AVAILABLE("StaffHelpAvailable"),
        INDUCTION_LOOP("InductionLoop"),
        ACCESSIBLE_TICKET_MACHINES("AccessibleTicketMachines"),
        ACCESSIBLE_BOOKING_OFFICE("AccessibleBookingOfficeCounter"),
        RAMP_FOR_TRAIN_ACCESS("RampForTrainAccess"),
        NEAREST_STATION_WITH_MORE_FACILITIES("NearestStationsWithMoreFacilities"),
        NATIONAL_KEY_TOILETS("NationalKeyToilets"),
        STEP_FREE_ACCESS("StepFreeAccess"),
        IMPAIRED_MOBILITY_SET_DOWN("ImpairedMobilitySetDown"),
        WHEELCHAIRS_AVAILABLE("WheelchairsAvailable"),
        ACCESSIBLE_TAXIS("AccessibleTaxis"),
        ACCESSIBLE_PUBLIC_TELEPHONES("AccessiblePublicTelephones"),
        TICKET_GATE("TicketGate"), TICKET_GATE_COMMENTS("TicketGateComments"),
        INVALID("");

        final String xmlName;

        Element(String xmlName) {
            this.xmlName = xmlName;
        }

    }

    /**
     * One list serves the whole parse. Every closed Station element is appended to it, and
     * getResult hands out this same object, not a copy.
     */
    private final StationList stations = new StationList();

    /**
     * The station being built is replaced at each Station start tag. The address and
     * impairedAccess objects below are created only in detailed mode, each at its own start tag,
     * and are attached to the station when that tag ends.
     */
    private Station station;
    private Address address;
    private ImpairedAccess impairedAccess;
    /**
     * Holds the last recognised start tag. endElement never resets it, so text arriving after a
     * closing tag but before the next start tag is still routed by this value; INVALID makes
     * isCapturing false.
     */
    private Element currentElement = Element.INVALID;
    /**
     * Holds the facility block that is open, for example WAITING_ROOM. It is set together with
     * currentElement and cleared to null by the matching end tag, so Available or Exists text
     * inside the block is stored against that facility.
     */
    private Element facilityElement = null;
    /**
     * Holds the accessibility block that is open. It starts as INVALID rather than null, which
     * matches no case in handleText, and is cleared to null when the block's end tag arrives.
     */
    private Element accessElement = Element.INVALID;
    // Debug counter
    private int count;

    /**
     * When false, only Station, CrsCode, Name, Longitude and Latitude are captured, and every
     * other tag sets currentElement to INVALID.
     */
    private final boolean detailed;


    /**
     * Returns the list built so far; a call made mid-parse sees only the stations whose end tags
     * have already been processed.
     */
    @Override
    public Object getResult() {
        return getStationList();
    }

    public StationHandler(boolean detailed) {
        this.detailed = detailed;
    }

    /**
     * Records which station element is being read; anything not recognised
     * is marked as INVALID so its text is ignored.
     */
    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Station, code, name and coordinate tags are checked before the detailed test, so they
        // are read in both modes. A Station tag starts a fresh object that collects everything up
        // to its end tag.
        if (Element.STATION.xmlName.equals(localName)) {
            currentElement = Element.STATION;
            station = new Station();
        } else if (Element.CRS_CODE.xmlName.equals(localName)) {
            currentElement = Element.CRS_CODE;
        } else if (Element.NAME.xmlName.equals(localName)) {
            currentElement = Element.NAME;
        } else if (Element.LONGITUDE.xmlName.equals(localName)) {
            currentElement = Element.LONGITUDE;
        } else if (Element.LATITUDE.xmlName.equals(localName)) {
            currentElement = Element.LATITUDE;
        }else if( !detailed){
            // Detailed is off so we need to forget about the rest of the
            // possible station tags
            currentElement = Element.INVALID;
        } else if (Element.A5_LINE_ADDRESS.xmlName.equals(localName)) {
            // The address container is created here, but currentElement is left as it was; its
            // lines and postcode arrive in child tags matched next.
            address = new Address();
        } else if (Element.ADD_LINE.xmlName.equals(qName)) {
            // add:Line and add:PostCode are matched on the full qualified name, so a document that
            // uses another prefix for these tags falls through to INVALID.
            currentElement = Element.ADD_LINE;
        } else if (Element.ADD_POST_CODE.xmlName.equals(qName)) {
            currentElement = Element.ADD_POST_CODE;
        } else if (Element.FIRST_CLASS_LOUNGE.xmlName.equals(localName)) {
            // Facility tags set both fields because the Available or Exists child replaces
            // currentElement, and facilityElement keeps the facility known while that child's text
            // is read.
            currentElement = facilityElement = Element.FIRST_CLASS_LOUNGE;
        } else if (Element.SEATED_AREA.xmlName.equals(localName)) {
            currentElement = facilityElement = Element.SEATED_AREA;
        } else if (Element.WAITING_ROOM.xmlName.equals(localName)) {
            currentElement = facilityElement = Element.WAITING_ROOM;
        } else if (Element.TROLLEYS.xmlName.equals(localName)) {
            currentElement = facilityElement = Element.TROLLEYS;
        } else if (Element.STATION_BUFFET.xmlName.equals(localName)) {
            currentElement = facilityElement = Element.STATION_BUFFET;
        } else if (Element.TOILETS.xmlName.equals(localName)) {
            currentElement = facilityElement = Element.TOILETS;
        } else if (Element.BABY_CHANGE.xmlName.equals(localName)) {
            currentElement = facilityElement = Element.BABY_CHANGE;
        } else if (Element.SHOWERS.xmlName.equals(localName)) {
            currentElement = facilityElement = Element.SHOWERS;
        } else if (Element.TELEPHONES.xmlName.equals(localName)) {
            currentElement = facilityElement = Element.TELEPHONES;
        } else if (Element.WI_FI.xmlName.equals(localName)) {
            currentElement = facilityElement = Element.WI_FI;
        } else if (Element.WEB_KIOSK.xmlName.equals(localName)) {
            currentElement = facilityElement = Element.WEB_KIOSK;
        } else if (Element.POST_BOX.xmlName.equals(localName)) {
            currentElement = facilityElement = Element.POST_BOX;
        } else if (Element.TOURIST_INFORMATION_OFFICE.xmlName.equals(localName)) {
            currentElement = facilityElement = Element.TOURIST_INFORMATION_OFFICE;
        } else if (Element.ATM_MACHINE.xmlName.equals(localName)) {
            currentElement = facilityElement = Element.ATM_MACHINE;
        } else if (Element.BUREAU_DE_CHANGE.xmlName.equals(localName)) {
            currentElement = facilityElement = Element.BUREAU_DE_CHANGE;
        } else if (Element.SHOPS.xmlName.equals(localName)) {
            currentElement = facilityElement = Element.SHOPS;
        } else if (Element.USAGE_TYPE.xmlName.equals(localName)) {
            // UsageType is tracked as a facility context, but handleText has no case for it, so
            // values under it are not stored.
            currentElement = facilityElement = Element.USAGE_TYPE;
        } else if (Element.EXISTS.xmlName.equals(localName)) {
            // Exists, com:Available, Available and com:Note change only currentElement. handleText
            // decides where their text goes from facilityElement and accessElement.
            currentElement = Element.EXISTS;
        } else if (Element.COM_AVAILABLE.xmlName.equals(qName)) {
            // com:Available must be tested before Available. With a namespace-aware parser its
            // localName is also Available, so reversing the order would file it as AVAILABLE, and
            // the accessibility branch in handleText, which accepts only COM_AVAILABLE, would drop
            // it.
            currentElement = Element.COM_AVAILABLE;
        } else if (Element.AVAILABLE.xmlName.equals(localName)) {
            currentElement = Element.AVAILABLE;
        } else if (Element.COM_NOTE.xmlName.equals(qName)) {
            currentElement = Element.COM_NOTE;
        } else if (Element.IMPAIRED_ACCESS.xmlName.equals(localName)) {
            currentElement = Element.IMPAIRED_ACCESS;
            // A fresh ImpairedAccess is built for each block and reaches the station only when the
            // ImpairedAccess end tag arrives.
            impairedAccess = new ImpairedAccess();
        } else if (Element.HELPLINE.xmlName.equals(localName)) {
            // Accessibility tags set both fields so that nested com:Available and com:Note text
            // can be routed by the enclosing tag.
            currentElement = accessElement = Element.HELPLINE;
        } else if (Element.CUSTOMER_HELP_POINTS.xmlName.equals(localName)) {
            currentElement = accessElement = Element.CUSTOMER_HELP_POINTS;
        } else if (Element.STAFF_HELP_AVAILABLE.xmlName.equals(localName)) {
            currentElement = accessElement = Element.STAFF_HELP_AVAILABLE;
        } else if (Element.INDUCTION_LOOP.xmlName.equals(localName)) {
            currentElement = accessElement = Element.INDUCTION_LOOP;
        } else if (Element.ACCESSIBLE_TICKET_MACHINES.xmlName.equals(localName)) {
            currentElement = accessElement = Element.ACCESSIBLE_TICKET_MACHINES;
        } else if (Element.ACCESSIBLE_BOOKING_OFFICE.xmlName.equals(localName)) {
            currentElement = accessElement = Element.ACCESSIBLE_BOOKING_OFFICE;
        } else if (Element.RAMP_FOR_TRAIN_ACCESS.xmlName.equals(localName)) {
            currentElement = accessElement = Element.RAMP_FOR_TRAIN_ACCESS;
        } else if (Element.NEAREST_STATION_WITH_MORE_FACILITIES.xmlName.equals(localName)) {
            currentElement = accessElement = Element.NEAREST_STATION_WITH_MORE_FACILITIES;
        } else if (Element.NATIONAL_KEY_TOILETS.xmlName.equals(localName)) {
            currentElement = accessElement = Element.NATIONAL_KEY_TOILETS;
        } else if (Element.STEP_FREE_ACCESS.xmlName.equals(localName)) {
            currentElement = accessElement = Element.STEP_FREE_ACCESS;
        } else if (Element.IMPAIRED_MOBILITY_SET_DOWN.xmlName.equals(localName)) {
            currentElement = accessElement = Element.IMPAIRED_MOBILITY_SET_DOWN;
        } else if (Element.WHEELCHAIRS_AVAILABLE.xmlName.equals(localName)) {
            currentElement = accessElement = Element.WHEELCHAIRS_AVAILABLE;
        } else if (Element.ACCESSIBLE_TAXIS.xmlName.equals(localName)) {
            currentElement = accessElement = Element.ACCESSIBLE_TAXIS;
        } else if (Element.ACCESSIBLE_PUBLIC_TELEPHONES.xmlName.equals(localName)) {
            currentElement = accessElement = Element.ACCESSIBLE_PUBLIC_TELEPHONES;
        } else if (Element.TICKET_GATE.xmlName.equals(localName)) {
            currentElement = accessElement = Element.TICKET_GATE;
        } else if (Element.TICKET_GATE_COMMENTS.xmlName.equals(localName)) {
            currentElement = accessElement = Element.TICKET_GATE_COMMENTS;
        } else {
            // Not recognised.
            currentElement = Element.INVALID;
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // The checks run in this order and only the first match acts: closing the open access
        // block, closing the open facility block, then finishing a station, an impaired-access
        // block or an address. End tags of leaf elements such as CrsCode match nothing here and
        // leave currentElement set.
        if (accessElement != null && accessElement.xmlName.equals(localName)) {
            accessElement = null;
        } else if (facilityElement != null && facilityElement.xmlName.equals(localName)) {
            facilityElement = null;
        } else if (Element.STATION.xmlName.equals(localName)) {
            // The station joins the list only at its end tag, after all its child text has been
            // stored.
            stations.getStations().add(station);
            // count is incremented before logging, so the first station logs as "count : 1"
            // followed by its name in brackets.
            QLog.logVerbose("count : " + (++count) + " (" + station.getName() + ")");
        } else if (Element.IMPAIRED_ACCESS.xmlName.equals(localName)) {
            // Attaches the access details gathered since the ImpairedAccess start tag.
            station.setImpairedAccess(impairedAccess);
        } else if (Element.A5_LINE_ADDRESS.xmlName.equals(localName)) {
            station.setAddress(address);
        }
    }

    @Override
    protected boolean isCapturing() {
        // Text is wanted whenever the last recognised start tag was a known element. Because
        // currentElement is not cleared at end tags, this stays true until an unrecognised tag
        // starts.
        return Element.INVALID != currentElement;
    }

    @Override
    protected void handleText(String text) {
        // Facility values are checked first. Inside an open facility block, Available,
        // com:Available or Exists text becomes a Boolean through Boolean.parseBoolean, which gives
        // true only for "true" in any letter case; for example, "True" stores TRUE, while "yes" or
        // "1" stores FALSE.
        if ((facilityElement != null)
                && ((currentElement == Element.COM_AVAILABLE) || (currentElement == Element.AVAILABLE) || (currentElement == Element.EXISTS))) {
            // USAGE_TYPE has no case here, so its text is ignored.
            switch (facilityElement) {
                case FIRST_CLASS_LOUNGE:
                    station.addFacility(Facility.FIRST_CLASS_LOUNGE, Boolean.valueOf(Boolean .parseBoolean(text)));
                    break;
                case SEATED_AREA:
                    station.addFacility(Facility.SEATED_AREA, Boolean.valueOf(Boolean .parseBoolean(text)));
                    break;
                case WAITING_ROOM:
                    station.addFacility(Facility.WAITING_ROOM, Boolean.valueOf(Boolean .parseBoolean(text)));
                    break;
                case TROLLEYS:
                    station.addFacility(Facility.TROLLEYS, Boolean.valueOf(Boolean .parseBoolean(text)));
                    break;
                case STATION_BUFFET:
                    station.addFacility(Facility.STATION_BUFFET, Boolean.valueOf(Boolean .parseBoolean(text)));
                    break;
                case TOILETS:
                    station.addFacility(Facility.TOILETS, Boolean.valueOf(Boolean .parseBoolean(text)));
                    break;
                case BABY_CHANGE:
                    station.addFacility(Facility.BABY_CHANGE, Boolean.valueOf(Boolean .parseBoolean(text)));
                    break;
                case SHOWERS:
                    station.addFacility(Facility.SHOWERS, Boolean.valueOf(Boolean .parseBoolean(text)));
                    break;
                case TELEPHONES:
                    station.addFacility(Facility.TELEPHONES, Boolean.valueOf(Boolean .parseBoolean(text)));
                    break;
                case WI_FI:
                    station.addFacility(Facility.WI_FI, Boolean.valueOf(Boolean .parseBoolean(text)));
                    break;
                case WEB_KIOSK:
                    station.addFacility(Facility.WEB_KIOSK, Boolean.valueOf(Boolean .parseBoolean(text)));
                    break;
                case POST_BOX:
                    station.addFacility(Facility.POST_BOX, Boolean.valueOf(Boolean .parseBoolean(text)));
                    break;
                case TOURIST_INFORMATION_OFFICE:
                    station.addFacility(Facility.TOURIST_INFORMATION_OFFICE, Boolean.valueOf(Boolean.parseBoolean(text)));
                    break;
                case ATM_MACHINE:
                    station.addFacility(Facility.ATM_MACHINE, Boolean.valueOf(Boolean .parseBoolean(text)));
                    break;
                case BUREAU_DE_CHANGE:
                    station.addFacility(Facility.BUREAU_DE_CHANGE, Boolean.valueOf(Boolean.parseBoolean(text)));
                    break;
                case SHOPS:
                    station.addFacility(Facility.SHOPS, Boolean.valueOf(Boolean .parseBoolean(text)));
                    break;
            }
        } else if (accessElement == currentElement) {
            // Reached when the open accessibility tag is itself the current element, meaning its
            // text sits directly inside it. Only InductionLoop and TicketGate store text this way;
            // direct text under the other tags is ignored.
            switch (accessElement) {
                case INDUCTION_LOOP:
                    impairedAccess.setInductionLoop(text);
                    break;
                case TICKET_GATE:
                    impairedAccess.setTicketGateAvailable(text);
                    break;
            }
        } else if ((accessElement != null) && (currentElement == Element.COM_AVAILABLE)) {
            // Availability flags sit in a com:Available child of the accessibility tag and are
            // stored as raw text, unlike the Boolean facility values. HELPLINE, INDUCTION_LOOP and
            // the other constants without a case drop this text.
            switch (accessElement) {
                case CUSTOMER_HELP_POINTS:
                    impairedAccess.setCustomHelpPointsAvailable(text);
                    break;
                case STAFF_HELP_AVAILABLE:
                    impairedAccess.setStaffHelpAvailable(text);
                    break;
                case ACCESSIBLE_TICKET_MACHINES:
                    impairedAccess.setAccessibleTicketMachinesAvailable(text);
                    break;
                case ACCESSIBLE_BOOKING_OFFICE:
                    impairedAccess.setAccessibleBookingOfficeCounterAvailable(text);
                    break;
                case RAMP_FOR_TRAIN_ACCESS:
                    impairedAccess.setRampForTrainAccessAvailable(text);
                    break;
                case NATIONAL_KEY_TOILETS:
                    impairedAccess.setNationalKeyToiletsAvailable(text);
                    break;
                case IMPAIRED_MOBILITY_SET_DOWN:
                    impairedAccess.setImpairedMobilitySetDownAvailable(text);
                    break;
                case WHEELCHAIRS_AVAILABLE:
                    impairedAccess.setWheelchairsAvailable(text);
                    break;
                case ACCESSIBLE_TAXIS:
                    impairedAccess.setTaxisAvailable(text);
                    break;
                case ACCESSIBLE_PUBLIC_TELEPHONES:
                    impairedAccess.setAccessiblePublicTelephonesAvailable(text);
                    break;
            }
        } else if ((accessElement != null) && (currentElement == Element.COM_NOTE)) {
            // com:Note text becomes the note for the enclosing accessibility tag; for HELPLINE it
            // is the contact, and for TICKET_GATE_COMMENTS it is the ticket gate note.
            switch (accessElement) {
                case CUSTOMER_HELP_POINTS:
                    impairedAccess.setCustomHelpPointsNote(text);
                    break;
                case STAFF_HELP_AVAILABLE:
                    impairedAccess.setStaffHelpNote(text);
                    break;
                case ACCESSIBLE_TICKET_MACHINES:
                    impairedAccess.setAccessibleTicketMachinesNote(text);
                    break;
                case ACCESSIBLE_BOOKING_OFFICE:
                    impairedAccess.setAccessibleBookingOfficeCounterNote(text);
                    break;
                case RAMP_FOR_TRAIN_ACCESS:
                    impairedAccess.setRampForTrainAccessNote(text);
                    break;
                case NATIONAL_KEY_TOILETS:
                    impairedAccess.setNationalKeyToiletsNote(text);
                    break;
                case IMPAIRED_MOBILITY_SET_DOWN:
                    impairedAccess.setImpairedMobilitySetDownNote(text);
                    break;
                case WHEELCHAIRS_AVAILABLE:
                    impairedAccess.setWheelchairsNote(text);
                    break;
                case ACCESSIBLE_TAXIS:
                    impairedAccess.setTaxisNote(text);
                    break;
                case ACCESSIBLE_PUBLIC_TELEPHONES:
                    impairedAccess.setAccessiblePublicTelephonesNote(text);
                    break;
                case HELPLINE:
                    impairedAccess.setHelplineContact(text);
                    break;
                case NEAREST_STATION_WITH_MORE_FACILITIES:
                    impairedAccess.setNearestStationWithMoreFacilitiesNote(text);
                    break;
                case STEP_FREE_ACCESS:
                    impairedAccess.setStepAccessFreeNote(text);
                    break;
                case TICKET_GATE_COMMENTS:
                    impairedAccess.setTicketGateNote(text);
                    break;
            }
        } else if (currentElement == Element.CRS_CODE && station.getCrsCode() == null) {
            // Only the first CrsCode text for each station is kept, so text still routed to
            // CRS_CODE after the tag closes cannot overwrite it; the same rule applies to the name
            // below.
            station.setCrsCode(text);
        } else if (currentElement == Element.NAME && station.getName() == null) {
            station.setName(text);
        } else if (currentElement == Element.LATITUDE) {
            // Latitude and longitude have no such check, so each call replaces the stored value,
            // and text that is not a number becomes 0.0 through parseCoordinate.
            station.setLatitude(parseCoordinate(text));
        } else if (currentElement == Element.LONGITUDE) {
            station.setLongitude(parseCoordinate(text));
        } else if (currentElement == Element.ADD_LINE) {
            // Each add:Line text is appended to the current address in document order.
            address.addLine(text);
        } else if (currentElement == Element.ADD_POST_CODE) {
            address.setPostcode(text);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        // Only delegates; the station list is already complete here, because each station was
        // appended at its own end tag.
        super.endDocument();
    }

    public StationList getStationList() {
        return stations;
    }

    private static double parseCoordinate(String data) {
        // Only NumberFormatException is caught, and then the default 0 is returned; for example,
        // "51.53" gives 51.53, while "n/a" gives 0.0.
        double coord = 0;
        try {
            coord = Double.parseDouble(data);
        } catch (NumberFormatException nfe) {
            // failed to parse
        }
        return coord;
    }
}
