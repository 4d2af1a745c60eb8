package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

/**
 * User update dealer success Event
 */
public class BOUserUpdateDealerSuccessEvent {

    private String userEmail;
    private DealerBO dealerBO;
    /**
     * The favourite state the dealer is in after the update succeeded.
     */
    private boolean isFavorite;

    /**
     * User update dealer success Event
     * 
     * @param userEmail
     *            User email
     * @param dealerBO
     *            Dealer that has been passed
     * @param isFavorite
     *            Boolean Dealer is set as favorite
     */
    public BOUserUpdateDealerSuccessEvent(String userEmail, DealerBO dealerBO, boolean isFavorite) {
        super();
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
