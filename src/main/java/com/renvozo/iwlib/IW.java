/*
 * Drives a client for a remote one-time-password and sealing service and keeps the device's
 * persisted state in a Data object supplied through StorageDataSet. Server operations come in
 * Start/Finalize pairs. Each Start stores a new ActionSetup in tmpAs and calls start with an
 * action name. The matching Finalize returns ERR_CONCURRENCY unless tmpAs.action still holds that
 * name, then calls finalize and drops tmpAs. HTTP replies pass through wscall, which collects
 * warning tags into the warnings vector; errorfromserver turns NOK reply strings into ERR_* codes.
 * Offline OTPs use an Otp object across the OtpModeQuery, OtpGenerate and OtpResult calls, while
 * online OTP and seal values are derived locally once the server step succeeds.
 */
package com.renvozo.iwlib;

import com.renvozo.iwlib.security.Oaep;
import com.renvozo.iwlib.security.Sha256;

import java.util.Vector;

/**
 * Most state belongs to each instance. The exceptions are debug, TRON, OTP and the two sync
 * delays, which are static and shared by every IW.
 */
public class IW {
	static String DEFAULT_DEVICE_OS = "android";

	/**
	 * Returns the negation of ProjectInfo.isMac, so IsMa and IsMac give opposite answers for the
	 * same project setting.
	 */
	public static boolean IsMa() {
		return ! ProjectInfo.isMac();
	}

	public static boolean IsMac() {
		return ProjectInfo.isMac();
	}

	private static String LIBVERSION() {
		return ProjectInfo.getVersion();
	}

	public String WEBSERVICE() {
		return ProjectInfo.getWebServicePath();
	}

	/**
	 * Shared by all instances; written by the static debugSet and read back by debugGet.
	 */
	static String debug = "";

	/**
	 * Controls only whether log prints to standard output; logAdd still appends to the instance
	 * buffer when this is false.
	 */
	static boolean TRON = false;

	public static final long OPTION_A = 1;
	public static final long OPTION_B1 = 2;
	public static final long OPTION_B2 = 3;
	public static final long OPTION_Bp = 4;

	/**
	 * Numeric results returned by most public operations. errorfromserver maps the NOK reply
	 * strings below onto these values, and the numbering has gaps.
	 */
	public static final long ERR_OK = 0;
	public static final long ERR_NETWORK = 1;
	public static final long ERR_CODE = 2; // server, wrong code
	public static final long ERR_SN = 3;
	public static final long ERR_ACCESS = 4; // server
	public static final long ERR_VERSION = 5; // server
	public static final long ERR_BLOCKED = 7; // server
	public static final long ERR_STATE = 8;
	public static final long ERR_NODEVICE = 9; // server
	public static final long ERR_NOCA = 10; // server
	public static final long ERR_NOSRV = 11; // server
	public static final long ERR_PINREUSED = 12; // server
	public static final long ERR_SYNCHROFAILED = 13; // server
	public static final long ERR_FORBIDDEN = 14; // server
	public static final long ERR_PINREFUSED = 15; // server
	public static final long ERR_TIMEOUT = 16; // server
	public static final long ERR_URL = 17;
	public static final long ERR_CONCURRENCY = 19;
	public static final long ERR_MAXNBTOOLS = 25;
	public static final long ERR_BIOKEY = 26;
	public static final long ERR_OTHER = 999;

	/**
	 * Starts with OK but is still treated as a blocking reply in errorfromserver.
	 */
	static final String OK_BLOCKED = "OK:BLOCKED";
	public static final long RESULT_USED = 0;
	public static final long RESULT_CANCEL = 1;

	/**
	 * pinmode is compared with PINMODE_NEW in SynchronizeFinalize and ServiceAddFinalize to decide
	 * whether a newly encrypted Kma and PIN are sent.
	 */
	public static final long PINMODE_NONE = 0;
	public static final long PINMODE_CURRENT = 1;
	public static final long PINMODE_NEW = 2;
	public static final long PINMODE_BIO = 8;

	/**
	 * Bit masks stored in mask. MSK_SEAL is 3, which includes the MSK_OTP bit (3 & 2 = 2), so
	 * OtpAnswerOtp also returns the value after a seal.
	 */
	public static final long MSK_OTP = 2;
	public static final long MSK_SEAL = 3;

	public static final int STACK_LEN = 4;
	public static final int STACKRAND_LEN = 10;

	/**
	 * Action names passed to ActionSetup.start. Each Finalize compares tmpAs.action with its own
	 * name to detect that another operation replaced the pending one.
	 */
	static final String ACTION_DISCONNECT = "disconnect";
	static final String ACTION_STATUS = "status";
	static final String ACTION_CHECKPUSH = "checkPush";
	static final String ACTION_ACTIVATE = "activate";
	static final String ACTION_ACTIVATETB = "activateTB";
	static final String ACTION_EXPORT = "export";
	static final String ACTION_SYNCHRO = "synchro";
	static final String ACTION_MESSAGES = "messages";
	static final String ACTION_ADDSERVICE = "addService";
	static final String ACTION_MS = "ms";
	static final String ACTION_SETBIOKEY = "setBiokey";
	static final String ACTION_PASSWORD = "password";
	static final String ACTION_RESET = "reset";
	static final String ACTION_UPGRADE = "upgrade";
	static final String ACTION_PUSHREGISTRATION = "pushRegistration";
	static final String ACTION_PUSHACTIVATECA = "pushActivateCa";
	static final String ACTION_PUSHOTP = "pushOtp";

	static final String ACTION_OTP = "otp";
	static final String ACTION_SEAL = "seal";

	/**
	 * Exact reply strings recognised by errorfromserver; any other string starting with NOK falls
	 * back to ERR_OTHER.
	 */
	static final String NOK = "NOK";
	static final String NOK_CODE = "NOK:CODE";
	static final String NOK_VERSION = "NOK:VERSION";
	static final String NOK_BLOCKED = "NOK:BLOCKED";
	static final String NOK_PINREUSED = "NOK:PINREUSED";
	static final String NOK_PINREFUSED = "NOK:PINREFUSED";
	static final String NOK_ACCESS = "NOK:ACCESS";
	static final String NOK_STATE = "NOK:STATE";
	static final String NOK_SN = "NOK:SN";
	static final String NOK_SAT = "NOK:SAT";
	static final String NOK_NODEVICE = "NOK:NODEVICE";
	static final String NOK_NOCA = "NOK:NOCA";
	static final String NOK_NOSRV = "NOK:NOSRV";
	static final String NOK_NOPUSH = "NOK:NOPUSH";
	static final String NOK_SYNCHROFAILED = "NOK:SYNCHROFAILED";
	static final String NOK_FORBIDDEN = "NOK:FORBIDDEN";
	static final String NOK_TIMEOUT = "NOK:TIMEOUT";
	static final String NOK_URL = "NOK:URL";
	static final String NOK_MAXNBTOOLS = "NOK:MAXNBTOOLS";
	static final String NOK_BIOKEY = "NOK:BIOKEY";

	static final String WARN_SRVLIMITED = "WRN:SRVLIMITED";

	/**
	 * Measured in seconds, because it is compared against differences of Util.time70 values.
	 */
	static long MSGSYNC_DELAY = 604800; // 10080 minutes = 7*24*60 minutes
	/**
	 * Window in seconds used by OtpShouldSynchronize for two OTP mode queries on the same service.
	 */
	static long OTPSYNC_DELAY = 120; // 2 minutes

