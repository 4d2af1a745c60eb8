/*
 * Callback with two outcomes: result with no payload, or error carrying a CeaError.
 */
package com.obreno.cd2.careasyapps.kernel.transport;

import com.obreno.cd2.careasyapps.CeaError;

public interface ITransportCompletionCallback {
    void result();

    void error(CeaError aError);
}
