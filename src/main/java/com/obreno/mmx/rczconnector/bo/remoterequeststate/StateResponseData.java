/*
 * Carries one Status value, bound by Gson under its field name statusCode.
 */
package com.obreno.mmx.rczconnector.bo.remoterequeststate;

import com.obreno.mmx.rczconnector.bo.Status;

public class StateResponseData {
    private Status statusCode;

    public StateResponseData() {
    }
}
