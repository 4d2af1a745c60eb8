package com.peldeto.mmx.user.iuser.event;

/**
 * User account not activated event
 */
public class BOUserLoginNotActivatedEvent {

    /**
     * User Email
     */
    private String userEmail;
    /**
     * userEmail has no setter and is never assigned, so getUserEmail always returns null.
     */
    private String errorStatus;

    /**
     * User account not activated event
     * 
     * @param errorStatus
     *            error status
     */
    public BOUserLoginNotActivatedEvent(String errorStatus) {
        super();
        this.errorStatus = errorStatus;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getErrorStatus() {
        return errorStatus;
    }

}
