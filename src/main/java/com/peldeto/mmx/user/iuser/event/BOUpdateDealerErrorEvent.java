/*
 * Error event for a dealer update that carries the email, the dealer and a caller-supplied
 * failedToAdd flag. This class has no helper for codes 150, 151 and 153, so receivers compare them
 * with getErrorCode themselves.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

/**
 * Event sent when an error occurs while calling API to update the dealer
 */

public class BOUpdateDealerErrorEvent extends AbstractErrorEvent {

    public static final int ERROR_NOT_FOUND = 150;
    public static final int ERROR_ALREADY_ADDED = 151;
    public static final int ERROR_ALREADY_REMOVED = 153;
    private String userEmail;
    private DealerBO dealerBO;
    private boolean failedToAdd;

    public BOUpdateDealerErrorEvent(String userEmail, DealerBO dealerBO, boolean failedToAdd) {
        this.userEmail = userEmail;
        this.dealerBO = dealerBO;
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
