package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when an error occurs while calling API to get the order
 */

public class BOGetUserOrderErrorEvent extends AbstractErrorEvent {

    /**
     * Order error codes; the values are not in sequence (162, 158, 159), so keep them matched to
     * the server codes.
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
