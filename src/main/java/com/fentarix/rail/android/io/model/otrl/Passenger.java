/*
 * Carries a passenger's photocard and smartcard numbers as strings and lets Android move them
 * between components as a Parcel.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

public class Passenger implements Parcelable {

    private String photocardNumber;
    private String smartcardNumber;

    public Passenger() {
    }

    /**
     * Reads photocardNumber, then smartcardNumber, the same order writeToParcel uses; if either
     * side changed its order, the two numbers would come back swapped.
     */
    public Passenger(Parcel parcel) {
        this.photocardNumber = parcel.readString();
        this.smartcardNumber = parcel.readString();
    }

    public String getPhotocardNumber() {
        return photocardNumber;
    }

    public void setPhotocardNumber(String photocardNumber) {
        this.photocardNumber = photocardNumber;
    }

    public String getSmartcardNumber() {
        return smartcardNumber;
    }

    public void setSmartcardNumber(String smartcardNumber) {
        this.smartcardNumber = smartcardNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.photocardNumber);
        parcel.writeString(this.smartcardNumber);
    }

    /**
     * Parcelable requires this field; Android finds it by name and uses the Parcel constructor to
     * rebuild each Passenger.
     */
    public static final Creator<Passenger> CREATOR = new Creator<Passenger>() {
        @Override
        public Passenger createFromParcel(Parcel parcel) {
            return new Passenger(parcel);
        }

        @Override
        public Passenger[] newArray(int size) {
            return new Passenger[size];
        }
    };
}
