package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.otrl.Address;
import com.fentarix.rail.android.io.model.otrl.DecoratedJourney;
import com.fentarix.rail.android.io.model.otrl.Delivery;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.model.otrl.Journey;
import com.fentarix.rail.android.io.model.otrl.Leg;
import com.fentarix.rail.android.io.model.otrl.Order;
import com.fentarix.rail.android.io.model.otrl.PlusBus;
import com.fentarix.rail.android.io.model.otrl.PlusBusFares;
import com.fentarix.rail.android.io.model.otrl.Railcard;
import com.fentarix.rail.android.io.model.otrl.Seat;
import com.fentarix.rail.android.io.model.otrl.Ticket;
import com.fentarix.rail.android.io.model.otrl.TravelMode;
import com.fentarix.rail.android.io.model.otrl.Trip;
import com.fentarix.rail.android.ui.views.CustomTypefaceSpan;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * The class JourneyDecorator builds DecoratedJourney objects, which are used with a view adapter
 * to simplify display logic during list population
 */
public class JourneyDecorator {
	
	/**
	 * Builds a DecoratedJourney from a copy of the given journey and combines it with fields from
	 * the fare, trip and order to simplify future access
	 * @param journey - Journey = the object copied to construct the DecoratedJourney
	 * @param fare - Fare = the parent object used to construct the DecoratedJourney
	 * @param trip - Trip = provides any PlusBus fares
	 * @param order - Order = provides the collection details
	 * @param isReturn - boolean = if true, the journey is decorated as the return direction
	 * @return DecoratedJourney, or null if journey is null
	 */
	public DecoratedJourney decorate(Journey journey, Fare fare, Trip trip, Order order, boolean isReturn) {
		// Only journey may be null, in which case null is returned. fare, trip and order are
		// dereferenced without checks.
		DecoratedJourney decorated = null;
		
		if (journey != null) {
			
			// Clone the original journey via in-memory Parcel operations
			Parcel original = Parcel.obtain();
			journey.writeToParcel(original, 0);
			// The Parcel must be rewound after writing, otherwise DecoratedJourney would start
			// reading at the end of the written data.
			original.setDataPosition(0);
			
			// DecoratedJourney is rebuilt from the parcelled fields, and every setter below acts
			// on it rather than on journey.
			decorated = new DecoratedJourney(original);
			original.recycle();

			// Attach the reference to identify direction
			decorated.setIsReturn(isReturn);
			
			// fare.getTicketType() must be non-null here, and applyJourneyDates and
			// applyTravelClassName also dereference it.
			decorated.setIsSeason(fare.getTicketType().isSeason());

			// Add the consolidated dates
			applyJourneyDates(decorated, fare);
			
			// Apply the departure time and location based on direction
			applyDepartureTime(decorated);
			// Must follow applyDepartureTime, because it prefixes the HH:mm text that step sets.
			// The station comes from the fare, with origin and destination swapped for the return
			// direction.
			applyDepartureStation(decorated, fare, isReturn);
	
			// Apply the arrival time and location based on direction
			applyArrivalTime(decorated);
			// Must follow applyArrivalTime for the same reason. The duration step below reads the
			// millis set by both time steps, and the duration-and-changes text reads duration and
			// changes, so this order must be kept.
			applyArrivalStation(decorated, fare, isReturn);
			
			// Set the journey duration
			applyDurationText(decorated);

			// Apply the number of changes for the journey
			applyChangesCount(decorated);
			
			// Set the combined description for duration and changes
			applyDurationAndChanges(decorated);
			
			// Apply the booking reference
			applyCollectionReference(decorated, order);
			// Leaves collection information unset when the order has no delivery or no fulfilment
			// method.
			applyCollectionInformation(decorated, order);
			
			// Apply the ticket cost
			applyPriceText(decorated, fare);
			
			// Apply the ticket type name
			applyTicketTypeName(decorated, fare);
			
			// Apply the travel class name
			applyTravelClassName(decorated, fare);
			
			// Apply the number adults and children traveling under the fare
			applyPassengerInformation(decorated, fare, trip.getFares().getPlusBus());
			
			// Apply any restrictions applying to the ticket
			applyRestrictions(decorated, fare);
			
			// Only ever sets the flag to true. With no timed leg the flag keeps whatever value the
			// copy was built with.
			applyHasLegTimes(decorated);
			
			applySeatInformation(decorated);
			
			applyStationCodes(decorated);
			
			// The placeholder is added after every other step, so it gets no seat text or CRS
			// codes and is not counted as a change. getLegs() must be non-null here.
			if (decorated.getLegs().size() <= 0) {
				addPlaceholderLeg(decorated, fare);
			}
			
		}
		
		return decorated;
	}

