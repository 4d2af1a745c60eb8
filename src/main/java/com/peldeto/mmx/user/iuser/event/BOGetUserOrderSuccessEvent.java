/*
 * Pairs the fetched OrderBO with the email and orderId it was requested for, while warning codes
 * come from AbstractEvent.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.OrderBO;

/**
 * Event sent when the API is successful while getting the order
 */

public class BOGetUserOrderSuccessEvent extends AbstractEvent {
    private String userEmail;
    private String orderId;
    private OrderBO orderBO;

    /**
     * Argument order is email, orderId, then order, and no argument is checked for null.
     */
    public BOGetUserOrderSuccessEvent(String userEmail, String orderId, OrderBO orderBO) {
        this.userEmail = userEmail;
        this.orderId = orderId;
        this.orderBO = orderBO;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public OrderBO getOrderBO() {
        return orderBO;
    }

    public String getOrderId() {
        return orderId;
    }
}
