/*
 * Empty event with no fields, so receivers act on its type alone.
 */
package com.peldeto.mmx.brandid.manager.password.event;

public class BIDChangePasswordSuccessEvent {

    public BIDChangePasswordSuccessEvent() {
    }
}
