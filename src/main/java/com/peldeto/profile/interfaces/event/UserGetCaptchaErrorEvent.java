/*
 * Failure to get a captcha; it carries no data and no error code.
 */
package com.peldeto.profile.interfaces.event;

public class UserGetCaptchaErrorEvent {
    public UserGetCaptchaErrorEvent() {
    }
}
