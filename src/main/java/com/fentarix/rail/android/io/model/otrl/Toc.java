/*
 * A parcelable holder of an operating company's name; the parcel constructor reads back the single
 * string that writeToParcel writes, and the no-argument constructor leaves name null.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Train operating company linked from a leg.
 */
public class Toc implements Parcelable {

    public static final Parcelable.Creator<Toc> CREATOR = new Parcelable.Creator<Toc>() {
        public Toc createFromParcel(Parcel in) {
            return new Toc(in);
        }

        public Toc[] newArray(int size) {
            return new Toc[size];
        }
    };

    private String name;

    public Toc() {
    }

    /**
     * Reads the one string written by writeToParcel, so a null name comes back as null.
     */
    public Toc(Parcel in) {
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public String getName() {
        return name;
    }
}
