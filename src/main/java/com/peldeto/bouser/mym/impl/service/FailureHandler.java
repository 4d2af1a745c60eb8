package com.peldeto.bouser.mym.impl.service;

import com.google.gson.Gson;
import com.peldeto.bouser.mym.event.BOCertificateExpiredErrorEvent;
import com.peldeto.bouser.mym.rest.mapping.BOResponse;
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;
import com.peldeto.mmx.user.iuser.event.BOApiIncompatible;
import com.peldeto.mmx.user.iuser.event.BOTokenInvalidEvent;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;

/**
 * Static helpers that turn network failures and error responses into events posted on the default
 * EventBus.
 */
public final class FailureHandler {



    /** api deprecated error code */
    public static final int  ERROR_API_DEPRECATED = 1023;


    /**
     * Codes that post BOTokenInvalidEvent and stop the caller's own error event from being posted.
     */
    private static final List<Integer> ERRORS_TOKEN = Arrays.asList(110, 111, 112, 117, 51);
    /**
     * Codes that post BOCertificateExpiredErrorEvent and stop the caller's own error event from
     * being posted.
     */
    private static final List<Integer> ERRORS_CERTIFICATES = Arrays.asList(495, 496, 401);


    private FailureHandler() {}

    /**
     * Process error.
     *
     * @param t the throwable
     * @param abstractErrorEvent the reference to the event to be posted.
     */
    public static void processError(Throwable t,AbstractErrorEvent abstractErrorEvent) {


        // Known transport failures are mapped to 500; anything else falls back to -999 with the
        // throwable's message.
        if (!processCommonError(t, abstractErrorEvent)) {
            processBOError(t, abstractErrorEvent);
        }

    }


