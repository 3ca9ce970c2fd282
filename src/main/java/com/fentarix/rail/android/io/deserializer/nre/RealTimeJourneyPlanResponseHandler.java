/*
 * Builds a real-time journey plan response, or a fault response, from SAX parse events.
 * startElement maps each tag's local name to an Element constant, creates a fresh model object for
 * container tags such as journeys, legs, fares, timetables, stations, operators, status and
 * bulletins, and then updates parentElement. handleText uses the current and parent elements to
 * route each piece of text into the object being built. endElement attaches each finished object
 * to its container and steps parentElement back out. All of this runs through shared mutable
 * fields, so one instance handles one document in event order, and getResult then returns the root
 * object.
 */
package com.fentarix.rail.android.io.deserializer.nre;

import com.fentarix.rail.android.io.deserializer.ParentHandler;
import com.fentarix.rail.android.io.deserializer.XmlHandler;
import com.fentarix.rail.android.io.model.nre.Fare;
import com.fentarix.rail.android.io.model.nre.FareCategory;
import com.fentarix.rail.android.io.model.nre.FareClass;
import com.fentarix.rail.android.io.model.nre.FareDirection;
import com.fentarix.rail.android.io.model.nre.IndividualFare;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.LegStation;
import com.fentarix.rail.android.io.model.nre.NreBaseResponse;
import com.fentarix.rail.android.io.model.nre.NrsStatus;
import com.fentarix.rail.android.io.model.nre.OperatorDetails;
import com.fentarix.rail.android.io.model.nre.RealTimeClassification;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanFault;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.io.model.nre.ServiceBulletin;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.TravelMode;
import com.fentarix.rail.android.util.TimeUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Tracks the parse position in plain fields rather than a stack: currentElement is the last opened
 * tag, parentElement is the nearest tracked container, and journeyElement is the kind of journey
 * currently open.
 */
public class RealTimeJourneyPlanResponseHandler extends ParentHandler implements XmlHandler {

    /**
     * Maps each recognised tag's local name to a constant. Matching is exact and case-sensitive,
     * and the startElement chain turns any unmatched name into INVALID.
     */
    enum Element {
    	REAL_TIME_JOURNEY_PLAN_RESPONSE("RealtimeJourneyPlanResponse"), 
    	REAL_TIME_JOURNEY_PLAN_FAULT("RealtimeJourneyPlanFault"), 
    	RESPONSE("response"), 
    	RESPONSE_DETAILS("responseDetails"), 
    	GENERATED_TIME("generatedTime"), 
    	OUTWARD_JOURNEY("outwardJourney"),
    	INWARD_JOURNEY("inwardJourney"),
    	JOURNEY("logical_name"),
    	ID("id"),
    	ORIGIN("origin"),
    	DESTINATION("destination"),
    	REAL_TIME_CLASSIFICATION("realtimeClassification"),
    	TIMETALBE("timetable"),
    	SCHEDULED("scheduled"),
    	DEPARTURE("departure"),
    	ARRIVAL("arrival"),
    	REAL_TIME("realtime"),
    	LEG("leg"),
    	BOARD("board"),
    	ALIGHT("alight"),
    	CRS_CODE("crsCode"),
    	STATION_TYPE("stationType"),
    	ORIGINS("origins"),
    	DESTINATIONS("destinations"),
    	ORIGIN_PLATFORM("originPlatform"),
    	DESTINATION_PLATFORM("destinationPlatform"),
    	MODE("mode"),
    	OPERATOR("operator"),
    	CODE("code"),
    	NAME("name"),
    	UNDERGROUND_TRAVEL_INFORMATION("undergroundTravelInformation"),
    	FARE("fare"),
    	MESSAGE("message"),
    	DESCRIPTION("description"),
    	TOTAL_PRICE("totalPrice"),
    	TYPE_CODE("typeCode"),
    	FARE_CLASS("fareClass"),
    	FARE_CATEGORY("fareCategory"),
    	ROUTE_CODE("routeCode"),
    	START_LEG_ID("startLegId"),
    	END_LEG_ID("endLegId"),
    	DIRECTION("direction"),
    	UNDISCOUNTED_PRICES("undiscountedPrices"),
    	ADULT("adult"),
    	CHILD("child"),
    	INDIVIDUAL_FARE("individualFare"),
    	INVALID_FARE_COMPONENT("invalidFareComponent"),
    	PRICES("prices"),
    	ACCOMPANIED_PRICES("accompaniedPrices"),
    	PASSENGERS("passengers"),
    	ACCOMPANIED_PASSENGERS("accompaniedPassengers"),
    	NRS_STATUS("nrsStatus"),
    	SERVICE_BULLETINS("serviceBulletins"),
    	TITLE("title"),URL("url"),DISRUPTION("disruption"),ALERT("alert"),CLEARED("cleared"),
    	INVALID("");
    	
