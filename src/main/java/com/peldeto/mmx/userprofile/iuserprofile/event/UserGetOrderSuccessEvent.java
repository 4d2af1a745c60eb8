/*
 * Success event for fetching one order. It echoes the user email and order id of the request and
 * carries the resulting OrderBO, all set once in the constructor, and inherits optional warning
 * codes from AbstractEvent.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.user.iuser.bo.OrderBO;

public class UserGetOrderSuccessEvent extends AbstractEvent {
    private String userEmail;
    private String orderId;
    private OrderBO orderBO;

    public UserGetOrderSuccessEvent(String userEmail, String orderId, OrderBO orderBO) {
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
