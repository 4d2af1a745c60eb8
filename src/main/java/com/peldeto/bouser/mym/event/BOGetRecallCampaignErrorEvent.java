package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

import java.util.Map;

/**
 * The recall campaigns of a car could not be read: the back office's first error (e.g. 217, a VIN
 * it does not know), or an unexpected failure.
 */
public class BOGetRecallCampaignErrorEvent extends AbstractErrorEvent {

    public BOGetRecallCampaignErrorEvent() {
    }

    /**
     * @param errors the back office's errors, by code
     */
    public BOGetRecallCampaignErrorEvent(Map<String, String> errors) {
        if (errors != null && !errors.isEmpty()) {
            Map.Entry<String, String> error = errors.entrySet().iterator().next();
            try {
                setErrorCode(Integer.parseInt(error.getKey()));
            } catch (NumberFormatException e) {
                setErrorCode(ERROR_UNEXPECTED);
            }
            setErrorLabel(error.getValue());
        }
    }

    public BOGetRecallCampaignErrorEvent(Exception cause) {
        setErrorCode(ERROR_UNEXPECTED);
        setErrorCause(cause);
    }
}
