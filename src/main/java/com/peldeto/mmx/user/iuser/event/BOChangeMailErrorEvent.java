package com.peldeto.mmx.user.iuser.event;

/**
 * The change of the user's mail failed: status is the back office's status name, the error code
 * one of 9000 (error), 9001 (network), 9002 (fields), 9005 (expired).
 */
public class BOChangeMailErrorEvent extends AbstractErrorEvent {

    private final String status;

    public BOChangeMailErrorEvent(String status, int errorCode) {
        this.status = status;
        this.errorCode = errorCode;
    }

    public String getStatus() {
        return status;
    }
}
