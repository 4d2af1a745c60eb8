/*
 * Event for a failed captcha fetch; it is not an AbstractErrorEvent and has no error code.
 */
package com.peldeto.bouser.interfaces.event;

public class BOGetCaptchaErrorEvent {

    public BOGetCaptchaErrorEvent() {
    }
}