	/**
	 * Gives the view one leg spanning the whole fare when the journey has none, with the direction
	 * reversed for a return.
	 */
	private void addPlaceholderLeg(DecoratedJourney decorated, Fare fare) {
		
		Leg leg = new Leg();
		
		if (decorated.isReturn()) {
			leg.setOrigin(fare.getDestination());
			leg.setDestination(fare.getOrigin());
		} else {
			leg.setOrigin(fare.getOrigin());
			leg.setDestination(fare.getDestination());
		}
		
		// TravelMode.valueOf accepts this name, and FareHelper maps it to the Other icon.
		leg.setMode(TravelMode.INVALID.name());

		Seat seat = new Seat();
		seat.setUnitId("unitId");
		// Coach and seat number show as "-".
		seat.setCoach("-");
		seat.setSeatNumber("-");
		
		List<Seat> seats = new ArrayList<Seat>();
		seats.add(seat);
		
		leg.setSeats(seats);
		
		List<Leg> legs = new ArrayList<Leg>();
		legs.add(leg);
		decorated.setLegs(legs);
	}

	/**
	 * This method examines the legs for the various dates, establishes minima and maxima for 
	 * display of journey dates and sets them accordingly
	 * @param decorated - DecoratedJourney = DecoratedJourney object to be modified 
	 * @param fare - Fare = Fare object providing legs 
	 */
	private void applyJourneyDates(DecoratedJourney decorated, Fare fare) {
		String dates = null, datesWithValidity = null;
		String dateFormat;
		
		// Singles that are not seasons carry the year on every date. Returns and seasons drop it
		// from the first date, because the second date of the range carries it.
		if (!fare.getTicketType().isReturn() && !fare.getTicketType().isSeason())
			dateFormat = "EEE dd MMM yyyy"; 
		else
			dateFormat = "EEE dd MMM";
		
		if (fare.getTicketType().isSeason()) {
			// This season range survives only when the outward journey has no legs, because the
			// loop below always overwrites dates when legs exist.
			datesWithValidity = TimeUtils.formatMillis(fare.getOutwardJourney().getValidFromInMillis(), dateFormat) +
					" - " + 
					TimeUtils.formatMillis(fare.getOutwardJourney().getValidToInMillis(), "EEE dd MMM yyyy"); 
			dates = datesWithValidity;
		}
		
		// Construct the text having parsed the journey legs
		for (Leg leg : fare.getOutwardJourney().getLegs()) {
			// The first leg with a departure time wins. Legs with 0 fall back to the journey's
			// valid-from, which is kept only if no leg has a time.
			if (leg.getDepartureInMillis() != 0) {
				dates = TimeUtils.formatMillis(leg.getDepartureInMillis(), dateFormat);
				datesWithValidity = TimeUtils.formatMillis(leg.getDepartureInMillis(), "EEE dd MMM yyyy");
				break;
			} else {
				// If no leg times are available, set DecoratedJourney date using journey times
				dates = TimeUtils.formatMillis(fare.getOutwardJourney().getValidFromInMillis(), dateFormat);
				datesWithValidity = TimeUtils.formatMillis(fare.getOutwardJourney().getValidFromInMillis(), "EEE dd MMM yyyy");
			}
		}
		
		if (dates == null) {
			dates = TimeUtils.formatMillis(fare.getOutwardJourney().getValidFromInMillis(), dateFormat);
			datesWithValidity = TimeUtils.formatMillis(fare.getOutwardJourney().getValidFromInMillis(), "EEE dd MMM yyyy");
		}
		
		if (fare.getReturnJourney() != null) {
			for (Leg leg : fare.getReturnJourney().getLegs()) {
				if (leg.getDepartureInMillis() != 0) {
					// The return date is appended only when it differs from the outward date in
					// dateFormat, so a same-day return shows a single date.
					if (!dates.equals(TimeUtils.formatMillis(leg.getDepartureInMillis(), dateFormat))) {
						String dateWithValidity = TimeUtils.formatMillis(leg.getDepartureInMillis(), "EEE dd MMM yyyy");
						// datesWithValidity follows the direction being decorated, while dates
						// always shows the full range.
						if (decorated.isReturn())
							datesWithValidity = dateWithValidity;
						
						dates += " - " + dateWithValidity;
					}
					break;
				} 
			}
		}
		
		decorated.setJourneyDates(dates);

		if (fare.getTicketType().isSeason()) {
			decorated.setJourneyDatesWithValidity(datesWithValidity);
		} else {
			// Non-season fares append a smaller "valid to" text only when the validity spans more
			// than a day.
			String toDate = getValidityText(decorated);
			if (!TextUtils.isEmpty(toDate)) {
				Resources resources = GAGApplication.getInstance().getResources();
				String to = resources.getString(R.string.valid_to, toDate);
				
				SpannableStringBuilder datesWithValidityValid = new SpannableStringBuilder(datesWithValidity);
				datesWithValidityValid.append(' ');	
				datesWithValidityValid.append(to);
		
				// The +1 skips the appended space, so the span covers only the valid-to text. For
				// example, with a 15-character date the span starts at index 16.
				int start = datesWithValidity.length() + 1;
				int size = resources.getDimensionPixelSize(R.dimen.text_micro);
				datesWithValidityValid.setSpan(new AbsoluteSizeSpan(size), start, datesWithValidityValid.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
				Typeface typeface = TypefaceUtils.loadTypeface(resources.getAssets(), AssetUtils.Asset.ROBOTO_REGULAR.getPath());
				datesWithValidityValid.setSpan(new CustomTypefaceSpan("", typeface), start, datesWithValidityValid.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				decorated.setJourneyDatesWithValidity(datesWithValidityValid);
			} else {
				decorated.setJourneyDatesWithValidity(datesWithValidity);
			}
		}

	}
	
	private String getValidityText(DecoratedJourney decorated) {
		String to = null;
		long toMillis = decorated.getValidToInMillis() - decorated.getValidFromInMillis();
		// Strictly greater than one day. A window of exactly 24 hours gives no text, while 36
		// hours gives validTo as "d MMM".
		if (toMillis > DateUtils.DAY_IN_MILLIS) {
			to = TimeUtils.formatMillis(decorated.getValidToInMillis(), "d MMM");
		}
		return to;
	}
	

	/**
	 * This method examines the departure time for each leg to find the first entry in which a departure
	 * time has been provided, as this is when the journey (not an individual leg) departs.
	 * @param decorated - DecoratedJourney = DecoratedJourney object to be modified
	 */
	private void applyDepartureTime(DecoratedJourney decorated) {
		// changeTime sums transfer times, treated as minutes, of untimed legs before the first
		// timed one, and the departure is moved that much earlier. For example, untimed legs with
		// 5 and 10 minutes before a 10:00 departure give 09:45. With no timed leg nothing is set.
		int changeTime = 0;
		// Departure time and location correspond to those of the first leg of the journey
		DECORATE_JOURNEY_BLOCK_DEPARTURE_TIME: {
			for (Leg leg : decorated.getLegs()) {
				if (leg.getDepartureInMillis() != 0) {
					// Get the first departure time
					long departure = leg.getDepartureInMillis() - changeTime * 60 * 1000;
					decorated.setDepartureTimeInMillis(departure);
					// Construct the text having parsed the journey legs
					decorated.setDepartureTime(TimeUtils.formatMillis(departure, "HH:mm"));
					break DECORATE_JOURNEY_BLOCK_DEPARTURE_TIME;
				} else {
					changeTime += leg.getTransferTime();
				}
			}
		}
	}
	
	/**
	 * This method appends the departure station to the existing string set for DecoratedJourney.
	 * The code handles potential return journeys by recognising that the origin code is not
	 * returned in this case
	 * @param decorated - DecoratedJourney = DecoratedJourney object to be modified
	 * @param fare - Fare = Original fare object having origin as NLC
	 * @param isReturn - boolean = If method is being called with return direction
	 */
	private void applyDepartureStation(DecoratedJourney decorated, Fare fare, boolean isReturn) {
		// Departure location will correspond to the first leg of the journey
		StationLruCache station = StationLruCache.getInstance();
		GAGApplication gag = GAGApplication.getInstance();
		// The fare codes are NLCs, and the station lookup result is dereferenced, so the code must
		// resolve to a station.
		String depLocation = station.getStationByNlc((isReturn) ? fare.getDestination() : fare.getOrigin(), gag).getName();
		// Allow for potential lack of departure time in DecoratedJourney object
		if (TextUtils.isEmpty(decorated.getDepartureTime())) {
			decorated.setDepartureTimeAndStation(depLocation);
		} else {
			decorated.setDepartureTimeAndStation(decorated.getDepartureTime() + " " + depLocation);
		}
		
	}

	/**
	 * This method examines the arrival time for each leg to find the last entry in which an arrival
	 * time has been provided, as this is when the journey (not an individual leg) arrives
	 * @param decorated - DecoratedJourney = DecoratedJourney object to be modified
	 */
	private void applyArrivalTime(DecoratedJourney decorated) {
		int changeTime = 0;
		// Get the legs using a shared reference to access in reverse sequence
		List<Leg> legs = decorated.getLegs();

		// Arrival time and location correspond to those of the last leg of the journey
		DECORATE_JOURNEY_BLOCK_ARRIVAL_TIME: {
			// Walks the legs backwards and adds the transfer minutes of trailing untimed legs. For
			// example, a 14:00 arrival followed by one untimed leg with 7 minutes gives 14:07.
			for (int i = legs.size(); i > 0; i--) {
				Leg leg = legs.get(i-1);

				if (leg.getArrivalInMillis() != 0) {
					// Get the last arrival time
					long arrival = leg.getArrivalInMillis() + changeTime * 60 * 1000;
					decorated.setArrivalTimeInMillis(arrival);
					// Construct the text having parsed the journey legs
					decorated.setArrivalTime(TimeUtils.formatMillis(arrival, "HH:mm"));

					break DECORATE_JOURNEY_BLOCK_ARRIVAL_TIME;
				} else {
					changeTime += leg.getTransferTime();
				}

			}
		}
	}
	
	/**
	 * This method appends the arrival station to the existing string set for DecoratedJourney.
	 * The code handles potential return journeys by recognising that the destination code is not
	 * returned in this case
	 * @param decorated - DecoratedJourney = DecoratedJourney object to be modified
	 * @param fare - Fare = Original fare object having destination as NLC
	 * @param isReturn - boolean = If method is being called with return direction
	 */
	private void applyArrivalStation(DecoratedJourney decorated, Fare fare, boolean isReturn) {
		// Arrival location will correspond to the last leg of the journey
		StationLruCache station = StationLruCache.getInstance();
		GAGApplication gag = GAGApplication.getInstance();
		String arrLocation = station.getStationByNlc((isReturn) ? fare.getOrigin() : fare.getDestination(), gag).getName();
		// Allow for potential lack of arrival time in DecoratedJourney object
		if (TextUtils.isEmpty(decorated.getArrivalTime())) {
			decorated.setArrivalTimeAndStation(arrLocation);
		} else {
			decorated.setArrivalTimeAndStation(decorated.getArrivalTime() + " " + arrLocation);
		}
	}
	
	/**
	 * This method calculates the duration of the journey based on the arrival and the departure
	 * time and sets the value in the supplied DecoratedJourney object
	 * @param decorated - DecoratedJourney = DecoratedJourney object to be modified  
	 */
	private void applyDurationText(DecoratedJourney decorated) {
		long departureInMillis = decorated.getDepartureTimeInMillis();
		long arrivalInMillis = decorated.getArrivalTimeInMillis();
		// Skipped unless both times were found. Duration then stays unset, and
		// applyDurationAndChanges omits it.
		if (departureInMillis > 0 && arrivalInMillis > 0) {
			// Construct the text having parsed the journey duration
			int minutes = (int)((arrivalInMillis - departureInMillis)/60/1000);
			decorated.setDuration(TimeUtils.formatMinutes(minutes));
		}
	}
	
	/**
	 * This method examines the number of journey legs and sets the number of changes based on the
	 * assumption that the number of changes is one less than the number of legs in the journey
	 * @param decorated - DecoratedJourney = DecoratedJourney object to be modified 
	 */
	private void applyChangesCount(DecoratedJourney decorated) {
		List<Leg> legs = decorated.getLegs();
		if (legs != null) { 
			int numLegs = legs.size();
			// Changes are legs minus one, so 3 legs give 2. Zero or one leg leaves changes at its
			// existing value.
			if (numLegs > 1) {
				decorated.setChanges(numLegs-1);
			}
		}
	}
		
	/**
	 * This method constructs a human-readable text description of the journey's duration and the
	 * number of changes that must be made on the way. It provides the text within a 
	 * SpannableStringBuilder to support rich text display of the elements
	 * @param decorated - DecoratedJourney = DecoratedJourney object to be modified  
	 */
	private void applyDurationAndChanges(DecoratedJourney decorated) {
		Resources res = GAGApplication.getInstance().getResources();
		
		// Create spannable string builder
		SpannableStringBuilder sb = new SpannableStringBuilder();
		
		// Obtain duration string
		String durStr = decorated.getDuration();
		if (!TextUtils.isEmpty(durStr)) {
			// Set the human-readable text
			sb.append(res.getString(R.string.duration));
			sb.append(' ');
			// Set the bold
			int start = sb.length();
			sb.append(durStr);
			// Only the value is bold; the label keeps normal weight.
			int end = start + durStr.length();
			sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		int changes = decorated.getChanges();
		if (changes > 0) {
			// The space is added only between the two parts. With neither part the empty builder
			// is still set.
			if (sb.length() > 0)
				sb.append(' ');
			
			// Set the human-readable text
			sb.append(res.getString(R.string.changes));
			sb.append(' ');
			// Set the bold
			int start = sb.length();
			String changesStr = Integer.toString(decorated.getChanges());
			sb.append(changesStr);
			int end = start + changesStr.length(); 
			sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		decorated.setDurationAndChanges(sb);
	}
	
	private void applyCollectionReference(DecoratedJourney decorated, Order order) {
		String reference = order.getCollectionReference();
		if (!TextUtils.isEmpty(reference)) {
			decorated.setCollectionReference(reference);
		}
	}
	
	/**
	 * Generates the ticket cost using the total price of the fare set in the supplied Fare
	 * object and constructs a string representation of the currency amount
	 * @param decorated - DecoratedJourney = DecoratedJourney object to be modified 
	 * @param fare - Fare = Fare object providing the total price for all tickets
	 */
	private void applyPriceText(DecoratedJourney decorated, Fare fare) {
		// Ticket prices are summed as whole pence. A total of 0 or less leaves the price unset.
		int total = 0;
		
		for (Ticket ticket : fare.getTickets()) {
			total += ticket.getPrice();
		}
		
		if (total > 0) {
			// Convert to string representation of pound sterling
			String price = Integer.toString(total);
			while (price.length() < 3) price = "0" + price;
			// The last two digits become the pence. For example, 1250 + 800 = 2050 gives "£20.50".
			String toString = 
					"\u00A3" + 
					price.substring(0, price.length() - 2) + "." + 
					price.substring(price.length() - 2, price.length());
			
			decorated.setPrice(toString);
		}

	}
	
	private void applyCollectionInformation(DecoratedJourney decorated, Order order) {
		String fulfilmentMethod = null;
		if (order.getDelivery() != null) {
			fulfilmentMethod = order.getDelivery().getFulfilmentMethod();
		}
		
		Delivery delivery = order.getDelivery();
		if (delivery == null || TextUtils.isEmpty(fulfilmentMethod))
			return;
		
		Resources res = GAGApplication.getInstance().getResources();
				
		// Determine the most appropriate response
		if ("00001".equals(fulfilmentMethod)) {
			decorated.setCollectionInformation(res.getString(R.string.fulfilment_method_one));
			// Construct format for publication date range
			String startStr, endStr;

			startStr = TimeUtils.formatMillis(
					delivery.getCollectionStartDateInMillis(), "dd MMM yyyy");
			endStr = TimeUtils.formatMillis(
					delivery.getCollectionEndDateInMillis(), "dd MMM yyyy");
			
			if (TextUtils.isEmpty(delivery.getCollectionLocation())) {
				decorated.setCollectionInformationDetails(Html.fromHtml(
						res.getString(R.string.fulfilment_method_one_details, startStr, endStr)));
			} else {
				decorated.setCollectionInformationDetails(Html.fromHtml(
						res.getString(R.string.fulfilment_method_one_details_with_location,
							delivery.getCollectionLocation(), startStr, endStr)));
			}
		} else if ("00005".equals(fulfilmentMethod)) {
			decorated.setCollectionInformation(res.getString(R.string.fulfilment_method_five));
			
			// Unlike the 00001 branch, only null counts as missing here, so an empty location
			// still takes the station-specified text.
			if (delivery.getCollectionLocation() != null) {
				decorated.setCollectionInformationDetails(
						Html.fromHtml(res.getString(R.string.fulfilment_method_five_details_station_specified,
								delivery.getCollectionLocation())));
			} else {
				decorated.setCollectionInformationDetails(res.getText(R.string.fulfilment_method_five_details_station_not_specified));
			}
		} else if ("00009".equals(fulfilmentMethod)) {
			decorated.setCollectionInformation(res.getString(R.string.fulfilment_method_nine, delivery.getName()));	
			
			Address address = delivery.getAddressObject();
			if (address != null) {
				// Null address lines become empty strings. The other fields are passed as they are
				// into the HTML-formatted resource.
				decorated.setCollectionInformationDetails(Html.fromHtml(res.getString(R.string.fulfilment_method_nine_details,
						delivery.getName(),
						address.getName(),
						(address.getLine1() != null) ? address.getLine1() : "",
						(address.getLine2() != null) ? address.getLine2() : "",
						(address.getLine3() != null) ? address.getLine3() : "",
						address.getTown(),
						address.getPostCode(),						
						address.getCountry())));
			}
		}
		
	}

	private void applyTicketTypeName(DecoratedJourney decorated, Fare fare) {
		if (fare.getTicketType() != null) {
			decorated.setTicketType(fare.getTicketType().getName());
		}
	}

	private void applyTravelClassName(DecoratedJourney decorated, Fare fare) {
		Resources res = GAGApplication.getInstance().getResources();
				
		if (fare.getTicketType().isFirstClass()) {
			decorated.setTravelClass(res.getString(R.string.first_class));
		} else {
			decorated.setTravelClass(res.getString(R.string.standard));
		}
	}
	private void applyPassengerInformation(DecoratedJourney decorated, Fare fare, PlusBus bus) {
		
		if (fare.getTicketType() != null) {
			
			Resources res = GAGApplication.getInstance().getResources();
					
			// Railcards are counted by name, so tickets sharing a railcard name merge into one
			// count. For example, two such tickets give "2 <name>".
			Map<String, Integer> railcards = new HashMap<String, Integer>();
			int adults = 0, children = 0;
			for (Ticket ticket : fare.getTickets()) {
				adults += ticket.getAdults();
				children += ticket.getChildren();
				Railcard railcard = ticket.getRailcardObj();
				if (railcard != null) {
					Integer number = railcards.get(railcard.getName());
					if (number == null) {
						number = new Integer(1);
					} else {
						number++;
					}
					railcards.put(railcard.getName(), number);
				}
			}
			
			SpannableStringBuilder sbuf = new SpannableStringBuilder();
	
			// Build the header
			int start;
			if (adults > 0) {
				start = sbuf.length();
				sbuf.append(res.getQuantityString(R.plurals.adults, adults, adults));
				// Bold covers only as many characters as the count has digits, so the plural text
				// must begin with the number. For example, 12 adults bolds the first 2 characters.
				sbuf.setSpan(new StyleSpan(Typeface.BOLD), start, (start + String.valueOf(adults).length()), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// A trailing space follows the adults text even when no children follow.
				sbuf.append(' ');
			}
			if (children > 0) {
				start = sbuf.length();
				sbuf.append(res.getQuantityString(R.plurals.children, children, children));
				sbuf.setSpan(new StyleSpan(Typeface.BOLD), start, (start + String.valueOf(children).length()), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
	
			if (railcards.size() > 0) {
				sbuf.append('\n');
				// HashMap iteration order decides the railcard order. Each entry ends with a
				// space.
				for (Map.Entry<String, Integer> entry : railcards.entrySet()) {
					start = sbuf.length();
					sbuf.append(entry.getValue().toString());
					sbuf.setSpan(new StyleSpan(Typeface.BOLD), start, (start + entry.getValue().toString().length()), 
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    	sbuf.append(' ');
			    	sbuf.append(entry.getKey());
			    	sbuf.append(' ');
				}
			}
			
			// The PlusBus fare matching the decorated direction is used. A missing fare adds
			// nothing.
			if (bus != null) {
				if (!decorated.isReturn()) {
					PlusBusFares fares = bus.getOutwardFare();
					if (fares != null) {
						appendPlusBusFares(fares, sbuf);
					}
				} else {
					PlusBusFares fares = bus.getReturnFare();
					if (fares != null) {
						appendPlusBusFares(fares, sbuf);
					}
				}

			}

			decorated.setPassengerInformation(sbuf);
		}
	}
	
	/**
	 * Each PlusBus fare goes on its own line, dated by its outward journey's validFrom.
	 */
	private void appendPlusBusFares(PlusBusFares fares, SpannableStringBuilder sbuf) {
		if (fares.getOriginFare() != null) {
			sbuf.append('\n');
			sbuf.append(describeFareForDate(fares.getOriginFare(),
					fares.getOriginFare().getOutwardJourney().getValidFrom()));		
		}
		if (fares.getDestinationFare() != null) {
			sbuf.append('\n');
			sbuf.append(describeFareForDate(fares.getDestinationFare(), 
					fares.getDestinationFare().getOutwardJourney().getValidFrom()));
		}			
	}

	private String describeFareForDate(Fare fare, String date) {
		// DateTime.parse expects an ISO-8601 string and throws IllegalArgumentException otherwise.
		// The result reads like "3 <ticket type> (<valid_on> dd MMM)".
		String localDay = DateTimeFormat.forPattern("dd MMM").print(DateTime.parse(date));
		int numberOfTravellers = 0;
		for(Ticket ticket : fare.getTickets()) {
			numberOfTravellers += ticket.getAdults() + ticket.getChildren();
		}
		String contentDescription =  numberOfTravellers + " " +
			fare.getTicketType().getName() + " (" +
			GAGApplication.getInstance().getResources().getString(R.string.valid_on) +
			" " + localDay + ")";
		return contentDescription;
	}
	
	private void applyRestrictions(DecoratedJourney decorated, Fare fare) {
		decorated.setRestrictions(fare.getRoute().getDescription());
	}
	
	/**
	 * This method sets the hasLegTimes boolean to indicate whether times are available within the
	 * legs of a journey, or to indicate that the time must be inferred from the time between
	 * the origin and destination nodes
	 * @param decorated - DecoratedJourney = the DecoratedJourney object to be modified
	 */
	private void applyHasLegTimes(DecoratedJourney decorated) {
		for (Leg leg : decorated.getLegs()) {
			// A leg counts as timed if either its arrival or its departure is positive.
			if ((leg.getArrivalInMillis() > 0) || (leg.getDepartureInMillis() > 0)) {
				decorated.setHasLegTimes(true);
				break;
			}
		}
	}
	
	/**
	 * This method appends the list of seats booked during the journey to the leg object
	 * @param decorated - DecoratedJourney = DecoratedJourney object to be modified
	 */
	private void applySeatInformation(DecoratedJourney decorated) {
		for (Leg leg : decorated.getLegs()) {
			// Seat numbers are grouped by coach and joined with ", ". For example, coach A with
			// seats 12 and 13 gives "12, 13".
			Map<String, String> seats = new HashMap<String, String>();
			for (Seat seat : leg.getSeats()) {
				String coach = seat.getCoach();
				String seatNumber = seat.getSeatNumber();
				// isEmpty rather than a null check, so an empty first entry is replaced instead of
				// leaving a leading ", ".
				if (TextUtils.isEmpty(seats.get(coach))) {
					seats.put(coach, seatNumber);
				} else {
					seats.put(coach, seats.get(coach) + ", " + seatNumber);
				}
			}
			Iterator<Map.Entry<String, String>> it = seats.entrySet().iterator();
			SpannableStringBuilder sbuf = new SpannableStringBuilder();
			Resources res = GAGApplication.getInstance().getResources();
			
			while (it.hasNext()) {
				Map.Entry<String, String> pairs = (Map.Entry<String, String>)it.next();
				sbuf.append(res.getString(R.string.coach));
				sbuf.append(' ');
				
				int start = sbuf.length();
				sbuf.append(pairs.getKey());
				// Only the first character of the coach label is bold.
				sbuf.setSpan(new StyleSpan(Typeface.BOLD), start, (start + 1), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	sbuf.append(' ');
		    	sbuf.append(res.getString(R.string.seat));
		    	sbuf.append(' ');
		    	
				start = sbuf.length();
				sbuf.append(pairs.getValue());
				sbuf.setSpan(new StyleSpan(Typeface.BOLD), start, (start + pairs.getValue().length()), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// A newline goes between coaches but not after the last. Coach order follows
				// HashMap iteration.
				if (it.hasNext())
					sbuf.append('\n');
				
		    	// The same builder is set on every pass, so the leg ends up with every coach. A
		    	// leg without seats gets no seat text.
		    	leg.setSeatInformation(sbuf);
		    	
			}
		}
	}
	
	/**
	 * This method addes the CRS codes pertaining to the origin and destination of the segment
	 * and of the often broader journey, as the scope of a ticket may be narrower than that of
	 * the full journey
	 * @param decorated - DecoratedJourney = DecoratedJourney object to be modified 
	 */
	private void applyStationCodes(DecoratedJourney decorated) {
		// Declare variables for earliest departure and latest arrival to easily reflect the full
		// journey
		long earliestDepartureMillis, latestArrivalMillis;
		
		// -1 means no timed leg was found, and it is passed on to every leg unchanged.
		earliestDepartureMillis = latestArrivalMillis = -1;
		
		String earliestDeparture, latestArrival;
		earliestDeparture = latestArrival = null;
		
		// First use the decorated journey to identify the full scope of the journey (useful when
		// the first or last entry in the journey belongs to a segment ticket with a smaller scope
		// than the full journey
		for (Leg leg : decorated.getLegs()) {
			// The first timed departure is kept while each later timed arrival overwrites the
			// previous, so legs must be in travel order.
			if (leg.getDepartureInMillis() > 0 &&
					earliestDepartureMillis == -1) {
				
				earliestDepartureMillis = leg.getDepartureInMillis();
				earliestDeparture = leg.getOrigin();
			}
			
			if (leg.getArrivalInMillis() > 0) {
				latestArrivalMillis = leg.getArrivalInMillis();
				latestArrival = leg.getDestination();
			}

		}
		
		// Map the stations to their CRS codes
		String originCRS = null;
		String destinationCRS = null;

		Context context = GAGApplication.getInstance().getApplicationContext();

		StationLruCache station = StationLruCache.getInstance();
		
		// A lookup happens only when a timed leg supplied the station, otherwise the CRS stays
		// null.
		if (!TextUtils.isEmpty(earliestDeparture)) {
			originCRS = station.getStationByNlc(earliestDeparture, context).getCrs();
		}
		if (!TextUtils.isEmpty(latestArrival)) {
			destinationCRS = station.getStationByNlc(latestArrival, context).getCrs();
		}
		
		for (Leg leg : decorated.getLegs()) {
			// Set the full scope origin and destination of the journey (which may extend beyond
			// the scope of the ticket)
			leg.setJourneyOriginStationCrs(originCRS);
			leg.setJourneyDestinationStationCrs(destinationCRS);
			
			// Map stations within the leg to their CRS codes
			leg.setBoardingStationCrs(station.getStationByNlc(leg.getOrigin(), context).getCrs());
			// Every leg's origin and destination NLC must resolve to a station, because the lookup
			// result is dereferenced.
			leg.setAlightingStationCrs(station.getStationByNlc(leg.getDestination(), context).getCrs());
			
			// Set the departure and arrival times bounding the scope of the journey
			leg.setBoardingStationDeparture(earliestDepartureMillis);
			// Every leg gets the same journey-wide bounds, not its own times.
			leg.setAlightingStationArrival(latestArrivalMillis);
		}
	}
		
}
