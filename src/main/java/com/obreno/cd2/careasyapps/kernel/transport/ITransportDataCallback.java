/*
 * Listener receiving raw byte arrays from the transport, or a CeaError.
 */
package com.obreno.cd2.careasyapps.kernel.transport;

import com.obreno.cd2.careasyapps.CeaError;

public interface ITransportDataCallback {
    void onData(byte[] aData);

    void onError(CeaError aError);
}
