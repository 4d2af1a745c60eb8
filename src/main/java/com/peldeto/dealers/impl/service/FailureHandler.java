package com.peldeto.dealers.impl.service;

import com.google.gson.Gson;
import com.peldeto.dealers.impl.rest.BOResponse;
import com.peldeto.dealers.interfaces.event.DealerApiIncompatible;
import com.peldeto.mmx.dealers.idealers.event.DealersErrorEvent;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.net.SocketTimeoutException;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;

/**
 * Static helpers that turn call failures and error responses into DealersErrorEvent posts on the
 * default EventBus.
 */
public final class FailureHandler {

	private FailureHandler() {
	}

	/**
	 * Checks if the occurred error is a common error :
	 * <ul>
	 * <li>SSLHandshakeException</li>
	 * <li>SocketTimeoutException</li>
	 * </ul>
	 * Otherwise processes it as a business logic error. In both cases the
	 * ErrorEvent is posted to the EventBus.
	 *
	 * @param e      Error thrown while calling a method of one of the api.
	 * @param apiErr Indicates which api failed through the corresponding
	 *               ErrorEvent
	 */
	public static void processError(Throwable e, DealersErrorEvent apiErr) {
		// Common errors take priority; anything not recognised as one falls through to the generic
		// business error path.
		boolean isProcessed = processCommonError(e, apiErr);

		if (!isProcessed) {
			processBOError(e, apiErr);
		}
	}

	/**
	 * Checks if the error is a common one, and posts the corresponding
	 * ErrorEvent.
	 *
	 * @param error  the occurred error
	 * @param apiErr the ErrorEvent
	 * @return true if a common error is processed.
	 */
	public static boolean processCommonError(Throwable error, DealersErrorEvent apiErr) {

		final EventBus bus = EventBus.getDefault();
		boolean apiErrorPosted = false;

		// Check first the type of error, only if ErrorEvent is provided
		if (null != apiErr) {
			// Check first common error
			if (error instanceof SSLHandshakeException || error instanceof SocketTimeoutException) {
				// Handshake and timeout failures are both reported as code 500, and the label is
				// left as it was.
				apiErr.setErrorCode(500);
				apiErr.setErrorCause(error);
				logError(apiErr);
				bus.post(apiErr);
				apiErrorPosted = true;
			}
		}

		// False when apiErr is null or the error is of another type, so the caller must handle it.
		return apiErrorPosted;
	}

	/**
	 * Processes a business logic error. The apiErr is filled with error code
	 * -999 and error label is the exception's message.
	 *
	 * @param error  Error thrown while calling a method of one of the api.
	 * @param apiErr Child of {@link DealersErrorEvent} corresponding to api
	 *               that has encountered an error.
	 */
	public static void processBOError(Throwable error, DealersErrorEvent apiErr) {
		// Not recognized error : send a generic error
		apiErr.setErrorCode(-999);
		// apiErr must not be null here, unlike processCommonError which tolerates a null event.
		apiErr.setErrorLabel(error.getMessage());

		logError(apiErr);

		EventBus.getDefault().post(apiErr);
	}

	/**
	 * Analyzes the response to check if there is an internal error of not. The
	 * error can be present into the {@link BOResponse} or through the
	 * {@link ResponseBody}.
	 * <p>
	 * In case of error, also posts the api error event with the
	 * corresponding message.
	 *
	 * @param isSuccessful The success status of the http request.
	 * @param boResponse   The back office response.
	 * @param errorResp    The http error body.
	 * @param apiErr       The api error event.
	 *
	 * @return True if there is no errors.
	 */
	public static boolean checkNoError(boolean isSuccessful, BOResponse boResponse, ResponseBody errorResp,
									   DealersErrorEvent apiErr) {

		// Starts false so that every error branch, including the catch, reports failure without
		// setting it again.
		boolean noError = false;

		try {

			// A successful request counts as clean only when the errors map is null or empty.
			if (isSuccessful && null != boResponse) {

				// Extract the errors if any from the response
				Map<String, String> errors = boResponse.getErrors();

				if (null != errors && !errors.isEmpty()) {
					// There is business logic errors
					parseBOError(errors, apiErr);
				} else {
					// No errors detected
					noError = true;
				}
			} else if (!isSuccessful && null != errorResp) {

				// Handle alternative errors
				com.peldeto.dealers.impl.rest.mapping.Error error = new Gson().fromJson(errorResp.charStream(),
						com.peldeto.dealers.impl.rest.mapping.Error.class);

				// The error body is parsed as JSON; a malformed body throws, so the catch below
				// posts the generic -999 event instead.
				apiErr.setErrorCode(error.getCode());
				apiErr.setErrorLabel(error.getMessage());

				EventBus.getDefault().post(apiErr);
			} else if (!isSuccessful && null == errorResp) {
				// A failed request with no error body still posts an event, so listeners always
				// hear about a failure.
				sendUnexpectedError(apiErr);
			} else {
				// Successful request without response is not treated as an error
				noError = true;
			}
		} catch (Exception e) {
			// Any exception from parsing or posting is collapsed into the generic "Unexpected
			// error" event.
			sendUnexpectedError(apiErr);
		}

		return noError;
	}

