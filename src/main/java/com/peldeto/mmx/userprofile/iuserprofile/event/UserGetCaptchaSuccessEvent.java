package com.peldeto.mmx.userprofile.iuserprofile.event;

/**
 * <p>Evenement envoyé durant le processus de récupération d'un Captcha.</p>
 *
 */
public class UserGetCaptchaSuccessEvent {

    /** L'URL du Captcha a récupérer. **/
    private String captchaURL;
    /** L'identifiant du captcha a récupérer.**/
    private String captchaID;


    /**
     * The id comes first and the URL second, the reverse of the field order.
     */
    public UserGetCaptchaSuccessEvent( String captchaID, String captchaURL) {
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