    /**
     * Process common errors: handles SSLHandshakeException and SocketTimeoutException.
     *
     * @param t the throwable
     * @param abstractErrorEvent the abstract error event
     * @return true, if the error was handled and the event posted
     */
    public static boolean processCommonError(final Throwable t,final AbstractErrorEvent abstractErrorEvent) {
        boolean handled = false;
        final EventBus bus = EventBus.getDefault();

        // With a null event nothing is posted and false is returned, so processError then calls
        // processBOError with null.
        if (abstractErrorEvent != null) {
            if (t instanceof SSLHandshakeException) {
                abstractErrorEvent.setErrorCode(500);
                abstractErrorEvent.setErrorCause(t.getCause());
                logError(abstractErrorEvent);
                bus.post(abstractErrorEvent);
                handled = true;

            } else if (t instanceof SocketTimeoutException) {
                abstractErrorEvent.setErrorCode(500);
                abstractErrorEvent.setErrorCause(t.getCause());
                logError(abstractErrorEvent);
                bus.post(abstractErrorEvent);
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Process an api level error.
     *
     * @param t the throwable
     * @param abstractErrorEvent the abstract error event
     */
    public static void processBOError(final Throwable t,final AbstractErrorEvent abstractErrorEvent) {
        // -999 is the generic code also used by sendUnexpectedError and for unparsable error keys.
        abstractErrorEvent.setErrorCode(-999);
        abstractErrorEvent.setErrorLabel(t.getMessage());
        logError(abstractErrorEvent);
        EventBus.getDefault().post(abstractErrorEvent);
    }

    /**
     * Checks a response for errors. Errors may be included inside the BOResponse, or be
     * returned in the error body, which is parsed with Gson; the suitable error event is then dispatched.
     *
     * @param isBOResponse indicates if the network call return BOResponse obj (and not headers).
     * @param boResponse
     *            the bo response
     * @param errorBody the error body
     * @param abstractErrorEvent the abstract error event
     * @return true, if the response contains no error
     */
    public static boolean checkNoError(final boolean isBOResponse, final BOResponse boResponse, final ResponseBody errorBody,
            final AbstractErrorEvent abstractErrorEvent) {
        boolean success = false;
        try {

            // When isBOResponse is false, boResponse is ignored and only errorBody is checked.
            if ((isBOResponse) && (boResponse != null)) {
                // A body with no success flag counts as malformed, not as a success.
                if (boResponse.getSuccess() == null) {
                    sendUnexpectedError(abstractErrorEvent);
                } else {
                    final Map<String, String> errors = boResponse.getErrors();

                    if ((errors == null) || errors.isEmpty()) {
                        success = true;
                    } else {
                        // parse warnings also
                        parseBOWarnings(boResponse.getWarnings(), abstractErrorEvent);
                        parseBOError(errors, abstractErrorEvent);
                    }
                }
            } else {
                if (errorBody != null) {
                    final Gson gson = new Gson();
                    // A body Gson cannot read throws and falls to the catch; a null result fails
                    // on getCode and also ends up there.
                    final com.peldeto.bouser.mym.rest.mapping.Error errorResponse = gson.fromJson(errorBody.charStream(),
                            com.peldeto.bouser.mym.rest.mapping.Error.class);

                    final boolean certificateError = checkCertificateExpiredError(errorResponse.getCode());
                    final boolean tokenError = checkTokenError(errorResponse.getCode());

                    // The dedicated token or certificate event has already been posted by the
                    // check calls, so the caller's event is held back.
                    if (tokenError || certificateError) {
                        //not post message
                    }else{
                        abstractErrorEvent.setErrorCode(errorResponse.getCode());
                        abstractErrorEvent.setErrorLabel(errorResponse.getMessage());
                        EventBus.getDefault().post(abstractErrorEvent);
                    }


                } else {
                    sendUnexpectedError(abstractErrorEvent);
                }
            }
        } catch (final Exception e) {
            // Any failure while checking, including parsing, is reported as -999 "Unexpected
            // error".
            sendUnexpectedError(abstractErrorEvent);
        }
        return success;
    }

    /**
     * Parses the bo warnings.
     *
     * @param warningsMap the warnings
     * @param abstractEvent the abstract error event
     */
    public static void parseBOWarnings(final Map<String, String> warningsMap, AbstractEvent abstractEvent) {

        if ((warningsMap != null) && !warningsMap.isEmpty()) {
            // The warning list is replaced on every call, so earlier warning codes are lost.
            abstractEvent.setWarningCodes(new ArrayList<>(warningsMap.size()));
            for (final Map.Entry<String, String> entry : warningsMap.entrySet()) {
                try {
                    abstractEvent.getWarningCodes().add(Integer.parseInt(entry.getKey()));
                } catch (final NumberFormatException e) {
                    // substring(2) assumes the class name is at least two characters long; it
                    // drops the leading prefix, for example "BOUnsubscribeErrorEvent" becomes
                    // "Unsubscribe".
                    Logger.get().e(BOUserService.class, " ", abstractEvent.getClass().getSimpleName().substring(2).replace("ErrorEvent", ""),
                            "Invalid code for warning =>" + entry.getValue());
                }
            }
        }
    }

    /**
     * Parses the bo error.
     *
     * @param errorsMap the errors map
     * @param abstractErrorEvent the abstract error event
     */
    private static void parseBOError(Map<String, String> errorsMap, AbstractErrorEvent abstractErrorEvent) {
        // Only the first entry in iteration order sets the code and label; which entry that is
        // depends on the map type.
        final Map.Entry<String, String> firstError = errorsMap.entrySet().iterator().next();

        boolean tokenError = false;
        boolean certificateError = false;
        try {
            int errorCode = Integer.parseInt(firstError.getKey());
            // Its result is ignored: the deprecated-API event is posted, but the caller's error
            // event is still posted too.
            checkApiIncompatibleError(errorCode);
            certificateError = checkCertificateExpiredError(errorCode);
            tokenError = checkTokenError(errorCode);
            abstractErrorEvent.setErrorCode(Integer.parseInt(firstError.getKey()));
            abstractErrorEvent.setErrorLabel(firstError.getValue());

        } catch (final NumberFormatException e) {
            abstractErrorEvent.setErrorCode(-999);
            abstractErrorEvent.setErrorLabel("Response does not contain  'errors' with valid error code");
            logError(abstractErrorEvent);
        }

        // Code list is filled only when there are two or more errors, and then it includes the
        // first one again.
        if (errorsMap.size() > 1) {
            abstractErrorEvent.setErrorCodes(new ArrayList<>(errorsMap.size()));
            boolean firstEntry = true;
            for (final Map.Entry<String, String> entry : errorsMap.entrySet()) {

                try {
                    int errorCode = Integer.parseInt(entry.getKey());
                    if (!firstEntry) {
                        checkApiIncompatibleError(errorCode);
                        // Each further entry can only set the flags, so any token or certificate
                        // code suppresses the error event.
                        tokenError |= checkTokenError(errorCode);
                        certificateError |= checkCertificateExpiredError(errorCode);
                    }
                    abstractErrorEvent.getErrorCodes().add(errorCode);
                } catch (final NumberFormatException e) {
                    Logger.get().e(BOUserService.class, " ", abstractErrorEvent.getClass().getSimpleName().substring(2).replace("ErrorEvent", ""),
                            "Invalid code for error =>" + entry.getValue());
                }
                firstEntry = false;
            }
        }


        //In case of Token Error / Certificate error Token Error / Certificate Event is posted and
        // we do not want to post the error event, as in this way want to interrupt the flow
        if ((tokenError == false) && (certificateError == false)) {
            EventBus.getDefault().post(abstractErrorEvent);

        }
    }

    /**
     * Check token error.
     * 
     * @param errorCode
     *            the error code
     * @return true, if successful
     */
    private static boolean checkTokenError(int errorCode) {
        boolean tokenError = false;

        // Exception for Token Error, so dedicated event will be posted
        if (ERRORS_TOKEN.contains(errorCode)) {
            tokenError = true;
            // invalidate Token
            EventBus.getDefault().post(new BOTokenInvalidEvent());
        }

        return tokenError;
    }

    /**
     * Posts BOApiIncompatible when the code equals ERROR_API_DEPRECATED.
     */
    private static boolean checkApiIncompatibleError(int errorCode) {
        boolean apiError = false;

        // Exception for deprecated API, so dedicated event will be posted
        if (ERROR_API_DEPRECATED == errorCode) {
            apiError = true;
            EventBus.getDefault().post(new BOApiIncompatible());
        }

        return apiError;
    }

    /**
     * Send unexpected error.
     * 
     * @param abstractErrorEvent
     *            the abstract error event
     */
    public static void sendUnexpectedError(final AbstractErrorEvent abstractErrorEvent) {
        abstractErrorEvent.setErrorCode(-999);
        abstractErrorEvent.setErrorLabel("Unexpected error");
        logError(abstractErrorEvent);
        EventBus.getDefault().post(abstractErrorEvent);
    }

    /**
     * Send unexpected error.
     * 
     * @param abstractErrorEvent
     *            the abstract error event
     * @param exception
     *            the exception
     */
    public static void sendUnexpectedError(final AbstractErrorEvent abstractErrorEvent, final Exception exception) {
        abstractErrorEvent.setErrorCode(-999);
        abstractErrorEvent.setErrorLabel(exception.getMessage());
        logError(abstractErrorEvent);
        EventBus.getDefault().post(abstractErrorEvent);
    }

    /**
     * Send no connectivity error.
     * 
     * @param abstractErrorEvent
     *            the abstract error event
     * @param exception
     *            the exception
     */
    public static void sendNoConnectivityError(final AbstractErrorEvent abstractErrorEvent, final Exception exception) {
        // -1 marks no connectivity, kept apart from the generic -999.
        abstractErrorEvent.setErrorCode(-1);
        abstractErrorEvent.setErrorLabel(exception.getMessage());
        logError(abstractErrorEvent);
        EventBus.getDefault().post(abstractErrorEvent);
    }


    private static void logError(final AbstractErrorEvent abstractErrorEvent) {
        // Logging must never throw out of an error path, so any failure here is only logged in
        // turn.
        try {
            Logger.get().e(BOUserService.class, " ", abstractErrorEvent.getClass().getSimpleName().substring(2).replace("ErrorEvent", ""),
                    abstractErrorEvent.getErrorLabel());
        } catch (final Exception e) {
            Logger.get().e(FailureHandler.class, " ", "logError", "Could not even log error=>", e);
        }
    }

    /**
     * Posts BOCertificateExpiredErrorEvent as a side effect whenever the code is in
     * ERRORS_CERTIFICATES.
     */
    private static boolean checkCertificateExpiredError(int errorCode) {
        boolean certificateError = false;

        // Exception for Certificate Error, so dedicated event will be posted
        if (ERRORS_CERTIFICATES.contains(errorCode)) {
            certificateError = true;
            EventBus.getDefault().post(new BOCertificateExpiredErrorEvent());
        }
        return certificateError;
    }
}
