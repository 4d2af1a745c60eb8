package com.obreno.cd2.careasyapps.kernel.transport.message;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;

/**
 * Interface to implement the callbacks for CeaTransportMsg.
 *
 */
public interface ICeaTransportMsgManagerCallback {
    /**
     * Receives parsed session messages, transport or parse errors, and raw chunks that begin with
     * the fixed marker bytes.
     */
    void onMsgReceived(CeaSessionMsg ceaSessionMsg );
    void error(CeaError ceaError);

    void onAltranMsgReceived(byte[] rawData);
}
