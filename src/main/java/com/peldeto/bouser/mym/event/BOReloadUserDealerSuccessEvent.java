/*
 * Pairs a user email with a dealer record after a successful reload; the constructor sets both,
 * and the setters can replace either later.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

public class BOReloadUserDealerSuccessEvent extends AbstractEvent {

    private String userEmail;
    /**
     * Holds whatever DealerBO the constructor or setter received; nothing here checks it for null.
     */
    private DealerBO dealerAPV;

    public BOReloadUserDealerSuccessEvent(String userEmail, DealerBO dealerAPV) {
        this.userEmail = userEmail;
        this.dealerAPV = dealerAPV;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public DealerBO getDealerAPV() {
        return dealerAPV;
    }

    public void setDealerAPV(DealerBO dealerAPV) {
        this.dealerAPV = dealerAPV;
    }
}
