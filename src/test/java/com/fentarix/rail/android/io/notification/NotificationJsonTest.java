/*
 * Pins how a Gson built with NotificationTypeAdapter reads the notifications response. Each
 * message keeps its id, weight and title, and a STATIONS relevance carries its station codes. An
 * ALL relevance carries no stations, and any other relevance type fails the whole parse.
 */
package com.fentarix.rail.android.io.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fentarix.rail.android.io.model.imaginet.Notification;
import com.fentarix.rail.android.io.model.imaginet.NotificationResponse;
import com.fentarix.rail.android.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.junit.Test;

/** The notifications JSON as NotificationRequestHelper's Gson reads it. */
public class NotificationJsonTest {

    /**
     * Only Notification is adapted; NotificationResponse and its messages list go through Gson's
     * defaults, which hand each array element to the adapter.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Notification.class, new NotificationTypeAdapter()).create();

    @Test
    public void readsStationAndAllRelevanceWithStartAndEnd() throws Exception {
        NotificationResponse response = gson.fromJson("{\"messages\":["
                + "{\"id\":17,\"weight\":1,\"title\":\"Works\",\"body\":\"Buses\",\"start\":\"2024-05-01T06:00\","
                + "\"end\":\"2024-05-02T23:59\",\"relevance\":{\"type\":\"STATIONS\",\"stations\":[\"BHM\",\"EUS\"]}},"
                + "{\"id\":18,\"weight\":2,\"title\":\"All\",\"body\":\"Everywhere\",\"relevance\":{\"type\":\"ALL\"}}]}",
                NotificationResponse.class);

        Notification stations = response.getMessages().get(0);
        assertEquals(17, stations.getId());
        assertEquals(1, stations.getWeight());
        assertEquals("Works", stations.getTitle());
        assertEquals(Notification.Relevance.STATIONS, stations.getRelevance());
        // The stations array is flattened into one comma-joined string, so ["BHM","EUS"] reads
        // back as "BHM,EUS".
        assertEquals("BHM,EUS", stations.getStations());
        // The start and end strings are parsed with TimeUtils.parseDateTime, so the expected
        // values are built with the same call.
        assertEquals(TimeUtils.parseDateTime("2024-05-01T06:00"), stations.getStart());
        assertEquals(TimeUtils.parseDateTime("2024-05-02T23:59"), stations.getEnd());

        Notification all = response.getMessages().get(1);
        assertEquals(Notification.Relevance.ALL, all.getRelevance());
        assertNull(all.getStations());
        // A message without start reads back as 0, and one with ALL relevance has null stations
        // rather than an empty string.
        assertEquals(0, all.getStart());
    }

    @Test(expected = JsonParseException.class)
    public void otherRelevanceTypesAreRejected() {
        gson.fromJson("{\"messages\":[{\"id\":1,\"weight\":1,\"title\":\"t\",\"body\":\"b\","
                + "\"relevance\":{\"type\":\"LINES\"}}]}", NotificationResponse.class);
    }
}
