/*
 * Groups the fare options for one search: return, season, return single, outward single and a
 * PlusBus entry. Each is a nested Parcelable that may be null. Gson fills the object from JSON by
 * field name, except that the return fare is mapped from the JSON key "return" through its
 * annotation. The Parcel constructor and writeToParcel must keep the same five-field order.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Fares implements Parcelable {

    // -----------------------------------------------------------------------------------------------------------------
    //  Static Members
    // -----------------------------------------------------------------------------------------------------------------

    public static final Parcelable.Creator<Fares> CREATOR = new Parcelable.Creator<Fares>() {
        @Override
        public Fares createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which expects the order written by
            // writeToParcel.
            return new Fares(in);
        }

        @Override
        public Fares[] newArray(int size) {
            return new Fares[size];
        }
    };

    // -----------------------------------------------------------------------------------------------------------------
    //  Members
    // -----------------------------------------------------------------------------------------------------------------

    @SerializedName("return")
    private Fare returnFare;
    /**
     * Any of these fare slots can be null when the data has no such fare, and a null survives
     * parcelling as null.
     */
    private Fare season;
    private Fare returnSingle;
    private Fare outwardSingle;
    private PlusBus plusBus;

    // -----------------------------------------------------------------------------------------------------------------
    //  Constructors
    // -----------------------------------------------------------------------------------------------------------------

    public Fares() {
    }

    /**
     * Reads the five nested objects in writeToParcel's order: return, season, return single,
     * outward single, PlusBus.
     */
    public Fares(Parcel in) {
        this.returnFare = in.readParcelable(Fare.class.getClassLoader());
        this.season = in.readParcelable(Fare.class.getClassLoader());
        this.returnSingle = in.readParcelable(Fare.class.getClassLoader());
        this.outwardSingle = in.readParcelable(Fare.class.getClassLoader());
        this.plusBus = in.readParcelable(Fare.class.getClassLoader());
    }

    // -----------------------------------------------------------------------------------------------------------------
    //  Getters and Setters
    // -----------------------------------------------------------------------------------------------------------------

    public Fare getReturn() {
        // The field is named returnFare because return is a reserved word in Java. The
        // @SerializedName annotation still binds it to the JSON key "return", and these accessors
        // keep the Return name.
        return returnFare;
    }

    public void setReturn(Fare _return) {
        this.returnFare = _return;
    }

    public Fare getSeason() {
        return season;
    }

    public void setSeason(Fare season) {
        this.season = season;
    }

    public Fare getReturnSingle() {
        return returnSingle;
    }

    public void setReturnSingle(Fare returnSingle) {
        this.returnSingle = returnSingle;
    }

    public Fare getOutwardSingle() {
        return outwardSingle;
    }

    public void setOutwardSingle(Fare outwardSingle) {
        this.outwardSingle = outwardSingle;
    }

    public PlusBus getPlusBus() {
        return plusBus;
    }

    public void setPlusBus(PlusBus plusBus) {
        this.plusBus = plusBus;
    }

    // -----------------------------------------------------------------------------------------------------------------
    //  Platform Methods
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public int describeContents() {
        // Zero means none of the parcelled data contains file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order must stay in step with the Parcel constructor. Inserting a field here without
        // the same insertion there misaligns every read after it.
        out.writeParcelable(this.returnFare, flags);
        out.writeParcelable(this.season, flags);
        out.writeParcelable(this.returnSingle, flags);
        out.writeParcelable(this.outwardSingle, flags);
        out.writeParcelable(this.plusBus, flags);
    }
}