    	/**
    	 * Compared with String.equals against the SAX localName, which is the name without a
    	 * namespace prefix when the parser is namespace aware.
    	 */
    	final String tagName;
    	
    	private Element(String tagName) {
    		this.tagName = tagName;
    	}
    }
    
    /**
     * Only the root tag sets this, and journeys, nrsStatus and generatedTime are written through
     * it.
     */
    private RealTimeJourneyPlanResponse planResponse = null;
    /**
     * Only a fault root tag sets this, and responseDetails text is stored only when it is
     * non-null.
     */
    private RealTimeJourneyPlanFault planFault = null;
    /**
     * Holds whichever of planResponse or planFault the root tag created; response status text and
     * getResponse use it.
     */
    private NreBaseResponse response;
    /**
     * Set by enterElement when a container opens, restored by exitElement, and forced to FARE
     * after any child price or passenger text.
     */
    private Element parentElement;
    /**
     * Not cleared when a tag closes, so after a child ends it still names that child until another
     * tag opens.
     */
    private Element currentElement;
    /**
     * Either OUTWARD_JOURNEY or INWARD_JOURNEY, kept so parentElement can return to the right
     * journey after a leg or fare closes.
     */
    private Element journeyElement;
    /**
     * Working objects: each is replaced when its tag opens and handed to its container when that
     * tag closes.
     */
    private Journey journey;
    private Leg leg;    
    private Timetable timetable;
    private OperatorDetails operatorDetails;
    private LegStation legStation;
    private Fare fare;
    private IndividualFare individualFare;
    // Text inside an invalidFareComponent element is ignored.
    private boolean inInvalidFareComponent = false;
	/**
	 * Filled by code and description text while parentElement is NRS_STATUS, then stored on
	 * planResponse on close.
	 */
	private NrsStatus nrsStatus;
	/**
	 * One bulletin per serviceBulletins element; title, url, description and the three flags fill
	 * it.
	 */
	private ServiceBulletin serviceBulletin;

	/**
	 * Returns null until a root response or fault tag has opened.
	 */
	@Override
	public Object getResult() {
		return getResponse();
	}

