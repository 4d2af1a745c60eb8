/*
 * Turns failed calls and error-bearing BO responses into error events posted on the default
 * EventBus. Transport failures go through processError, which handles SSL handshake and timeout
 * failures as code 500 and otherwise falls back to a generic -999 error. Completed calls go
 * through checkNoError, which reads either the errors map of a 2xx body or a JSON Error parsed
 * from a non-2xx body. Some codes are escalated: token codes post BOTokenInvalidEvent in place of
 * the caller's event, and the deprecated-API code also posts BOApiIncompatible.
 */
package com.peldeto.carprotocol.bta.service;

import com.google.gson.Gson;
import com.peldeto.bouser.mym.rest.mapping.Error;
import com.peldeto.carprotocol.bta.rest.mapping.BOResponse;
import com.peldeto.mmx.car.protocol.icarprotocol.event.BOApiIncompatible;
import com.peldeto.mmx.car.protocol.icarprotocol.event.BOTokenInvalidEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.BaseErrorEvent;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;

/**
 * @hide
 */
public final class FailureHandler
{
	/**
	 * Error codes treated as an invalid login token. A match means the caller's event is not
	 * posted.
	 */
	private static final List<Integer> ERRORS_TOKEN = Arrays.asList(110, 111, 112, 117, 51);
	private static final int ERROR_API_DEPRECATED = 1023;

	private FailureHandler(){}
	
	public static void processError(Throwable t, BaseErrorEvent event)
	{
		// The generic -999 path runs only when processCommonError returns false, meaning the
		// throwable was not handled as a handshake or timeout failure.
		if(!processCommonError(t, event))
			processBOError(t, event);
	}
	
	public static boolean processCommonError(Throwable t, BaseErrorEvent event)
	{
		EventBus bus = EventBus.getDefault();
		boolean errFound = false;
		
		// A null event returns false without posting anything, which leaves the decision to the
		// caller.
		if(event != null)
		{
			if (t instanceof SSLHandshakeException || t instanceof SocketTimeoutException)
			{
				errFound = true;
				// Both failure types are reported with code 500, and the throwable's cause is
				// attached rather than the throwable itself.
				event.setErrorCode(500);
				event.setErrorCause(t.getCause());
				logError(event);
				bus.post(event);
			}
		}
		return errFound;
	}
	
	public static void processBOError(Throwable t, BaseErrorEvent event)
	{
		event.setErrorCode(-999);
		event.setErrorLabel(t.getMessage());
		logError(event);
		EventBus.getDefault().post(event);
	}
	
	/**
	 * Returns true when there is nothing to report: either a 2xx body with no errors, or a 2xx
	 * call with a null body. Otherwise it posts an event and returns false. Any exception while
	 * reading, such as an error body that cannot be parsed, becomes the generic unexpected error.
	 */
	public static boolean checkNoError(boolean isResponse2XX, BOResponse<?> boResponse, ResponseBody response, BaseErrorEvent event)
	{
		boolean success = true;
		try
		{
			if(isResponse2XX && boResponse != null)
			{
			    Map<String, String> errorsMap = boResponse.getErrors();
				if(errorsMap != null && !errorsMap.isEmpty())
				{
					parseBOError(errorsMap, event);
					success = false;
				}
			}
			else if(!isResponse2XX && response != null)
			{
			    // The non-2xx body is parsed as a JSON Error, and its code and message are copied
			    // to the event unchanged. This branch posts without logging.
			    Error error = new Gson().fromJson(response.charStream(), Error.class);
				event.setErrorCode(error.getCode());
				event.setErrorLabel(error.getMessage());
				success = false;
                EventBus.getDefault().post(event);
			}
			else if(!isResponse2XX && response == null)
			{
                sendUnexpectedError(event);
                success = false;
			}
		}
		catch(Exception e)
		{
            sendUnexpectedError(event);
            success = false;
		}
		return success;
	}
	
	private static void parseBOError(Map<String, String> errors, BaseErrorEvent event)
	{
		// Only the first entry of the map is used. The single caller passes it only when the map
		// is non-empty.
		Map.Entry<String, String> error = errors.entrySet().iterator().next();
		boolean hasTokenError = false;
		try
		{

			int errCode = Integer.parseInt(error.getKey());
			// The API check runs before the token check. The deprecation code is not a token code,
			// so it posts BOApiIncompatible and then the caller's event as well.
			checkApiIncompatible(errCode);
			hasTokenError = hasTokenError(errCode);
			event.setErrorCode(errCode);
			event.setErrorLabel(error.getValue());
		}
		catch(NumberFormatException pe)
		{
			// A key that is not an integer, such as "abc", gives -999 with a fixed label, and the
			// event is still posted below.
			event.setErrorCode(-999);
			event.setErrorLabel("Response does not contain  'errors' with valid error code");
			logError(event);
		}
		
		// For token codes the caller's event is withheld, because BOTokenInvalidEvent was already
		// posted in its place.
		if(!hasTokenError) 
			EventBus.getDefault().post(event);
	}

	private static boolean hasTokenError(int errorCode) {
		
		if(ERRORS_TOKEN.contains(errorCode)) {
			EventBus.getDefault().post(new BOTokenInvalidEvent());
			return true;
		}
		return false;
	}
	
	private static boolean checkApiIncompatible(int errorCode)
	{
		if(ERROR_API_DEPRECATED == errorCode)
		{
			EventBus.getDefault().post(new BOApiIncompatible());
			return true;
		}
		return false;
	}
	
	public static void sendUnexpectedError(BaseErrorEvent errorEvent)
	{
		errorEvent.setErrorCode(-999);
		errorEvent.setErrorLabel("Unexpected error");
		logError(errorEvent);
		EventBus.getDefault().post(errorEvent);
	}

	public static void sendUnexpectedError(BaseErrorEvent errorEvent, Exception e)
	{
		errorEvent.setErrorCode(-999);
		errorEvent.setErrorLabel(e.getMessage());
		logError(errorEvent);
		EventBus.getDefault().post(errorEvent);
	}

	private static void logError(BaseErrorEvent errorEvent)
	{
		try
		{
			// The log tag comes from the event class name: the first three characters are dropped
			// and "ErrorEvent" is removed, so CarProtocolCarInfoErrorEvent logs as
			// ProtocolCarInfo. Names shorter than three characters throw, and the catch below
			// handles that.
			Logger.get().e(CarProtocolService.class, " ", errorEvent.getClass().getSimpleName().substring(3).replace("ErrorEvent", ""), errorEvent.getErrorLabel());
		}
		catch (Exception e)
		{
			Logger.get().e(FailureHandler.class, " ", "logError", "Could not log error");
		}
	}
}
