/*
 * Error event for social account creation, carrying the status and an account id. The id is the
 * response's on a non-OK reply and null on failure, so it can be null.
 */
package com.peldeto.mmx.authentication.brandid.manager.social.event;

import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

public class BIDCreateSocialAccountErrorEvent {
    private String accountId;
    private BIDResponseStatus responseStatus;

    public BIDCreateSocialAccountErrorEvent(BIDResponseStatus bidResponseStatus, String accountId) {
        this.accountId = accountId;
        this.responseStatus = bidResponseStatus;
    }

    public String getAccountId() {
        return accountId;
    }

    public BIDResponseStatus getResponseStatus() {
        return responseStatus;
    }
}
