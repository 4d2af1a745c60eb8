package com.obreno.cd2.careasyapps.status;

import androidx.collection.SparseArrayCompat;

import java.util.EnumSet;

/**
 * Error codes related to the sdk application
 */
public enum CEASDKErrors {
	/**
	 * Null pointer exception error
	 */
	NULL_PARAM(0,"No parameters passed to the called method"),

	/**
	 * Error if any listener set to receive the response is null
	 */
	NULL_LISTENER(1,"No listeners passed to the remote endpoint method"),

	/**
	 * Error if the datamodel object is null
	 */
	NO_DATAMODEL_OBJECT(2,"No data model object passed to the remote endpoint method"),

	/**
	 * The JSON of the passed data model object is malformed
	 */
	JSON_DATAMODEL_ERROR(3,"JSON of the passed data model object is malformed"),

	/**
	 * Aborted building the message to be sent to the remote endpoint
	 */
	JSON_MESSAGE_ERROR(4,"Error building JSON representation of message"),

	/**
	 * Local URI not compliant
	 */
	INVALID_LOCAL_URI(5,"Invalid local URI"),

	/**
	 * The message failed to be converted to UTF-8 encoding before being sent
	 */
	NO_CONV_UTF8(6,"Could not convert message to UTF-8 encoding"),

	/**
	 * The presentation layer message being received has an invalid type
	 */
	INVALID_PRES_TYPE(7,"Invalid type received in presentation layer message"),

	/**
	 * The presentation layer message being received has an invalid status
	 */
	INVALID_PRES_STATUS(8,"Invalid status received in presentation layer message"),

	/**
	 * The presentation layer message being received has an invalid value list
	 */
	INVALID_VALUE_LIST(9,"Incorrect message type used with value list key"),

	/**
	 * The session layer message being received has an invalid ID, or a registererd ID does not match
	 */
	INVALID_SESSION_ID(10,"Invalid ID in received session message"),

	/**
	 * The session layer message being received has an invalid SRCID
	 */
	INVALID_SESSION_SRCID(11,"Invalid SRCID in received session message"),

	/**
	 * The session layer message being received has an invalid DSTID
	 */
	INVALID_SESSION_DSTID(12,"Invalid DSTID in received session message"),

	/**
	 * The session layer message being received has an invalid session key
	 */
	INVALID_SESSION_KEY(13,"Invalid session key in received session message"),

	/**
	 * The session layer message being received has an invalid command
	 */
	INVALID_SESSION_CMD(14,"Invalid session command in received session message"),

	/**
	 * The session layer message being received has an invalid timestamp
	 */
	INVALID_SESSION_TSTAMP(15,"Invalid timestamp in received session message"),

	/**
	 * The session layer message packed in an envelope being received has an invalid SOF
	 */
	INVALID_ENV_SOF(16,"Invalid SOF in received session message with envelope"),

	/**
	 * The session layer message packed in an envelope being received has an invalid checksum
	 */
	INVALID_ENV_CHKSUM(17,"Invalid checksum in received session message with envelope"),

	/**
	 * The socket possibly became not connected when sending the message
	 */
	CONN_BROKEN_MSG(18,"Broken connection detected when sending message"),

	/**
	 * The socket possibly became not connected when sending a heartbeat
	 */
	CONN_BROKEN_HBEAT(19,"Broken connection detected when sending heartbeat"),

	/**
	 * A problem occurred when sending the message
	 */
	UNABLE_SEND_MSG(20,"Unable to send message"),

	/**
	 * Could not create the file for logging all the communication messages
	 */
	LOGFILE_NOT_CREATED(21,"Error creating log file"),

	/**
	 * Could not write to the file logging all the communication messages
	 */
	LOGFILE_WRITE_ERROR(22,"Error writing to log file"),

	/**
	 * File not found when searching to send a log to the message endpoint
	 */
	LOGFILE_NOT_FOUND(23,"Log file not found"),

	/**
	 * Invalid remote URI when trying to connect to an endpoint, probably because the connection params are not correct
	 */
	INVALID_REMOTE_URI(24,"Invalid remote URI built from parameters"),

	/**
	 * Error while attempting to initialise the communications manager with the input execution parameters
	 */
	COMMMANAGER_INIT_ERROR(25,"Error initialising the communication manager"),

	/**
	 * Error during the exchange with its remote endpoint, the connection to it is lost
	 */
	COMMMANAGER_CONN_BROKEN(26,"Connection broken dected in communication manager"),


	/**
	 * Unknown Error
	 */
	UNKWNOWN_ERROR(27,"Unknown error"),


	/**
	 * The socket possibly became not connected when sending the message
	 */
	CONN_BROKEN_OTA(28,"Broken connection detected when sending OTA");

    /**
     * Maps each numeric code to its constant. Codes must stay unique, or the constant declared
     * later silently replaces the earlier one in the lookup.
     */
    private static final SparseArrayCompat<CEASDKErrors> LOOKUP = new SparseArrayCompat<>();
    
    static {
        // Built once when the class loads, so the table always matches the declared constants.
        for (CEASDKErrors s : EnumSet.allOf(CEASDKErrors.class))
        	LOOKUP.put(s.getCode(), s);
    }

    private final int code;
    private final String description;
	/**
	 * Instantiates a new CEA error
	 *
	 * @param code the error code
	 * @param description the error description
	 */
	CEASDKErrors(int code, String description) {
		this.code = code;
		this.description = description;
	}
    
    /**
     * Gets the error description
     *
     * @return the error description
     */
    public String getDescription() {
    	return description;
    }
    
    /**
     * Gets the error code
     *
     * @return the error code
     */
	public int getCode() {
		return code;
	}
    /**
     * Gets the error matching the given code
     *
     * @return the CEASDKError corresponding to the code given in parameter, or UNKWNOWN_ERROR if none matches
     */
	public static CEASDKErrors getFromCode(int errorcode){
		// Any unmapped code, whether negative or above 28, falls back to UNKWNOWN_ERROR, so this
		// method never returns null. Renaming or removing that constant breaks the fallback.
		CEASDKErrors error=LOOKUP.get(errorcode);
		if (error==null)
			return CEASDKErrors.UNKWNOWN_ERROR;
		else
		  return LOOKUP.get(errorcode);
	}
}
