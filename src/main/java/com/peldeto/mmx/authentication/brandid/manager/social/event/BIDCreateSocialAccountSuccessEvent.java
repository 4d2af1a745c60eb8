/*
 * Success event for social account creation, carrying the account id taken from the OK response.
 */
package com.peldeto.mmx.authentication.brandid.manager.social.event;

public class BIDCreateSocialAccountSuccessEvent {
    private String accountId;

    public BIDCreateSocialAccountSuccessEvent(String accountId) {
        this.accountId = accountId;
    }

    @SuppressWarnings("unused")
    public String getAccountId() {
        return accountId;
    }
}
