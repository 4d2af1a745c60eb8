/*
 * Success of a contracts request for the user email and vin given at construction, with optional
 * warning codes.
 */
package com.peldeto.profile.interfaces.event;

public class UserContractsSuccessEvent extends AbstractEvent{

	private String userEmail;
	private String vin;

	public UserContractsSuccessEvent(String userEmail, String vin){
		this.userEmail = userEmail;
		this.vin = vin;
	}

	public String getUserEmail(){
		return this.userEmail;
	}

	public String getVin(){
		return this.vin;
	}

}
