package com.obreno.cd2.careasyapps.kernel.session.messages;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.status.CEAStatus;

/**
 * Interface that encapsulates the callback for session message
 **/
public interface ICeaSessionMsgCallback {

    void onAltranData(byte[] data);

    /**
     * Reports a successful send with its identifier, status and returned data.
     */
    void success(String identifier, CEAStatus status, byte[] data);

    void error(CeaError error);


}