	/**
	 * Parses the error mapping and filled the {@link DealersErrorEvent} with
	 * the corresponding error.
	 *
	 * @param errors The error's map.
	 * @param apiErr the api error event to fill.
	 */
	private static void parseBOError(Map<String, String> errors, DealersErrorEvent apiErr) {

		// Gets the first entry from the errors' map
		Map.Entry<String, String> error = errors.entrySet().iterator().next();

		// Only the first entry of the map is reported, and which one comes first depends on the
		// map's iteration order.
		try {
			// Tries to parse the error code
			int code = Integer.parseInt(error.getKey());

			// Handle deprecated api
			checkApiIncompatibleError(code);

			// Sets the error code and associated label
			apiErr.setErrorCode(code);
			// For code 1023, DealerApiIncompatible has already been posted, so listeners receive
			// both events, the incompatibility event first.
			apiErr.setErrorLabel(error.getValue());

			EventBus.getDefault().post(apiErr);
		} catch (NumberFormatException e) {
			// Not recognized error : send a generic error
			apiErr.setErrorCode(-999);
			// Keys that are not integers, such as "abc", end up here with code -999.
			apiErr.setErrorLabel("Response does not contain  'errors' with valid error code");

			logError(apiErr);

			EventBus.getDefault().post(apiErr);
		}
	}

	/**
	 * The error code thrown when calling a deprecated API.
	 */
	private static final int ERROR_API_DEPRECATED = 1023;

	/**
	 * Analyzes the error code to check if a {@link DealerApiIncompatible}
	 * event should be posted.
	 *
	 * @param code The error code to check
	 * @return True if the error has been detected and has been posted to the
	 * event bus.
	 */
	private static boolean checkApiIncompatibleError(int code) {

		boolean posted = false;

		// Only code 1023 triggers the incompatibility event; every other code posts nothing here.
		if (ERROR_API_DEPRECATED == code) {
			EventBus.getDefault().post(new DealerApiIncompatible());
			posted = true;
		}

		return posted;
	}

	/**
	 * Sends an unexpected error.
	 *
	 * @param apiErr The api error event to fill.
	 */
	public static void sendUnexpectedError(DealersErrorEvent apiErr) {
		// Unexpected error
		apiErr.setErrorCode(-999);
		apiErr.setErrorLabel("Unexpected error");

		logError(apiErr);

		EventBus.getDefault().post(apiErr);
	}

	/**
	 * Sends an unexpected error.
	 *
	 * @param apiErr The api error event to fill.
	 * @param e      The unexpected error exception
	 */
	public static void sendUnexpectedError(DealersErrorEvent apiErr, Exception e) {
		// Unexpected error
		apiErr.setErrorCode(-999);
		apiErr.setErrorLabel(e.getMessage());

		logError(apiErr);

		EventBus.getDefault().post(apiErr);
	}

	private static void logError(DealersErrorEvent event) {
		try {
			String api;
			// Drops the first two characters of the event class name and then strips "ErrorEvent";
			// a name shorter than two characters throws, and the catch below handles it.
			api = event.getClass().getSimpleName().substring(2);
			api = api.replace("ErrorEvent", "");
			Logger.get().e(DealersService.class, " ", api, event.getErrorLabel());
		} catch (Exception e) {
			// Logging must never break error delivery, so any failure here is swallowed after
			// logging.
			Logger.get().e(FailureHandler.class, " ", "logError", "Could not even log error=>", e);
		}
	}
}