	/**
	 * Stays null until StorageDataSet runs; nearly every accessor and operation dereferences it,
	 * so that call must come first.
	 */
	Data data = null;
	Otp otp = null;
	/**
	 * Null until the first warningClear. WarningNb reports 0 while it is null, and wscall appends
	 * to it, so it must be allocated before a reply containing warnings is processed.
	 */
	Vector warnings = null;
	String code;
	long pinmode;
	int serviceindex; // index of selected service
	/**
	 * Times of the latest and the previous OtpModeQuery for otpRetryService. A value of -1 in
	 * otpRetryService means no query has run yet.
	 */
	long otpRetryT0 = 0;
	long otpRetryT1 = 0;
	long otpRetryService = -1;
	/**
	 * Becomes 1 the first time ShouldAskForMinorUpdate returns 1. It is not persisted, so the
	 * prompt comes back on a new instance.
	 */
	long tmpMinorPrompted = 0;
	String macid;
	/**
	 * Base server address used only when data.iwserver is empty; WsServerSet replaces it.
	 */
	String iwaddr = "http://127.0.0.1:8080";
	long iwtimeout = 10000;
	String iwhostversion = "";
	/**
	 * Read and reset to 0 by SynchroJustDone.
	 */
	long synchroJustDone = 0;
	String lang = "fr";
	String pushAlias = "";
	String pushAction = "";
	String pushContext = "";

	int deltarhodt = 0;

	boolean nounsync = false;
	String Device_OS = DEFAULT_DEVICE_OS;

	/**
	 * The local flag is ignored; the call is identical to Init(serial, appli).
	 */
	public void Init(boolean local, String serial, String appli) {
		Init(serial, appli);
	}

	String SN;
	String DataAppli;
	/**
	 * Truncates both values to their first 64 characters, so a 70-character serial keeps
	 * characters 0 to 63. Both arguments must be non-null because length() is called on them.
	 * macid is reset to empty on every call.
	 */
	public void Init(String serial, String appli) {
		if (serial.length() > 64) {
			serial = serial.substring(0, 64);
		}
		if (appli.length() > 64) {
			appli = appli.substring(0, 64);
		}
		this.SN = serial;
		this.DataAppli = appli;
		this.macid = "";
	}

	public void MaccessSet(String macid) {
		this.macid = macid;
	}

	public WebServiceCall ws = null;

	public void WebServiceCallSet(WebServiceCall ws) {
		this.ws = ws;
	}

	/**
	 * Combines SN, DataAppli and the random iwalea. ActivationFinalize and UpgradeFinalize
	 * regenerate iwalea, so the serial changes after either call, and data must be non-null.
	 */
	public String getSerial() {
		return SN + "/" + DataAppli + "/" + data.iwalea;
	}

	/**
	 * Hashes "pin;serial" with Sha256.sha256_128. The same PIN therefore gives a different Kma on
	 * another device or after iwalea is regenerated.
	 */
	public String generateKma(String p) {
		return Sha256.sha256_128(p + ";" + getSerial());
	}

	public void LangSet(String lang) {
		this.lang = lang;
	}

	/**
	 * Stores the caller's version followed by "/" and the library version from ProjectInfo.
	 */
	public void HostVersionSet(String version) {
		iwhostversion = version + "/" + LIBVERSION();
	}

	public void SetDeviceOS(String os) {
		this.Device_OS = os;
	}

	/* --------------------------------------------------- */

	public static void log(String message) {
		if (IW.TRON)
			System.out.println(message);
	}

	public static void println(String message) {
		System.out.println(message);
	}

	/**
	 * Starts as the text "log" until logReset empties it; StorageDataSet always resets it.
	 */
	public String log = "log";

	public void logReset() {
		this.log = "";
	}

	/**
	 * Each message is both printed when TRON is on and appended to the buffer with a trailing
	 * newline.
	 */
	public void logAdd(String message) {
		log(message);
		this.log += message + '\n';
	}

	public String logGet() {
		return this.log;
	}

	public static void debugSet(String model) {
		IW.debug = model;
	}

	public String debugGet() {
		return IW.debug;
	}

	public String Code() {
		return this.code;
	}

	public long PinMode() {
		return this.pinmode;
	}

	public int ServiceIndex() {
		return this.serviceindex;
	}

	public String PushAlias() {
		return this.pushAlias;
	}

	public String PushAction() {
		return this.pushAction;
	}

	public String PushContext() {
		return this.pushContext;
	}

	/* --------------------------------------------------- */
	Ixml wscallunit(String urlbase, String url, String params) {
		String comes;

		// The url argument carries the action name here; the real URL is assembled on the next
		// step.
		params = "?action=" + url + params;


		url = urlbase + params;

		log(url);
		// When no transport was injected with WebServiceCallSet, a default Ws is created on first
		// use and kept for later calls.
		if (this.ws == null) {
			this.ws = new Ws();
		}
		comes = this.ws.WebServiceCall(url, this.iwtimeout);
		if (comes == null) {
			log("WebServiceCall returns null");
			return null;
		}
		log(comes);
		return Ixml.parse(comes);
	}

	/* --------------------------------------------------- */
	Ixml wscall(String page, String url, String params) {
		// A server address stored in data takes precedence over iwaddr, and page is appended to
		// whichever is chosen.
		String urlbase;
		if (data.iwserver.length() > 0) { // server set in xmlstring ?
			urlbase = data.iwserver + page; // yes, use it
		} else {
			urlbase = this.iwaddr + page; // not initialized => use default server
		}
		Ixml result, warning;
		Ixml[] warnings, args;

		result = this.wscallunit(urlbase, url, params);
		if (result == null)
			return null;
		// Every warning tag becomes a Warning built from its code subtag plus each arg subtag in
		// document order. These are appended to the vector that the calling operation cleared
		// beforehand.
		warnings = result.subtags("warning");
		int i;

		for (i = 0; i < warnings.length; i++) {
			warning = warnings[i];
			Warning w = new Warning(warning.subtagValue("code"));

			args = warning.subtags("arg");

			int j;

			for (j = 0; j < args.length; j++) {
				w.addArg(args[j].getVal());
			}
			this.warnings.addElement(w);
		}
		return result;
	}
	/* ------------------------------ */
	public static String wsfilter(String code) {
		// Used for every string value placed in a query so that characters such as & or = cannot
		// break the parameter list; the long overload simply formats the number in decimal.
		return Util.urlencode(code);
	}
	/* ------------------------------ */
	public static String wsfilter(long code) {
		return "" + code;
	}

