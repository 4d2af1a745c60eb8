package com.peldeto.mmx.brandid.manager.mail;

import com.peldeto.brandid.model.BIDCaptcha;

public interface IBIDMailManager {

    /**
     * Target BIDChangeMailSuccessEvent or BIDChangeMailErrorEvent.
     *
     * @param userMail                        (String)
     * @param userMailConfirmation            (String)
     * @param isAccessTokenValidityAlreadyIsChecked (boolean) Represent the fact that if the access token is still valid is already checked or not. If false, the SDK will try to get a new one.
     */
    void changeMail(String userMail, String userMailConfirmation, boolean isAccessTokenValidityAlreadyIsChecked);

    /**
     * Target BIDSendActivationMailRequestSuccessEvent or BIDSendActivationMailRequestErrorEvent.
     *
     * @param userMail (String)
     * @param captcha  (BIDCaptcha)
     */
    void sendActivationMailRequest(BIDCaptcha captcha, String userMail);
}
