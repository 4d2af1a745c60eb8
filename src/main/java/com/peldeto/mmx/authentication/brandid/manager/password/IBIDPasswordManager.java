package com.peldeto.mmx.authentication.brandid.manager.password;

import com.peldeto.mmx.authentication.brandid.model.BIDCaptcha;

/**
 * Every result is delivered as EventBus events. None of these methods return anything.
 */
public interface IBIDPasswordManager {

    /**
     * Initiates the "Forgot password" operation for the account with the given email.
     *
     * @param email the email of the account for which to initiate the forgotten password operation.
     * @param captcha the captcha object to fill in if an error occurred earlier
     */
    void forgotPassword(final BIDCaptcha captcha,
                        String email);

    /**
     * Changes the account password.
     *
     * @param newUserPassword the new password for the account.
     * @param newUserPasswordConfirmation the confirmation of the new password.
     * @param withAccessToken true to send the request directly, false to renew the access token first if needed
     */
    void changePassword(String newUserPassword,
                        String newUserPasswordConfirmation,
                        boolean withAccessToken);
}
