/*
 * Carries the result of an order lookup: the user's email, the requested order id and the loaded
 * order, all set in one constructor with no setters.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.OrderBO;
import com.peldeto.profile.interfaces.event.AbstractEvent;

public class BOGetUserOrderSuccessEvent extends AbstractEvent {

    private String userEmail;
    /**
     * Kept beside orderBO so a receiver can match the reply to its request without reading the
     * order itself.
     */
    private String orderId;

    private OrderBO orderBO;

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
