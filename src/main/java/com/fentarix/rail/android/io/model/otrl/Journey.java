package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fentarix.rail.android.util.TimeUtils;

import java.util.List;

/**
 * The legs of one direction of a fare and the ISO dates the ticket is valid from and to. The
 * epoch-millisecond values are parsed on first use and cached, as in Leg.
 */
public class Journey implements Parcelable {

    public static final Parcelable.Creator<Journey> CREATOR = new Parcelable.Creator<Journey>() {
        public Journey createFromParcel(Parcel in) {
            return new Journey(in);
        }

        public Journey[] newArray(int size) {
            return new Journey[size];
        }
    };

    private List<Leg> legs;
    private String validFrom;
    private String validTo;
    private long validFromInMillis = -1;
    private long validToInMillis = -1;

    public Journey() {
    }

    /**
     * Reads in the order writeToParcel writes; DecoratedJourney reads its own fields after these.
     */
    public Journey(Parcel in) {
        legs = in.createTypedArrayList(Leg.CREATOR);
        validFrom = in.readString();
        validTo = in.readString();
        validFromInMillis = in.readLong();
        validToInMillis = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(legs);
        dest.writeString(validFrom);
        dest.writeString(validTo);
        dest.writeLong(validFromInMillis);
        dest.writeLong(validToInMillis);
    }

    public List<Leg> getLegs() {
        return legs;
    }

    public void setLegs(List<Leg> legs) {
        this.legs = legs;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public long getValidFromInMillis() {
        if (validFromInMillis == -1 && !TextUtils.isEmpty(validFrom)) {
            validFromInMillis = TimeUtils.parseIso(validFrom);
        }
        return validFromInMillis;
    }

    public long getValidToInMillis() {
        if (validToInMillis == -1 && !TextUtils.isEmpty(validTo)) {
            validToInMillis = TimeUtils.parseIso(validTo);
        }
        return validToInMillis;
    }
}