	/* ------------------------------ */
	long errorfromserver(Ixml r, String retcode) {
		// Compares retcode against each known string in turn. Some matches also change persisted
		// data: NOK:VERSION sets iwmajorversion to 1, the blocked replies set iwblocked,
		// NOK:NODEVICE deactivates and NOK:NOPUSH clears iwblocked. Any unrecognised reply,
		// including an OK string other than OK:BLOCKED, yields ERR_NETWORK.
		if (retcode.compareTo(NOK_VERSION) == 0) {
			// server not compatible with client version
			this.data.iwmajorversion = 1;
			this.data.dataTouch();
			return IW.ERR_VERSION;
		}
		if (retcode.compareTo(NOK_CODE) == 0) {
			return IW.ERR_CODE;
		}
		if (retcode.compareTo(NOK_SN) == 0) {
			return IW.ERR_SN;
		}
		// NOK:BLOCKED (also in the former NOK_BLOCKED spelling) and OK:BLOCKED mark the stored
		// data as blocked and persist it.
		if (retcode.compareTo(NOK_BLOCKED) == 0 || retcode.compareTo("NOK_BLOCKED") == 0
				|| retcode.compareTo(OK_BLOCKED) == 0) {
			this.data.iwblocked = 1;
			this.data.dataTouch();
			return IW.ERR_BLOCKED;
		}
		if (retcode.compareTo(NOK_ACCESS) == 0) {
			// server limited access
			return IW.ERR_ACCESS;
		}
		if (retcode.compareTo(NOK_STATE) == 0) {
			return IW.ERR_STATE;
		}
		if (retcode.compareTo(NOK_NODEVICE) == 0) {
			// Replaces the stored data with a Data built from an empty string before reporting the
			// error.
			this.Deactivate();
			return IW.ERR_NODEVICE;
		}
		if (retcode.compareTo(NOK_NOCA) == 0) {
			return IW.ERR_NOCA;
		}
		if (retcode.compareTo(NOK_NOSRV) == 0) {
			return IW.ERR_NOSRV;
		}
		if (retcode.compareTo(NOK_FORBIDDEN) == 0) {
			return IW.ERR_FORBIDDEN;
		}
		if (retcode.compareTo(NOK_PINREUSED) == 0) {
			return IW.ERR_PINREUSED;
		}
		if (retcode.compareTo(NOK_PINREFUSED) == 0) {
			return IW.ERR_PINREFUSED;
		}
		if (retcode.compareTo(NOK_TIMEOUT) == 0) {
			return IW.ERR_TIMEOUT;
		}
		if (retcode.compareTo(NOK_URL) == 0) {
			return IW.ERR_URL;
		}
		if (retcode.compareTo(NOK_SYNCHROFAILED) == 0) {
			return IW.ERR_SYNCHROFAILED;
		}
		if (retcode.compareTo(NOK_MAXNBTOOLS) == 0) {
			return IW.ERR_MAXNBTOOLS;
		}
		if (retcode.compareTo(NOK_NOPUSH) == 0) {
			this.data.iwblocked = 0;
			this.data.dataTouch();
			return IW.ERR_OTHER;
		}
		if (retcode.compareTo(NOK_BIOKEY) == 0) {
			return IW.ERR_BIOKEY;
		}
		// Must stay after the exact matches, because every NOK string above also begins with NOK
		// and would otherwise be reported as ERR_OTHER.
		if (retcode.startsWith(NOK)) {
			return IW.ERR_OTHER;
		}
		return IW.ERR_NETWORK;
	}

	public void WsTimeoutSet(long timeout) {
		this.iwtimeout = timeout;
	}
	
	public void WsServerSet(String server) {
		this.iwaddr = server;
	}
	/* ---------------------------- */
	public static String VersionGet() {
		return LIBVERSION();
	}

	/* ---------------------------- */
	public long DisplayTime() {
		return Otp.displayTime();
	}

	/* ---------------------------- */
	private void warningClear() {
		// Called at the start of operations so the warning accessors describe only the most recent
		// server exchange.
		this.warnings = new java.util.Vector<Warning>();
	}

	/* ---------------------------- */
	public long WarningNb() {
		if (this.warnings == null) {
			return 0;
		}
		return this.warnings.size();
	}

	/* ---------------------------- */
	public String WarningCode(int i) {
		// The index is not range-checked, so an index outside 0..WarningNb()-1 makes
		// Vector.elementAt throw ArrayIndexOutOfBoundsException; the same holds for WarningArgc
		// and WarningArgv.
		Warning w = (Warning) (this.warnings.elementAt(i));

		return w.getCode();
	}

	/* ---------------------------- */
	public long WarningArgc(int i) {
		Warning w = (Warning) (this.warnings.elementAt(i));

		return w.getArgc();
	}

	/* ---------------------------- */
	public String WarningArgv(int i, int j) {
		Warning w = (Warning) (this.warnings.elementAt(i));

		return w.getArg(j);
	}

	/* ---------------------------- */
	public long StorageDataChanged() {
		// Forwards Data.dataChanged; the methods here call dataTouch whenever they alter persisted
		// fields.
		return this.data.dataChanged();
	}

	/* ---------------------------- */
	public String StorageDataGet() {
		return data.StorageDataGet();
	}

	/* ---------------------------- */
	public long StorageDataSet(String s) {
		// Replaces data even when it is rejected, so after an ERR_SN return the instance holds the
		// unusable Data rather than the previous one. Every "&&" is shown as ", " in the log
		// buffer.
		this.logReset();
		this.logAdd("data=");
		this.logAdd(Ixml.StringReplace(s, "&&", ", "));
		this.data = new Data(s, this);
		if (this.data.isOk()) {
			return IW.ERR_OK;
		}
		return IW.ERR_SN;
	}

	/* ---------------------------- */
	public long IsActivated() {
		if (this.data.isOk()) {
			return 1;
		} else {
			return 0;
		}
	}

	/* ---------------------------- */
	public long IsBlocked() {
		return this.data.iwblocked;
	}

	/* ---------------------------- */
	public long HasNoPin() {
		return this.data.iwhasnopin;
	}

	/* ---------------------------- */
	public long MustUpgrade() {
		if (this.data.mustupgrade) {
			return 1;
		} else {
			return 0;
		}
	}

	/* ---------------------------- */
	private boolean CheckForbidden(boolean ifactivated, boolean ifblocked,
			boolean ifmustupgrade) {
		// Returns true when any actual state differs from the required one. With (true, false,
		// false) an operation needs activated, not blocked and no pending upgrade. UpgradeStart
		// passes (true, false, true), so it runs only while an upgrade is pending.
		return ((ifactivated != (this.IsActivated() == 1)) || (ifblocked != (this
				.IsBlocked() == 1)) || (ifmustupgrade != (this.MustUpgrade() == 1)));
	}

	/* ---------------------------- */
	public long SynchroJustDone() {
		long result;

		// Read-and-clear: a second call returns 0 until synchroJustDone is set again.
		result = this.synchroJustDone;
		this.synchroJustDone = 0;
		return result;
	}

	/* ---------------------------- */
	public long ServiceNb() {
		return this.data.iwsrvn;
	}

	/**
	 * The service accessors return a neutral default ("0", "" or 0) for an index outside
	 * 0..iwsrvn-1 instead of throwing.
	 */
	public String ServiceId(int i) {
		if (i < 0 || i >= this.data.iwsrvn) {
			return "0";
		}
		return this.data.iwsrvid[i];
	}
	/* ---------------------------- */

	public String ServiceName(int i) {
		if (i < 0 || i >= this.data.iwsrvn) {
			return "";
		}
		return this.data.iwsrvname[i];
	}
	/* ---------------------------- */

	public String ServiceLogo(int i) {
		if (i < 0 || i >= this.data.iwsrvn) {
			return "";
		}
		return this.data.iwsrvlogo[i];
	}
	/* ---------------------------- */

	public String ServiceUrl(int i) {
		if (i < 0 || i >= this.data.iwsrvn) {
			return "";
		}
		return this.data.iwsrvurl[i];
	}
	/* ---------------------------- */

	public long ServiceOnlineOtp(int i) {
		if (i < 0 || i >= this.data.iwsrvn) {
			return 0;
		}
		return this.data.iwsrvonlineotp[i];
	}
	/* ---------------------------- */

	public long ServiceDisabled(int i) {
		if (i < 0 || i >= this.data.iwsrvn) {
			return 0;
		}
		// Looks at the third character of iwsrvsecure[i]; for example "ABX" gives 1. A string
		// shorter than three characters makes substring throw.
		if (this.data.iwsrvsecure[i].substring(2, 3).compareTo("X") == 0) {
			return 1;
		}
		return 0;
	}

	/* ---------------------------- */

