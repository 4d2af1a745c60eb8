package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.rest.mapping.UserVehicle;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

/** 
 * Cea Whitelisting successful
 * 
 *
 */

public class BOCeaWhitelistSuccessEvent extends AbstractEvent {

    /**
     * No constructor sets this, so it stays null unless setUserVehicle is called before the event
     * is posted.
     */
    private UserVehicle userVehicle ;

    /**
     * @return the userVehicle
     */
    public UserVehicle getUserVehicle() {
        return userVehicle;
    }

    /**
     * @param userVehicle the userVehicle to set
     */
    public void setUserVehicle(UserVehicle userVehicle) {
        this.userVehicle = userVehicle;
    }


}
