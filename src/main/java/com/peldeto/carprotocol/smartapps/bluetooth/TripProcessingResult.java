package com.peldeto.carprotocol.smartapps.bluetooth;

/**
 * The main goal of this class is the mapping of a raw data related to trip processing results with its natural meaning.
 */
public enum TripProcessingResult
{

	/**
	 * Trip message was processed without errors.
	 */
	SUCCESS((short) 0x00),

	/**
	 * There was a failure during the validation of the trip message.
	 */
	DATA_VALIDATION_FAILURE((short) 0x01),

	/**
	 * An error occurred due to the application, not the data.
	 */
	APPLICATION_FAILURE((short) 0x02);

	// private mandatory variables
	private final short enumValue;

	/**
	 * Each constant holds the raw code sent for it on the wire; codes must stay unique so they can
	 * be told apart.
	 */
	private TripProcessingResult(final short newValue)
	{
		this.enumValue = newValue;
	}

	/**
	 * Gets the value of the enum.
	 * 
	 * @return the value that is stored in the enum.
	 */
	public short getValue()
	{
		// Raw protocol code for this result, from 0x00 to 0x02.
		return this.enumValue;
	}

}
