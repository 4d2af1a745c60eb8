package com.peldeto.brandid.manager.account.event;

/**
 * Helper to differentiate the different type of account success events.
 */
public enum BIDAccountResponseType {

    /**
     * Carried by the success event so one subscriber can tell which of the three account calls
     * completed.
     */
    CREATE,
    UPDATE,
    COMPLETE
}
