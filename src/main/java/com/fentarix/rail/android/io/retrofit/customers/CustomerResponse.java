/*
 * Maps the JSON result field of a customer response onto a Customer, which stays null when that
 * field is absent.
 */
package com.fentarix.rail.android.io.retrofit.customers;

import com.fentarix.rail.android.io.model.otrl.Customer;
import com.google.gson.annotations.SerializedName;

public class CustomerResponse {

    @SerializedName("result")
    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }
}
