/*
 * Error event for a dealer update: records the email, the DealerBO involved, and whether the
 * failing operation was an add.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

/**
 * Event to notify user that the dealer update has failed.
 */
public class BOUpdateDealerErrorEvent extends AbstractErrorEvent {

    /**
     * Expected errorCode values. The value 152 is skipped, so 153 is the already-removed case.
     */
    public static final int ERROR_NOT_FOUND = 150;
    public static final int ERROR_ALREADY_ADDED = 151;
    public static final int ERROR_ALREADY_REMOVED = 153;

    private String userEmail;
    private DealerBO dealerBO;
    /**
     * True when the failed update was an add and false for any other update; only the constructor
     * sets it.
     */
    private boolean failedToAdd;

    public BOUpdateDealerErrorEvent(String email, DealerBO dBO, boolean failedToAdd) {
        super();
        userEmail = email;
        this.dealerBO = dBO;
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
