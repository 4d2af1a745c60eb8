package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 * Has no fields of its own; any error detail comes from the base class.
 */
public class BOChangePasswordErrorEvent extends AbstractErrorEvent {

    /** Constant defining an invalid password format error */
    public static final int ERROR_PASSWORD_FORMAT_INVALID = 75;

}
