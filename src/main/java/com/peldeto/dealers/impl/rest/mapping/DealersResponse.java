/*
 * Gson wrapper for a dealer search reply: @SerializedName binds the capitalised keys Count and
 * DealersMedium to count and the Dealer array, and missing keys leave 0 and null.
 */
package com.peldeto.dealers.impl.rest.mapping;

import com.google.gson.annotations.SerializedName;

public class DealersResponse {

    @SerializedName("Count")
    private int count;
    @SerializedName("DealersMedium")
    private Dealer[] dealersMedium;

    public DealersResponse() {
    }

    public Dealer[] getDealersMedium() {
        return dealersMedium;
    }

    public void setDealersMedium(Dealer[] dealersMedium) {
        this.dealersMedium = dealersMedium;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
