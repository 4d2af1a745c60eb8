/*
 * Success event for account calls that carries only which call succeeded, so a single subscriber
 * can tell create, update, complete and activate apart.
 */
package com.peldeto.mmx.brandid.manager.account.event;

public class BIDAccountSuccessEvent {
    BIDAccountResponseType accountResponseType;

    public BIDAccountSuccessEvent(BIDAccountResponseType accountResponseType) {
        this.accountResponseType = accountResponseType;
    }

    public BIDAccountResponseType getAccountResponseType() {
        return accountResponseType;
    }
}
