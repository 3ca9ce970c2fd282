/*
 * Assembles a ticket-search URL from fluent setters. build() first checks that origin, destination
 * and one of the two dates are set. There are two shapes: season searches put origin, destination
 * and date in the path, while ordinary searches also add adult count, child count and railcards.
 * Both shapes then append via, avoid, smartcard and appVersion query parameters. Every instance
 * writes into the one static StringBuilder, which build() clears before filling.
 */
package com.fentarix.rail.android.util;

public class OtrlWebUrlBuilder {
    /**
     * Static, so this single buffer is shared by every builder instance; its length is reset to
     * zero at the start of each build().
     */
    private static final StringBuilder buffer = new StringBuilder();

    private String origin;
    private String destination;
    private long departDate;
    private long arriveDate;
    /**
     * Non-season URLs write these counts as path segments, for example /1/0/ for one adult and no
     * children.
     */
    private int adultCount = 1;
    private int childCount;
    private String via;
    private String notVia;
    private String railcards;
    private String smartcard;
    /**
     * When true, build() uses the season path, which has no passenger or railcard segments.
     */
    private boolean season;

    public OtrlWebUrlBuilder setOrigin(String origin) {
        this.origin = origin;
        return this;
    }

    public OtrlWebUrlBuilder setDestination(String destination) {
        this.destination = destination;
        return this;
    }

    public OtrlWebUrlBuilder setDepartDate(long departDate) {
        this.departDate = departDate;
        return this;
    }

    public OtrlWebUrlBuilder setArriveDate(long arriveDate) {
        this.arriveDate = arriveDate;
        return this;
    }

    public OtrlWebUrlBuilder setVia(String via) {
        this.via = via;
        return this;
    }

    public OtrlWebUrlBuilder setNotVia(String notVia) {
        this.notVia = notVia;
        return this;
    }

    public OtrlWebUrlBuilder setSeason(boolean season) {
        this.season = season;
        return this;
    }

    /**
     * validate runs first, so an incomplete builder throws IllegalStateException before the shared
     * buffer is cleared or written.
     */
    public String build() {
        validate();

        buffer.setLength(0);

        if (season) {
            buffer.append("https://tickets.example/in-app/season-search");
            buffer.append("/");
            buffer.append(origin);
            buffer.append("/");
            buffer.append(destination);
            buffer.append("/");

            // departDate wins when both dates are set. An arrival time is written with an
            // Arrive_at_ prefix. validate guarantees that one of the two branches runs.
            if (departDate != 0) {
                buffer.append(TimeUtils.formatDateTime(departDate));
            } else if (arriveDate != 0) {
                buffer.append("Arrive_at_" + TimeUtils.formatDateTime(arriveDate));
            }
            // The date segment is followed by two slashes, which leaves an empty path segment
            // before the query string.
            buffer.append("/");
            buffer.append("/");
            buffer.append("?");
            // All query parameters are always written, with an empty value when unset. With
            // nothing set the query reads via=&avoid=&smartcard= followed by the appVersion pair.
            buffer.append(Parameter.VIA.value);
            buffer.append("=");
            if (via != null) {
                buffer.append(via);
            }
            buffer.append("&");
            buffer.append(Parameter.NOT_VIA.value);
            buffer.append("=");
            if (notVia != null) {
                buffer.append(notVia);
            }
            buffer.append("&");
            buffer.append(Parameter.SMARTCARD.value);
            buffer.append("=");
            if (smartcard != null) {
                buffer.append(smartcard);
            }
            buffer.append("&");
            buffer.append("appVersion");
            buffer.append("=");
            buffer.append("2.5");
        } else {
            buffer.append("https://tickets.example/in-app/search");
            buffer.append("/");
            buffer.append(origin);
            buffer.append("/");
            buffer.append(destination);
            buffer.append("/");

            if (departDate != 0) {
                buffer.append(TimeUtils.formatDateTime(departDate));
            } else if (arriveDate != 0) {
                buffer.append("Arrive_at_" + TimeUtils.formatDateTime(arriveDate));
            }
            // For ordinary searches the date is followed by an empty segment, then adult count,
            // child count and the railcards segment. With no railcards this gives /<date>//1/0/
            // before the question mark.
            buffer.append("/");
            buffer.append("/");
            buffer.append(adultCount);
            buffer.append("/");
            buffer.append(childCount);
            buffer.append("/");
            if (railcards != null) {
                buffer.append(railcards);
            }
            buffer.append("?");
            buffer.append(Parameter.VIA.value);
            buffer.append("=");
            if (via != null) {
                buffer.append(via);
            }
            buffer.append("&");
            buffer.append(Parameter.NOT_VIA.value);
            buffer.append("=");
            if (notVia != null) {
                buffer.append(notVia);
            }
            buffer.append("&");
            buffer.append(Parameter.SMARTCARD.value);
            buffer.append("=");
            if (smartcard != null) {
                buffer.append(smartcard);
            }
            buffer.append("&");
            buffer.append("appVersion");
            buffer.append("=");
            buffer.append("2.5");
        }


        return buffer.toString();
    }

    /**
     * Throws IllegalStateException naming the first missing value. A date of 0 counts as unset, so
     * a time of exactly epoch zero cannot be requested.
     */
    private void validate() {
        if (origin == null) {
            throw new IllegalStateException("You must supply origin value.");
        }
        if (destination == null) {
            throw new IllegalStateException("You must supply destination value.");
        }
        if (departDate == 0 && arriveDate == 0) {
            throw new IllegalStateException("You must supply departDate or arriveDate value.");
        }
    }

    /**
     * Maps each query parameter to the name written in the URL; note that NOT_VIA is sent as
     * avoid.
     */
    enum Parameter {
        VIA("via"), NOT_VIA("avoid"), SMARTCARD("smartcard");

        String value;

        Parameter(String value) {
            this.value = value;
        }
    }
}
