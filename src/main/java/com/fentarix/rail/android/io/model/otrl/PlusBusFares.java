/*
 * Pairs an origin fare with a destination fare, which Gson fills from the "origin" and
 * "destination" keys. Both are parcelled as nested Fare objects, origin first.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlusBusFares implements Parcelable {

    @SerializedName("origin")
    private Fare originFare;

    @SerializedName("destination")
    private Fare destinationFare;

    public PlusBusFares() {
    }

    /**
     * Uses Fare's class loader so readParcelable can find Fare's CREATOR. Origin must be read
     * before destination to match writeToParcel, and a null fare comes back as null.
     */
    public PlusBusFares(Parcel in) {
        this.originFare = in.readParcelable(Fare.class.getClassLoader());
        this.destinationFare = in.readParcelable(Fare.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the caller's flags on, so each nested Fare is written with the same flags as this
        // object.
        dest.writeParcelable(this.originFare, flags);
        dest.writeParcelable(this.destinationFare, flags);
    }

    /**
     * Android finds this field by name and rebuilds each instance through the Parcel constructor.
     */
    public static final Creator<PlusBusFares> CREATOR = new Creator<PlusBusFares>() {
        @Override
        public PlusBusFares createFromParcel(Parcel source) {
            return new PlusBusFares(source);
        }

        @Override
        public PlusBusFares[] newArray(int size) {
            return new PlusBusFares[size];
        }
    };

    public Fare getOriginFare() {
        return originFare;
    }

    public void setOriginFare(Fare originFare) {
        this.originFare = originFare;
    }

    public Fare getDestinationFare() {
        return destinationFare;
    }

    public void setDestinationFare(Fare destinationFare) {
        this.destinationFare = destinationFare;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
