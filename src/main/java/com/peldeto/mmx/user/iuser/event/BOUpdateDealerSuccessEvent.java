/*
 * Success event for a dealer update that carries the email, the dealer and a caller-supplied
 * isFavorite flag. The field and its getter share a name, which Java allows because fields and
 * methods live in separate namespaces.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

/**
 * Event sent when the API is successful while updating the user's dealer
 */

public class BOUpdateDealerSuccessEvent extends AbstractEvent {

    private String userEmail;
    private DealerBO dealerBO;
    private boolean isFavorite;

    public BOUpdateDealerSuccessEvent(String userEmail, DealerBO dealerBO, boolean isFavorite) {
        this.userEmail = userEmail;
        this.dealerBO = dealerBO;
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
