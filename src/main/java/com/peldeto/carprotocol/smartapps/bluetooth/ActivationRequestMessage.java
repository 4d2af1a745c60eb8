package com.peldeto.carprotocol.smartapps.bluetooth;

import com.peldeto.carprotocol.smartapps.bluetooth.message.Message;

/**
 * Activation Request message sent to the head unit
 * */
public class ActivationRequestMessage extends Message {

    /** Mask to check request activation**/
    private static final short REQUEST_ACTIVATE_SERVICE_ACTIVATED_MASK=(short) 0x01;
    /** Mask to check request for deactivation**/
    private static final short REQUEST_ACTIVATE_SERVICE_DEACTIVATED_MASK=(short)0xFE;
    /** Mask to check request to clear trip**/
    private static final short REQUEST_CLEAR_TRIP_ACTIVATED_MASK=(short)0x02;
    /**
     * Each DEACTIVATED mask is the complement of its ACTIVATED bit within the low byte. For
     * example, 0xFD clears bit 0x02 and keeps the rest.
     */
    private static final short REQUEST_CLEAR_TRIP_DEACTIVATED_MASK=(short)0xFD;
    /** Mask to check request for location**/
    private static final short REQUEST_POSITION_RECORDING_ACTIVATED_MASK=(short)0x04;
    private static final short REQUEST_POSITION_RECORDING_DEACTIVATED_MASK=(short)0xFB;

    /** Details on activation (Service and Clear trip**/
    private short activationRequestDetails;

	public final short getActivationRequest() {
		return activationRequestDetails;
	}
	/** Desactivate Service on Headunit (true : desactivate, false : activate (by default it is activate)**/
	public final void setDeactivateServiceonHU(boolean deactivate) {
		// true clears bit 0x01 and false sets it. The other bits are left as they are.
		if(deactivate){
			activationRequestDetails &= REQUEST_ACTIVATE_SERVICE_DEACTIVATED_MASK;
		}else{
			activationRequestDetails |= REQUEST_ACTIVATE_SERVICE_ACTIVATED_MASK;
		}		
	}
	/** Keep existing data during recording (true : desactivate, false : activate (by default it is activate)*/
	public final void setKeepExistingData(boolean notClear) {
		// true clears bit 0x02 and false sets it. The other bits are left as they are.
		if(notClear){
			activationRequestDetails &= REQUEST_CLEAR_TRIP_DEACTIVATED_MASK;
		}else{
			activationRequestDetails |= REQUEST_CLEAR_TRIP_ACTIVATED_MASK;
		}		
	}

	/** Deactivate position recording (true : desactivate, false : activate (by default it is activate)*/
	public final void setDeactivatePositionRecording(boolean notActivate) {
		// true clears bit 0x04 and false sets it. The other bits are left as they are.
		if(notActivate){
			activationRequestDetails &= REQUEST_POSITION_RECORDING_DEACTIVATED_MASK;
		}else{
			activationRequestDetails |= REQUEST_POSITION_RECORDING_ACTIVATED_MASK;
		}
	}
	/**
	 * Replaces all bits at once and overrides earlier setter calls.
	 */
	public final void setActivationRequest(short internalRequest) {
		activationRequestDetails = internalRequest;
	}

	/**
	 * Check if the activation status is activate
	 * @return boolean
	 */
	public final boolean getActivationStatus() {
		// Reads bit 0x01 only. For example, details of 0x05 give true and 0x04 give false.
		return (activationRequestDetails & 0x01) == 1;
	}
}
