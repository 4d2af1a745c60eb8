/*
 * Tells success subscribers which account call finished: create, update, complete or activate.
 */
package com.peldeto.mmx.brandid.manager.account.event;

public enum BIDAccountResponseType {
    CREATE,
    UPDATE,
    COMPLETE,
    ACTIVATE
}
