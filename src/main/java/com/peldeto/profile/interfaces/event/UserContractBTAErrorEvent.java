/*
 * Failure of a BTA contract request for one user email and vin, adding code constants that are
 * checked against the inherited errorCode.
 */
package com.peldeto.profile.interfaces.event;

public class UserContractBTAErrorEvent extends AbstractErrorEvent {

	public static final int ERROR_CODE_SECURE_NEEDED = 131;
	public static final int ERROR_CODE_SECURE_INVALID = 132;
	public static final int ERROR_CODE_SECURE_EXPIRED = 133;
	public static final int ERROR_NO_CONTRACT = 134;
	public static final int ERROR_BTA_SERVICE = 135;

	private String userEmail;
	private String vin;

	public UserContractBTAErrorEvent(String userEmail, String vin) {
		this.userEmail = userEmail;
		this.vin = vin;
	}

	public String getUserEmail() {
		return userEmail;
	}

	/**
	 * Returns true for 131, 132, 133 or 135; for example, errorCode 134 (ERROR_NO_CONTRACT)
	 * returns false.
	 */
	public boolean isErrorCodeSecure() {
		return ERROR_CODE_SECURE_NEEDED == errorCode || ERROR_CODE_SECURE_INVALID == errorCode || ERROR_CODE_SECURE_EXPIRED == errorCode || ERROR_BTA_SERVICE == errorCode;
	}

	public String getVin() {
		return vin;
	}
}
