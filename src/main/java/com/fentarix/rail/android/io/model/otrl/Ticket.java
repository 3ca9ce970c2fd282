/*
 * A parcelable fare line holding adult and child counts, a price and a railcard key. The parcel
 * constructor and writeToParcel must handle the four fields in the same order: adults, children,
 * price, railcard. railcardObj is set later through setRailcardObj and is never written to the
 * parcel, so a ticket rebuilt from a parcel has it null until it is set again.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tickets of one fare for a number of adults and children. Price is in pence; railcard is the
 * links key of the railcard, resolved into railcardObj, which is not parcelled.
 */
public class Ticket implements Parcelable {

    /**
     * Android rebuilds tickets from a parcel through this creator, which calls the parcel
     * constructor.
     */
    public static final Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {
        public Ticket createFromParcel(Parcel in) {
            return new Ticket(in);
        }

        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };

    private int adults;
    private int children;
    private int price;
    private String railcard;
    private Railcard railcardObj;

    public Ticket() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; because the first three fields are all
     * ints, a reordering would silently swap counts and price.
     */
    public Ticket(Parcel in) {
        adults = in.readInt();
        children = in.readInt();
        price = in.readInt();
        railcard = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adults);
        dest.writeInt(children);
        dest.writeInt(price);
        dest.writeString(railcard);
    }

    public int getAdults() {
        return adults;
    }

    public int getChildren() {
        return children;
    }

    public int getPrice() {
        return price;
    }

    public String getRailcard() {
        return railcard;
    }

    public Railcard getRailcardObj() {
        return railcardObj;
    }

    public void setRailcardObj(Railcard railcardObj) {
        this.railcardObj = railcardObj;
    }
}
