/*
 * Holds an updated time as milliseconds, display text, two flags and an UpdatedTimeType, and
 * carries them across Android parcels. A Parcel has no field names, so writeToParcel and the
 * private Parcel constructor must handle the fields in the same sequence. Other instances are
 * built with the no-argument constructor plus setters.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdatedTime implements Parcelable {
    private long timeMillis;
    private String timeText;
    private boolean primaryFlag;
    private boolean secondaryFlag;
    private UpdatedTimeType type;

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<UpdatedTime> CREATOR
            = new Creator<UpdatedTime>() {
        public UpdatedTime createFromParcel(Parcel in) {
            return new UpdatedTime(in);
        }

        public UpdatedTime[] newArray(int size) {
            return new UpdatedTime[size];
        }
    };

    public UpdatedTime() {
    }

    private UpdatedTime(Parcel in) {
        this.timeMillis = in.readLong();
        this.timeText = in.readString();
        // A flag is true only when the value read equals 1; any other value gives false.
        this.primaryFlag = in.readByte() == 1;
        this.secondaryFlag = in.readByte() == 1;
        // The type travels through Java serialization, which enum constants support, so the cast
        // gives back the same constant.
        this.type = (UpdatedTimeType) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timeMillis);
        dest.writeString(timeText);
        dest.writeByte(this.primaryFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.secondaryFlag ? 1 : 0);
        dest.writeSerializable(type);
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setPrimaryFlag(boolean primaryFlag) {
        this.primaryFlag = primaryFlag;
    }

    public void setSecondaryFlag(boolean secondaryFlag) {
        this.secondaryFlag = secondaryFlag;
    }

    public void setType(UpdatedTimeType type) {
        this.type = type;
    }
}
