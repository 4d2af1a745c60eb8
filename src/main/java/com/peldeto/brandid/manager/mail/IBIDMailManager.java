package com.peldeto.brandid.manager.mail;

import com.peldeto.brandid.model.BIDCaptcha;

/**
 * Mail operations whose results arrive as events on the bus.
 */
public interface IBIDMailManager {

    /**
     * Change the user mail
     *
     * @param userMail                          The user mail requested
     * @param userMailConfirmation              The user mail confirmation
     * @param isAccessTokenValidityAlreadyChecked       True to indicate that we already checked if the accesstoken is still valid
     */
    void changeMail(String userMail, String userMailConfirmation, boolean isAccessTokenValidityAlreadyChecked);

    /**
     * Sends an Activation Mail Request
     * @param captcha Captcha code entered by the user
     * @param userMail User mail address
     */
    void sendActivationMailRequest(BIDCaptcha captcha, String userMail);
}
