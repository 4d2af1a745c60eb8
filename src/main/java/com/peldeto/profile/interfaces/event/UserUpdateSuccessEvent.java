/*
 * Success event that carries a UserBO, set once in the constructor and exposed through getUserBO,
 * with nothing else added.
 */
package com.peldeto.profile.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserBO;

public class UserUpdateSuccessEvent extends AbstractEvent
{
    private UserBO userBO;

    public UserUpdateSuccessEvent(UserBO userBO)
    {
        this.userBO = userBO;
    }

    public UserBO getUserBO()
    {
        return userBO;
    }
}
