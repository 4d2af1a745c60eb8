package com.obreno.cd2.careasyapps.status;

/**
 * An SDK internal exception.
 *
 */
@SuppressWarnings("serial")
public class CEASDKException extends Exception {

	/**
	 * Carries the structured status alongside the message. It may be null if a caller passes null;
	 * the constructors do not check.
	 */
	private final CEAStatus status;
	
	/**
	 * Constructs a new exception with the specified detail message.
	 *
	 * @param message the detail message
	 * @param status the status to be associated to the exception
	 */
	public CEASDKException(String message, CEAStatus status) {
		super(message);
		this.status = status;
	}

	/**
	 * Constructs a new exception with the specified detail message and cause.
	 *
	 * @param message the detail message
	 * @param cause the cause
	 * @param status the status to be associated to the exception
	 */
	public CEASDKException(String message, Throwable cause, CEAStatus status) {
		super(message,cause);
		this.status = status;
	}
	
	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	public CEAStatus getStatus() {
		return status;
	}
}
