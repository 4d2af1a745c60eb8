/*
 * Declares the forgot- and change-password calls; both return nothing, and BIDPasswordManager
 * reports their outcomes as bus events.
 */
package com.peldeto.brandid.manager.password;

import com.peldeto.brandid.model.BIDCaptcha;

public interface IBIDPasswordManager {
    void forgotPassword(BIDCaptcha captcha, String userMail);

    void changePassword(String newUserPassword, String newUserPasswordConfirmation, boolean isAccessTokenValidityAlreadyChecked);
}
