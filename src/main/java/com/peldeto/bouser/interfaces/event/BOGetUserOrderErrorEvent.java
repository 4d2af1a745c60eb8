/*
 * Reports a failed order lookup for one user and order id, and defines error codes for an order
 * that is missing, disabled or has a disabled step.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

public class BOGetUserOrderErrorEvent extends AbstractErrorEvent {

    /**
     * These constants are neither stored nor read by this class itself.
     */
    public static final int ERROR_ORDER_NOT_FOUND = 162;
    public static final int ERROR_ORDER_NOT_ENABLED = 158;
    public static final int ERROR_ORDER_STEP_NOT_ENABLED = 159;

    private String userEmail;
    private String orderId;

    public BOGetUserOrderErrorEvent(String userEmail, String orderId) {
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
