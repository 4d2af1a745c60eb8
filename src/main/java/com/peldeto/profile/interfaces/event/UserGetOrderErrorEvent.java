/*
 * Records the user email and order id of a failed order lookup, so a handler can tell which
 * request failed.
 */
package com.peldeto.profile.interfaces.event;

/**
 * The getorder(orderId) error event
 *
 *
 */
public class UserGetOrderErrorEvent extends AbstractErrorEvent {

    private String userEmail;
    private String orderId;

    /**
     * Both values are stored exactly as passed, null included.
     */
    public UserGetOrderErrorEvent(String userEmail, String orderId) {
        this.userEmail = userEmail;
        this.orderId = orderId;
    }

    public String getUserEmail() {
        return this.userEmail;
    }

    public String getOrderId() {
        return orderId;
    }


}
