package com.peldeto.carprotocol.smartapps.bluetooth.message;

/**
 * Holds the signed challenge and the VIN returned in an authentication response.
 */
public class AuthenticationResponseMessage extends Message {

    /**
     * Signed Challenge
     */
    private byte [] signedChallenge;
    /**
     * Vehicle Identification Number
     */
    private byte [] vin;

    /**
     * @return  Signed Challenge
     */
    public final byte [] getSignedChallenge() {
        return signedChallenge;
    }

    /**
     * @param cryptographicSignedChallenge Signed Challenge
     */
    public final void setSignedChallenge(byte [] cryptographicSignedChallenge) {
        this.signedChallenge = cryptographicSignedChallenge;
    }

    /**
     * @return Vehicle Identification Number
     */
    public final byte [] getVin() {
        return vin;
    }

    /**
     * @param vehicleIdentificationNumber Vehicle Identification Number
     */
    public final void setVin(byte [] vehicleIdentificationNumber) {
        this.vin = vehicleIdentificationNumber;
    }

}
