/*
 * Holds one notification message: its text, start and end times, weight, seen flag, and whether it
 * applies to all or only to listed stations. Stations are kept as an array but are read and
 * written as one comma-joined string. Identity depends only on the id.
 */
package com.fentarix.rail.android.io.model.imaginet;

import android.text.TextUtils;

public class Notification {
    private int id;
    private String title;
    private String body;
    private long start;
    private long end;
    private int weight;
    private boolean seen;
    private long insertTimestamp;
    /**
     * Defaults to ALL, so getStations returns null until relevance is set to STATIONS.
     */
    private Relevance relevance = Relevance.ALL;
    private String[] stations;

    /**
     * Two notifications with the same id are equal whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Notification that = (Notification) o;

        return id == that.id;

    }

    /**
     * Returns the id itself, which matches equals because equals also compares only the id.
     */
    @Override
    public int hashCode() {
        return id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public Relevance getRelevance() {
        return relevance;
    }

    public void setRelevance(Relevance relevance) {
        this.relevance = relevance;
    }

    public String getStations() {
        // Joins with commas only when relevance is STATIONS and an array is set, so stations A and
        // B give A,B. Every other case gives null.
        return relevance == Relevance.STATIONS && stations != null ? TextUtils.join(",", stations) : null;
    }

    public void setStationArray(String[] stations) {
        this.stations = stations;
    }

    public void setStations(String stations) {
        // A null or empty string keeps the previous array. Otherwise String.split drops trailing
        // empty pieces, so A,B, gives just A and B.
        if (TextUtils.isEmpty(stations)) return;

        this.stations = stations.split(",");
    }

    public void setInsertTimestamp(long insertTimestamp) {
        this.insertTimestamp = insertTimestamp;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public enum Relevance {
        ALL(0),
        STATIONS(1);

        /**
         * The integer form written to the relevance column by NotificationHelper.
         */
        int value;

        Relevance(int value) {
            this.value = value;
        }

        /**
         * Inverse of value. Anything other than 0 or 1, such as 2, throws
         * IllegalArgumentException.
         */
        static Relevance fromValue(int value) {
            Relevance relevance;
            switch (value) {
                case 0:
                    relevance = ALL;
                    break;
                case 1:
                    relevance = STATIONS;
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported relevance mode");
            }
            return relevance;
        }
    }
}
