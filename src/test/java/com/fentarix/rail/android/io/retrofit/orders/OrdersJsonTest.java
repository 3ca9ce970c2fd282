/*
 * Reads an orders response with plain Gson and TripDeserializer, the way OrderResponseDeserializer
 * does. Orders come from the result array, with trips and the delivery address left as link ids,
 * and each id or code is then resolved against the links object. Trip resolution turns station ids
 * into NLCs, and route, ticket type, railcard and operator codes into their linked objects or
 * names. ISO timestamps become epoch milliseconds.
 */
package com.fentarix.rail.android.io.retrofit.orders;

import static org.junit.Assert.assertEquals;

import com.fentarix.rail.android.io.deserializer.otrl.TripDeserializer;
import com.fentarix.rail.android.io.model.otrl.Address;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.model.otrl.FareType;
import com.fentarix.rail.android.io.model.otrl.Leg;
import com.fentarix.rail.android.io.model.otrl.Order;
import com.fentarix.rail.android.io.model.otrl.Ticket;
import com.fentarix.rail.android.io.model.otrl.Trip;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.joda.time.DateTime;
import org.junit.Test;

import java.util.List;

/**
 * The orders JSON up to decoration, read as OrderResponseDeserializer reads it: orders from "result",
 * then each trip, address and linked code looked up in "links".
 */
public class OrdersJsonTest {

    /**
     * One outward single fare; origin, destination, routeCode, ticketTypeCode, railcard and toc
     * are all keys into links rather than values.
     */
    private static final String FARE = "{\"fareId\":1,\"tripId\":1,\"origin\":\"st-BHM\",\"destination\":\"st-EUS\","
            + "\"routeCode\":\"00000\",\"ticketTypeCode\":\"SDS\","
            + "\"tickets\":[{\"adults\":1,\"children\":1,\"price\":2050,\"railcard\":\"YNG\"}],"
            + "\"outwardJourney\":{\"validFrom\":\"2024-05-01T00:00:00Z\",\"validTo\":\"2024-05-02T04:29:00Z\","
            + "\"legs\":[{\"id\":1,\"origin\":\"st-BHM\",\"destination\":\"st-EUS\",\"departure\":\"2024-05-01T08:00:00Z\","
            + "\"arrival\":\"2024-05-01T09:30:00Z\",\"mode\":\"Train\",\"toc\":\"LM\","
            + "\"seats\":[{\"unitId\":\"u1\",\"coach\":\"A\",\"seatNumber\":\"12\"}]}]}}";

    /**
     * links holds every object the result refers to by key: the trip, both stations, the address
     * and each code used in FARE.
     */
    private static final String RESPONSE = "{\"result\":[{\"collectionReference\":\"ABC123\",\"trips\":[\"trip-1\"],"
            + "\"delivery\":{\"name\":\"Jo\",\"fulfilmentMethod\":\"00009\",\"price\":0,\"address\":\"addr-1\"}}],"
            + "\"links\":{\"trip-1\":{\"bookingStatus\":null,\"itso\":false,\"fares\":{\"outwardSingle\":" + FARE + "}},"
            + "\"st-BHM\":{\"nlc\":\"1127\",\"name\":\"Birmingham New Street\"},"
            + "\"st-EUS\":{\"nlc\":\"1444\",\"name\":\"London Euston\"},"
            + "\"addr-1\":{\"name\":\"Jo\",\"line1\":\"1 High St\",\"town\":\"Town\",\"postCode\":\"AB1 2CD\",\"country\":\"UK\"},"
            + "\"SDS\":{\"name\":\"Anytime Day Single\",\"code\":\"SDS\"},"
            + "\"00000\":{\"name\":\"Any Permitted\",\"description\":\"Any permitted route\"},"
            + "\"LM\":{\"name\":\"Example Rail\"},\"YNG\":{\"name\":\"16-25 Railcard\"}}}";

    @Test
    public void ordersTripsAndLinkedCodesResolve() {
        Gson gson = new Gson();
        JsonObject response = JsonParser.parseString(RESPONSE).getAsJsonObject();
        JsonObject links = response.getAsJsonObject("links");

        // Plain Gson reads orders without any resolution, so trips stay as their id strings,
        // printed here as [trip-1].
        List<Order> orders = gson.fromJson(response.getAsJsonArray("result"), new TypeToken<List<Order>>() {}.getType());
        Order order = orders.get(0);
        assertEquals("[trip-1]", order.getTripIdList().toString());
        assertEquals("ABC123", order.getCollectionReference());
        // The delivery holds only an address key; the address object is fetched from links and
        // parsed separately.
        Address address = gson.fromJson(links.get(order.getDelivery().getAddressId()), Address.class);
        assertEquals("1 High St", address.getLine1());
        assertEquals("AB1 2CD", address.getPostCode());

        // TripDeserializer is called directly with a null context; the fare's codes resolve from
        // the links object it was built over.
        Trip trip = new TripDeserializer(links).deserializeTrip(links.get("trip-1"), Trip.class, null);
        assertEquals(null, trip.getBookingStatus());
        // A fare under the outwardSingle key gives the trip the SINGLE_TICKET fare type.
        assertEquals(FareType.SINGLE_TICKET, trip.getFareType());
        Fare fare = trip.getAllFares().get(0);
        // Station ids are replaced by the linked NLC: st-BHM finds nlc 1127 in links.
        assertEquals("1127", fare.getOrigin());
        assertEquals("1444", fare.getDestination());
        assertEquals("Any permitted route", fare.getRoute().getDescription());
        assertEquals("Anytime Day Single", fare.getTicketType().getName());
        Ticket ticket = fare.getTickets().get(0);
        assertEquals(2050, ticket.getPrice());
        assertEquals("16-25 Railcard", ticket.getRailcardObj().getName());
        // Timestamps are compared as epoch milliseconds, so the expected values are produced by
        // Joda DateTime from the same strings.
        assertEquals(new DateTime("2024-05-01T00:00:00Z").getMillis(), fare.getOutwardJourney().getValidFromInMillis());
        assertEquals(new DateTime("2024-05-02T04:29:00Z").getMillis(), fare.getOutwardJourney().getValidToInMillis());
        Leg leg = fare.getOutwardJourney().getLegs().get(0);
        assertEquals("1444", leg.getDestination());
        // The leg's toc code LM resolves to the name stored under LM in links.
        assertEquals("Example Rail", leg.getOperator());
        assertEquals("12", leg.getSeats().get(0).getSeatNumber());
    }
}
