/*
 * Declares the back-office operations for login and account recovery: setup through initialize and
 * setCulture, then login, token check, authorization by password, captcha, account creation,
 * forgotten password and activation mail, plus local email and password checks. Only checkEmail,
 * checkPassword and getPasswordInvalidText return a value; the other calls return nothing.
 */
package com.peldeto.mmx.user.iuser.service;

import com.peldeto.mmx.user.iuser.bo.EnumCarMaker;
import com.peldeto.mmx.user.iuser.bo.UserBO;

/**
 * Interface used to interact with BO for Login and Forgotten hors sesions
 */
public interface UserAuthenticationInterface {

    /**
     * Same signature as UserDataInterface.initialize, so a class implementing both interfaces
     * provides one method that serves both.
     */
    void initialize(final String applicationId, final String partnerId, final String token, final int callReference, final long lastCall, final String php,
                    final String user, final EnumCarMaker brand);

    void setCulture(String culture);

    // Interactions BO => IUSER
    void login(final String login, final String password);

    void checkToken();

    void authorize(String password);

    void getCaptcha();

    void createUser(final UserBO userBo, final String confirmationMail, final String confirmationOtherCarCodes, final String confirmationOtherCarIds,
                    final String culture);

    void forgotPassword(final String culture, final String login, final String email);

    void sendActivationMailRequest(final String culture, final String login, final String email);

    /**
     * One of the three members that answer directly instead of returning void.
     */
    boolean checkEmail(final String email);

    boolean checkPassword(String password);

    String getPasswordInvalidText();
}
