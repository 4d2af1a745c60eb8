/*
 * Pairs a fetched OrderBO with the user email and order id of its lookup, each set once in the
 * constructor and only read afterwards.
 */
package com.peldeto.profile.interfaces.event;

import com.peldeto.profile.interfaces.bo.OrderBO;

/**
 * Get order success by (orderId) event
 *
 *
 */
public class UserGetOrderSuccessEvent extends AbstractEvent {
    private String userEmail;
    private String orderId;
    private OrderBO orderBO;
    /**
     * Parameter order is email, order id, then order, the same first two as the error event's
     * constructor.
     */
    public UserGetOrderSuccessEvent(String userEmail,String orderId, OrderBO orderBO) {
        this.userEmail = userEmail;
        this.orderId = orderId;
        this.orderBO = orderBO;
    }

    public String getUserEmail() {
        return this.userEmail;
    }

    public OrderBO getOrderBO() {
        return this.orderBO;
    }

    public String getOrderId() {
        return orderId;
    }

}
