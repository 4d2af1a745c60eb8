package com.peldeto.dealers.interfaces.event;

/**
 * Event posted by the service when any error occurs
 */
public class DealersErrorEvent
{
	/**
	 * Value for {@link #getErrorCode()}, to define a network error
	 */
	public static final int ERROR_NO_NETWORK = -1;
	/**
	 * Value for {@link #getErrorCode()}, to define a server error
	 */
	public static final int ERROR_SERVER = 500;
	/**
	 * Value for {@link #getErrorCode()}, to define an unexpected error
	 */
	public static final int ERROR_UNEXPECTED = -999;

	protected String errorLabel;
	/**
	 * Holds one of the ERROR_ constants or a value given to setErrorCode; it stays 0 until set.
	 */
	protected int errorCode;

	public String getErrorLabel()
	{
		return errorLabel;
	}

	public void setErrorLabel(String errorLabel)
	{
		this.errorLabel = errorLabel;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	/**
	 * Only the label is changed; a null throwable leaves the label as it was, and the error code
	 * is never changed here.
	 */
	public void setErrorCause(Throwable throwable)
	{
		if (throwable != null)
		{
			errorLabel = throwable.getMessage();
		}
	}
}
