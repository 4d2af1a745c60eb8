/*
 * Failure event for fetching one order, tagged with the user email and order id of the request,
 * plus the inherited error code and label.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

public class UserGetOrderErrorEvent extends AbstractErrorEvent {
    private String userEmail;
    private String orderId;

    public UserGetOrderErrorEvent(String userEmail, String orderId) {
        this.userEmail = userEmail;
        this.orderId = orderId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getOrderId() {
        return orderId;
    }
}
