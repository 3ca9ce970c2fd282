/*
 * Builds a DepartureBoardResponse from a board result XML document using SAX callbacks.
 * startElement records which element's text is wanted (currentElement) and which enclosing block
 * it belongs to (parentElement), and handleText stores that text in per-service fields, in the
 * current location or in the message set. Per-service state is recreated when each service opens.
 * When the service closes, that state becomes StationJourneyDetail entries, one per origin and
 * destination pair. Messages go onto the response when their block closes, and the generatedAt
 * timestamp when the result element closes.
 */
package com.fentarix.rail.android.io.deserializer.nre;

import com.fentarix.rail.android.io.deserializer.ParentHandler;
import com.fentarix.rail.android.io.deserializer.XmlHandler;
import com.fentarix.rail.android.io.model.nre.DepartureBoardResponse;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetailLocation;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetailSplitInfo;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.TimetableInformation;
import com.fentarix.rail.android.util.TimeUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DepartureBoardResponseHandler extends ParentHandler implements
		XmlHandler {

	private DepartureBoardResponse response;
	private TimetableInformation timetableInformation;
	private Timetable scheduledTimetable;
	private Timetable estimatedTimetable;

	/**
	 * Together with parentElement, this decides where handleText puts incoming text; for example,
	 * crs text goes to the location or to the board depending on parentElement.
	 */
	private Element currentElement;
	private Element parentElement = Element.GETARRIVALDEPARTUREBOARDRESULT;

	private long timestamp;
	private String crs;
	private String platform;
	private String operator;
	private String operatorCode;
	private String serviceId;

	/**
	 * These flags decide which list a closed location joins: origins, destinations, both, or
	 * neither when it lies outside both blocks.
	 */
	private boolean inOrigin = false;
	private boolean inDestination = false;

	private StationJourneyDetailLocation currentLocation;

	private List<StationJourneyDetailLocation> origins;
	private List<StationJourneyDetailLocation> destinations;

	/**
	 * A LinkedHashSet keeps first-seen order and drops repeated message texts, so two identical
	 * messages appear once.
	 */
	private LinkedHashSet<String> messages;

	@Override
	public Object getResult() {
		return getResponse();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		// Matched by suffix rather than equality, so any local name ending in "BoardResult" starts
		// a new response; the other elements need an exact name.
		if (localName.endsWith(Element.GETARRIVALDEPARTUREBOARDRESULT
				.getValue())) {
			currentElement = Element.GETARRIVALDEPARTUREBOARDRESULT;
			parentElement = Element.GETARRIVALDEPARTUREBOARDRESULT;
			response = new DepartureBoardResponse();

		} else if (Element.GENERATEDAT.getValue().equals(localName)) {

			currentElement = Element.GENERATEDAT;

		} else if (Element.SERVICE.getValue().equals(localName)) {

			parentElement = Element.SERVICE;
			currentElement = Element.SERVICE;
			// Clears everything collected for the previous service so its values cannot leak into
			// this one.
			resetService();

		} else if (Element.ORIGIN.getValue().equals(localName)) {

			currentElement = Element.ORIGIN;
			inOrigin = true;

		} else if (Element.DESTINATION.getValue().equals(localName)) {

			currentElement = Element.DESTINATION;
			inDestination = true;

		} else if (Element.LOCATION.getValue().equals(localName)) {

			currentElement = Element.LOCATION;
			parentElement = Element.LOCATION;
			// A fresh location per element, so each location added to origins or destinations is a
			// separate object.
			currentLocation = new StationJourneyDetailLocation();

		} else if (Element.LOCATIONNAME.getValue().equals(localName)) {

			currentElement = Element.LOCATIONNAME;

		} else if (Element.CRS.getValue().equals(localName)) {

			currentElement = Element.CRS;

		} else if (Element.VIA.getValue().equals(localName)) {

			currentElement = Element.VIA;

		} else if (Element.FUTURECHANGETO.getValue().equals(localName)) {

			currentElement = Element.FUTURECHANGETO;

		} else if (Element.STA.getValue().equals(localName)) {

			currentElement = Element.STA;

		} else if (Element.ETA.getValue().equals(localName)) {

			currentElement = Element.ETA;

		} else if (Element.STD.getValue().equals(localName)) {

			currentElement = Element.STD;

		} else if (Element.ETD.getValue().equals(localName)) {

			currentElement = Element.ETD;

		} else if (Element.PLATFORM.getValue().equals(localName)) {

			currentElement = Element.PLATFORM;

		} else if (Element.OPERATOR.getValue().equals(localName)) {

			currentElement = Element.OPERATOR;

		} else if (Element.OPERATORCODE.getValue().equals(localName)) {

			currentElement = Element.OPERATORCODE;

		} else if (Element.SERVICEID.getValue().equals(localName)) {

			currentElement = Element.SERVICEID;

		} else if (Element.NRCCMESSAGES.getValue().equals(localName)) {

			// Message text is only collected while parentElement is NRCCMESSAGES; see handleText.
			messages = new LinkedHashSet<String>();
			parentElement = Element.NRCCMESSAGES;

		} else if (Element.MESSAGE.getValue().equals(localName)) {

			currentElement = Element.MESSAGE;

		} else {

			// Unrecognised elements switch capturing off, so their text is ignored until a known
			// element starts.
			currentElement = Element.INVALID;
		}
	}

	private void resetService() {

		// New timetable objects per service; every detail emitted for one service shares the same
		// TimetableInformation instance.
		timetableInformation = new TimetableInformation();
		scheduledTimetable = new Timetable();
		estimatedTimetable = new Timetable();

		inOrigin = false;
		inDestination = false;

		origins = new ArrayList<StationJourneyDetailLocation>();
		destinations = new ArrayList<StationJourneyDetailLocation>();

		platform = null;
		operator = null;
		operatorCode = null;
		serviceId = null;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.endsWith(Element.GETARRIVALDEPARTUREBOARDRESULT
				.getValue())) {
			// timestamp stays at its default 0 when no generatedAt text was read.
			response.setTimestamp(timestamp);
			
		} else if (Element.SERVICE.getValue().equals(localName)) {
			emitServiceDetails();
			// Going back to the board level lets a later crs element be stored as the board crs
			// instead of a location crs.
			parentElement = Element.GETARRIVALDEPARTUREBOARDRESULT;

		} else if (Element.GENERATEDAT.getValue().equals(localName)) {
			parentElement = Element.GETARRIVALDEPARTUREBOARDRESULT;

		} else if (Element.STA.getValue().equals(localName)) {
			parentElement = Element.SERVICE;

		} else if (Element.ETA.getValue().equals(localName)) {
			parentElement = Element.SERVICE;

		} else if (Element.STD.getValue().equals(localName)) {
			parentElement = Element.SERVICE;

		} else if (Element.ETD.getValue().equals(localName)) {
			parentElement = Element.SERVICE;

		} else if (Element.PLATFORM.getValue().equals(localName)) {
			parentElement = Element.SERVICE;

		} else if (Element.OPERATOR.getValue().equals(localName)) {
			parentElement = Element.SERVICE;

		} else if (Element.OPERATORCODE.getValue().equals(localName)) {
			parentElement = Element.SERVICE;

		} else if (Element.SERVICEID.getValue().equals(localName)) {
			parentElement = Element.SERVICE;

		} else if (Element.ORIGIN.getValue().equals(localName)) {
			parentElement = Element.SERVICE;
			inOrigin = false;

		} else if (Element.DESTINATION.getValue().equals(localName)) {
			parentElement = Element.SERVICE;
			inDestination = false;

		} else if (Element.LOCATION.getValue().equals(localName)) {
			// A location inside origin joins origins; one inside destination joins destinations.
			if (inOrigin) {
				origins.add(currentLocation);
			}
			if (inDestination) {
				destinations.add(currentLocation);
			}
			parentElement = Element.SERVICE;
		} else if (Element.NRCCMESSAGES.getValue().equals(localName)) {
			// Hands the collected set to the response once the whole message block has closed.
			response.setMessages(messages);
		}
	}

	/**
	 * Add list of {@link StationJourneyDetail}s depending on how many
	 * origins/destinations are present.
	 */
	private void emitServiceDetails() {
		// Scheduled times (std, sta) are stored as departure and estimated times (etd, eta) as
		// arrival.
		timetableInformation.setDeparture(scheduledTimetable);
		timetableInformation.setArrival(estimatedTimetable);

		int numOrigins = origins.size();
		int numDestinations = destinations.size();

		// Emits the cross product of origins and destinations. For example, 2 origins and 1
		// destination give 2 details, and a service with no origin or no destination emits
		// nothing.
		for (int originId = 0; originId < numOrigins; originId++) {
			for (int destinationId = 0; destinationId < numDestinations; destinationId++) {
				StationJourneyDetail station = new StationJourneyDetail();
				station.setOriginStation(origins.get(originId));
				station.setDestinationStation(destinations.get(destinationId));
				station.setTimetable(timetableInformation);
				station.setPlatform(platform);
				station.setOperator(operator);
				station.setOperatorCode(operatorCode);
				station.setServiceId(serviceId);
				// The board-level crs is copied into the train id of every detail.
				station.setTrainId(crs);

				StationJourneyDetailSplitInfo splitInfo = new StationJourneyDetailSplitInfo();
				// Split indexes are set only when there is more than one candidate. With 2 origins
				// and 1 destination, the first split is 0 then 1 and the second split is cleared.
				if (numOrigins > 1) {
					splitInfo.setFirstSplit(originId);
				} else {
					splitInfo.clearFirstSplit();
				}
				if (numDestinations > 1) {
					splitInfo.setSecondSplit(destinationId);
				} else {
					splitInfo.clearSecondSplit();
				}

				station.setSplitInfo(splitInfo);
				addDetail(station);
			}
		}
	}

	private void addDetail(StationJourneyDetail station) {
		response.addService(station);
	}

	@Override
	protected boolean isCapturing() {
		// Text is captured for every element except those marked INVALID.
		return currentElement != Element.INVALID;
	}

	@Override
	protected void handleText(String text) {
		switch (currentElement) {
		case GENERATEDAT:
			// The date-time text is converted to a long through TimeUtils before it is stored on
			// the response at the result end.
			timestamp = TimeUtils.parseDateTimeWithOffset(text);
			break;
		case STA:
			scheduledTimetable.setArrivalTime(text);
			break;
		case STD:
			scheduledTimetable.setDepartureTime(text);
			break;
		case ETA:
			estimatedTimetable.setArrivalTime(text);
			break;
		case ETD:
			estimatedTimetable.setDepartureTime(text);
			break;
		case LOCATIONNAME:
			// locationName and via are stored only inside a location block; elsewhere their text
			// is dropped.
			if (parentElement == Element.LOCATION) {
				currentLocation.setTiploc(text);
			}
			break;
		case CRS:
			if (parentElement == Element.LOCATION) {
				currentLocation.setCrs(text);
			} else if (parentElement == Element.GETARRIVALDEPARTUREBOARDRESULT) {
				crs = text;
			}
			break;
		case VIA:
			if (parentElement == Element.LOCATION) {
				currentLocation.setStationName(text);
			}
			break;
		// Platform, operator, operator code and service id overwrite the current service's fields;
		// the last value seen before the service closes wins.
		case PLATFORM:
			platform = text;
			break;
		case OPERATOR:
			operator = text;
			break;
		case OPERATORCODE:
			operatorCode = text;
			break;
		case SERVICEID:
			serviceId = text;
			break;
		case MESSAGE:
			if (parentElement == Element.NRCCMESSAGES) {
				messages.add(text);
			}
			break;
		// FUTURECHANGETO is recognised by startElement but has no case here, so its text is
		// discarded.
		default:
			break;
		}
	}

	public DepartureBoardResponse getResponse() {
		return response;
	}

	/**
	 * Each value is the XML local name compared in startElement and endElement; INVALID marks
	 * elements whose text is not captured.
	 */
	enum Element {
		GETARRIVALDEPARTUREBOARDRESULT("BoardResult"), GENERATEDAT(
				"generatedAt"), SERVICE("service"), DESTINATION("destination"), ORIGIN(
				"origin"), LOCATION("location"), LOCATIONNAME("locationName"), CRS(
				"crs"), VIA("via"), FUTURECHANGETO("futureChangeTo"), STD("std"), ETD(
				"etd"), STA("sta"), ETA("eta"), PLATFORM("platform"), OPERATOR(
				"operator"), OPERATORCODE("operatorCode"), SERVICEID(
				"serviceID"), NRCCMESSAGES("nrccMessages"), MESSAGE(
				"message"), INVALID("invalid");

		private String value;

		private Element(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
