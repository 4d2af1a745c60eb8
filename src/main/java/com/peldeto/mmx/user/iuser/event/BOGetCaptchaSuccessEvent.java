/*
 * Carries a retrieved captcha's id and URL, with the id passed first. It extends nothing, so it
 * has no warning codes.
 */
package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when a captcha was retrieved successfully
 */

public class BOGetCaptchaSuccessEvent {
    private String captchaID;
    private String captchaURL;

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
