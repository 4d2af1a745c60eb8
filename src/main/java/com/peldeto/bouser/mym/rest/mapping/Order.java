package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The order of a car not delivered yet (dates in seconds): the step it is at (status) among its
 * steps.
 */
public class Order {

    @SerializedName("order_number")
    private String orderNumber;
    private String label;
    private int status;
    private List<String> steps;
    @SerializedName("dealer_phone")
    private String dealerPhone;
    @SerializedName("order_date")
    private long orderDate;
    @SerializedName("update_date")
    private long updateDate;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getLabel() {
        return label;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getSteps() {
        return steps;
    }

    public String getDealerPhone() {
        return dealerPhone;
    }

    public long getOrderDate() {
        return orderDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }
}
