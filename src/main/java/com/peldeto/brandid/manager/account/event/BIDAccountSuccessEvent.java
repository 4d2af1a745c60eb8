package com.peldeto.brandid.manager.account.event;

/**
 * The BrandID account success event.
 */
public class BIDAccountSuccessEvent {

    /**
     * The account response type.
     */
    BIDAccountResponseType accountResponseType;

    /**
     * Default constructor.
     *
     * @param accountResponseType The account response type.
     */
    public BIDAccountSuccessEvent(BIDAccountResponseType accountResponseType) {
        // The type is the one passed by the manager method that started the request, not a value
        // read from the response.
        this.accountResponseType = accountResponseType;
    }

    /**
     * Returns the account response type.
     *
     * @return The account response type
     */
    public BIDAccountResponseType getAccountResponseType() {
        // Never null when the event is posted by BIDAccountManager, since each entry point passes
        // a fixed constant.
        return accountResponseType;
    }
}
