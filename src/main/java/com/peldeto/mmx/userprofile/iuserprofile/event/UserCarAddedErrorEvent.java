/*
 * Failure event for adding a car. It carries the car being added and an error code that is set
 * through setErrorCode at construction.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

public class UserCarAddedErrorEvent extends AbstractErrorEvent {

    public static final int ERROR_CODE_ALREADY_EXISTS = 104;
    /**
     * Has the same value, 106, as AbstractErrorEvent.ERROR_VEHICLE_DS, so either constant matches
     * the same errorCode.
     */
    public static final int ERROR_CODE_VEHICLE_DS = 106;

    private final UserCarBO userCarBO;


    public UserCarAddedErrorEvent(UserCarBO userCarBO, int code) {
        this.userCarBO = userCarBO;
        this.setErrorCode(code);
    }

    public UserCarBO getUserCarBO() {
        return userCarBO;
    }
}
