package com.peldeto.mmx.brandid.manager.password;

import com.peldeto.brandid.model.BIDCaptcha;

public interface IBIDPasswordManager {
    /**
     * Target @link BIDForgotPasswordSuccessEvent or @link BIDForgotPasswordErrorEvent.
     *
     * @param captcha  (BIDCaptcha)
     * @param userMail (String)
     */
    void forgotPassword(BIDCaptcha captcha, String userMail);

    /**
     * Target @link BIDChangePasswordSuccessEvent or @link BIDChangePasswordErrorEvent.
     *
     * @param newUserPassword                 (String)
     * @param newUserPasswordConfirmation     (String)
     * @param isAccessTokenValidityAlreadyIsChecked (boolean) Represent the fact that if the access token is still valid is already checked or not. If false, the SDK will try to get a new one.
     */
    void changePassword(String newUserPassword, String newUserPasswordConfirmation, boolean isAccessTokenValidityAlreadyIsChecked);
}
