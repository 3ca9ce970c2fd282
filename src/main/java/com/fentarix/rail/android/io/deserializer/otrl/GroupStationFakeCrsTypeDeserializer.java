/*
 * Reads a JSON array of group-station objects and passes each element's "Nlc" and "Crs" strings to
 * the predicate given to the constructor, in array order. It builds no result, since
 * deserializeStations returns null, so it is used only for those callbacks.
 */
package com.fentarix.rail.android.io.deserializer.otrl;

import com.fentarix.rail.android.io.model.otrl.GroupStationPredicate;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class GroupStationFakeCrsTypeDeserializer implements JsonDeserializer {

	private final GroupStationPredicate predicate;

	public GroupStationFakeCrsTypeDeserializer(GroupStationPredicate predicate) {
		this.predicate = predicate;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return deserializeStations(json, typeOfT, context);
	}

	public Void deserializeStations(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		JsonArray groupStations = json.getAsJsonArray();
		for (JsonElement groupStation : groupStations) {
			JsonObject groupJson = groupStation.getAsJsonObject();
			// Both keys are required on every element; a missing one makes get return null and
			// getAsString throw.
			String crs = groupJson.get("Crs").getAsString();
			String nlc = groupJson.get("Nlc").getAsString();

			// Arguments go nlc first, then crs.
			predicate.process(nlc, crs);
		}
		return null;
	}

}
