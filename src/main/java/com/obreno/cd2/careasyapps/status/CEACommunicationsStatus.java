package com.obreno.cd2.careasyapps.status;

import androidx.collection.SparseArrayCompat;

import java.util.EnumSet;

/**
 * Error codes related to communications with the remote side
 */
public enum CEACommunicationsStatus {

	/**
	 * Ok, no error
	 */
	OK(200,"No error"),
	/**
	 * Success codes 200 to 202 follow the HTTP meanings; everything from 307 upward is a redirect
	 * or an error.
	 */
	CREATED(201, "Created"),
	ACCEPTED(202, "Accepted"),

	/**
	 * Temporary redirection, the request should be repeated with another URI
	 */
	TEMP_REDIR(307, "Request should be repeated with another URI"),

	/**
	 * Bad request error
	 */
	BAD_REQ(400, "There is an error in the format of the message passed to the endpoint"),

	/**
	 * Cipher error on the cryptogram received by the endpoint
	 */
	UNAUTH(401, "Cipher error"),

	/**
	 * The signature of the cryptogram or ciphered message received contains an error
	 */
	INV_SIG(402, "Invalid signature"),

	/**
	 * Invalid access rights
	 */
	FORBIDDEN(403, "Invalid access rights"),

	/**
	 * Not found error
	 */
	NOT_FOUND(404, "Not Found"),

	/**
	 * Method Not Allowed error
	 */
	METHOD_NOT_AL(405, "Method Not Allowed"),


	/**
	 * Token expired error
	 */
	TOK_EXP(406, "Token expired"),

	/**
	 * Invalid token error
	 */
	INV_TOK(407, "Invalid token"),

	/**
	 * Request Timeout error
	 */
	REQ_TOUT(408, "Request Timeout"),

	/**
	 * The subcription has already been made by the same application
	 */
	CONFLICT(409, "The subcription has already been made"),

	/**
	 * Dimissed user error
	 */
	GONE(410, "Dimissed user"),


	/**
	 * The expiration cannot be taken into account by the local App
	 */
	EXP_FAILED(417, "Tried to unsubscribe from an unexistent subscription"),



	/**
	 * A nonexistent signal has been requested. This message is associated with the concerned signal
	 */
	UNK_SIGNAL(422, "A nonexistent signal has been requested"),

	/**
	 * It happens where the user is trying to perform too much GET request
	 */
	TOO_REQUEST(429, "Too many signal values have been requested at the same time"),

	/**
	 * It happens where the application request too many HMI alerts
	 */
	TOO_UI_REQUEST(430, "Too many UI alert requested at the same time"),


	/**
	 * Internal Server Error
	 */
	INT_SERVER_ERROR(500, "Internal Server Error"),

	/**
	 * Lack of ability to fulfill a received request. The signal is not implemented
	 */
	NOT_IMP(501, "Lack of ability to fulfil a signal request"),

	/**
	 * SDK Error
	 */
	SDK_ERROR(502, "SDK Error"),

	/**
	 * Service unavailable
	 */
	SERV_UNAVAIL(503, "Service Unavailable"),

	/**
	 * Maximum number of sessions already opened
	 */
	TOO_SESS(504,"Too many sessions are already opened"),

	/**
	 * Lost con generated when responding to a signal request
	 */
	LOST_CON(505,"Loss of connection detected"),


	/* 510-519 list of error messages when the car side has received authenticated message : OTAMP not encrypted
	   with invalid certificates from the remote endpoint and vice versa*/

	/**
	 * Two certificates from OTAMP message signature checking have expired
	 */
	TWO_CERT_EXP(510,"At least two certificates expired"),

	/**
	 * The certificate is invalid version number A number invalid and not supported by the architectures
	 */
	INV_CERT(511,"Invalid certificate"),

	/**
	 * Codes 510 to 515 cover certificates or CRLs that were received but are invalid or expired.
	 */
	EXP_CERT(512,"Certificate expired"),
	/**
	 * The IC certificate is expired.
	 */
	IC_EXP_CERT(513, "IC Certificate expired"),

	/**
	 * The IC CRL is expired
	 */
	IC_CRL_EXP(514, "IC CRL expired"),

	/**
	 * The ROOT CRL is expired
	 */
	ROOT_CRL_EXP(515, "Root CRL expired"),


	/**
	 * Two certificates have not been received
	 */
	TWO_CERT_NOT(520,"At least 2 certificates not yet received"),

	/**
	 * Codes 520 to 525 cover certificates or CRLs that have not been received yet, as distinct
	 * from the expired ones in 510 to 515.
	 */
	CERT_NOT_RECV(521,"Certificate not yet received"),

	/**
	 * The IC certificate has not been yet received.
	 */
	IC_CERT_NRECV(522,"IC certificate not yet received"),

	/**
	 * The IC CRL has not been yet received
	 */
	IC_CRL_NRECV(523,"IC CRL not yet received"),

	/**
	 * The Root CRL has not been yet received
	 */
 ROOT_CRL_NRECV(524,"Root CRL not yet received"),

    /**
	 * The EC certificate has not been yet received
	 */
 EC_CERT_NRECV(525,"EC certificate not yet received");

    /**
     * Maps each numeric code to its constant. Codes must stay unique: a duplicate would make the
     * later constant in declaration order overwrite the earlier one, so lookup could never return
     * the first.
     */
    private static final SparseArrayCompat<CEACommunicationsStatus> LOOKUP = new SparseArrayCompat<>();

    static {
        // EnumSet.allOf iterates in declaration order, which fixes which constant wins if two
        // share a code.
        for (CEACommunicationsStatus s : EnumSet.allOf(CEACommunicationsStatus.class))
            LOOKUP.put(s.getCode(), s);
    }

    private final int code;
    private final String description;




    /**
     * Instantiates a new CEA status.
     *
     * @param code the status code
     * @param description the status description
     */
    CEACommunicationsStatus(int code, String description) {
        this.code = code;
        this.description = description;
    }
    
    /**
     * Gets the status description
     *
     * @return the status description
     */
    public String getDescription() {
    	return description;
    }
    
    /**
     * Gets the status code
     *
     * @return the status code
     */
	public int getCode() {
		return code;
	}

    /**
     * Gets the CEACommunicationsStatus based on the communication status code
     *
     * @param code the status code
     * @return the CEACommunicationsStatus matching the code param
     */
    public static CEACommunicationsStatus getFromCode(int code) {
        // Returns null for any code not declared here, for example 300 or 418. Unlike the SDK
        // error lookup, there is no fallback constant, so callers must handle null.
        return LOOKUP.get(code);
    }
}
