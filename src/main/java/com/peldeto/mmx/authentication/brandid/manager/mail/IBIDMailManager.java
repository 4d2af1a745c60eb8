package com.peldeto.mmx.authentication.brandid.manager.mail;

import com.peldeto.mmx.authentication.brandid.model.BIDCaptcha;

/**
 * This interface allows changing the email address and sending an activation mail.
 */
public interface IBIDMailManager {

    /**
     * This method enables changing the email address.
     * When the access token has not been checked yet, it is renewed if needed
     * and the request is sent again.
     *
     * <p>
     * The following events are sent:
     *
     * <ul>
     * <li>{@code BIDChangeMailSuccessEvent}: when the mail is changed.</li>
     * <li>{@code BIDChangeMailErrorEvent}:
     * When certain fields have invalid values or when an error occurs.</li>
     * </ul>
     * </p>
     *
     * @param userMail the new user mail
     * @param userMailConfirmation the user mail confirmation
     * @param accessTokenChecked whether the access token has already been checked
     */
    void changeMail(String userMail, String userMailConfirmation, boolean accessTokenChecked);

    /**
     * This method enables sending an activation mail to the specified email address.
     * The request uses the current session. When a captcha with a value is given,
     * it is added to the request.
     * <p>
     * The following events are sent:
     * <ul>
     * <li>{@code BIDSendActivationMailRequestSuccessEvent}: when the request succeeds.</li>
     * <li>{@code BIDSendActivationMailRequestErrorEvent}:
     * When certain fields have invalid values or when an error occurs.</li>
     * </ul>
     * <p>
     *
     * @param captcha  captcha data
     * @param email Email of user
     */
    void sendActivationMailRequest(BIDCaptcha captcha, String email);

}
