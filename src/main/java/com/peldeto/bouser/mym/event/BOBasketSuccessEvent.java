package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.rest.mapping.Basket;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

/**
 * A basket of the user was read from the back office.
 */
public class BOBasketSuccessEvent extends AbstractEvent {

    private final Basket basket;

    public BOBasketSuccessEvent(Basket basket) {
        this.basket = basket;
    }

    public Basket getBasket() {
        return basket;
    }
}
