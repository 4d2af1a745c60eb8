/*
 * Error event that carries a UserBO, set once in the constructor, and defines four int codes, 70
 * to 73, for civility, birthday, phone and mobile errors.
 */
package com.peldeto.profile.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserBO;

public class UserUpdateErrorEvent extends AbstractErrorEvent
{
    public static final int ERROR_CIVILITY = 70;

    public static final int ERROR_BIRTHDAY = 71;

    public static final int ERROR_PHONE = 72;

    public static final int ERROR_MOBILE = 73;

    private UserBO userBO;

    public UserUpdateErrorEvent(UserBO userBO)
    {
        this.userBO = userBO;
    }

    public UserBO getUserBO()
    {
        return userBO;
    }
}
