/*
 * Success event for a contracts request, marked deprecated, carrying the user email and vin with
 * the inherited warning codes.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

@Deprecated
public class UserContractsSuccessEvent extends AbstractEvent {
    private String userEmail;
    private String vin;

    public UserContractsSuccessEvent(String userEmail, String vin) {
        this.userEmail = userEmail;
        this.vin = vin;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getVin() {
        return vin;
    }
}
