/*
 * Builds a StationResponse from a "result" array of station entries and a "links" object of
 * station details. StationTypeDeserializer parses each entry and stores the entry's "station"
 * value in the name field. That value is then used as a key into links, and the linked "name" and
 * "crs" replace it. Optional nlc, coordinates, address, a NationalRail flag and the facility list
 * follow. Stations keep the order of the result array.
 */
package com.fentarix.rail.android.io.deserializer.otrl;

import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.retrofit.stations.StationResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StationResponseDeserializer implements JsonDeserializer {

	@Override
	public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
		return deserializeStationResponse(jsonElement, type, jsonDeserializationContext);
	}

	public StationResponse deserializeStationResponse(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
		JsonObject responseObject = jsonElement.getAsJsonObject();
		JsonObject linksObj = responseObject.getAsJsonObject("links");

		JsonArray stationsArray = responseObject.getAsJsonArray("result");
		ArrayList<Station> stationsList = new ArrayList();
		StationTypeDeserializer stationTypeDeserializer = new StationTypeDeserializer();
		for (JsonElement stationObj : stationsArray) {
			Station station = stationTypeDeserializer.deserializeStation(stationObj, Station.class, jsonDeserializationContext);
			// At this point getName() still holds the link key, so this lookup must come before
			// setName overwrites it; a key missing from links makes the next line throw.
			JsonObject linksStationObj = linksObj.getAsJsonObject(station.getName());
			station.setName(linksStationObj.get("name").getAsString());
			// "name" and "crs" are required; each field below is copied only when present and
			// otherwise keeps the Station default.
			station.setCrs(linksStationObj.get("crs").getAsString());

			JsonElement nlc = linksStationObj.get("nlc");
			if (nlc != null) {
				station.setNlc(nlc.getAsString());
			}
			JsonElement latitude = linksStationObj.get("latitude");

			if (latitude != null) {
				station.setLatitude(latitude.getAsDouble());
			}
			JsonElement longitude = linksStationObj.get("longitude");
			if (longitude != null) {
				station.setLongitude(longitude.getAsDouble());
			}

			JsonElement address = linksStationObj.get("address");
			if (address != null) {
				station.setAddress(address.getAsString());
			}


			// The flag is only ever set to true, on an exact "NationalRail" match, e.g.
			// ["Underground","NationalRail"] sets it on the second element and stops the loop.
			JsonArray categories = linksStationObj.getAsJsonArray("categories");
			if (categories != null) {
				for (JsonElement category : categories) {
					if ("NationalRail".equals(category.getAsString())) {
						station.setIsNationalRail(true);
						break;
					}
				}
			}

			// An absent "facilities" key leaves the list unset, while an empty array sets an empty
			// list.
			JsonArray detailedFacilities = linksStationObj.getAsJsonArray("facilities");
			if (detailedFacilities != null) {
				ArrayList<String> detailedFacilitiesList = new ArrayList<>();
				for (JsonElement detailedFacilityString : detailedFacilities) {

					detailedFacilitiesList.add(detailedFacilityString.getAsString());
				}
				station.setDetailedFacilities(detailedFacilitiesList);
			}

			stationsList.add(station);
		}

		StationResponse stationResponse = new StationResponse();
		stationResponse.setStations(stationsList);

		return stationResponse;
	}


}
