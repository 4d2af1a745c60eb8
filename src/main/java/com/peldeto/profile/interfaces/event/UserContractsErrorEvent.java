/*
 * Failure to load contracts for a user email and vin; isErrorNoContract singles out code 134,
 * which UserContractBTAErrorEvent also names ERROR_NO_CONTRACT.
 */
package com.peldeto.profile.interfaces.event;

public class UserContractsErrorEvent extends AbstractErrorEvent{

    public static final int ERROR_NO_CONTRACT = 134;

    private String userEmail;
	private String vin;

	public UserContractsErrorEvent(String userEmail, String vin){
		this.userEmail = userEmail;
		this.vin = vin;
	}

	public String getUserEmail(){
		return this.userEmail;
	}

	public String getVin(){
		return this.vin;
	}

    public boolean isErrorNoContract(){
        return ERROR_NO_CONTRACT == this.errorCode;
    }

}
