/*
 * Holds a passenger range from minPassengers to maxPassengers and moves it through a Parcel as two
 * ints. The constructor must read them in the order writeToParcel writes them.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupFare implements Parcelable {

    public static final Parcelable.Creator<GroupFare> CREATOR = new Parcelable.Creator<GroupFare>() {
        @Override
        public GroupFare createFromParcel(Parcel in) {
            return new GroupFare(in);
        }

        @Override
        public GroupFare[] newArray(int size) {
            return new GroupFare[size];
        }
    };

    /**
     * Both bounds default to 0, and nothing here checks that the minimum is at most the maximum.
     */
    private int minPassengers;

    private int maxPassengers;

    private GroupFare(Parcel in) {
        minPassengers = in.readInt();
        maxPassengers = in.readInt();
    }

    public GroupFare() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minPassengers);
        dest.writeInt(maxPassengers);
    }
}
