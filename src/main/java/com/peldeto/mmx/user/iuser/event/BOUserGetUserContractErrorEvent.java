package com.peldeto.mmx.user.iuser.event;

/**
 * User contract error Event
 */
public class BOUserGetUserContractErrorEvent extends AbstractErrorEvent {

    /**
     * Code compared against the inherited errorCode by isErrorNoContract.
     */
    public static final int ERROR_NO_CONTRACT = 134;
    /**
     * User Email
     */
    private final String userEmail;

    private String vin;

    /**
     * User contract error Event
     *
     * @param userEmail
     *            user email
     * @param vin
     *            car VIN
     */
    public BOUserGetUserContractErrorEvent(String userEmail, String vin) {
        super();
        this.userEmail = userEmail;
        this.vin = vin;

    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getVin() {
        return vin;
    }

    /**
     * VIN is mutable here, unlike in the BTA variant, so it can change after the event is built.
     */
    public void setVin(String vin) {
        this.vin = vin;
    }

    public boolean isErrorNoContract() {
        return ERROR_NO_CONTRACT == errorCode;
    }

}
