/*
 * Models a station with its code, name, coordinates, alias, address, facility availability and
 * access details, and converts it to and from Android parcels, a ContentValues row, and a
 * comma-separated facilities text. facilitiesText writes name:boolean pairs that
 * setFacilitiesFromText parses back, skipping parts it can't read. equals and hashCode both use
 * code, name, coordinates, address and facilities, so they must be changed together.
 */
package com.fentarix.rail.android.io.model.nre;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fentarix.rail.android.ui.fragment.stations.StationIcon;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

public class Station implements Parcelable {

    private String crsCode;

    private String name;

    private double longitude;

    private double latitude;

    private String alias;

    /**
     * Marked transient, so Java serialization skips it. writeToParcel still carries it, while
     * equals, hashCode and toContentValues ignore it.
     */
    private transient StationIcon icon = null;

    private Address address;

    /**
     * Starts as an empty map and is never replaced, so hasDetails, facilitiesText and equals use
     * it without null checks.
     */
    private Map<Facility, Boolean> facilities = new HashMap<>();

    private ImpairedAccess impairedAccess;

    private transient boolean pinned = false;

    public Station() {
    }

    /**
     * Must read fields in the order writeToParcel writes them; readMap fills the existing
     * facilities map, and the -1 written for a missing icon is passed to fromOrdinal.
     */
    public Station(Parcel parcel) {
        crsCode = parcel.readString();
        name = parcel.readString();
        longitude = parcel.readDouble();
        latitude = parcel.readDouble();
        alias = parcel.readString();
        address = parcel.readParcelable(Address.class.getClassLoader());
        parcel.readMap(facilities, Station.class.getClassLoader());
        impairedAccess = parcel.readParcelable(ImpairedAccess.class.getClassLoader());
        icon = StationIcon.fromOrdinal(parcel.readInt());
        pinned = parcel.readByte() == 1;
    }

    /**
     * True when any detail exists: a non-empty address, at least one facility entry, or access
     * information.
     */
    public boolean hasDetails() {
        return ((address != null && !address.isEmpty()) || !facilities.isEmpty() || impairedAccess != null);
    }

    public String getCrsCode() {
        return crsCode;
    }

    public void setCrsCode(String crsCode) {
        this.crsCode = crsCode;
    }

    public boolean hasCrs() {
        return !TextUtils.isEmpty(crsCode);
    }

    public String getCrs() {
        return crsCode;
    }

    public void setCrs(String crs) {
        this.crsCode = crs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Creates an empty Address the first time it is needed, so callers such as toContentValues
     * never get null.
     */
    public Address getAddress() {
        if (address == null) {
            address = new Address();
        }
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * available should be non-null, because facilitiesText calls booleanValue on every value.
     */
    public void addFacility(Facility facility, Boolean available) {
        facilities.put(facility, available);
    }

    public Map<Facility, Boolean> getFacilities() {
        return facilities;
    }

    /**
     * Joins entries as name:true or name:false, separated by commas, e.g. A:true,B:false; the
     * order follows HashMap iteration, not insertion.
     */
    public String facilitiesText() {
        StringBuilder builder = new StringBuilder();
        for (Facility facility : facilities.keySet()) {
            Boolean available = facilities.get(facility);
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(formatFacility(facility, available));
        }
        return builder.toString();
    }

    public void setFacilities(String text) {
        setFacilitiesFromText(text);
    }

    /**
     * Clears first, so null or empty text leaves no facilities; unreadable parts are dropped and
     * the rest are kept.
     */
    public void setFacilitiesFromText(String text) {
        facilities.clear();
        if (!TextUtils.isEmpty(text)) {
            for (String part : TextUtils.split(text, ",")) {
                Map.Entry<Facility, Boolean> facilityEntry = parseFacility(part);
                if (facilityEntry != null) {
                    facilities.put(facilityEntry.getKey(), facilityEntry.getValue());
                }
            }
        }
    }

    private String formatFacility(Facility facility, Boolean available) {
        return facility.toString() + ":" + String.valueOf(available.booleanValue());
    }

    /**
     * Returns null for a part with no fields or more than two, or when fromName gives null. One
     * field means unavailable, and the second field is true only for true in any letter case, so
     * x:yes yields false.
     */
    private Map.Entry<Facility, Boolean> parseFacility(String text) {
        Map.Entry<Facility, Boolean> facilityEntry = null;
        String[] parts = TextUtils.split(text, ":");
        if (parts.length != 0 && parts.length <= 2) {
            if (parts.length == 1) {
                facilityEntry = new AbstractMap.SimpleImmutableEntry<>(Facility.fromName(parts[0]), false);
            } else {
                facilityEntry = new AbstractMap.SimpleImmutableEntry<>(Facility.fromName(parts[0]), Boolean.valueOf(parts[1]));
            }
            if (facilityEntry.getKey() == null || facilityEntry.getValue() == null) {
                facilityEntry = null;
            }
        }
        return facilityEntry;
    }

    public void setImpairedAccess(ImpairedAccess impairedAccess) {
        this.impairedAccess = impairedAccess;
    }

    public ImpairedAccess getAccessibility() {
        return impairedAccess;
    }

    public ImpairedAccess getImpairedAccess() {
        return impairedAccess;
    }

    /**
     * Stores six columns: the address as joined text from getAddress, and the facilities as
     * facilitiesText; alias, access details, icon and pinned are not stored.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues(7);
        contentValues.put("crs", crsCode);
        contentValues.put("name", name);
        contentValues.put("longitude", longitude);
        contentValues.put("latitude", latitude);
        contentValues.put("facilities", facilitiesText());
        contentValues.put("address", getAddress().getJoinedText());
        return contentValues;
    }

    /**
     * Compares coordinates, address, code, facilities and name, ignoring alias, icon, pinned and
     * access details; this instance's crsCode and name must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Station)) return false;

        Station station = (Station) o;

        return !(Double.compare(station.latitude, latitude) != 0 ||
                Double.compare(station.longitude, longitude) != 0 ||
                (address != null ? !address.equals(station.address) : station.address != null) ||
                !crsCode.equals(station.crsCode) ||
                !facilities.equals(station.facilities) ||
                !name.equals(station.name));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(crsCode);
        parcel.writeString(name);
        parcel.writeDouble(longitude);
        parcel.writeDouble(latitude);
        parcel.writeString(alias);
        parcel.writeParcelable(address, flags);
        parcel.writeMap(facilities);
        parcel.writeParcelable(impairedAccess, flags);
        parcel.writeInt((icon != null) ? icon.ordinal() : -1);
        parcel.writeByte((byte) (pinned ? 1 : 0));
    }

    /**
     * Uses the same fields as equals, folding each double's bits by XORing the high half into the
     * low half.
     */
    @Override
    public int hashCode() {
        int result = crsCode.hashCode();
        result = 31 * result + name.hashCode();
        long temp;
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + facilities.hashCode();
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Station{");
        sb.append("crsCode='").append(crsCode).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", longitude=").append(longitude);
        sb.append(", latitude=").append(latitude);
        sb.append(", alias=").append(alias);
        sb.append(", icon=").append(icon);
        sb.append(", address=").append(address);
        sb.append(", facilityAvailability=").append(facilities);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Parcelable factory; createFromParcel delegates to the parcel constructor.
     */
    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel parcel) {
            return new Station(parcel);
        }

        @Override
        public Station[] newArray(int i) {
            return new Station[i];
        }
    };
}
