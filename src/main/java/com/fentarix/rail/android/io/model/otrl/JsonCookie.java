package com.fentarix.rail.android.io.model.otrl;

/**
 * The JSON held in the web session cookie: {"customer":{"id":..,"accessToken":..,"refreshToken":..}}.
 */
public class JsonCookie {

    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }
}
