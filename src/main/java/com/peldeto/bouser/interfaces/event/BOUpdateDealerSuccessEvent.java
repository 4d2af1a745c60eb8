package com.peldeto.bouser.interfaces.event;

import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.profile.interfaces.event.AbstractEvent;

/**
 * Event to notify user that the dealer has been updated and to give him back the data.
 */
public class BOUpdateDealerSuccessEvent extends AbstractEvent {

    private String userEmail;
    private DealerBO dealerBO;
    private boolean isFavorite;

    /**
     * isFavorite records the dealer's state after the update.
     */
    public BOUpdateDealerSuccessEvent(String email, DealerBO dBO, boolean isFavorite) {
        this.userEmail = email;
        this.dealerBO = dBO;
        this.isFavorite = isFavorite;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public DealerBO getDealerBO() {
        return dealerBO;
    }

    public boolean isFavorite() {
        return isFavorite;
    }
}
