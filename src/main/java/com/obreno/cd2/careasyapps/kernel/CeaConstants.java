/*
 * Groups constants shared across the kernel in three nested holders: message JSON keys with
 * channel bounds, payload JSON keys, and session defaults and command names. CeaPayload reads and
 * writes its JSON through the Payload keys, and CeaSessionProperties starts from the Session
 * defaults.
 */
package com.obreno.cd2.careasyapps.kernel;

public class CeaConstants {

	/**
	 * Holds the message response messageTypes
	 */
	public class Message {
		
		public static final String CEA_SHEME = "cea";		
		public static final String TIMESTAMP_KEY = "timestamp";
		public static final String DSTID_KEY = "dstid";
		public static final String SRCID_KEY = "srcid";
		public static final int MIN_CEA_CHANNEL = 0;
		public static final int MAX_CEA_CHANNEL = 5;
		public static final String SESSIONCMD_KEY = "sessioncmd";
		public static final String SESSIONKEY_KEY = "sessionKey";
		public static final String VER_KEY = "ver";
		public static final String ID_KEY = "id";
		public static final String PAYLOAD_KEY = "payload";
		
	}
	
	/**
	 * Holds the message payload approved fields
	 */
	public class Payload {
		
		/**
		 * CeaPayload parses each of these keys only if present, and writes type, query and result
		 * only when set, and status only when nonzero, as a string.
		 */
		public static final String TYPE_KEY = "type";
		public static final String QUERY_KEY = "query";
		public static final String STATUS_KEY = "status";
		public static final String RESULT_KEY = "result";
		
	}

	/**
	 * Holds the session messages type
	 */
	public class Session {
		
		public final static String SESSION_CLOSED = "Closed";
		
		public final static String SESSION_OPENED = "Opened";
		
		/**
		 * removeSession in CeaSessionProperties resets the session key to this value.
		 */
		public final static String DEFAULT_SESSION_KEY = "00000000-0000-0000-0000-000000000000";
		
		public final static String DEFAULT_CHANNEL = "0";
		
		public final static String DEFAULT_VERSION = "1.0";

		public static final String SESSION_NEW_CONNECTION = "session.newconnection";

		public static final String SESSION_OPEN = "session.open";

		public static final String SESSION_CLOSE = "session.close";
				
	}

}
