/*
 * The result of a successful user-data reload: the user, the user's dealer and the user's
 * vehicles, all supplied together to the constructor. There are no setters, so the references stay
 * the same after construction, although the car list is the only final field.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;

import java.util.List;

/**
 * User reload data event
 */
public class BOUserReloadDataSuccessEvent {
    private UserBO userBO;

    /**
     * This is the caller's list itself, so any later change to that list shows through
     * getUserCarBOs.
     */
    private final List<UserCarBO> userCarBOs;

    private DealerBO userDealerAPV;

    /**
     * Constructor.
     * 
     * @param userBO
     *            user BO
     * @param userDealerAPV
     *            user dealer
     * @param userCarBOs
     *            list vehicles interested
     */
    public BOUserReloadDataSuccessEvent(UserBO userBO, DealerBO userDealerAPV, List<UserCarBO> userCarBOs) {
        super();
        this.userBO = userBO;
        this.userCarBOs = userCarBOs;
        this.userDealerAPV = userDealerAPV;
    }

    public UserBO getUserBO() {
        return userBO;
    }

    public DealerBO getUserDealerAPV() {
        return userDealerAPV;
    }

    public List<UserCarBO> getUserCarBOs() {
        return userCarBOs;
    }

}
