/*
 * Error event for a dealer update that failed. It records the user email, the dealer involved and
 * whether the failed operation was flagged as an add.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

/**
 * User update dealer error Event
 */
public class BOUserUpdateDealerErrorEvent extends AbstractErrorEvent {

    private String userEmail;
    private DealerBO dealerBO;
    private boolean failedToAdd;

    /**
     * The dealer-related codes shown here are 150, 151 and 153.
     */
    public static final int ERROR_ALREADY_ADDED = 151;
    public static final int ERROR_NOT_FOUND = 150;
    public static final int ERROR_ALREADY_REMOVED = 153;

    /**
     * User update dealer error Event
     *
     * @param dealerBO
     *            Dealer that has been passed
     */
    public BOUserUpdateDealerErrorEvent(String userEmail, DealerBO dealerBO, boolean failedToAdd) {
        super();
        this.userEmail = userEmail;
        this.dealerBO = dealerBO;
        // The flag is stored exactly as passed and reported by isFailedToAdd.
        this.failedToAdd = failedToAdd;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public DealerBO getDealerBO() {
        return dealerBO;
    }

    public boolean isFailedToAdd() {
        return failedToAdd;
    }
}
