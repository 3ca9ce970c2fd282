/*
 * Holds a name and a detail string and carries them across Android parcels, with setters returning
 * the instance so calls can be chained.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecifiedStationDetail implements Parcelable {

    private String name;
    private String detail;

    public SpecifiedStationDetail() {
    }

    /**
     * Reads name and then detail, the same order writeToParcel writes, so the two must change
     * together.
     */
    public SpecifiedStationDetail(Parcel parcel) {
        name = parcel.readString();
        detail = parcel.readString();
    }

    public String getName() {
        return name;
    }

    public SpecifiedStationDetail setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * The station is named by its CRS code.
     */
    public SpecifiedStationDetail setCrsCode(String crsCode) {
        return setName(crsCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(detail);
    }

    public static final Creator<SpecifiedStationDetail> CREATOR = new Creator<SpecifiedStationDetail>() {
        @Override
        public SpecifiedStationDetail createFromParcel(Parcel parcel) {
            return new SpecifiedStationDetail(parcel);
        }

        @Override
        public SpecifiedStationDetail[] newArray(int i) {
            return new SpecifiedStationDetail[i];
        }
    };
}
