package com.fentarix.rail.android.io.model.otrl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order as listed under "result". "trips" holds the links keys of its trips; the trips
 * themselves are set after the links are resolved.
 */
public class Order {

    private String collectionReference;
    private Delivery delivery;
    @SerializedName("trips")
    private List<String> tripIdList;
    private List<Trip> tripList;

    public String getCollectionReference() {
        return collectionReference;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public List<String> getTripIdList() {
        return tripIdList;
    }

    public List<Trip> getTripList() {
        return tripList;
    }

    public void setTripList(List<Trip> tripList) {
        this.tripList = tripList;
    }
}
