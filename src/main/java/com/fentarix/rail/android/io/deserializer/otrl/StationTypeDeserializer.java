/*
 * Maps one station entry to a new Station. The "station" string goes into the name field. The
 * three nested objects "default", "season" and "smartcard" each supply origin, destination and
 * viaAvoid booleans, which gives nine flags. Every one of these objects and members is required: a
 * missing one makes get or getAsJsonObject return null, and the next call then throws a
 * NullPointerException.
 */
package com.fentarix.rail.android.io.deserializer.otrl;

import com.fentarix.rail.android.io.model.otrl.Station;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class StationTypeDeserializer implements JsonDeserializer {

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return deserializeStation(json, typeOfT, context);
	}

	public Station deserializeStation(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		Station station = new Station();

		JsonObject jsonObject = json.getAsJsonObject();
		JsonObject defaultObj = jsonObject.getAsJsonObject("default");
		JsonObject seasonObj = jsonObject.getAsJsonObject("season");
		JsonObject smartcardObj = jsonObject.getAsJsonObject("smartcard");

		JsonElement stationElem = jsonObject.get("station");
		// This is the entry's station reference, which StationResponseDeserializer later uses as a
		// links key and then replaces with the linked name.
		station.setName(stationElem.getAsString());


		JsonElement defaultOrigin = defaultObj.get("origin");
		station.setDefaultOrigin(defaultOrigin.getAsBoolean());

		JsonElement defaultDestination = defaultObj.get("destination");
		station.setDefaultDestination(defaultDestination.getAsBoolean());

		// The JSON key "viaAvoid" feeds the Via setter here and in the season and smartcard blocks
		// below.
		JsonElement defaultVia = defaultObj.get("viaAvoid");
		station.setDefaultVia(defaultVia.getAsBoolean());

		JsonElement seasonOrigin = seasonObj.get("origin");
		station.setSeasonOrigin(seasonOrigin.getAsBoolean());

		JsonElement seasonDestination = seasonObj.get("destination");
		station.setSeasonDestination(seasonDestination.getAsBoolean());

		JsonElement seasonVia = seasonObj.get("viaAvoid");
		station.setSeasonVia(seasonVia.getAsBoolean());

		JsonElement smartcardOrigin = smartcardObj.get("origin");
		station.setSmartcardOrigin(smartcardOrigin.getAsBoolean());

		JsonElement smartcardDestination = smartcardObj.get("destination");
		station.setSmartcardDestination(smartcardDestination.getAsBoolean());


		JsonElement smartcardVia = smartcardObj.get("viaAvoid");
		station.setSmartcardVia(smartcardVia.getAsBoolean());


		return station;
	}


}
