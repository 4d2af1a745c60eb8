/*
 * Success event for listing a user's vehicles, whose email can be changed later through
 * setUserEmail.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

import java.util.ArrayList;
import java.util.List;

/**
 * Event sent when the API is successful while getting the vehicles
 */

public class BOListVehiclesSuccessEvent extends AbstractEvent {

    private String userEmail;
    private List<UserCarBO> userCars;

    public BOListVehiclesSuccessEvent(String userEmail, List<UserCarBO> userCars) {
        this.userEmail = userEmail;
        // A null list becomes a new empty ArrayList, so getUserCars never returns null. For
        // example, passing null yields a list of size 0.
        this.userCars = userCars == null ? new ArrayList<UserCarBO>() : userCars;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public List<UserCarBO> getUserCars() {
        return userCars;
    }
}