	public long ServiceConnected(int i) {
		// Remaining seconds are iwconnected plus the service's offset minus now, clamped at 0. For
		// example 1000 + 60 - 1030 gives 30, and 1000 + 60 - 1100 gives 0.
		if (!this.IsMac()) {
			return 0;
		}
		if (i < 0 || i >= this.data.iwsrvn) {
			return 0;
		}
		long epoch_now = Util.time70();
		long del = this.data.iwconnected + this.data.iwsrvconnected[i] - epoch_now;
		if (del < 0)
			return 0;
		return del;
	}
	/* ---------------------------- */

	public long MessageNb() {
		return this.data.iwmsgn;
	}

	/* ---------------------------- */
	public String MessageTitle(int i) {
		if (i < 0 || i >= this.data.iwmsgn) {
			return "";
		}
		return this.data.iwmsgtitle[i];
	}

	/* ---------------------------- */
	public String MessageContent(int i) {
		if (i < 0 || i >= this.data.iwmsgn) {
			return "";
		}
		return this.data.iwmsgcontent[i];
	}

	/* ---------------------------- */
	public long MessageNew(int i) {
		if (i < 0 || i >= this.data.iwmsgn) {
			return 0;
		}
		// An iwmsgack value of 0 marks a message as unread.
		if (this.data.iwmsgack[i] == 0) {
			return 1;
		}
		return 0;
	}
	/* ---------------------------- */

	public void MessageAck(int i) {
		if (i < 0 || i >= this.data.iwmsgn) {
			return;
		}
		// Only unread messages change, becoming 2, so acknowledging twice does not touch the data
		// again.
		if (this.data.iwmsgack[i] == 0) {
			this.data.iwmsgack[i] = 2;
			this.data.dataTouch();
		}
	}

	/* ---------------------------- */
	public long MessagePropose() {
		// Returns 1 as soon as any message is still unread.
		for (int i = 0; i < this.MessageNb(); i++) {
			if (this.MessageNew(i) != 0) {
				return 1;
			}
		}
		return 0;
	}

	/* ---------------------------- */
	public long MessageShouldSynchronize() {
		if (this.data == null)
			return 0;

		long t = Util.time70();

		// With iwmsgtime 0 any current time beyond 604800 exceeds the delay, so never-synchronised
		// data always asks for a synchronisation.
		if (t - this.data.iwmsgtime > IW.MSGSYNC_DELAY) {
			return 1;
		}
		return 0;
	}

	/* ---------------------------- */
	public long MessagePostponeSynchro() {
		// Setting the timestamp to now pushes the next due synchronisation a full MSGSYNC_DELAY
		// ahead.
		this.data.iwmsgtime = Util.time70();
		this.data.dataTouch();
		return 0;
	}

	/* ---------------------------- */
	public long MajorVersionRequired() {
		return this.data.iwmajorversion;
	}

	/* ---------------------------- */
	public String NewVersionAvailable() {
		return this.data.iwnewversion;
	}

	/* ---------------------------- */
	public String NewVersionURL() {
		return this.data.iwnewversionurl;
	}

	/* ---------------------------- */
	public long ShouldAskForMinorUpdate() {
		// Returns 1 at most once per instance and only when a non-empty new version string is
		// stored.
		if (this.tmpMinorPrompted != 0)
			return 0;
		if (this.data == null)
			return 0;
		if (this.data.iwnewversion == null)
			return 0;
		if (this.data.iwnewversion.length() > 0) {
			this.tmpMinorPrompted = 1;
			return 1;
		}
		return 0;
	}

	/* ---------------------------- */
	public void Deactivate() {
		// Marks the fresh empty Data as changed so the host persists the wiped state.
		this.data = new Data("", this);
		this.data.dataTouch();
	}

	/* ---------------------------- */
	ActionSetup tmpAs;

	/* ---------------------------- */

	public long ActivationStart(String code) {
		// Refused when data is already activated. After start, iwblocked is cleared whatever start
		// returned, without a dataTouch.
		this.warningClear();
		if (this.IsActivated() == 1) {
			return IW.ERR_FORBIDDEN;
		}

		this.tmpAs = new ActionSetup(this);

		long result = this.tmpAs.start(ACTION_ACTIVATE, "&code=" + wsfilter(code));

		this.data.iwblocked = 0;
		log("kfact=" + this.data.iwKpubFactory);
		log("kiw=" + this.Kiw);
		return result;
	}

	/**
	 * The next three fields are read when an online OTP or seal is derived. format selects the
	 * code style, defi > 0 means the service secret is stored AES-encrypted under Kma, and mask
	 * records which answer is available.
	 */
	String Kiw; // Kpub to crypt kma
	String format;
	long defi;
	long mask;
	/**
	 * Static, so every instance shares the last OTP or seal value; the this.OTP writes below
	 * update that shared field.
	 */
	public static String OTP;

	/* ---------------------------- */
	public long ActivationFinalize(String code, String pin, String deviceName) {
		// Checks run in this order: pending action, not yet activated, PIN accepted by
		// Util.checkPin. A new iwalea is then drawn before Kma and the serial are computed so that
		// both use it, and iwalea keeps the new value even if finalize fails.
		this.warningClear();
		if (this.tmpAs.action.equals(
				ACTION_ACTIVATE) == false)
			return IW.ERR_CONCURRENCY;
		if (this.IsActivated() == 1)
			return IW.ERR_FORBIDDEN;
		if (!Util.checkPin(this, pin)) {
			return IW.ERR_PINREFUSED;
		}

		this.data.iwalea = Util.rand128(null);

		String kma = generateKma(pin);
		log("Kiw=" + this.Kiw);
		// Two encryptions under Kiw are sent: the PIN itself and the Kma derived from PIN and
		// serial.
		String kmacrypt_base = Oaep.KpubEncodePin(pin, this.Kiw); // encode clear pin
		String kmacrypt_ma = Oaep.KpubEncode(kma, this.Kiw);
		log("Kmacrypt=" + kmacrypt_ma);
		long result = this.tmpAs.finalize(
				"",
				"&serial=" + wsfilter(this.getSerial()) + "&code="
						+ wsfilter(code) + "&Kma=" + wsfilter(kmacrypt_ma) + "&pin="
						+ wsfilter(kmacrypt_base) + "&name="
						+ wsfilter(deviceName), null, pin, kma);

		this.tmpAs = null;
		java.lang.System.gc();
		return result;
	}

	/* ---------------------------- */
	public long SynchronizeStart() {
		this.warningClear();
		if (this.CheckForbidden(true, false, false)) {
			return IW.ERR_FORBIDDEN;
		}

		this.tmpAs = new ActionSetup(this);

		return this.tmpAs.start(IW.ACTION_SYNCHRO, "");
	}

	/**
	 * With PINMODE_NEW the PIN is not sent directly. A fresh Kma and encrypted PIN go through the
	 * five-argument finalize. Otherwise the PIN is passed as the first argument of the
	 * two-argument finalize.
	 */
	public long SynchronizeFinalize(String pin) {
		this.warningClear();
		if (this.tmpAs.action.equals(
				ACTION_SYNCHRO) == false)
			return IW.ERR_CONCURRENCY;
		if (this.CheckForbidden(true, false, false)) {
			return IW.ERR_FORBIDDEN;
		}
		if (this.pinmode == IW.PINMODE_NEW) {
			String kma = generateKma(pin);

			String kmacrypt_base = Oaep.KpubEncodePin(pin, this.Kiw); // encode clear pin
			String kmacrypt_ma = Oaep.KpubEncode(kma, this.Kiw);
			long result = this.tmpAs
					.finalize("", "&Kma=" + wsfilter(kmacrypt_ma) + "&pin="
							+ wsfilter(kmacrypt_base), null, pin, kma);

			this.tmpAs = null;
			java.lang.System.gc();
			return result;
		} else {
			long result = tmpAs.finalize(pin, "");
			this.tmpAs = null;
			java.lang.System.gc();
			return result;
		}
	}

