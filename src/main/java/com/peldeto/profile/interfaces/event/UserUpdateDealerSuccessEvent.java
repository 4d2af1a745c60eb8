/*
 * Successful dealer update for a user email, holding the DealerBO and the isFavorite flag given at
 * construction, plus optional warning codes.
 */
package com.peldeto.profile.interfaces.event;

import com.peldeto.dealers.interfaces.bo.DealerBO;

public class UserUpdateDealerSuccessEvent extends AbstractEvent {

    private String userEmail;
    private DealerBO dealerBO;
    /**
     * Fixed at construction with no setter, so a different favorite state needs a new event.
     */
    private boolean isFavorite;

    public UserUpdateDealerSuccessEvent(String userEmail, DealerBO dealerBO, boolean isFavorite) {
        this.userEmail = userEmail;
        this.dealerBO = dealerBO;
        this.isFavorite = isFavorite;
    }

    public String getUserEmail(){
        return this.userEmail;
    }

    public DealerBO getDealerBO(){
        return this.dealerBO;
    }

    public boolean isFavorite() {
        return this.isFavorite;
    }

}
