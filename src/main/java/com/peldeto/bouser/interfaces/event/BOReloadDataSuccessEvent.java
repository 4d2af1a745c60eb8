/*
 * Bundles the results of a full reload: the user, one dealer stored as userDealerAPV, and the
 * user's cars.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.event.AbstractEvent;

import java.util.List;

/**
 * Event to notify user that credentials, dealer bo and vehicules have been loaded successfully.
 */
public class BOReloadDataSuccessEvent extends AbstractEvent {

    private final List<UserCarBO> userCarBOs;
    private UserBO userBO;
    private DealerBO userDealerAPV;

    /**
     * Parameters map to user, dealer and cars. The car list is kept as given, so a null list stays
     * null, unlike BOListVehiclesSuccessEvent, which replaces null with an empty list.
     */
    public BOReloadDataSuccessEvent(UserBO uBO, DealerBO dBO, List<UserCarBO> carBOs) {
        this.userBO = uBO;
        this.userCarBOs = carBOs;
        this.userDealerAPV = dBO;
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
