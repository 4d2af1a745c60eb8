package com.obreno.cd2.careasyapps.devices.Altran;

import com.obreno.cd2.careasyapps.CeaError;

/**
 * Error reported to the callbacks of an {@link AltranDevice}.
 */
public class AltranDeviceError extends CeaError {

    public AltranDeviceError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
