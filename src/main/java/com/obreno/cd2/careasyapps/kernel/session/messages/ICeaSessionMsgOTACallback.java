package com.obreno.cd2.careasyapps.kernel.session.messages;

import com.obreno.cd2.careasyapps.status.CEAStatus;

/**
 * Interface for OTA results of a {@link CeaSessionMsg}
 */
public interface ICeaSessionMsgOTACallback {
    /**
     * Reports write progress as a percentage together with an absolute byte count.
     */
    void otaBytesWrittenUpdate(int percentageWritten, int bytesWritten);
    void otaCallback(byte[] data, CEAStatus response);
}
