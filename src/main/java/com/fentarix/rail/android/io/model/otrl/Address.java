/*
 * An address value of seven strings with getters but no setters, parcelled in a fixed field order.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Delivery address linked from an order's delivery.
 */
public class Address implements Parcelable {

    /**
     * Android finds this static field by name to rebuild addresses from a parcel.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    private String name;
    private String line1;
    private String line2;
    private String line3;
    private String town;
    private String postCode;
    private String country;

    /**
     * The no-arg constructor leaves all seven fields null, and this class has no setter to change
     * them.
     */
    public Address() {
    }

    /**
     * Reads name, the three lines, town, postcode and country, which is the exact order
     * writeToParcel uses. Any of them may be null, because writeString accepts null and readString
     * returns it.
     */
    public Address(Parcel in) {
        name = in.readString();
        line1 = in.readString();
        line2 = in.readString();
        line3 = in.readString();
        town = in.readString();
        postCode = in.readString();
        country = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(line1);
        dest.writeString(line2);
        dest.writeString(line3);
        dest.writeString(town);
        dest.writeString(postCode);
        dest.writeString(country);
    }

    public String getName() {
        return name;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getLine3() {
        return line3;
    }

    public String getTown() {
        return town;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getCountry() {
        return country;
    }
}
