package com.peldeto.carprotocol.smartapps.bluetooth.message;

/**
 * Holds the decoded fields of an activation acknowledgment. Bit 0 of the activation result carries
 * the service status and the other bits are left as received.
 */
public class ActivationAcknowledgmentMessage extends Message {

    /**
     * ACTIVATION_ACK payload : Status mask
     */
    public static final short PAYLOAD_ACTIVATION_ACK_ACTIVATE_STATUS_MASK   = (short) 0x01;
    /**
     * ACTIVATION_ACK payload : Status mask
     */
    public static final short PAYLOAD_ACTIVATION_ACK_INACTIVATE_STATUS_MASK = (short) 0xFE;

    /**
     * Short on 16 bits : Result of activation
     */
    private short activationResult;

    /**
     * Short on 16 bits : The number of trips made
     */
    private short tripCount;

    /**
     * @return Short on 16 bits : Result of activation
     */
    public final short getActivationResult() {
        return activationResult;
    }

    /**
     * @param serviceStatus true if the service is active, false otherwise.
     */
    public final void setServiceActive(boolean serviceStatus) {
        // Only bit 0 is touched. With a result of 0x0102, activating gives 0x0103 and inactivating
        // gives 0x0102 again.
        if (serviceStatus) {
            activationResult |= PAYLOAD_ACTIVATION_ACK_ACTIVATE_STATUS_MASK;
        } else {
            // The status mask is inverted to all ones except bit 0 before the AND, so the high byte
            // survives and only bit 0 is cleared.
            activationResult &= ~PAYLOAD_ACTIVATION_ACK_ACTIVATE_STATUS_MASK;
        }
    }

    /**
     * @return true if the service is active, false otherwise.
     */
    public final boolean isServiceActive() {
        // Reads bit 0 alone, so any other bits set in the result do not change the answer.
        return (activationResult & PAYLOAD_ACTIVATION_ACK_ACTIVATE_STATUS_MASK) == PAYLOAD_ACTIVATION_ACK_ACTIVATE_STATUS_MASK;
    }

    /**
     * @param activationResultValue Short on 16 bits : Result of activation
     */
    public final void setActivationResult(short activationResultValue) {
        this.activationResult = activationResultValue;
    }

    /**
     * @return Short on 16 bits : The number of trips made
     */
    public final short getTripCount() {
        return tripCount;
    }

    /**
     * @param tripCountValue Short on 16 bits : The number of trips made
     */
    public final void setTripCount(short tripCountValue) {
        this.tripCount = tripCountValue;
    }

}
