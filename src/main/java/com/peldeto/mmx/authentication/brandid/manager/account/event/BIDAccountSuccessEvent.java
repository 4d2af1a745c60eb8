/*
 * Posted when an account operation returns status OK; it carries only the operation type, with no
 * response data.
 */
package com.peldeto.mmx.authentication.brandid.manager.account.event;

/**
 * BIDAccountSuccessEvent
 */
public class BIDAccountSuccessEvent {
    BIDAccountResponseType accountResponseType;

    public BIDAccountSuccessEvent(final BIDAccountResponseType accountResponseType) {
        this.accountResponseType = accountResponseType;
    }

    public BIDAccountResponseType getAccountResponseType() {
        return accountResponseType;
    }
}
