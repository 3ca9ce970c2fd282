/*
 * Turns one fare JSON object into a Fare and then swaps the reference codes inside it for values
 * from the links object given to the constructor. deserializeFare binds the plain fields first. It
 * then walks the legs of the outward and return journeys and then the ticket list. Each leg's
 * origin and destination key becomes that link's "nlc" string, and each leg's toc and each
 * ticket's railcard code become Toc and Railcard objects built from the matching link.
 */
package com.fentarix.rail.android.io.deserializer.otrl;

import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.model.otrl.Journey;
import com.fentarix.rail.android.io.model.otrl.Leg;
import com.fentarix.rail.android.io.model.otrl.Railcard;
import com.fentarix.rail.android.io.model.otrl.Ticket;
import com.fentarix.rail.android.io.model.otrl.Toc;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

public class FareDeserializer implements JsonDeserializer {

	/**
	 * Shared lookup table of linked entries, read by key and never changed here.
	 */
	private final JsonObject links;

	public FareDeserializer(JsonObject links) {
		this.links = links;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return deserializeFare(json, typeOfT, context);
	}

	public Fare deserializeFare(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// A fresh default Gson binds only by reflection, so none of the adapters registered on the
		// caller's Gson apply to the nested fields.
		Gson gson = new GsonBuilder().create();
		Fare fare = gson.fromJson(json, Fare.class);

		resolveJourneyLegs(gson, fare.getOutwardJourney());
		resolveJourneyLegs(gson, fare.getReturnJourney());

		resolveTicketRailcards(gson, fare.getTickets());
		return fare;
	}

	private void resolveJourneyLegs(Gson gson, Journey journey) {
		// If there is no return journey then the object will be null
		if (journey != null) {
			for (Leg leg : journey.getLegs()) {
				resolveLegStations(leg);
				resolveLegToc(gson, leg);
			}
		}
	}

	private void resolveLegStations(Leg leg) {
		// Both keys must exist in links and their entries must have "nlc"; otherwise a
		// NullPointerException is thrown.
		leg.setOrigin(links.get(leg.getOrigin()).getAsJsonObject().get("nlc").getAsString());
		leg.setDestination(links.get(leg.getDestination()).getAsJsonObject().get("nlc").getAsString());
	}

	private void resolveLegToc(Gson gson, Leg leg) {
		String toc = leg.getToc();
		// Gson returns null for a null element, so a toc code with no link leaves the Toc object
		// null instead of failing.
		leg.setTocObject(gson.fromJson(links.get(toc), Toc.class));
	}

	private void resolveTicketRailcards(Gson gson, List<Ticket> tickets) {
		if (tickets != null) {
			for (Ticket ticket : tickets) {
				String code = ticket.getRailcard();
				JsonElement jsonElement = links.get(code);
				// As with toc, a railcard code with no link gives a null Railcard.
				Railcard railcard = gson.fromJson(jsonElement, Railcard.class);
				ticket.setRailcardObj(railcard);
			}
		}
	}

}
