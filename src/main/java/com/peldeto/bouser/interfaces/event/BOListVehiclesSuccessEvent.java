package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.event.AbstractEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Event to notify user that the vehicles have been listed and give him back the data (an empty list when none).
 */
public class BOListVehiclesSuccessEvent extends AbstractEvent {

    private String userEmail;
    private List<UserCarBO> userCars;

    public BOListVehiclesSuccessEvent(String email, List<UserCarBO> cars) {
        this.userEmail = email;
        // A null list becomes an empty one, so getUserCars never returns null.
        this.userCars = cars == null ? new ArrayList<UserCarBO>() : cars;
    }

    public String getUserEmail() {
        return userEmail;
    }

    /**
     * The email may be replaced after construction.
     */
    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public List<UserCarBO> getUserCars() {
        return userCars;
    }
}
