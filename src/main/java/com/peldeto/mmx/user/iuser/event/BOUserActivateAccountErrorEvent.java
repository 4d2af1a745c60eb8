package com.peldeto.mmx.user.iuser.event;

/**
 * User activate account error Event
 */
public class BOUserActivateAccountErrorEvent extends BOCreateUserErrorEvent {

    /**
     * User activate account error Event
     *
     * @param userEmail
     *            user email
     */
    public BOUserActivateAccountErrorEvent(String userEmail) {
        // Reuses the create-user error event, so its error handling and email field apply here
        // too.
        super(userEmail);
    }

    /**
     * Error codes specific to activation, checked against the inherited error code.
     */
    public static final int ERROR_ACCOUNT_ALREADY_ACTIVATED = 9050;
    public static final int ERROR_ACCOUNT_INVALID = 9051;
}
