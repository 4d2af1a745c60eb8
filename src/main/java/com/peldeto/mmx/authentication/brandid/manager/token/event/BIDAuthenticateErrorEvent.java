/*
 * Error event for authentication. It carries the response status, with optional field errors held
 * by the base class, plus a session and a return code. The two constructors that call
 * super(status) pass no field errors. The session and return code are null in every constructor
 * that does not take them.
 */
package com.peldeto.mmx.authentication.brandid.manager.token.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

import java.util.List;

/**
 * @see IBIDTokenManager#authenticate(String, String)
 */
public class BIDAuthenticateErrorEvent extends BIDBaseFieldErrorEvent {

    private String session;
    private String returnCode;

    /**
     * Leaves returnCode unset, so getReturnCode returns null for events built this way.
     */
    public BIDAuthenticateErrorEvent(BIDResponseStatus status, String session, List<BIDFieldError> fieldErrors) {
        super(status, fieldErrors);
        this.session = session;
    }

    public BIDAuthenticateErrorEvent(BIDResponseStatus status, String session, List<BIDFieldError> fieldErrors, String returnCode) {
        super(status, fieldErrors);
        this.session = session;
        this.returnCode = returnCode;
    }

    public BIDAuthenticateErrorEvent(BIDResponseStatus status, String session, String returnCode) {
        super(status);
        this.session = session;
        this.returnCode = returnCode;
    }

    /**
     * Used when only a status is known, with both the session and the return code null.
     */
    public BIDAuthenticateErrorEvent(BIDResponseStatus status) {
        super(status);
        this.session = null;
        this.returnCode = null;
    }

    public String getSession() {
        return session;
    }

    public String getReturnCode() {
        return returnCode;
    }
}
