package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * Represents an event triggered on Yes Token success
 *
 */
public class YesTokenSuccessEvent {

    /**
     * Token signature
     */
    private String tokenSignature;

    /**
     * The token
     */
    private String token;

    /**
     * The UIN
     */
    private String uin;

    /**
     * Constructor
     *
     * @param uin            The UIN
     * @param token          The token
     * @param tokenSignature The token signature
     */
    public YesTokenSuccessEvent(String uin, String token, String tokenSignature) {
        // The constructor takes uin first, then token, then signature; callers passing them in a
        // different order will silently swap values.
        this.tokenSignature = tokenSignature;
        this.token = token;
        this.uin = uin;
    }

    /**
     * Return token signature
     *
     * @return The token signature
     */
    public String getTokenSignature() {
        return this.tokenSignature;
    }

    /**
     * Return token
     *
     * @return The token
     */
    public String getToken() {
        return this.token;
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
