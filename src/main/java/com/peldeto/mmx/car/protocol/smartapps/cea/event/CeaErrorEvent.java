package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * A car easy apps call failed with this code; api tells which call and why.
 */
public class CeaErrorEvent {

    private final int code;
    private final String api;

    public CeaErrorEvent(int code, String api) {
        this.code = code;
        this.api = api;
    }

    public int getCode() {
        return code;
    }

    public String getApi() {
        return api;
    }

    @Override
    public String toString() {
        return "CeaErrorEvent{" + "code=" + code + ", " + "api=" + api + "}";
    }
}
