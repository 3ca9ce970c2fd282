/*
 * Builds a Notification from one JSON object by hand: id, weight, title and body are required,
 * start and end are optional date-times parsed by TimeUtils, and relevance decides whether the
 * notification targets listed stations or all of them. Every failure it detects becomes a
 * JsonParseException, which Gson passes up to whoever started the parse.
 */
package com.fentarix.rail.android.io.notification;

import com.fentarix.rail.android.io.model.imaginet.Notification;
import com.fentarix.rail.android.util.TimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;

public class NotificationTypeAdapter implements JsonDeserializer<Notification> {

  @Override
  public Notification deserialize(JsonElement json, Type typeOfT,
      JsonDeserializationContext context) {
    return parseNotification(json, typeOfT, context);
  }

  public Notification parseNotification(JsonElement json, Type typeOfT,
      JsonDeserializationContext context) {

    final Notification notification = new Notification();
    final JsonObject jsonObject = json.getAsJsonObject();

    // A missing member makes get return null, so any of these four lines then throws
    // NullPointerException and the whole parse fails.
    notification.setId(jsonObject.get("id").getAsInt());
    notification.setWeight(jsonObject.get("weight").getAsInt());
    notification.setTitle(jsonObject.get("title").getAsString());
    notification.setBody(jsonObject.get("body").getAsString());

    JsonElement startTime = jsonObject.get("start");
    // An absent start or end is left unset; a present but unparseable one fails the whole
    // notification rather than being skipped.
    if (startTime != null) {
      try {
        notification.setStart(TimeUtils.parseDateTime(startTime.getAsString()));
      } catch (ParseException e) {
        e.printStackTrace();
        throw new JsonParseException(e);
      }
    }
    JsonElement endTime = jsonObject.get("end");
    if (endTime != null) {
      try {
        notification.setEnd(TimeUtils.parseDateTime(endTime.getAsString()));
      } catch (ParseException e) {
        e.printStackTrace();
        throw new JsonParseException(e);
      }
    }

    final JsonObject relevance = jsonObject.getAsJsonObject("relevance");
    final String type = relevance.get("type").getAsString();
    // The type is compared case-sensitively with the enum names, so only "STATIONS" or "ALL" are
    // accepted.
    if (type.equals(Notification.Relevance.STATIONS.name())) {
      notification.setRelevance(Notification.Relevance.STATIONS);
      final JsonArray arrayStations = relevance.get("stations").getAsJsonArray();
      // Stations are copied in order, e.g. ["X", "Y"] gives a two-element array, and an empty JSON
      // array gives an empty one.
      final String[] stations = new String[arrayStations.size()];
      for (int i = 0; i < stations.length; i++) {
        stations[i] = arrayStations.get(i).getAsString();
      }
      notification.setStationArray(stations);
    } else if (type.equals(Notification.Relevance.ALL.name())) {
      notification.setRelevance(Notification.Relevance.ALL);
    } else {
      throw new JsonParseException("Unsupported relevance mode: " + type);
    }
    return notification;
  }
}
