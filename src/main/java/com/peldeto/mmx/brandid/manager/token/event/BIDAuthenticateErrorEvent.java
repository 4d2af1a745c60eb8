package com.peldeto.mmx.brandid.manager.token.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

import java.util.List;

/**
 * Event send on authenticate error.
 */
public class BIDAuthenticateErrorEvent extends BIDBaseFieldErrorEvent {

    private String session;
    private String returnCode;

    /**
     * Constructor.
     *
     * @param status         error
     * @param session        session
     * @param fieldErrorList field error list
     */
    public BIDAuthenticateErrorEvent(BIDResponseStatus status, String session, List<BIDFieldError> fieldErrorList) {
        super(status, fieldErrorList);
        this.session = session;
    }

    /**
     * Constructor.
     *
     * @param status         error
     * @param session        session
     * @param fieldErrorList field error list
     * @param returnCode     api return code (HTTP response)
     */
    public BIDAuthenticateErrorEvent(BIDResponseStatus status, String session, List<BIDFieldError> fieldErrorList, String returnCode) {
        super(status, fieldErrorList);
        this.session = session;
        this.returnCode = returnCode;
    }

    /**
     * Constructor.
     *
     * @param status     error
     * @param session    session
     * @param returnCode (HTTP response)
     */
    public BIDAuthenticateErrorEvent(BIDResponseStatus status, String session, String returnCode) {
        super(status);
        this.session = session;
        this.returnCode = returnCode;
    }

    /**
     * Constructor.
     *
     * @param status error
     */
    public BIDAuthenticateErrorEvent(BIDResponseStatus status) {
        super(status);
        this.session = null;
        this.returnCode = null;
    }

    /**
     * Get the session.
     *
     * @return session. Can be null
     */
    public String getSession() {
        return this.session;
    }

    /**
     * Get the return code (HTTP response).
     *
     * @return return code. Can be null
     */
    public String getReturnCode() {
        return this.returnCode;
    }
}