	/* ---------------------------- */
	public long MessageSynchronizeStart() {
		this.warningClear();
		if (this.CheckForbidden(true, false, false)) {
			return IW.ERR_FORBIDDEN;
		}

		this.tmpAs = new ActionSetup(this);

		return this.tmpAs.start(ACTION_MESSAGES, "");
	}

	public long MessageSynchronizeFinalize() {
		this.warningClear();
		if (this.tmpAs.action.equals(ACTION_MESSAGES) == false)
			return IW.ERR_CONCURRENCY;
		if (this.CheckForbidden(true, false, false))
			return IW.ERR_FORBIDDEN;

		long result = this.tmpAs.finalize("", "");
		this.tmpAs = null;

		java.lang.System.gc();
		return result;
	}

	/* ---------------------------- */
	public long ServiceAddStart(String code) {
		this.warningClear();
		if (this.CheckForbidden(true, false, false)) {
			return IW.ERR_FORBIDDEN;
		}

		this.tmpAs = new ActionSetup(this);

		long result = this.tmpAs
				.start(IW.ACTION_ADDSERVICE, "&code=" + wsfilter(code));
		return result;
	}

	/**
	 * Util.checkPin is applied only on the PINMODE_NEW path. The other path passes the PIN to
	 * finalize together with the service code.
	 */
	public long ServiceAddFinalize(String code, String pin) {
		this.warningClear();
		if (this.tmpAs.action.equals(
				ACTION_ADDSERVICE) == false)
			return IW.ERR_CONCURRENCY;
		if (this.CheckForbidden(true, false, false)) {
			return IW.ERR_FORBIDDEN;
		}
		if (this.pinmode == IW.PINMODE_NEW) {
			if (!Util.checkPin(this, pin)) {
				return IW.ERR_PINREFUSED;
			}

			String kma = generateKma(pin);

			log("Kiw=" + this.Kiw);
			String kmacrypt_base = Oaep.KpubEncodePin(pin, this.Kiw); // encode clear pin
			String kmacrypt_ma = Oaep.KpubEncode(kma, this.Kiw);
			long result = this.tmpAs.finalize("", "&code=" + wsfilter(code)
					+ "&Kma=" + wsfilter(kmacrypt_ma) + "&pin="
					+ wsfilter(kmacrypt_base), null, pin, kma);

			this.tmpAs = null;
			java.lang.System.gc();
			return result;
		} else {
			long result = this.tmpAs
					.finalize(pin, "&code=" + wsfilter(code));
			this.tmpAs = null;
			java.lang.System.gc();
			return result;
		}

	}

	/* ---------------------------- */
	public long ResetStart(String code) {
		// Unlike CheckForbidden(true, false, false), this check does not test IsBlocked, so a
		// reset may start on blocked data as long as it is activated and needs no upgrade.
		this.warningClear();
		if (this.IsActivated() != 1) {
			return IW.ERR_FORBIDDEN;
		}
		if (this.MustUpgrade() == 1)
			return IW.ERR_FORBIDDEN;

		this.tmpAs = new ActionSetup(this);

		return this.tmpAs.start(ACTION_RESET, "&code=" + wsfilter(code));
	}

	/**
	 * The existing iwalea is kept, so the Kma sent here matches the current serial rather than a
	 * new one.
	 */
	public long ResetFinalize(String code, String pin) {
		this.warningClear();
		if (this.tmpAs.action.equals(ACTION_RESET) == false)
			return IW.ERR_CONCURRENCY;
		if (this.IsActivated() != 1) {
			return IW.ERR_FORBIDDEN;
		}
		if (this.MustUpgrade() == 1)
			return IW.ERR_FORBIDDEN;

		if (!Util.checkPin(this, pin)) {
			return IW.ERR_PINREFUSED;
		}

		String kma = generateKma(pin);

		log("Kiw=" + this.Kiw);
		String kmacrypt_base = Oaep.KpubEncodePin(pin, this.Kiw); // encode clear pin
		String kmacrypt_ma = Oaep.KpubEncode(kma, this.Kiw);
		log("Kmacrypt=" + kmacrypt_ma);
		long result = this.tmpAs.finalize(
				"",
				"&code=" + wsfilter(code) + "&Kma=" + wsfilter(kmacrypt_ma) + "&pin="
						+ wsfilter(kmacrypt_base), null, pin, kma);

		this.tmpAs = null;
		java.lang.System.gc();
		return result;
	}

	/* ---------------------------- */
	public long UpgradeStart() {
		// Allowed only for activated, unblocked data whose MustUpgrade is 1.
		this.warningClear();
		if (this.CheckForbidden(true, false, true)) {
			return IW.ERR_FORBIDDEN;
		}

		this.tmpAs = new ActionSetup(this);

		return this.tmpAs.start(ACTION_UPGRADE, "");
	}

	public long UpgradeFinalize(String pin, String agreement) {
		this.warningClear();
		if (this.tmpAs.action.equals(ACTION_UPGRADE) == false)
			return IW.ERR_CONCURRENCY;
		if (this.CheckForbidden(true, false, true)) {
			return IW.ERR_FORBIDDEN;
		}

		// iwalea is regenerated before Kma and the serial are derived. The PIN goes as finalize's
		// first argument and the agreement as its third, with null for the PIN and Kma slots.
		this.data.iwalea = Util.rand128(null);

		String kma = generateKma(pin);

		log("Kiw=" + this.Kiw);
		String kmacrypt_base = Oaep.KpubEncodePin(pin, this.Kiw); // encode clear pin
		String kmacrypt_ma = Oaep.KpubEncode(kma, this.Kiw);
		log("Kmacrypt=" + kmacrypt_ma);
		long result = this.tmpAs.finalize(pin, "&serial=" + wsfilter(getSerial())
				+ "&Kma=" + wsfilter(kmacrypt_ma) + "&pin="
				+ wsfilter(kmacrypt_base), agreement, null, null);

		this.tmpAs = null;
		java.lang.System.gc();
		return result;
	}

	/* ---------------------------- */
	public long ActivationcodeRequestStart() {
		this.warningClear();
		if (this.CheckForbidden(true, false, false)) {
			return IW.ERR_FORBIDDEN;
		}

		this.tmpAs = new ActionSetup(this);

		return this.tmpAs.start(ACTION_ACTIVATETB, "");
	}

	public long ActivationcodeRequestFinalize(String pin) {
		this.warningClear();
		if (this.tmpAs.action.equals(ACTION_ACTIVATETB) == false)
			return IW.ERR_CONCURRENCY;
		if (this.CheckForbidden(true, false, false)) {
			return IW.ERR_FORBIDDEN;
		}

		long result = this.tmpAs.finalize(pin, "");
		this.tmpAs = null;
		java.lang.System.gc();
		return result;
	}

	/* ---------------------------- */
	public long ExportcodeRequestStart() {
		// The IsMa check comes before warningClear, so a refusal here leaves the previous call's
		// warnings in place.
		if (!this.IsMa()) {
			return IW.ERR_FORBIDDEN;
		}

		this.warningClear();
		if (this.CheckForbidden(true, false, false)) {
			return IW.ERR_FORBIDDEN;
		}

		this.tmpAs = new ActionSetup(this);

		return this.tmpAs.start(ACTION_EXPORT, "");
	}

