package com.peldeto.carprotocol.smartapps.bluetooth.message;

/**
 * Holds the challenge, BTEL type and service status received in an authentication request.
 */
public class AuthenticationRequestMessage extends Message {

    /**
     * Cryptographic Challenge
     */
    private byte [] challenge;
    /**
     * Short on 16 bits : BTEL type
     */
    private short btelType;

    /**
     * Short on 16 bits : Service status of the BTEL
     */
    private short serviceStatus;

    /**
     *  @return Cryptographic Challenge
     */
    public final byte [] getChallenge() {
        return challenge;
    }

    /**
     *  @param cryptographicChallenge Cryptographic Challenge
     */
    public final void setChallenge(byte [] cryptographicChallenge) {
        this.challenge = cryptographicChallenge;
    }

    /**
     * @return Short on 16 bits : BTEL type
     */
    public final short getBtelType() {
        return btelType;
    }

    /**
     *  @param btelTypeValue Short on 16 bits : BTEL type
     */
    public final void setBtelType(short btelTypeValue) {
        this.btelType = btelTypeValue;
    }

    /**
     * @return Short on 16 bits : Service status of the BTEL
     */
    public final short getServiceStatus() {
        return serviceStatus;
    }

    /**
     * @param serviceStatusValue Short on 16 bits : Service status of the BTEL
     */
    public final void setServiceStatus(short serviceStatusValue) {
        this.serviceStatus = serviceStatusValue;
    }

}