    @Override
    public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	super.startElement(uri, localName, qName, attributes);
        if(Element.GENERATED_TIME.tagName.equals(localName)) {        	
        	currentElement = Element.GENERATED_TIME;
        } else if(Element.OUTWARD_JOURNEY.tagName.equals(localName)) {        	
        	currentElement = Element.OUTWARD_JOURNEY;
        	// A fresh journey per outward or inward element; the previous one was already added to
        	// the response when it closed.
        	journey = new Journey();
        } else if(Element.INWARD_JOURNEY.tagName.equals(localName)) {
        	currentElement = Element.INWARD_JOURNEY;
        	journey = new Journey();
        } else if(Element.LEG.tagName.equals(localName)) {
        	currentElement = Element.LEG;
        	// Each leg gets its own object; its id, platforms, stations, mode, remarks and
        	// timetables fill it until it closes.
        	leg = new Leg();
        } else if(Element.FARE.tagName.equals(localName)) {
        	currentElement = Element.FARE;
        	fare = new Fare();
        } else if(Element.ID.tagName.equals(localName)) {
        	currentElement = Element.ID;
        } else if(Element.ORIGIN.tagName.equals(localName)) {
        	currentElement = Element.ORIGIN;
        } else if(Element.DESTINATION.tagName.equals(localName)) {
        	currentElement = Element.DESTINATION;
        } else if(Element.REAL_TIME_CLASSIFICATION.tagName.equals(localName)) {
        	currentElement = Element.REAL_TIME_CLASSIFICATION;
        } else if(Element.TIMETALBE.tagName.equals(localName)) {
        	// The timetable wrapper creates nothing and leaves parentElement alone, so the
        	// scheduled or realtime block inside still sees the leg or journey as parent.
        	currentElement = Element.TIMETALBE;
        } else if(Element.SCHEDULED.tagName.equals(localName)) {
        	currentElement = Element.SCHEDULED;
        	// Each scheduled or realtime block gets its own Timetable, so its departure and
        	// arrival text fill only that object.
        	timetable = new Timetable();
        } else if(Element.DEPARTURE.tagName.equals(localName)) {
        	currentElement = Element.DEPARTURE;
        } else if(Element.ARRIVAL.tagName.equals(localName)) {
        	currentElement = Element.ARRIVAL;
        } else if(Element.REAL_TIME.tagName.equals(localName)) {
        	currentElement = Element.REAL_TIME;
        	timetable = new Timetable();
        } else if(Element.BOARD.tagName.equals(localName)) {
         	currentElement = Element.BOARD;
         	// Board and alight each get a new station that crsCode and stationType text fill
         	// before endElement assigns it to the leg.
         	legStation = new LegStation();
        } else if(Element.ALIGHT.tagName.equals(localName)) {
        	currentElement = Element.ALIGHT;
        	legStation = new LegStation();
        } else if(Element.CRS_CODE.tagName.equals(localName)) {
        	currentElement = Element.CRS_CODE;
        } else if(Element.STATION_TYPE.tagName.equals(localName)) {
        	currentElement = Element.STATION_TYPE;
        } else if(Element.ORIGINS.tagName.equals(localName)) {
         	currentElement = Element.ORIGINS;
        } else if(Element.DESTINATIONS.tagName.equals(localName)) {
        	currentElement = Element.DESTINATIONS;
        } else if(Element.ORIGIN_PLATFORM.tagName.equals(localName)) {
         	currentElement = Element.ORIGIN_PLATFORM;
        } else if(Element.DESTINATION_PLATFORM.tagName.equals(localName)) {
        	currentElement = Element.DESTINATION_PLATFORM;
        } else if(Element.MODE.tagName.equals(localName)) {
         	currentElement = Element.MODE;
        } else if(Element.OPERATOR.tagName.equals(localName)) {
        	currentElement = Element.OPERATOR;
        	// Operator code and name text land here, and the object is attached to the current leg
        	// on close.
        	operatorDetails = new OperatorDetails();
        } else if(Element.CODE.tagName.equals(localName)) {
        	currentElement = Element.CODE;
        } else if(Element.NAME.tagName.equals(localName)) {
         	currentElement = Element.NAME;
        } else if(Element.UNDERGROUND_TRAVEL_INFORMATION.tagName.equals(localName)) {
        	currentElement = Element.UNDERGROUND_TRAVEL_INFORMATION;
        } else if(Element.MESSAGE.tagName.equals(localName)) {
         	currentElement = Element.MESSAGE;
        } else if(Element.TOTAL_PRICE.tagName.equals(localName)) {
          	currentElement = Element.TOTAL_PRICE;
        } else if(Element.TYPE_CODE.tagName.equals(localName)) {
         	currentElement = Element.END_LEG_ID;
         	currentElement = Element.TYPE_CODE;
        } else if(Element.FARE_CLASS.tagName.equals(localName)) {
        	currentElement = Element.FARE_CLASS;
        } else if(Element.FARE_CATEGORY.tagName.equals(localName)) {
        	currentElement = Element.FARE_CATEGORY;
        } else if(Element.ROUTE_CODE.tagName.equals(localName)) {
        	currentElement = Element.ROUTE_CODE;
        } else if(Element.START_LEG_ID.tagName.equals(localName)) {
        	currentElement = Element.START_LEG_ID;
        } else if(Element.END_LEG_ID.tagName.equals(localName)) {
        	currentElement = Element.END_LEG_ID;
        } else if(Element.DIRECTION.tagName.equals(localName)) {
        	currentElement = Element.DIRECTION;
        } else if(Element.UNDISCOUNTED_PRICES.tagName.equals(localName)) {
        	currentElement = Element.UNDISCOUNTED_PRICES;
        } else if(Element.ADULT.tagName.equals(localName)) {
        	currentElement = Element.ADULT;
        } else if(Element.CHILD.tagName.equals(localName)) {
        	currentElement = Element.CHILD;
        } else if(Element.INDIVIDUAL_FARE.tagName.equals(localName)) {
        	currentElement = Element.INDIVIDUAL_FARE;
        	individualFare = new IndividualFare();
        } else if(Element.INVALID_FARE_COMPONENT.tagName.equals(localName)) {
        	currentElement = Element.INVALID_FARE_COMPONENT;
        	// Makes handleText drop all text until this element closes, whatever child tags open
        	// inside it.
        	inInvalidFareComponent = true;
        } else if(Element.PRICES.tagName.equals(localName)) {
        	currentElement = Element.PRICES;
        } else if(Element.ACCOMPANIED_PRICES.tagName.equals(localName)) {
        	currentElement = Element.ACCOMPANIED_PRICES;
        } else if(Element.PASSENGERS.tagName.equals(localName)) {
        	currentElement = Element.PASSENGERS;
        } else if(Element.ACCOMPANIED_PASSENGERS.tagName.equals(localName)) {
        	currentElement = Element.ACCOMPANIED_PASSENGERS;
        } else if(Element.DESCRIPTION.tagName.equals(localName)) {
        	currentElement = Element.DESCRIPTION;
        } else if(Element.NRS_STATUS.tagName.equals(localName)) {
        	currentElement = Element.NRS_STATUS;
        	nrsStatus = new NrsStatus();
        } else if(Element.RESPONSE.tagName.equals(localName)) {        	
        	currentElement = Element.RESPONSE;
        } else if(Element.RESPONSE_DETAILS.tagName.equals(localName)) {
        	currentElement = Element.RESPONSE_DETAILS;
        } else if(Element.REAL_TIME_JOURNEY_PLAN_RESPONSE.tagName.equals(localName)) {
        	currentElement = Element.REAL_TIME_JOURNEY_PLAN_RESPONSE;
        	planResponse = new RealTimeJourneyPlanResponse();
        	// The response field is set to the same object, so status text and getResult reach it.
        	response = planResponse;
        } else if(Element.REAL_TIME_JOURNEY_PLAN_FAULT.tagName.equals(localName)) {
        	currentElement = Element.REAL_TIME_JOURNEY_PLAN_FAULT;
        	planFault = new RealTimeJourneyPlanFault();
        	response = planFault;
        } else if(Element.SERVICE_BULLETINS.tagName.equals(localName)) {
        	currentElement = Element.SERVICE_BULLETINS;
        	serviceBulletin = new ServiceBulletin();
        } else if(Element.TITLE.tagName.equals(localName)) {
        	currentElement = Element.TITLE;
        } else if(Element.URL.tagName.equals(localName)) {
         	currentElement = Element.URL;
        } else if(Element.DISRUPTION.tagName.equals(localName)) {
         	currentElement = Element.DISRUPTION;
        } else if(Element.ALERT.tagName.equals(localName)) {
          	currentElement = Element.ALERT;
        } else if(Element.CLEARED.tagName.equals(localName)) {
          	currentElement = Element.CLEARED;
        } else {
        	// Unknown tags make isCapturing false until a recognised tag opens.
        	currentElement = Element.INVALID;
        }
        // Runs after currentElement is set because enterElement decides the new parent from it.
        enterElement();
    }
    
    @Override
    public void endElement (String uri, String localName, String qName) throws SAXException {
    	super.endElement(uri, localName, qName);
    	// The scheduled timetable becomes the departure timetable of a leg or journey, depending
    	// on the parent. Under any other parent it is not stored.
    	if(Element.SCHEDULED.tagName.equals(localName)) {
    		if(Element.LEG == parentElement) {
    			leg.setDepartureTimetable(timetable);
    		} else if (Element.OUTWARD_JOURNEY == parentElement || Element.INWARD_JOURNEY == parentElement) {
    			journey.setDepartureTimetable(timetable);
    		}    		
    	} else if(Element.REAL_TIME.tagName.equals(localName)) {
    		if(Element.LEG == parentElement) {
    			leg.setArrivalTimetable(timetable);
    		} else if (Element.OUTWARD_JOURNEY == parentElement || Element.INWARD_JOURNEY == parentElement) {
    			journey.setArrivalTimetable(timetable);
    		} 
    	} else if(Element.OPERATOR.tagName.equals(localName)) {
    			// Requires a leg to be open, since operator details are attached only to legs.
    			leg.setOperatorDetails(operatorDetails);
    	} else if(Element.LEG.tagName.equals(localName)) {    		
    		journey.addLeg(leg);
    	} else if(Element.FARE.tagName.equals(localName)) {    		
    		journey.addFare(fare);
    	} else if(Element.INDIVIDUAL_FARE.tagName.equals(localName)) {    		
    		fare.setIndividualFare(individualFare);
    	} else if(Element.INVALID_FARE_COMPONENT.tagName.equals(localName)) {    		
    		inInvalidFareComponent = false;
    	} else if(Element.OUTWARD_JOURNEY.tagName.equals(localName)) {    		
    		// The generated time is copied when the journey closes, so generatedTime must come
    		// earlier in the document. This also requires a plan response root, because
    		// planResponse stays null under a fault root.
    		journey.setGeneratedTime(planResponse.getGeneratedTime());
    		planResponse.addOutwardJourney(journey);
    	} else if(Element.INWARD_JOURNEY.tagName.equals(localName)) {
    		journey.setGeneratedTime(planResponse.getGeneratedTime());
    		planResponse.addInwardJourney(journey);
    	} else if(Element.NRS_STATUS.tagName.equals(localName)) {    		
    		planResponse.setNrsStatus(nrsStatus);
    	} else if(Element.SERVICE_BULLETINS.tagName.equals(localName)) {    		
    		// Each serviceBulletins element adds one bulletin to the journey open at that moment.
    		journey.addServiceBulletin(serviceBulletin);
    	} else if(Element.BOARD.tagName.equals(localName)) {    		
    		leg.setBoardingStation(legStation);
    	} else if(Element.ALIGHT.tagName.equals(localName)) {    		
    		leg.setAlightingStation(legStation);
    	}
    	// Runs after the finished object is attached, so the attach above still sees the inner
    	// parent.
    	exitElement();
    }

	/**
	 * Returns true while the last opened tag is recognised. It turns false after an unknown tag
	 * opens or after a message's text is handled.
	 */
	@Override
	protected boolean isCapturing() {
		return Element.INVALID != currentElement; 
	}

	@Override
	protected void handleText(String data) {
		// While inside an invalidFareComponent, no field is written, even for recognised child
		// tags.
		if(!inInvalidFareComponent) {
	        switch(currentElement) {
	        case ADULT:
	            // Routes by container. For example, adult text 1500 under undiscountedPrices calls
	            // fare.setOriginalPrice(1500), and under prices it sets the individual fare's
	            // adult price. Integer.parseInt throws NumberFormatException on any non-integer
	            // text, including surrounding whitespace.
	            if(Element.UNDISCOUNTED_PRICES == parentElement) {
	            	fare.setOriginalPrice(Integer.parseInt(data));
	            } else if(Element.PRICES == parentElement) {
	            	int price = Integer.parseInt(data);
	            	if (individualFare != null) {
	            		individualFare.setAdultPrice(price);
	            	}
	            } else if(Element.ACCOMPANIED_PRICES == parentElement) {
	            	// Requires an individualFare opened earlier in the document.
	            	individualFare.setAccompaniedAdultPrice(Integer.parseInt(data));
	            } else if(Element.PASSENGERS == parentElement) {
	            	int passengers = Integer.parseInt(data);
	            	if (individualFare != null) {
	            		individualFare.setAdultPassengers(passengers);
	            	}
	            } else if(Element.ACCOMPANIED_PASSENGERS == parentElement) {
	            	individualFare.setAccompaniedAdultPassengers(Integer.parseInt(data));
	            }
	            break;
	        case ALERT:
	        	// Boolean.parseBoolean gives true only for "true" in any letter case; any other
	        	// text becomes false.
	        	serviceBulletin.setAlert(Boolean.parseBoolean(data));
	            break;
	        case ARRIVAL:
	        	// Stored both as the parsed timestamp and as text built from it with the HH:mm
	        	// pattern.
	        	long arrival = TimeUtils.parseTimestamp(data);
	        	timetable.setArrival(arrival);
	        	timetable.setArrivalTime(TimeUtils.formatMillis(arrival, "HH:mm"));
	            break;
	        case CHILD:
	        	if(Element.UNDISCOUNTED_PRICES == parentElement) {
	        		fare.setReducedPrice(Integer.parseInt(data));
	        	} else if(Element.PRICES == parentElement) {
	        		int price = Integer.parseInt(data);
	            	if (individualFare != null) {
	            		individualFare.setChildPrice(price);
	            	}
	        	} else if(Element.ACCOMPANIED_PRICES == parentElement) {
	        		individualFare.setAccompaniedChildPrice(Integer.parseInt(data));
	        	} else if(Element.PASSENGERS == parentElement) {
	            	int passengers = Integer.parseInt(data);
	            	if (individualFare != null) {
	            		individualFare.setChildPassengers(passengers);
	            	}
	        	} else if(Element.ACCOMPANIED_PASSENGERS == parentElement) {
	        		individualFare.setAccompaniedChildPassengers(Integer.parseInt(data));
	        	}
	        	// Every child text resets the parent to FARE, so later text is routed as if it sat
	        	// directly inside the fare until another tracked container opens.
	        	parentElement = Element.FARE;
	            break;
	        case CLEARED:
	        	serviceBulletin.setCleared(Boolean.parseBoolean(data));
	            break;
	        case CODE:        
	            // Code text is stored only under an operator or nrsStatus container; under any
	            // other parent it is dropped.
	            if(Element.OPERATOR == parentElement) {
	            	operatorDetails.setOperatorCode(data);
	            } else if(Element.NRS_STATUS == parentElement) {
	            	// The status code must be an integer, or parseInt throws.
	            	nrsStatus.setStatusCode(Integer.parseInt(data));
	            }
	            break;
	        case CRS_CODE:        
	        	legStation.setCrs(data);
	            break;
	        case DEPARTURE:
	        	long departure = TimeUtils.parseTimestamp(data);
	        	timetable.setDeparture(departure);
	        	timetable.setDepartureTime(TimeUtils.formatMillis(departure, "HH:mm"));
	            break;
	        case DESCRIPTION:
	        	// Description text is routed by container to the fare's ticket description, the
	        	// status message or the bulletin description.
	        	if (Element.FARE == parentElement) {
	        		fare.setTicketDescription(data);
	        	} else if(Element.NRS_STATUS == parentElement) {
	            	nrsStatus.setStatusMessage(data);
	            } else if(Element.SERVICE_BULLETINS == parentElement) {
	            	serviceBulletin.setDescription(data);
	            }
	            break;
	        case DESTINATION:
	        	journey.setDestination(data);
	            break;
	        case DESTINATION_PLATFORM:
	            leg.setDestinationPlatform(data);
	            break;
	        case DESTINATIONS:
	        	// Text of destinations elements goes to the leg's other-station list, one entry
	        	// per text event.
	        	leg.addOtherStation(data);
	            break;
	        case DIRECTION:      	
	        	fare.setDirection(FareDirection.parse(data));
	            break;
	        case DISRUPTION: 	
	        	serviceBulletin.setDisruption(Boolean.parseBoolean(data));
	            break;
	        case END_LEG_ID:      	
	        	fare.setEndLegId(Integer.parseInt(data));
	            break;
	        case FARE_CATEGORY:
	            fare.setFareCategory(FareCategory.parse(data));
	            break;
	        case FARE_CLASS:
	            fare.setFareClass(FareClass.parse(data));
	            break;
	        case ID:
	            // The same id tag means different things by container. Directly inside a journey
	            // it becomes the journey id; while parentElement is LEG it becomes the leg's
	            // sequence number; inside a fare it becomes the fare id.
	            if (Element.OUTWARD_JOURNEY == parentElement || Element.INWARD_JOURNEY == parentElement) {
	            		journey.setId(Integer.parseInt(data));
	            } else if (Element.LEG == parentElement) {           		
	        		leg.setSequenceNumber(Integer.parseInt(data));
	        	} else if (Element.FARE == parentElement) {
	        		fare.setId(Integer.parseInt(data));
	        	}
	            break;
	        case MESSAGE:
	            // The text is trimmed before it is stored. Setting currentElement to INVALID
	            // afterwards stops capture, so only one remark is added per message until another
	            // recognised tag opens.
	            leg.addRemark(data.trim());
	            currentElement = Element.INVALID;
	            break;
	        case MODE:
	            leg.setTravelMode(TravelMode.fromString(data));
	            break;
	        case NAME:
	        	operatorDetails.setOperatorName(data);
	            break;
	        case ORIGIN:
	        	journey.setOrigin(data);
	            break;
	        case ORIGIN_PLATFORM:
	            leg.setOriginPlatform(data);
	            break;
	        case ORIGINS:
	        	leg.addViaStation(data);
	            break;
	        case REAL_TIME_CLASSIFICATION:
	        	RealTimeClassification classification = RealTimeClassification.fromString(data);
	        	// Any parent other than a journey, such as LEG or OPERATOR, sends the
	        	// classification to the current leg.
	        	if (Element.OUTWARD_JOURNEY == parentElement || Element.INWARD_JOURNEY == parentElement) {
	        		journey.setRealTimeClassification(classification);
	        	} else {
	        		leg.setRealTimeClassification(classification);
	        	}        	        	
	            break;
	        case RESPONSE:
	        	// Requires a root tag to have opened already, because response is null until then.
	        	this.response.setStatus(data);	            
	            break;
	        case RESPONSE_DETAILS:
	        	if(planFault != null) {
	        		planFault.setResponseDetails(data);
	        	}
	            break;
	        case ROUTE_CODE:
	            fare.setRouteCode(data);
	            break;
	        case START_LEG_ID:
	            fare.setStartLegId(Integer.parseInt(data));
	            break;
	        case STATION_TYPE:
	        	legStation.setStationType(data);
	            break;
	        case TITLE:
	        	serviceBulletin.setTitle(data);
	            break;
	        case TOTAL_PRICE:
	        	fare.setPrice(Integer.parseInt(data));
	            break;
	        case GENERATED_TIME:  
	        	// Must come before any journey closes, since each journey copies this value from
	        	// planResponse at that point.
	        	planResponse.setGeneratedTime(TimeUtils.parseTimestamp(data));
	        	break;
	        case TYPE_CODE:
	            fare.setTicketCode(data);
	            break;
	        case URL:
	        	serviceBulletin.setUrl(data);            
	            break;
	        // Container tags and tags whose text is not used fall through here.
	        default:
	            break;
	        }
		}
	}   
    
    // Remembers the enclosing container so nested text can be routed to the right object.
    private void enterElement() {
        // Only container tags change parentElement. Leaf tags keep it, so their text can be routed
        // by the container they sit in; journeys are also remembered in journeyElement.
        if(currentElement != null) {
        	switch (currentElement) {
			case ACCOMPANIED_PASSENGERS:
				parentElement = Element.ACCOMPANIED_PASSENGERS;	
				break;
			case ACCOMPANIED_PRICES:
				parentElement = Element.ACCOMPANIED_PRICES;
				break;
			case FARE:
				parentElement = Element.FARE;
				break;
			case INWARD_JOURNEY:
				parentElement = Element.INWARD_JOURNEY;
				journeyElement = parentElement;
				break;
			case LEG:
				parentElement = Element.LEG;
				break;
			case NRS_STATUS:
				parentElement = Element.NRS_STATUS;
				break;
			case OPERATOR:
				parentElement = Element.OPERATOR;
				break;
			case OUTWARD_JOURNEY:
				parentElement = Element.OUTWARD_JOURNEY;
				journeyElement = parentElement;
				break;
			case PASSENGERS:
				parentElement = Element.PASSENGERS;
				break;
			case PRICES:
				parentElement = Element.PRICES;
				break;
			case SERVICE_BULLETINS:
				parentElement = Element.SERVICE_BULLETINS;
				break;
			case UNDISCOUNTED_PRICES:
				parentElement = Element.UNDISCOUNTED_PRICES;
				break;
			default:
				break;
			}        	
        }
    }
    
    // Steps the enclosing container back out after an element closes.
    private void exitElement() {
    	// Switches on currentElement, which is the last opened tag and not necessarily the one
    	// closing. For example, in an operator with code and name children, closing name sets the
    	// parent to LEG. Closing operator then finds NAME still current and sets LEG again.
    	if(currentElement != null) {
        	switch (currentElement) {
			case INWARD_JOURNEY:			
				// Closing a journey returns routing to the response root, so nrsStatus and similar
				// text are handled at top level.
				parentElement = Element.REAL_TIME_JOURNEY_PLAN_RESPONSE;
				break;
			case LEG:
				// A leg or fare returns to whichever journey kind was last opened, so later id
				// text again sets the journey id.
				parentElement = journeyElement;
				break;
			case NAME:
				parentElement = Element.LEG;
				break;
			case FARE:
				parentElement = journeyElement;
				break;
			case NRS_STATUS:
				parentElement = Element.REAL_TIME_JOURNEY_PLAN_RESPONSE;
				break;
			case OPERATOR:
				parentElement = Element.LEG;
				break;
			case OUTWARD_JOURNEY:
				parentElement = Element.REAL_TIME_JOURNEY_PLAN_RESPONSE;
				break;
			default:
				break;
			}        	
        }
    }
   
	/**
	 * Returns the plan response or fault built so far, or null if no root tag was seen.
	 */
	public NreBaseResponse getResponse() {
		return response;
	}
    
}