	public long ExportcodeRequestFinalize(String pin) {
		if (!this.IsMa()) {
			return IW.ERR_FORBIDDEN;
		}

		this.warningClear();
		if (this.tmpAs.action.equals(ACTION_EXPORT) == false)
			return IW.ERR_CONCURRENCY;
		if (this.CheckForbidden(true, false, false)) {
			return IW.ERR_FORBIDDEN;
		}

		long result = this.tmpAs.finalize(pin, "");

		this.tmpAs = null;
		java.lang.System.gc();
		return result;
	}

	/* ---------------------------- */
	public long PwdUpdateStart() {
		this.warningClear();

		if (this.CheckForbidden(true, false, false))
			return IW.ERR_FORBIDDEN;

		this.tmpAs = new ActionSetup(this);

		return this.tmpAs.start(ACTION_PASSWORD, "");
	}

	/**
	 * oldpin must pass Util.checkPin and newpin must differ from it. Kma and the encrypted PIN are
	 * derived from the old PIN, while the new PIN goes as finalize's first argument.
	 */
	public long PwdUpdateFinalize(String oldpin, String newpin) {
		this.warningClear();
		if (this.tmpAs.action.equals(ACTION_PASSWORD) == false)
			return IW.ERR_CONCURRENCY;
		if (this.CheckForbidden(true, false, false))
			return IW.ERR_FORBIDDEN;

		if (!Util.checkPin(this, oldpin)) {
			return IW.ERR_PINREFUSED;
		}
		if (newpin.equals(oldpin)) {
			return IW.ERR_PINREUSED;
		}

		String kma = generateKma(oldpin);
		String kmacrypt_base = Oaep.KpubEncodePin(oldpin, this.Kiw); // encode clear oldPin
		String kmacrypt_ma = Oaep.KpubEncode(kma, this.Kiw);

		long result = this.tmpAs.finalize(newpin, "&Kma=" + wsfilter(kmacrypt_ma)
				+ "&pin=" + wsfilter(kmacrypt_base), null, oldpin, kma);

		this.tmpAs = null;
		java.lang.System.gc();
		return result;
	}

	/* ---------------------------- */
	public long PushRegistrationStart() {
		if (!this.IsMa() && !this.IsMac()) {
			return IW.ERR_OK;
		}
		this.warningClear();
		if (this.CheckForbidden(true, false, false))
			return IW.ERR_FORBIDDEN;

		this.tmpAs = new ActionSetup(this);

		return this.tmpAs.start(ACTION_PUSHREGISTRATION, "");
	}

	public long PushRegistrationFinalize(String registrationId) {
		if (!this.IsMa() && !this.IsMac()) {
			return IW.ERR_OK;
		}

		this.warningClear();
		if (this.tmpAs.action.equals(ACTION_PUSHREGISTRATION) == false)
			return IW.ERR_CONCURRENCY;
		if (this.CheckForbidden(true, false, false))
			return IW.ERR_FORBIDDEN;

		// Builds a JSON object with the device OS and registration id, for example
		// {"type":"android","id":"abc"} with the default OS. The whole object is then URL-encoded
		// as a single parameter.
		String pushObject = "{\"type\":\""+this.Device_OS+"\",\"id\":\""+registrationId+"\"}";
		long result = this.tmpAs.finalize("", "&push="
				+ wsfilter(pushObject));
		this.tmpAs = null;
		java.lang.System.gc();
		return result;
	}

	/* ---------------------------- */
	public long PushShouldSynchronize() {
		if (!this.IsMa() && !this.IsMac()) {
			return 0;
		}

		// Depends on any pending tmpAs, not only a push action, and returns 0 once a Finalize has
		// cleared it.
		if (this.tmpAs == null) {
			return 0;
		}
		if (this.tmpAs.needsync()) {
			return 1;
		}
		return 0;
	}

	/* ---------------------------- */
	public long PushActivateCaStart(String ca) {
		if (!this.IsMa() && !this.IsMac()) {
			return IW.ERR_OK;
		}

		this.warningClear();
		if (this.CheckForbidden(true, false, false))
			return IW.ERR_FORBIDDEN;

		this.tmpAs = new ActionSetup(this);

		return this.tmpAs.start(ACTION_PUSHACTIVATECA, "&alias="
				+ wsfilter(ca));
	}

	public long PushActivateCaFinalize(String alias, String pin,
			boolean confirm) {
		if (!this.IsMa() && !this.IsMac()) {
			return IW.ERR_OK;
		}

		this.warningClear();
		if (this.tmpAs.action.equals(ACTION_PUSHACTIVATECA) == false)
			return IW.ERR_CONCURRENCY;
		if (this.CheckForbidden(true, false, false))
			return IW.ERR_FORBIDDEN;

		// The server receives the literal answer OK or NOK.
		String answer = (confirm ? "OK" : "NOK");
		long result = this.tmpAs.finalize(pin, "&alias=" + wsfilter(alias)
				+ "&answer=" + answer);
		this.tmpAs = null;
		java.lang.System.gc();
		return result;
	}

	/* ---------------------------- */
	public long PushOtpStart(String ca) {
		if (!this.IsMa() && !this.IsMac()) {
			return IW.ERR_OK;
		}

		this.warningClear();
		if (this.CheckForbidden(true, false, false))
			return IW.ERR_FORBIDDEN;

		this.tmpAs = new ActionSetup(this);

		return this.tmpAs.start(ACTION_PUSHOTP, "&alias="
				+ wsfilter(ca));
	}

	public long PushOtpFinalize(String alias, String pin, boolean valid) {
		// Same as the extended form with keytype 0.
		return PushOtpFinalizeExt(alias, pin, valid, 0);
	}

	public long PushOtpFinalizeExt(String alias, String pin, boolean valid,
			long keytype) {
		if (!this.IsMa() && !this.IsMac()) {
			return IW.ERR_OK;
		}

		this.warningClear();
		if (this.tmpAs.action.equals(ACTION_PUSHOTP) == false)
			return IW.ERR_CONCURRENCY;
		if (this.CheckForbidden(true, false, false))
			return IW.ERR_FORBIDDEN;

		String answer = (valid ? "OK" : "NOK");

		long result = this.tmpAs.finalize(pin, "&alias=" + wsfilter(alias) + "&answer="
				+ answer + "&keytype=" + keytype);
		this.tmpAs = null;
		java.lang.System.gc();
		return result;
	}

	/* ---------------------------- */
	public long Connected() { // secondes
		// Seconds left until data.iwconnected, clamped at 0. ERR_OK is also 0, so non-Mac builds
		// report 0.
		if (!this.IsMac()) {
			return IW.ERR_OK;
		}
		long epoch_now = Util.time70();


		long del = this.data.iwconnected - epoch_now;
		if (del < 0)
			return 0;
		return del;
	}

	/* ---------------------------- */
	public long Disconnect() {
		// Runs start and finalize in one call. If start returns nonzero, that code is returned and
		// tmpAs stays set to the disconnect action.
		this.warningClear();
		if (!this.IsMac()) {
			return IW.ERR_OK;
		}

		if (this.CheckForbidden(true, false, false))
			return IW.ERR_FORBIDDEN;

		this.tmpAs = new ActionSetup(this);

		long result = this.tmpAs.start(ACTION_DISCONNECT, "");
		if (result != 0) {
			return result;
		}

		result = this.tmpAs.finalize("", "");
		this.tmpAs = null;
		java.lang.System.gc();
		return result;
	}

