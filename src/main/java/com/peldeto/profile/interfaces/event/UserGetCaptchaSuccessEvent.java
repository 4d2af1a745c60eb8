/*
 * Delivers a fetched captcha as its id and URL; note that the constructor takes the id first and
 * the URL second.
 */
package com.peldeto.profile.interfaces.event;

public class UserGetCaptchaSuccessEvent {

    private String captchaURL;
    private String captchaID;

    public UserGetCaptchaSuccessEvent(String captchaID, String captchaURL){
        this.captchaID = captchaID;
        this.captchaURL = captchaURL;
    }

    public String getCaptchaURL() {
        return captchaURL;
    }

    public String getCaptchaID(){
        return captchaID;
    }
}
