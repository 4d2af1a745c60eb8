/*
 * Carries the result of a data reload: the user profile, the DealerBO held as userDealerAPV, and
 * the user's cars. None of them has a setter, so they are fixed once the event is built.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;

import java.util.List;

/**
 * Event sent when the reload process is successful
 */

public class BOReloadDataSuccessEvent extends AbstractEvent {
    private final List<UserCarBO> userCarBOs;
    private UserBO userBO;
    private DealerBO userDealerAPV;

    /**
     * Argument order is user, dealer, then cars, which differs from the order of assignment. Each
     * value is stored as passed, with no null check.
     */
    public BOReloadDataSuccessEvent(UserBO userBO, DealerBO userDealerAPV, List<UserCarBO> userCarBOs) {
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
