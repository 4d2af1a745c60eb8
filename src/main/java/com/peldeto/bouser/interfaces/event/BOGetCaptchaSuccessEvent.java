/*
 * Holds the ID and URL of a fetched captcha.
 */
package com.peldeto.bouser.interfaces.event;

public class BOGetCaptchaSuccessEvent {

    private String captchaURL;
    private String captchaID;

    /**
     * Takes the ID first and the URL second, which is the reverse of the field order.
     */
    public BOGetCaptchaSuccessEvent(String captchaID, String captchaURL) {
        this.captchaID = captchaID;
        this.captchaURL = captchaURL;
    }

    public String getCaptchaURL() {
        return captchaURL;
    }

    public String getCaptchaID() {
        return captchaID;
    }
}
