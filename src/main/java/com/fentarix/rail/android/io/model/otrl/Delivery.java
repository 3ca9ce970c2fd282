/*
 * Describes a delivery option: name, fulfilment method, price, collection location, an address
 * reference and a collection window. The collection start and end instants in milliseconds are
 * worked out lazily from the ISO start date and the window length, then cached, with -1 meaning
 * not yet computed. Gson fills addressId from the JSON key "address". A Parcel carries the
 * resolved addressObject instead.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fentarix.rail.android.util.TimeUtils;
import com.google.gson.annotations.SerializedName;

public class Delivery implements Parcelable {
    /**
     * 24 × 60 × 60 × 1000 milliseconds. Because it is a long, the window product below is computed
     * in long arithmetic.
     */
    private static final long DAY_MILLISECONDS = 86_400_000;
    private String name;
    private String fulfilmentMethod;
    private int price;
    private String collectionLocation;
    private String collectionStartDate;
    private int collectionWindowDays;
    /**
     * -1 marks a value not yet computed; the getters replace it on their first call.
     */
    private long collectionStartDateInMillis = -1;
    private long collectionEndDateInMillis = -1;

    @SerializedName("address")
    private String addressId;
    private Address addressObject;

    public static final Parcelable.Creator<Delivery> CREATOR = new Parcelable.Creator<Delivery>() {
        public Delivery createFromParcel(Parcel in) {
            return new Delivery(in);
        }

        public Delivery[] newArray(int size) {
            return new Delivery[size];
        }
    };

    public Delivery() {

    }

    /**
     * Reads in writeToParcel order. addressId is not in the parcel, so it is null after
     * unparcelling.
     */
    public Delivery(Parcel in) {
        name = in.readString();
        fulfilmentMethod = in.readString();
        price = in.readInt();
        collectionLocation = in.readString();
        addressObject = in.readParcelable(Address.class.getClassLoader());
        collectionStartDate = in.readString();
        collectionWindowDays = in.readInt();
        collectionStartDateInMillis = in.readLong();
        collectionEndDateInMillis = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(fulfilmentMethod);
        dest.writeInt(price);
        dest.writeString(collectionLocation);
        dest.writeParcelable(addressObject, flags);
        dest.writeString(collectionStartDate);
        dest.writeInt(collectionWindowDays);
        dest.writeLong(collectionStartDateInMillis);
        dest.writeLong(collectionEndDateInMillis);
    }

    public Address getAddressObject() {
        return addressObject;
    }

    public void setAddressObject(Address addressObject) {
        this.addressObject = addressObject;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {

        this.addressId = addressId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFulfilmentMethod() {
        return fulfilmentMethod;
    }

    public void setFulfilmentMethod(String fulfilmentMethod) {
        this.fulfilmentMethod = fulfilmentMethod;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCollectionLocation() {
        return collectionLocation;
    }

    public void setCollectionLocation(String collectionLocation) {
        this.collectionLocation = collectionLocation;
    }

    public String getCollectionStartDate() {
        return collectionStartDate;
    }

    public void setCollectionStartDate(String collectionStartDate) {
        this.collectionStartDate = collectionStartDate;
    }

    public int getCollectionWindowDays() {
        return collectionWindowDays;
    }

    public void setCollectionWindowDays(int collectionWindowDays) {
        this.collectionWindowDays = collectionWindowDays;
    }

    /**
     * Parses collectionStartDate with TimeUtils.parseIso on the first call and caches the result.
     * When the date is null or empty, the value stays -1 and parsing is tried again on the next
     * call. setCollectionStartDate does not clear the cache, so a later date change is seen only
     * after setCollectionStartDateInMillis(-1).
     */
    public long getCollectionStartDateInMillis() {
        if (collectionStartDateInMillis == -1 && !TextUtils.isEmpty(collectionStartDate)) {
            collectionStartDateInMillis = TimeUtils.parseIso(collectionStartDate);
        }
        return collectionStartDateInMillis;
    }

    public void setCollectionStartDateInMillis(long startDate) {
        collectionStartDateInMillis = startDate;
    }

    /**
     * Counts the start day as the first day of the window. With start T and a 3-day window, the
     * end is T + 2 × 86,400,000 = T + 172,800,000; a 1-day window gives T itself. The cached
     * result is reused until setCollectionEndDateInMillis changes it.
     */
    public long getCollectionEndDateInMillis() {
        if (collectionEndDateInMillis == -1) {
            collectionEndDateInMillis = getCollectionStartDateInMillis() + (collectionWindowDays - 1) * DAY_MILLISECONDS;
        }
        return collectionEndDateInMillis;
    }

    public void setCollectionEndDateInMillis(long endDate) {
        collectionEndDateInMillis = endDate;
    }
}
