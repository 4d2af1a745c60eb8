package com.peldeto.brandid.manager.token.event;

import com.peldeto.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.brandid.model.BIDResponseStatus;

public class BIDAuthenticateErrorEvent extends BIDBaseErrorEvent
{
    private String session;
    private String returnCode;

    /**
     * Default constructor
     * @param responseStatus The status for this authenticate data
     * @param session The session of the response
     * @param returnCode  The return code of the request
     */
    public BIDAuthenticateErrorEvent(BIDResponseStatus responseStatus, String session, String returnCode)
    {
        super(responseStatus);
        this.session = session;
        this.returnCode = returnCode;
    }

    /**
     * Return the session of the response
     * @return the session of the response
     */
    public String getSession()
    {
        return session;
    }

    /**
     * Return the return code of the request
     * @return the return code of the request
     */
    public String getReturnCode()
    {
        return returnCode;
    }
}