	/* ---------------------------- */
	public long CheckStatus() {
		this.warningClear();
		if (!this.IsMac()) {
			return IW.ERR_OK;
		}

		// Like ResetStart, this allows blocked data, because only activation and the upgrade flag
		// are checked.
		if (this.IsActivated() != 1) {
			return IW.ERR_FORBIDDEN;
		}

		if (this.MustUpgrade() == 1)
			return IW.ERR_FORBIDDEN;

		this.tmpAs = new ActionSetup(this);

		long result = this.tmpAs.start(ACTION_STATUS, "");
		if (result != 0) {
			return result;
		}

		result = this.tmpAs.finalize("", "");
		this.tmpAs = null;
		java.lang.System.gc();
		return result;
	}

	/* ---------------------------- */
	public long CheckPush() {
		this.warningClear();

		if (!this.IsMac() && !this.IsMa()) {
			return IW.ERR_OK;
		}

		if (this.IsActivated() != 1) {
			return IW.ERR_FORBIDDEN;
		}

		if (this.MustUpgrade() == 1)
			return IW.ERR_FORBIDDEN;

		this.tmpAs = new ActionSetup(this);

		long result = this.tmpAs.start(ACTION_CHECKPUSH, "");
		if (result != 0) {
			return result;
		}

		result = this.tmpAs.finalize("", "");
		this.tmpAs = null;
		java.lang.System.gc();
		return result;
	}

	/* ---------------------------- */
	public long OtpShouldSynchronize(int service) {
		// Returns 1 only when the same service was queried twice and the earlier query (T1) was
		// less than 120 s ago. For example, queries at 1000 and 1050 leave T1 = 1000, so at t =
		// 1100 the gap of 100 gives 1, and at t = 1130 it gives 0.
		long t = Util.time70();

		if (service != this.otpRetryService) {
			return 0;
		}
		if (this.otpRetryT1 != 0 && t - this.otpRetryT1 < IW.OTPSYNC_DELAY) {
			return 1;
		}
		return 0;
	}

	/* ---------------------------- */
	public long OtpModeQuery(int service) {
		this.warningClear();
		long t = Util.time70();

		// Switching service clears both timestamps, so the window restarts. After querying service
		// 2 and then service 3, T1 for service 3 is 0.
		if (service != this.otpRetryService) {
			this.otpRetryT0 = 0;
			this.otpRetryT1 = 0;
		}
		this.otpRetryService = service;
		// Shifts the previous query time into T1 before recording the new one.
		this.otpRetryT1 = this.otpRetryT0;
		this.otpRetryT0 = t;
		this.otp = new Otp(this.data, service, t);
		long result = 0;
		// Returns 1 only when the data has a PIN and the Otp for this service requires one.
		if (this.data.iwhasnopin == 0 && this.otp.getPinrequired()) {
			result = 1;
		}
		return result;
	}

	/* ---------------------------- */
	public String OtpGenerate(String code) {
		this.warningClear();
		long t = Util.time70();
		// Needs a prior OtpModeQuery on this instance to have created otp.
		String result = this.otp.generate(this, code, t);
		java.lang.System.gc();
		return result;
	}

	public long OtpResult(long result) { // ok or cancel
		// Discards otp afterwards, so the next OtpGenerate needs a new OtpModeQuery.
		this.otp.result(this.data, result);
		this.otp = null;
		java.lang.System.gc();
		return 0;
	}

	/* ---------------------------- */
	public long OnlineOtpStart(int service) {
		if (!this.IsMac() && !this.IsMa()) {
			return IW.ERR_FORBIDDEN;
		}

		this.warningClear();
		if (this.CheckForbidden(true, false, false))
			return IW.ERR_FORBIDDEN;

		// The index is validated before an ActionSetup is created, so a bad index leaves any
		// pending tmpAs untouched.
		if (service < 0 || service >= this.data.iwsrvn) {
			return IW.ERR_FORBIDDEN;
		}
		this.tmpAs = new ActionSetup(this);
		return this.tmpAs.start(ACTION_OTP, "&sid="
				+ this.data.iwsrvid[service]);

	}

	public long OnlineOtpFinalize(int service, String code) {
		return OnlineOtpFinalizeExt(service, code, 0);
	}

	/**
	 * After a successful server step, the OTP is computed locally from iwK1, defi and the service
	 * secret, and it is stored only when the format is recognised.
	 */
	public long OnlineOtpFinalizeExt(int service, String code, long keytype) {
		if (!this.IsMac() && !this.IsMa()) {
			return IW.ERR_FORBIDDEN;
		}
		this.warningClear();
		if (this.tmpAs.action.equals(ACTION_OTP) == false)
			return IW.ERR_CONCURRENCY;

		if (this.CheckForbidden(true, false, false))
			return IW.ERR_FORBIDDEN;

		if (service < 0 || service >= this.data.iwsrvn) {
			return IW.ERR_FORBIDDEN;
		}
		String sid = this.data.iwsrvid[service];
		long result = this.tmpAs
				.finalize(code, "&sid=" + sid + "&keytype=" + keytype);

		this.tmpAs = null;
		java.lang.System.gc();
		if (result != 0)
			return result;

		// Looks the service up again by sid. The secret therefore belongs to that id rather than
		// to a position, and ERR_FORBIDDEN is returned when the id is absent.
		int k = this.data.getServiceIndex(sid);
		if (k < 0) {
			return IW.ERR_FORBIDDEN;
		}

		String ks = this.data.getSecret(this.data.iwsrvid[k]);

		// When defi is positive the secret is decrypted with the Kma derived from the code just
		// entered.
		if (this.defi > 0) {
		// decrypt
			String kma = generateKma(code);
			ks = Util.decodeAesFromHex128(ks, kma);
		}
		// The text hashed is iwK1, defi and the secret joined by colons.
		String m4 = this.data.iwK1 + ":" + this.defi + ":" + ks;
		// s4
		long s4 = Util.sha256int38(m4);

		// "8LC" gives 8 base-36 characters. "8C" keeps the low 23 bits (at most 8388607) and
		// writes 8 decimal digits. Any other format returns ERR_OTHER without changing OTP or
		// mask.
		if ("8LC".equals(this.format)) {
			this.OTP = Otp.tobase36(s4, 8);
		} else if ("8C".equals(this.format)) {
			s4 = s4 & 0x7fffffL;
			this.OTP = Otp.tobase10(s4, 8);
		} else {
			return IW.ERR_OTHER;
		}

		// mask is set only on success, so OtpAnswerOtp reflects the last successful online OTP or
		// seal.
		this.mask = MSK_OTP;
		return IW.ERR_OK;
	}

	public long OtpAnswersGet() {
		return this.mask;
	}

	public String OtpAnswerOtp() {
		if ((this.mask & MSK_OTP) != 0)
			return this.OTP;
		return null;
	}

	/* ---------------------------- */
	public long OnlineSealStart(int service) {
		// Restricted to IsMac, whereas online OTP also accepts IsMa.
		if (!this.IsMac()) {
			return IW.ERR_FORBIDDEN;
		}

		this.warningClear();
		if (this.CheckForbidden(true, false, false))
			return IW.ERR_FORBIDDEN;

		if (service < 0 || service >= this.data.iwsrvn) {
			return IW.ERR_FORBIDDEN;
		}

		this.tmpAs = new ActionSetup(this);
		return this.tmpAs.start(ACTION_SEAL, "&sid="
				+ this.data.iwsrvid[service]);

	}

	/* -------------------------------------------- */

