/*
 * A route value with a name and a description, parcelled as two strings in that order and read
 * back the same way.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Route of a fare, linked by its route code; the description is shown as the restrictions.
 */
public class Route implements Parcelable {

    public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

    private String name;
    private String description;

    /**
     * Both fields stay null after the no-arg constructor, and there are no setters.
     */
    public Route() {
    }

    /**
     * Reads name, then description; the order must match writeToParcel, or the two strings swap
     * without any error.
     */
    public Route(Parcel in) {
        name = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
