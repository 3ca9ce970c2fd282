/*
 * Groups an outward fare set and a return fare set, each a PlusBusFares, which Gson fills from the
 * "outward" and "return" keys. The object moves between Android components as a Parcel that nests
 * both fare objects.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlusBus implements Parcelable {

    /**
     * "return" is a Java keyword, so this key is mapped onto returnFare.
     */
    @SerializedName("return")
    private PlusBusFares returnFare;

    @SerializedName("outward")
    private PlusBusFares outwardFare;

    public PlusBus() {
    }

    /**
     * Reads the return fare first and the outward fare second, matching writeToParcel;
     * readParcelable gives back null where writeParcelable wrote null.
     */
    public PlusBus(Parcel parcel) {
        this.returnFare = parcel.readParcelable(PlusBusFares.class.getClassLoader());
        this.outwardFare = parcel.readParcelable(PlusBusFares.class.getClassLoader());
    }

    public PlusBusFares getReturnFare() {
        return returnFare;
    }

    public void setReturnFare(PlusBusFares returnFare) {
        this.returnFare = returnFare;
    }

    public PlusBusFares getOutwardFare() {
        return outwardFare;
    }

    public void setOutwardFare(PlusBusFares outwardFare) {
        this.outwardFare = outwardFare;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeParcelable records each object's class name before its contents, which lets
        // readParcelable pick the matching CREATOR.
        parcel.writeParcelable(this.returnFare, flags);
        parcel.writeParcelable(this.outwardFare, flags);
    }

    public static final Creator<PlusBus> CREATOR = new Creator<PlusBus>() {
        @Override
        public PlusBus createFromParcel(Parcel parcel) {
            return new PlusBus(parcel);
        }

        @Override
        public PlusBus[] newArray(int size) {
            return new PlusBus[size];
        }
    };
}
