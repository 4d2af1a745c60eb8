/*
 * Represents one session message, either built for sending from session properties with its own
 * retry timer or rebuilt from received JSON bytes after field-by-field validation. The sending
 * constructor stamps a random id and the current time, copies version, source, destination and
 * session key, then schedules a runnable on a Handler bound to one HandlerThread shared by all
 * messages. Each firing of that runnable either asks the ICeaSessionRetryMsgCallback for a resend
 * or reports a timeout, and stopTimer and restartTimer let the owner cancel or re-arm the
 * schedule. toString and getBytes turn the fields into JSON, while the byte-array constructor runs
 * parseData to fill the same fields and reports any failure as a CeaSessionMsgException.
 */
package com.obreno.cd2.careasyapps.kernel.session.messages;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.obreno.cd2.careasyapps.kernel.session.CeaSessionProperties;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CeaSessionMsg {

    private static final String TAG = CeaSessionMsg.class.getSimpleName();
    /**
     * The 'Z' is a quoted literal rather than a zone pattern, so these formats depend on the
     * formatter's time zone being set to UTC wherever they are used.
     */
    private static final String TIMESTAMP_PATTERN_WITH_MS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String TIMESTAMP_PATTERN_WITHOUT_MS = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Only digits and uppercase letters are allowed, so a UUID in lowercase form, such as the one
     * generateId produces, fails this pattern.
     */
    private static final String SESSIONKEY_PATTERN = "[0-9A-Z]{8}-[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{12}";
    private static final String UTC_TIMEZONE = "UTC";

    // CeaSession connection fields
    private String identifier;
    private String ver;
    private String srcid;
    private String dstid;
    private String sessionKey;
    private String sessionCmd;
    private Long timestamp;
    private CeaPayload payload;
    private byte[] bData;

    // Message control
    private CeaSessionMsgCategory category;
    private boolean isToken;
    private ICeaSessionMsgCallback msgCallback;

    // Timer fields for sending a data retry
    private Handler timerHandler;
    private HandlerThread handlerThread;
    /**
     * Created lazily by getSharedHandlerThread and never replaced, so the timers and retry
     * callbacks of every message run on this single thread.
     */
    private static HandlerThread sharedHandlerThread;
    private Runnable postRunnable;
    private long retryInterval;
    private int maxRetries;
    private int retries;

    // Send message callback
    private ICeaSessionRetryMsgCallback ceaSessionMsgCallback;

    private String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Synchronized so that two messages built at the same moment cannot each create and start a
     * separate thread; the first caller starts it and later callers reuse it.
     */
    private static synchronized HandlerThread getSharedHandlerThread() {
        if (sharedHandlerThread == null) {
            sharedHandlerThread = new HandlerThread("Message thread");
            sharedHandlerThread.start();
        }
        return sharedHandlerThread;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String id) {
        this.identifier = id;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestampTimeDate) {
        this.timestamp = timestampTimeDate;
    }

    public String getSrcid() {
        return srcid;
    }

    public void setSrcid(String srcid) {
        this.srcid = srcid;
    }

    public String getDstid() {
        return dstid;
    }

    public void setDstid(String dstid) {
        this.dstid = dstid;
    }

    public CeaPayload getPayload() {
        return payload;
    }

    public void setPayload(CeaPayload payload) {
        this.payload = payload;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionCmd() {
        return sessionCmd;
    }

    public void setSessionCmd(String sessionCmd) {
        this.sessionCmd = sessionCmd;
    }


    private String getCurrentTime() {
        Date now = new GregorianCalendar().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIMESTAMP_PATTERN_WITH_MS, Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
        return simpleDateFormat.format(now);
    }

    /**
     * Renders epoch milliseconds in the with-milliseconds pattern in UTC, e.g. 0 becomes
     * 1970-01-01T00:00:00.000Z; a null argument throws when it is unboxed.
     */
    private String formatTime(Long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIMESTAMP_PATTERN_WITH_MS, Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
        return simpleDateFormat.format(new Date(timeStamp));
    }

    private String encodeUTF8(String msgContent) throws UnsupportedEncodingException {
        return new String(msgContent.getBytes(Charset.defaultCharset()), "UTF-8");
    }

    /**
     * Gets the category of the message.
     *
     * @return the message category
     */
    public CeaSessionMsgCategory getCategory() {
        return category;
    }

    /**
     * Sets the category of the message.
     *
     * @param category the message category
     */
    public void setCategory(CeaSessionMsgCategory category) {
        this.category = category;
    }

    /**
     * Gets the message callback on a send message.
     *
     * @return the callback for this msg
     */
    public ICeaSessionMsgCallback getMsgCallback() {
        return msgCallback;
    }

    /**
     * Sets the message callback on a send message.
     *
     * @param msgCallback callback to set for the msg
     */
    public void setMsgCallback(ICeaSessionMsgCallback msgCallback) {
        this.msgCallback = msgCallback;
    }

    public boolean isToken() {
        return isToken;
    }

    public void setToken(boolean isToken) {
        this.isToken = isToken;
    }

    public byte[] getBinaryData() {
        return bData;
    }

    public void setBinaryData(byte[] data) {
        bData = data;
    }

    public boolean hasBinaryData() {
        return bData != null;
    }

    public String getSrcChannel() {
        String channel = "";
        if (srcid != null) {
            channel = srcid.substring(srcid.length() - 1);
        }
        return channel;
    }

    public String getDstChannel() {
        String channel = "";
        if (dstid != null) {
            channel = dstid.substring(dstid.length() - 1);
        }
        return channel;
    }

    /**
     * Every message built here runs its timer on one HandlerThread shared by all messages.
     */
    public CeaSessionMsg(CeaSessionProperties sessionProperties, CeaSessionMsgCategory sessionMsgCategory,
                         CeaPayload payload, ICeaSessionRetryMsgCallback ceaSessionMsgCallback, ICeaSessionMsgCallback msgCallback) {
        // Only this constructor sets up the timer fields and the retry callback; the byte-array
        // constructor leaves them unset.
        Log.d(TAG, "CeaSessionMsg: ");

        // DATA
        this.identifier = generateId();
        this.ver = sessionProperties.getVersion();
        this.srcid = sessionProperties.getSource();
        this.dstid = sessionProperties.getDestination();
        this.sessionKey = sessionProperties.getSessionKey();
        // Holds epoch milliseconds; toString turns it into UTC text through formatTime.
        this.timestamp = new Date().getTime();
        this.payload = payload;

        // Common
        category = sessionMsgCategory;
        this.ceaSessionMsgCallback = ceaSessionMsgCallback;
        this.msgCallback = msgCallback;

        // Timer
        handlerThread = getSharedHandlerThread();
        timerHandler = new Handler(handlerThread.getLooper());
        retries = 0;
        // The timeout and retry limit come from the session parameters; a non-positive interval
        // means startTimer never schedules anything.
        retryInterval = sessionProperties.getParams().getTimeout();
        maxRetries = sessionProperties.getParams().getRetries();

        // PostRunnable
        postRunnable = getPostRunnable();

        /*
        Heartbeat messages are repeated at the heartbeat interval
         */
        if (sessionMsgCategory == CeaSessionMsgCategory.HEARTBEAT) {
            // This has to happen before startTimer below, because startTimer reads retryInterval
            // when it posts the runnable.
            retryInterval = sessionProperties.getParams().getHeartbeat();
        }

        // A SUBSCRIPTION_DONE message is never scheduled, so it gets no retries and no timeout
        // unless restartTimer is called later.
        if (sessionMsgCategory != CeaSessionMsgCategory.SUBSCRIPTION_DONE) {
            startTimer();
        }
    }

    /**
     * No timer or callbacks are set here, and any parse or validation failure reaches the caller
     * as the generic exception thrown by parseData.
     */
    public CeaSessionMsg(byte[] data) throws CeaSessionMsgException {
        Log.d(TAG, "CeaSessionMsg: data byte array");
        Log.d(TAG, "CeaSessionMsg: " + new String(data));
        parseData(data);
    }

    @Override
    public String toString() {
        Log.d(TAG, "toString: ");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id", identifier);
            jsonObject.put("ver", ver);
            jsonObject.put("srcid", srcid);
            jsonObject.put("dstid", dstid);
            jsonObject.put("sessionKey", sessionKey);
            // A null timestamp would throw inside formatTime; the catch below then turns that into
            // an empty result.
            jsonObject.put("timestamp", formatTime(timestamp));
            if (sessionCmd != null) {
                jsonObject.put("sessioncmd", sessionCmd);
            }
            if (payload != null) {
                jsonObject.put("payload", payload.toJson());
            }
            String message = jsonObject.toString();
            return encodeUTF8(message.replace("\\/", "/"));
        } catch (Exception ex) {
            Log.d(TAG, "toString: Exception parsing CeaPayload to string");
        }
        // An empty string is the result whenever building the JSON fails, for example if the
        // payload's toJson throws.
        return "";
    }

    public byte[] getBytes() {
        Log.d(TAG, "getBytes: ");
        // Uses the platform default charset for the bytes, while parseData decodes incoming data
        // as UTF-8.
        return toString().getBytes();
    }


    private void parseData(byte[] data) throws CeaSessionMsgException {
        try {
            // The required fields are id, ver, srcid, dstid, sessionKey and timestamp, while
            // sessioncmd and payload are optional.
            JSONObject jObj = new JSONObject(new String(data, "UTF8"));
            validateId(jObj);
            validateVersion(jObj);
            validateSrcId(jObj);
            validateDstId(jObj);
            validateSessionKey(jObj);
            validateSessionCmd(jObj);
            validateTimestamp(jObj);
            validatePayload(jObj);
        } catch (Exception e) {
            Log.d(TAG, "Exception parseData: ");
            throw new CeaSessionMsgException("Error parsing message from data");
        }
    }

    private void validateId(JSONObject jObj) throws CeaSessionMsgException {
        if (!jObj.has("id")) {
            Log.d(TAG, "validateId: No id key");
            throw new CeaSessionMsgException("Error in the id of the msg");
        }
        try {
            // An id that is not a valid UUID throws IllegalArgumentException, which this catch
            // does not handle; it propagates to parseData, which still turns it into a
            // CeaSessionMsgException.
            UUID.fromString(jObj.getString("id"));
            identifier = jObj.getString("id");
        } catch (JSONException ex) {
            Log.d(TAG, "validateId: Exception");
            throw new CeaSessionMsgException("Error in the id of the msg");
        }
    }

    private void validateVersion(JSONObject jObj) throws CeaSessionMsgException {
        if (!jObj.has("ver")) {
            Log.d(TAG, "validateVersion: No ver key");
            throw new CeaSessionMsgException("Error in the ver of the msg");
        }
        try {
            ver = jObj.getString("ver");
        } catch (JSONException ex) {
            Log.d(TAG, "validateVersion: Exception");
            throw new CeaSessionMsgException("Error in the ver of the msg");
        }
    }

    private void validateSrcId(JSONObject jObj) throws CeaSessionMsgException {
        if (!jObj.has("srcid")) {
            Log.d(TAG, "validateSrcId: No srcid key");
            throw new CeaSessionMsgException("Error in the srcid of the msg");
        }
        try {
            validateUri(jObj.getString("srcid"));
            srcid = jObj.getString("srcid");
        } catch (Exception ex) {
            Log.d(TAG, "validateSrcId: Exception");
            throw new CeaSessionMsgException("Error in the srcid of the msg");
        }
    }

    private void validateDstId(JSONObject jObj) throws CeaSessionMsgException {
        if (!jObj.has("dstid")) {
            Log.d(TAG, "validateDstId: No dstid key");
            throw new CeaSessionMsgException("Error in the dstid of the msg");
        }
        try {
            validateUri(jObj.getString("dstid"));
            dstid = jObj.getString("dstid");
        } catch (Exception ex) {
            Log.d(TAG, "validateDstId: Exception");
            throw new CeaSessionMsgException("Error in the dstid of the msg");
        }
    }

    private void validateUri(String source) throws CeaSessionMsgException {
        try {
            URI uri = URI.create(source);
            if (!uri.getScheme().equals("cea") ||
                    uri.getAuthority() == null || uri.getHost() == null
                    || uri.getPort() < 0 || uri.getPort() > 5) {
                throw new CeaSessionMsgException("Error validating uri");
            }
        } catch (Exception ex) {
            Log.d(TAG, "validateUri: Exception");
            throw new CeaSessionMsgException("Error validating uri");
        }
    }

    private void validateSessionKey(JSONObject jObj) throws CeaSessionMsgException {
        if (!jObj.has("sessionKey")) {
            Log.d(TAG, "validateSessionKey: No sessonKey key");
            throw new CeaSessionMsgException("Error in the sessionKey of the msg");
        }
        try {
            sessionKey = jObj.getString("sessionKey");
            // The key is assigned before it is checked, so the field can hold a rejected value if
            // the exception is swallowed higher up.
            if (!sessionKey.matches(SESSIONKEY_PATTERN)) {
                throw new CeaSessionMsgException("Error in the sessionKey of the msg");
            }
        } catch (Exception ex) {
            Log.d(TAG, "validateSessionKey: Exception");
            throw new CeaSessionMsgException("Error in the sessionKey of the msg");
        }
    }

    private void validateTimestamp(JSONObject jObj) throws CeaSessionMsgException {
        if (!jObj.has("timestamp")) {
            Log.d(TAG, "validateTimestamp: No timestamp key");
            throw new CeaSessionMsgException("Error validating timestamp");
        }
        try {
            // Both formats are tried because senders may include or omit milliseconds; each one
            // expects either the '.' or the literal 'Z' right after the seconds, so at most one of
            // them matches a given string.
            List<SimpleDateFormat> dfs = new ArrayList<SimpleDateFormat>();
            SimpleDateFormat sdfWithoutMs = new SimpleDateFormat(TIMESTAMP_PATTERN_WITHOUT_MS, Locale.ENGLISH);
            sdfWithoutMs.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
            dfs.add(sdfWithoutMs);
            SimpleDateFormat sdfWithMs = new SimpleDateFormat(TIMESTAMP_PATTERN_WITH_MS, Locale.ENGLISH);
            sdfWithMs.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
            dfs.add(sdfWithMs);
            String value = jObj.getString("timestamp");
            for (SimpleDateFormat df : dfs) {
                try {
                    Date date = df.parse(value);
                    timestamp = date.getTime();
                } catch (ParseException pex) {
                    Log.d(TAG, "validateTimestamp: Exception parsing timestamp string");
                }
            }
            // timestamp is only null here on the byte-array path, where nothing has set it before
            // validation, so this rejects a string that neither format could parse.
            if (timestamp == null) {
                throw new CeaSessionMsgException("Error validating timestamp");
            }
        } catch (JSONException ex) {
            Log.d(TAG, "validateTimestamp: Excpetion");
            throw new CeaSessionMsgException("Error validating timestamp");

        }

    }

    private void validatePayload(JSONObject jObj) throws CeaSessionMsgException {
        // When the payload key is present but is not a JSON object, or CeaPayload cannot be built
        // from it, the whole message is rejected.
        if (jObj.has("payload")) {
            try {
                JSONObject jsonPayload = jObj.getJSONObject("payload");
                payload = new CeaPayload(jsonPayload);
            } catch (Exception ex) {
                Log.d(TAG, "validatePayload: Exception parsing payload");
                throw new CeaSessionMsgException("Error in the payload of the msg");
            }
        } else {
            Log.d(TAG, "validatePayload: No payload key");
        }
    }

    private void validateSessionCmd(JSONObject jObj) throws CeaSessionMsgException {
        // Only a non-string value under sessioncmd is rejected; when the key is absent, sessionCmd
        // stays null and toString leaves it out.
        if (jObj.has("sessioncmd")) {
            try {
                sessionCmd = jObj.getString("sessioncmd");
            } catch (Exception ex) {
                Log.d(TAG, "validateSessionCmd: ");
                throw new CeaSessionMsgException("Error in the sessionKey of the msg");
            }
        }
    }

    private void startTimer() {
        Log.d(TAG, "startTimer: retryInterval: " + retryInterval);

        /* If the retry interval is zero the scheduler is disabled */
        if (retryInterval > 0) {
            // The firing is one-shot; the runnable calls startTimer again itself whenever it asks
            // for a retry.
            timerHandler.postDelayed(postRunnable, retryInterval);
        }
    }

    /**
     * Stop the retry timer for a send message.
     */
    public void stopTimer() {
        // Removes any pending firing of this message's runnable; a runnable that is already
        // executing still finishes.
        timerHandler.removeCallbacks(postRunnable);
    }

    /**
     * Restart the retry timer for a send message.
     */
    public void restartTimer() {
        // Cancels the pending firing before posting a new one, so restarting never leaves two
        // firings queued; the retry count is not reset.
        stopTimer();
        startTimer();
    }

    private Runnable getPostRunnable() {
        return new Runnable() {

            @Override
            public void run() {
                // With a timeout of 1000 and maxRetries of 3, retry requests fire at 1s, 2s and 3s
                // with retries at 1, 2 and 3, and the firing at 4s reports the timeout without
                // scheduling again.
                if (retries >= maxRetries) {
                    Log.d(TAG, "Max retries for message.");
                    ceaSessionMsgCallback.onMessageTimedOut(CeaSessionMsg.this);
                } else {
                    // A heartbeat never increments retries, so it keeps repeating at the heartbeat
                    // interval unless maxRetries is zero or less or the owner stops it.
                    if (category != CeaSessionMsgCategory.HEARTBEAT) {
                        retries++; // no counting like a retry it's a keep alive
                    }
                    Log.d(TAG, "Timeout for message response retry: " + retries);
                    // The next firing is scheduled before the callback runs, so a stopTimer call
                    // made inside onMessageRetryRequest cancels it.
                    startTimer();
                    ceaSessionMsgCallback.onMessageRetryRequest(CeaSessionMsg.this);
                }
            }
        };
    }
}
