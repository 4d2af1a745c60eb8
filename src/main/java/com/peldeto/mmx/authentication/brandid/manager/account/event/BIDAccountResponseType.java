/*
 * Tells BIDAccountSuccessEvent subscribers which account operation succeeded.
 */
package com.peldeto.mmx.authentication.brandid.manager.account.event;

/**
 * BIDAccountResponseType
 */
public enum BIDAccountResponseType {
    CREATE,
    UPDATE,
    COMPLETE,
    ACTIVATE
}
