/*
 * Holds a CRS code and name filled by Gson from the JSON keys CrsCode and Name, and passes both
 * strings through Android parcels in that order.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class StationGroup implements Parcelable {
    /**
     * SerializedName ties each field to its JSON key, so renaming a field leaves the mapping
     * unchanged.
     */
    @SerializedName("CrsCode")
    private String crsCode;
    @SerializedName("Name")
    private String name;

    public StationGroup() {
    }

    public StationGroup(Parcel parcel) {
        crsCode = parcel.readString();
        name = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(crsCode);
        parcel.writeString(name);
    }

    public static final Creator<StationGroup> CREATOR = new Creator<StationGroup>() {
        @Override
        public StationGroup createFromParcel(Parcel parcel) {
            return new StationGroup(parcel);
        }

        @Override
        public StationGroup[] newArray(int i) {
            return new StationGroup[i];
        }
    };
}
