package com.obreno.cd2.careasyapps.kernel.session.messages;

/**
 * Class that encapsulates the exception of {@link CeaSessionMsg}
 **/
public class CeaSessionMsgException extends Exception {
    /**
     * Callers get only the message text; the cause is not chained.
     */
    public CeaSessionMsgException(String message) {
        super(message);
    }
}
