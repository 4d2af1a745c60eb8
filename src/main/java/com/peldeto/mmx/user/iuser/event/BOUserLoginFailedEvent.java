package com.peldeto.mmx.user.iuser.event;

/**
 * User login failed Event
 */
public class BOUserLoginFailedEvent {

    private String errorMessage;

    /**
     * Failure category code; its meaning is set by whoever posts the event.
     */
    private int type;

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getType() {
        return type;
    }

    /**
     * User login failed Event
     *
     * @param type
     *            failure type
     * @param errorMessage
     *            error message
     */
    public BOUserLoginFailedEvent(int type, String errorMessage) {
        // Both values are stored as given; neither is checked.
        super();
        this.type=type;
        this.errorMessage = errorMessage;
    }

}
