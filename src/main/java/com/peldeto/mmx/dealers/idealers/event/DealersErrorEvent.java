/*
 * Mutable error event that holds a text label and an integer code, either one of the constants
 * here or a status such as 500.
 */
package com.peldeto.mmx.dealers.idealers.event;

public class DealersErrorEvent {
	public static final int ERROR_NO_NETWORK = -1;
	public static final int ERROR_UNEXPECTED = -999;

	//Taken from standard HttpURLConnection
	public static final int ERROR_SERVER = 500;

	protected String errorLabel;
	protected int errorCode;

	public String getErrorLabel () {
		return errorLabel;
	}

	public void setErrorLabel (final String errorLabel) {
		this.errorLabel = errorLabel;
	}

	public int getErrorCode () {
		return errorCode;
	}

	public void setErrorCode (final int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * A null cause leaves the label as it was; otherwise the label becomes the cause's message,
	 * which may itself be null.
	 */
	public void setErrorCause (final Throwable cause) {
		if (null != cause) {
			errorLabel = cause.getMessage();
		}
	}
}
