/*
 * Builds an OrderResponse from a response holding a "result" array of orders and a "links" object
 * of referenced entries. Orders are bound by plain Gson. For each order, its trip ids are looked
 * up in links and expanded by TripDeserializer, and the delivery's address id and
 * collection-location key are replaced with linked data. Only after every order has its trip list
 * does a second pass attach decorated outward and return journeys to every fare of every trip.
 */
package com.fentarix.rail.android.io.deserializer.otrl;

import com.fentarix.rail.android.io.model.otrl.Address;
import com.fentarix.rail.android.io.model.otrl.DecoratedJourney;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.model.otrl.Order;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.model.otrl.Trip;
import com.fentarix.rail.android.io.retrofit.orders.OrderResponse;
import com.fentarix.rail.android.util.JourneyDecorator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderResponseDeserializer implements JsonDeserializer {

	@Override
	public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
		return deserializeOrders(jsonElement, type, jsonDeserializationContext);
	}

	public OrderResponse deserializeOrders(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
		JsonObject responseObject = jsonElement.getAsJsonObject();
		JsonObject linksObj = responseObject.getAsJsonObject("links");

		JsonArray result = responseObject.getAsJsonArray("result");


		Gson gson = new GsonBuilder().create();

		Type orderListType = new TypeToken<ArrayList<Order>>() {
		}.getType();

		// Plain reflection binding: trip ids, address id and collection location are still raw
		// link keys at this point.
		List<Order> orderList = gson.fromJson(result, orderListType);


		for (Order order : orderList) {
			List<String> ids = order.getTripIdList();
			List<Trip> tripList = new ArrayList<>();
			// Each order gets its own TripDeserializer, all reading the same links object.
			TripDeserializer tripDeserializer = new TripDeserializer(linksObj);
			for (String id : ids) {
				// An id with no link gives a null element, and deserializeTrip then throws a
				// NullPointerException on it.
				JsonElement tripElem = linksObj.getAsJsonObject(id);
				Trip trip = tripDeserializer.deserializeTrip(tripElem, Trip.class, jsonDeserializationContext);
				// The trip JSON carries no id of its own, so the link key is stored, e.g. id "t1"
				// resolves links["t1"] and yields a Trip with id "t1".
				trip.setId(id);
				tripList.add(trip);
			}

			if (order.getDelivery() != null) {
				JsonElement addressElem = linksObj.get(order.getDelivery().getAddressId());
				Address address = gson.fromJson(addressElem, Address.class);
				order.getDelivery().setAddressObject(address);

				if(order.getDelivery().getCollectionLocation() != null){
					JsonElement collectionElem = linksObj.get(order.getDelivery().getCollectionLocation());
					Station collectionStation = gson.fromJson(collectionElem, Station.class);
					// On input this field is a link key; it is overwritten with the linked
					// station's name, so it is no longer a key afterwards.
					order.getDelivery().setCollectionLocation(collectionStation.getName());
				}

			}

			order.setTripList(tripList);

		}

		// Decoration takes the fare, trip and order together, so it runs only once all orders
		// carry their full trip lists; the last argument is false for the outward journey and true
		// for the return.
		JourneyDecorator journeyDecorator = new JourneyDecorator();
		for (Order order : orderList) {
			for (Trip trip : order.getTripList()) {
				for (Fare fare : trip.getAllFares()) {
					DecoratedJourney outwardDecorated = journeyDecorator.decorate(fare.getOutwardJourney(), fare, trip, order, false);
					DecoratedJourney returnDecorated = journeyDecorator.decorate(fare.getReturnJourney(), fare, trip, order, true);
					fare.setDecoratedOutwardJourney(outwardDecorated);
					fare.setDecoratedReturnJourney(returnDecorated);
				}
			}
		}

		OrderResponse orderResponse = new OrderResponse();
		orderResponse.setOrders(orderList);

		return orderResponse;
	}


}
