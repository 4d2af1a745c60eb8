/*
 * Builds the flag set sent with an activation request. Each setter clears or sets one bit of
 * activationRequestDetails. getActivationRequest hands back the combined value, so a caller can
 * fill in the flags before passing the message to Protocol.sendActivation.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.Message;

public class ActivationRequestMessage extends Message {

    /**
     * Starts at 0, so all three flags read as cleared until a setter runs; for example
     * setDeactivateServiceonHU(false) then setKeepExistingData(false) give 0b011, which is 3.
     */
    private short activationRequestDetails ;

    /*Deactivate Service on HU bit in activation request message details */
    private static final short REQUEST_ACTIVATE_SERVICE_DEACTIVATED_MASK = 0b11111110;
    private static final short REQUEST_ACTIVATE_SERVICE_ACTIVATED_MASK   = 0b00000001;

    /*Clear current trip bit in activation request message details */
    private static final short REQUEST_CLEAR_TRIP_DEACTIVATED_MASK = 0b11111101;
    private static final short REQUEST_CLEAR_TRIP_ACTIVATED_MASK   = 0b00000010;

    /*Deactivate_Position_Recording bit in activation request message details */
    private static final short REQUEST_POSITION_RECORDING_DEACTIVATED_MASK = 0b11111011;
    private static final short REQUEST_POSITION_RECORDING_ACTIVATED_MASK = 0b00000100;


    public final short getActivationRequest(){
        return activationRequestDetails;
    }

    /**
     * True clears bit 0 and false sets it, and the next two setters do the same for bits 1 and 2.
     * The clearing masks are eight bits wide, so clearing a bit also zeroes bits 8 to 15.
     */
    public final void setDeactivateServiceonHU(boolean bool){
        if(bool)
            activationRequestDetails = (short) (activationRequestDetails & REQUEST_ACTIVATE_SERVICE_DEACTIVATED_MASK);
        else
            activationRequestDetails = (short) (activationRequestDetails | REQUEST_ACTIVATE_SERVICE_ACTIVATED_MASK);
    }

    public final void setKeepExistingData(boolean bool){
        if(bool)
            activationRequestDetails = (short) (activationRequestDetails & REQUEST_CLEAR_TRIP_DEACTIVATED_MASK);
        else
            activationRequestDetails = (short) (activationRequestDetails | REQUEST_CLEAR_TRIP_ACTIVATED_MASK);
    }

     public final void setDeactivatePositionRecording(boolean bool){
        if(bool)
            activationRequestDetails = (short) (activationRequestDetails & REQUEST_POSITION_RECORDING_DEACTIVATED_MASK);
        else
            activationRequestDetails = (short) (activationRequestDetails | REQUEST_POSITION_RECORDING_ACTIVATED_MASK);
    }

    public final void setActivationRequest(short activationRequestDetails){
        this.activationRequestDetails = activationRequestDetails;
    }

    /**
     * Reads bit 0 alone, so after setDeactivateServiceonHU(true) this returns false.
     */
    public final boolean getActivationStatus(){
        return ( activationRequestDetails & (short)1) == 1;
    }

    @Override
    public String toString() {
        return "ActivationRequestMessage{" +
                "activationRequestDetails=" + activationRequestDetails +
                '}';
    }

}
