package com.obreno.cd2.careasyapps.kernel.transport.message;

/**
 * Parse outcome of a buffered transport frame, as reported by validate.
 */
public enum CeaTransportMsgState {
    COMPLETE,
    PENDING,
    INVALID
}