	public long OnlineSealFinalize(int service, String code, String message) {
		if (!this.IsMac()) {
			return IW.ERR_FORBIDDEN;
		}

		this.warningClear();
		if (this.tmpAs.action.equals(ACTION_SEAL) == false)
			return IW.ERR_CONCURRENCY;
		if (this.CheckForbidden(true, false, false))
			return IW.ERR_FORBIDDEN;

		if (service < 0 || service >= this.data.iwsrvn) {
			return IW.ERR_FORBIDDEN;
		}

		long result = this.tmpAs
				.finalize(code, "&sid=" + this.data.iwsrvid[service]);

		this.tmpAs = null;
		java.lang.System.gc();
		if (result != 0)
			return result;

		// Unlike the OTP path, the secret is always decrypted with Kma, and the caller's index is
		// used directly without a lookup by sid.
		String ks = this.data.getSecret(this.data.iwsrvid[service]);
		String kma = generateKma(code);

		ks = Util.decodeAesFromHex128(ks, kma);
		String m4 = this.data.iwK1 + ":" + this.defi + ":" + ks;

		// s4
		long s4 = Util.sha256int38(m4);

		this.mask = MSK_SEAL;

		// The service's stored seal key is decrypted with the same Kma and joined to the message
		// with a colon before hashing.
		String m3 = this.data.iwsrvksc[service];
		m3 = Util.decodeAesFromHex128(m3, kma);
		m3 += ":" + message;

		// im3
		long im3 = Util.sha256int64(m3);

		log("im3=" + im3);
		String fs;
		long a6, b6, v2, v1;

		// interleave the bits of (s4 | low 13 bits of im3) with the high bits of im3
		a6 = s4 * 8192 + (im3 & 0x1FFF);
		// a6 is s4 shifted left by 13 bits with the low 13 bits of im3 below it. b6 takes the
		// remaining high bits of im3, masked to 51 bits so a negative im3 cannot bring in sign
		// bits. v2 takes the bits at odd positions from a6 and those at even positions from b6,
		// and v1 takes the reverse.
		b6 = im3 >> 13;
		b6 = b6 & 0x7ffffffffffffL;
		v2 = a6 & 0xaaaaaaaaaaaaaL;
		v2 = v2 | b6 & 0x5555555555555L;
		v1 = b6 & 0xaaaaaaaaaaaaaL;
		v1 = v1 | a6 & 0x5555555555555L;

		fs = Otp.tobase36(v2, 10); // sign = 10 chars
		// The two 10-character halves make a 20-character seal.
		fs += Otp.tobase36(v1, 10);
		this.OTP = fs;

		return IW.ERR_OK;
	}

	public long SealAnswersGet() {
		return this.mask;
	}

	/* ---------------------------- */
	public String SealAnswerOtp() {
		// Returns OTP after either an online OTP (mask 2) or a seal (mask 3).
		if ((this.mask & (MSK_OTP | MSK_SEAL)) != 0)
			return this.OTP;
		return null;
	}

	/* ---------------------------- */
	public long SealModeQuery(int service) {
		// Always returns 1, ignoring whether OtpModeQuery reported a PIN requirement, so a seal
		// always asks for the code.
		this.OtpModeQuery(service);
		return 1;
	}

	public long SealShouldSynchronize(int service) {
		return this.OtpShouldSynchronize(service);
	}

	/**
	 * Produces an offline seal. An "8C" value is4 from the current Otp is combined with a hash of
	 * the decrypted seal key and the message, and the result is 9 base-36 characters. OtpModeQuery
	 * or SealModeQuery must have run first.
	 */
	public String SealGenerate(String code, String message) {
		this.warningClear();
		long t = Util.time70();
		String kma = generateKma(code);
		long is4 = this.otp.generateUsingFormat(this, code, t, "8C", kma);
		log("is4=" + is4);
		long im3 = Sha256.sha256int(Util.decodeAesFromHex128(this.otp.ksc, kma) + ":" + message);
		log("im3=" + im3);
		// x20 is the low 20 bits of im3. x23 is bits 3 to 25 of is4, and y23 is x20 shifted left
		// by 3 with the low 3 bits of is4, so both fit in 23 bits.
		long x20 = im3 & 0xfffffL;
		log("x20=" + x20);
		long x23 = (0x3fffff8L & is4) >> 3 & 0x7fffffL;
		log("x23=" + x23);
		long y23 = x20 * 8 + (is4 & 7);
		log("y23=" + y23);
		// interleave the bits of x23 and y23
		long fx23 = x23 & 0x2aaaaaL | y23 & 0x555555L;
		log("fx23=" + fx23);
		long fy23 = y23 & 0x2aaaaaL | x23 & 0x555555L;
		log("fy23=" + fy23);
		// Multiplying by 8388608 (2^23) puts fx23 above fy23 in a 46-bit value. For example, is4 =
		// 13 and im3 low bits 2 give x23 = 1 and y23 = 21, then fx23 = 21 and fy23 = 1, and i46 =
		// 176160769.
		long i46 = fx23 * 8388608L + fy23;
		log("i46=" + i46);
		String result = Otp.tobase36(i46, 9);
		java.lang.System.gc();
		return result;
	}

	/* ---------------------------- */

	public long SetBiokeyStart() {
		this.warningClear();
		if (this.CheckForbidden(true, false, false)) {
			return IW.ERR_FORBIDDEN;
		}

		this.tmpAs = new ActionSetup(this);

		return this.tmpAs.start(IW.ACTION_SETBIOKEY, "");
	}

	public long SetBiokeyFinalize(String biokey, String pin) {
		this.warningClear();
		if (this.tmpAs.action.equals(ACTION_SETBIOKEY) == false)
			return IW.ERR_CONCURRENCY;

		if (this.CheckForbidden(true, false, false)) {
			return IW.ERR_FORBIDDEN;
		}

		// The biokey is encrypted under Kiw the same way a clear PIN is, while the PIN goes
		// through finalize's first argument.
		String kmacrypt_base = Oaep.KpubEncodePin(biokey, this.Kiw); // encode clear pin
		long result = this.tmpAs.finalize(pin, "&biokey="
				+ wsfilter(kmacrypt_base));
		this.tmpAs = null;
		java.lang.System.gc();
		return result;
	}

	/* ---------------------------- */
	public void SkipTime(long delta) {
		// Moves each non-zero timestamp back by delta so that elapsed-time checks behave as if
		// delta more seconds had passed; 0 means unset and is left alone. For example, iwTref 1000
		// with delta 60 becomes 940. iwmsgtime and iwconnected are not shifted.
		if (this.data.iwTref != 0) {
			this.data.iwTref -= delta;
		}
		if (this.data.iwlastt1 != 0) {
			this.data.iwlastt1 -= delta;
		}
		if (this.data.iwlastt2 != 0) {
			this.data.iwlastt2 -= delta;
		}
		if (this.data.iwlastt3 != 0) {
			this.data.iwlastt3 -= delta;
		}
		if (this.otpRetryT0 != 0) {
			this.otpRetryT0 -= delta;
		}
		if (this.otpRetryT1 != 0) {
			this.otpRetryT1 -= delta;
		}
		this.data.dataTouch();
	}

	public void NoUnsync(boolean nounsync) {
		this.nounsync = nounsync;
	}

	public void DeltaRhodt(int deltarhodt) {
		this.deltarhodt = deltarhodt;
	}

	public void debugIdSet(String iwid) {
		// Overwrites the stored id without calling dataTouch.
		this.data.iwid = iwid;
	}

	public String getId() {
		return this.data.iwid;
	}

	public void dump(String pin) {
		// Gives Data.dump the Kma derived from the PIN and the current serial.
		String kma = generateKma(pin);
		this.data.dump(this, kma);
		java.lang.System.gc();
	}
}
