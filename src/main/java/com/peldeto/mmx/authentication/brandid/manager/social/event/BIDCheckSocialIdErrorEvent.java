/*
 * Error event for a social id check, carrying the status and an account id. The manager passes the
 * response's id on a non-OK reply and null when the call fails.
 */
package com.peldeto.mmx.authentication.brandid.manager.social.event;

import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

public class BIDCheckSocialIdErrorEvent {
    private String accountId;
    private BIDResponseStatus responseStatus;

    public BIDCheckSocialIdErrorEvent(BIDResponseStatus bidResponseStatus, String accountId) {
        this.accountId = accountId;
        this.responseStatus = bidResponseStatus;
    }

    @SuppressWarnings("unused")
    public String getAccountId() {
        return accountId;
    }

    @SuppressWarnings("unused")
    public BIDResponseStatus getResponseStatus() {
        return responseStatus;
    }
}
