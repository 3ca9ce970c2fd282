/*
 * Builds a Trip from a trip JSON object and resolves its fares against the links object given to
 * the constructor. deserializeTrip copies bookingStatus and itso. Each fare kind present as an
 * object (return, season, returnSingle, outwardSingle), and each plusBus origin or destination
 * fare, goes to deserializeFare. That method runs FareDeserializer and then replaces the fare's
 * origin and destination keys, route code and ticket type code with linked data. Fare kinds that
 * are absent stay unset in Fares.
 */
package com.fentarix.rail.android.io.deserializer.otrl;

import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.model.otrl.Fares;
import com.fentarix.rail.android.io.model.otrl.PlusBus;
import com.fentarix.rail.android.io.model.otrl.PlusBusFares;
import com.fentarix.rail.android.io.model.otrl.Route;
import com.fentarix.rail.android.io.model.otrl.TicketType;
import com.fentarix.rail.android.io.model.otrl.Trip;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class TripDeserializer implements JsonDeserializer {

	/**
	 * Lookup table shared with every FareDeserializer created here, so leg, toc, railcard, route
	 * and ticket-type codes all resolve against the same entries.
	 */
	private final JsonObject links;

	public TripDeserializer(JsonObject links) {
		this.links = links;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return deserializeTrip(json, typeOfT, context);
	}

	public Trip deserializeTrip(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// Default Gson used only to bind linked Route and TicketType entries.
		Gson gson = new Gson();

		Trip trip = new Trip();

		// The "bookingStatus" key must exist, and its value is copied only when it is not JSON null.
		JsonElement bookingStatus = json.getAsJsonObject().get("bookingStatus");
		if (!bookingStatus.isJsonNull()) {
			trip.setBookingStatus(json.getAsJsonObject().get("bookingStatus").getAsString());
		}

		// "itso" is required; if it is missing, get returns null and this line throws.
		trip.setItso(json.getAsJsonObject().get("itso").getAsBoolean());

		JsonObject faresElem = json.getAsJsonObject().get("fares").getAsJsonObject();


		Fares fares = new Fares();
		// Fares is attached before it is filled, so every Trip carries a Fares object even when no
		// fare kind is present.
		trip.setFares(fares);

		JsonElement returnFareElem = getMember(faresElem, "return");
		// The instanceof test rejects both an absent key (null) and an explicit JSON null (a
		// JsonNull), so only real objects are parsed.
		if (returnFareElem instanceof JsonObject) {
			Fare returnFare = deserializeFare(gson, context, returnFareElem);
			fares.setReturn(returnFare);
		}

		JsonElement seasonElem = getMember(faresElem, "season");
		if (seasonElem instanceof JsonObject) {
			Fare seasonFare = deserializeFare(gson, context, seasonElem);
			fares.setSeason(seasonFare);
		}

		JsonElement returnSingleElem = getMember(faresElem, "returnSingle");
		if (returnSingleElem instanceof JsonObject) {
			Fare fare = deserializeFare(gson, context, returnSingleElem);
			fares.setReturnSingle(fare);
		}

		JsonElement outwardSingleElem = getMember(faresElem, "outwardSingle");
		if (outwardSingleElem instanceof JsonObject) {
			Fare fare = deserializeFare(gson, context, outwardSingleElem);
			fares.setOutwardSingle(fare);
		}



		JsonElement plusBusElem = getMember(faresElem, "plusBus");
		if (plusBusElem instanceof JsonObject) {
			PlusBus plusBus = new PlusBus();

			JsonElement outwardElem = getMember(plusBusElem.getAsJsonObject(), "outward");
			if (outwardElem instanceof JsonObject) {
				PlusBusFares outward = deserializePlusBusFares(outwardElem, gson, context);
				plusBus.setOutwardFare(outward);
			}

			JsonElement returnElem = getMember(plusBusElem.getAsJsonObject(), "return");
			if (returnElem instanceof JsonObject) {
				PlusBusFares _return = deserializePlusBusFares(returnElem, gson, context);
				plusBus.setReturnFare(_return);
			}
			// only attach PlusBus when at least one of its fares is present
			if (plusBus.getOutwardFare() != null || plusBus.getReturnFare() != null) {
				fares.setPlusBus(plusBus);
			}
		}

		return trip;
	}


	public PlusBusFares deserializePlusBusFares(JsonElement json, Gson gson, JsonDeserializationContext context) {
		PlusBusFares fares = new PlusBusFares();

		// Here only the key's presence is tested, so each of origin and destination is parsed when
		// its key exists.
		JsonElement originElem = ((JsonObject)json).get("origin");
		if (originElem != null) {
			Fare fare = deserializeFare(gson, context, originElem);
			fares.setOriginFare(fare);
		}

		JsonElement destinationElem = ((JsonObject)json).get("destination");
		if (destinationElem != null) {
			Fare fare = deserializeFare(gson, context, destinationElem);
			fares.setDestinationFare(fare);
		}

		return fares;
	}


	/**
	 * Returns null for an absent key and JsonNull for a JSON null value, which the callers tell
	 * apart from objects with instanceof.
	 */
	private JsonElement getMember(final JsonObject jsonObject, String property) {
		JsonObject object = jsonObject.getAsJsonObject();
		JsonElement member = object.get(property);
		return member;
	}


	private Fare deserializeFare(Gson gson, JsonDeserializationContext context, JsonElement fareJson) {
		// A new FareDeserializer per fare creates the Fare and resolves its leg and ticket codes;
		// the fare-level steps below need that object, so they must run after it.
		FareDeserializer fareDeserializer = new FareDeserializer(links);
		Fare fare = fareDeserializer.deserializeFare(fareJson, Fare.class, context);
		resolveFareStations(fare);
		resolveFareRoute(gson, fare);
		resolveFareTicketType(gson, fare);
		return fare;
	}

	private void resolveFareStations(Fare fare) {
		// Same rule as for legs: both keys must exist in links with an "nlc" member, or a
		// NullPointerException is thrown.
		fare.setOrigin(links.get(fare.getOrigin()).getAsJsonObject().get("nlc").getAsString());
		fare.setDestination(links.get(fare.getDestination()).getAsJsonObject().get("nlc").getAsString());
	}

	private void resolveFareRoute(Gson gson, Fare fare) {
		String routeCode = fare.getRouteCode();
		// A route code with no link gives a null Route, because Gson returns null for a null
		// element.
		fare.setRoute(gson.fromJson(links.get(routeCode), Route.class));
	}

	private void resolveFareTicketType(Gson gson, Fare fare) {
		String ticketTypeCode = fare.getTicketTypeCode();
		// As with routes, a ticket type code with no link leaves the TicketType null.
		fare.setTicketType(gson.fromJson(links.get(ticketTypeCode), TicketType.class));
	}
}
