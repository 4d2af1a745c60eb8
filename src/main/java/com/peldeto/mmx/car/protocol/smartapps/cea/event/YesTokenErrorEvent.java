package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * Represents an event triggered on Yes Token error
 *
 */
public class YesTokenErrorEvent {

    /**
     * UIN
     */
    private String uin;

    /**
     * Constructor
     *
     * @param uin The UIN
     */
    public YesTokenErrorEvent(String uin) {
        // Only the UIN is carried, so subscribers must look up any other detail of the failed
        // request themselves.
        this.uin = uin;
    }

    /**
     * Return UIN
     *
     * @return The UIN
     */
    public String getUin() {
        return this.uin;
    }
}
