/*
 * Bridges profile-level account operations to two BOUserInterface services over the default
 * EventBus. Request methods check connectivity and throw NoConnectivityException when offline;
 * otherwise they forward to the BID service. Results come back as BO events, which the onEvent
 * handlers translate into profile events and post on the same bus. A successful login or
 * authorization stores the access token in TokenProvider and pushes it to both services, and
 * logout clears all three. The BOLoginSuccessEvent handler takes the email from the field set by
 * login, so the email and token pair up correctly only with one login in flight at a time.
 */
package com.peldeto.profile.service;

import android.content.Context;

import com.peldeto.bouser.interfaces.event.BOAuthorizeErrorEvent;
import com.peldeto.bouser.interfaces.event.BOAuthorizeSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOCreateUserErrorEvent;
import com.peldeto.bouser.interfaces.event.BOCreateUserSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOForgotPasswordErrorEvent;
import com.peldeto.bouser.interfaces.event.BOForgotPasswordSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOGetCaptchaErrorEvent;
import com.peldeto.bouser.interfaces.event.BOGetCaptchaSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOLoginFailedEvent;
import com.peldeto.bouser.interfaces.event.BOLoginNotActivatedEvent;
import com.peldeto.bouser.interfaces.event.BOLoginNotAuthorizeEvent;
import com.peldeto.bouser.interfaces.event.BOLoginSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOMailActivationErrorEvent;
import com.peldeto.bouser.interfaces.event.BOMailActivationSuccessEvent;
import com.peldeto.bouser.interfaces.service.BOUserInterface;
import com.peldeto.profile.dao.UserDAO;
import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.event.AuthenticationFailedEvent;
import com.peldeto.profile.interfaces.event.AuthenticationSuccessEvent;
import com.peldeto.profile.interfaces.event.UserAuthorizeErrorEvent;
import com.peldeto.profile.interfaces.event.UserAuthorizeSuccessEvent;
import com.peldeto.profile.interfaces.event.UserCreateErrorEvent;
import com.peldeto.profile.interfaces.event.UserCreateSuccessEvent;
import com.peldeto.profile.interfaces.event.UserForgotPasswordErrorEvent;
import com.peldeto.profile.interfaces.event.UserForgotPasswordSuccessEvent;
import com.peldeto.profile.interfaces.event.UserGetCaptchaErrorEvent;
import com.peldeto.profile.interfaces.event.UserGetCaptchaSuccessEvent;
import com.peldeto.profile.interfaces.event.UserLoginNotActivatedEvent;
import com.peldeto.profile.interfaces.event.UserLoginNotAuthorizeEvent;
import com.peldeto.profile.interfaces.event.UserMailActivationErrorEvent;
import com.peldeto.profile.interfaces.event.UserMailActivationSuccessEvent;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.util.Connectivity;

import de.greenrobot.event.EventBus;

public final class UserBIDDelegate
{
    /**
     * Login-in-progress flag; it is set only through setIsLogging, and within this class it is
     * cleared only when a login fails.
     */
    private boolean isLogging;

    private final Context context;

    /**
     * Email from the latest login call; the BOLoginSuccessEvent handler reads it, and a successful
     * logout clears it.
     */
    private String userEmail;

    /**
     * Only receives and clears tokens here; every request goes to the BID service.
     */
    private final BOUserInterface boUserMiddlewareService;

    private final BOUserInterface boUserBIDService;

    private final UserDAO userDAO;

    private final EventBus eventBus;

    private TokenProvider tokenProvider;

    public UserBIDDelegate(Context ctx, BOUserInterface boUserBIDService,
            BOUserInterface boUserMiddlewareService)
    {
        context = ctx;
        this.boUserBIDService = boUserBIDService;
        this.boUserMiddlewareService = boUserMiddlewareService;
        userDAO = new UserDAO(context);
        tokenProvider = new TokenProvider(ctx);
        eventBus = EventBus.getDefault();
        // Guarded because greenrobot EventBus throws when the same subscriber is registered twice.
        if (!eventBus.isRegistered(this))
        {
            eventBus.register(this);
        }
    }

    /**
     * Throws before changing any state when offline. Without a demo token, the BID service
     * performs the login and the result arrives as a BO event; with one, success is reported at
     * once, using the demo token as the access token.
     */
    void login(final String userEmail, final String userPassword, final String demoAccessToken)
            throws NoConnectivityException
    {
        if (!Connectivity.isOnline(context))
        {
            throw new NoConnectivityException();
        }
        // Stored before the request is sent, so the success handler can attach this email to
        // AuthenticationSuccessEvent.
        this.userEmail = userEmail;

        if (demoAccessToken == null)
        {
            boUserBIDService.login(userEmail, userPassword);
        }
        else
        {
            onLoginSuccess(demoAccessToken, userEmail);
        }
    }

    public void onEvent(BOLoginSuccessEvent event)
    {
        onLoginSuccess(event.getAccessToken(), userEmail);
    }

    /**
     * The token is set in the BID service, persisted, and set in the middleware service before
     * AuthenticationSuccessEvent is posted, so it is in place before subscribers are told. The
     * update-token slot is always null here.
     */
    private void onLoginSuccess(String accessToken, String userEmail)
    {
        boUserBIDService.setTokens(accessToken, null);
        tokenProvider.setTokens(accessToken, null);
        boUserMiddlewareService.setTokens(accessToken, null);
        EventBus.getDefault().post(new AuthenticationSuccessEvent(userEmail));
    }

    /**
     * Clears the login flag and forwards the BO error code with a fixed message.
     */
    public void onEvent(BOLoginFailedEvent failedEvent)
    {
        isLogging = false;
        EventBus.getDefault().post(new AuthenticationFailedEvent(failedEvent.getErrorCode(), "Login Failed!!"));
    }

    /**
     * Forwarded with no email or error details.
     */
    public void onEvent(BOLoginNotActivatedEvent event)
    {
        final UserLoginNotActivatedEvent errorEvent = new UserLoginNotActivatedEvent();
        eventBus.post(errorEvent);
    }

    /**
     * Tokens and the stored email are cleared only when the DAO reports the user logged out;
     * otherwise nothing changes and false is returned.
     */
    public boolean logout(String userEmail)
    {
        if (userDAO.logout(userEmail))
        {
            tokenProvider.removeTokens();
            // The BID service, the middleware service and the stored preferences are all cleared.
            boUserBIDService.setTokens(null, null);
            boUserMiddlewareService.setTokens(null, null);
            this.userEmail = null;
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Package-private accessors for the flag; this class itself only clears it, on
     * BOLoginFailedEvent.
     */
    boolean isLogging()
    {
        return isLogging;
    }

    void setIsLogging(boolean isLogging)
    {
        this.isLogging = isLogging;
    }

    /**
     * Returns the login Access token, it can be the demo token.
     * @see com.peldeto.profile.interfaces.service.UserProfileServiceInterface#login(String, String, String)
     * @return the login Access token
     */
    public String getToken()
    {
        return tokenProvider.getLoginToken();
    }

    /**
     * Forwards all five values unchanged to the BID service; the create events handled below carry
     * the outcome back.
     */
    void createUser(UserBO userBO, String captchaValue, String captchaID,
            String password, String passwordConf) throws NoConnectivityException
    {
        if (!Connectivity.isOnline(context))
        {
            throw new NoConnectivityException();
        }
        boUserBIDService.createUser(userBO, captchaValue, captchaID, password, passwordConf);
    }

    /**
     * Only the new user's email is passed on, not the whole UserBO.
     */
    public void onEvent(BOCreateUserSuccessEvent event)
    {
        eventBus.post(new UserCreateSuccessEvent(event.getUserBO().getEmail()));
    }

    /**
     * Copies the email, error code and error list into the profile-level event.
     */
    public void onEvent(BOCreateUserErrorEvent event)
    {
        final UserCreateErrorEvent errorEvent = new UserCreateErrorEvent(event.getUserEmail());
        errorEvent.setErrorCode(event.getErrorCode());
        errorEvent.setErrors(event.getErrors());
        eventBus.post(errorEvent);
    }

    /**
     * Offline check first; the captcha then arrives through the two handlers below.
     */
    void getCaptcha() throws NoConnectivityException
    {
        if (!Connectivity.isOnline(context))
        {
            throw new NoConnectivityException();
        }
        boUserBIDService.getCaptcha();
    }

    /**
     * Passes on the captcha ID and URL; createUser, forgotPassword and sendActivationMailRequest
     * take that ID back as captchaID.
     */
    public void onEvent(BOGetCaptchaSuccessEvent event)
    {
        eventBus.post(new UserGetCaptchaSuccessEvent(event.getCaptchaID(), event.getCaptchaURL()));
    }

    public void onEvent(BOGetCaptchaErrorEvent event)
    {
        eventBus.post(new UserGetCaptchaErrorEvent());
    }

    /**
     * Offline check, then forwards the email, captcha value and captcha ID, in that order.
     */
    public void forgotPassword(String email, String captchaValue, String captchaID) throws NoConnectivityException
    {
        if (!Connectivity.isOnline(context))
        {
            throw new NoConnectivityException();
        }
        boUserBIDService.forgotPassword(email, captchaValue, captchaID);
    }

    public void onEvent(BOForgotPasswordSuccessEvent event)
    {
        eventBus.post(new UserForgotPasswordSuccessEvent(event.getUserEmail()));
    }

    /**
     * Copies the email, error code and error fields into the profile-level event.
     */
    public void onEvent(BOForgotPasswordErrorEvent event)
    {
        final UserForgotPasswordErrorEvent errorEvent = new UserForgotPasswordErrorEvent(event.getUserEmail());
        errorEvent.setErrorCode(event.getErrorCode());
        errorEvent.setErrorFields(event.getErrorFields());
        eventBus.post(errorEvent);
    }

    /**
     * Forwards the captcha value, captcha ID and email, in that order, after the offline check.
     */
    void sendActivationMailRequest(String captchaValue, String captchaID, String userEmail) throws NoConnectivityException
    {
        if (!Connectivity.isOnline(context))
        {
            throw new NoConnectivityException();
        }
        boUserBIDService.sendActivationMailRequest(captchaValue, captchaID, userEmail);
    }

    public void onEvent(BOMailActivationSuccessEvent event)
    {
        eventBus.post(new UserMailActivationSuccessEvent(event.getUserEmail()));
    }

    public void onEvent(BOMailActivationErrorEvent event)
    {
        UserMailActivationErrorEvent errorEvent = new UserMailActivationErrorEvent(event.getUserEmail());
        errorEvent.setErrorCode(event.getErrorCode());
        errorEvent.setErrorFields(event.getErrorFields());
        eventBus.post(errorEvent);
    }

    /**
     * Reported without an email or error code.
     */
    public void onEvent(BOLoginNotAuthorizeEvent event)
    {
        final UserLoginNotAuthorizeEvent errorEvent = new UserLoginNotAuthorizeEvent();
        eventBus.post(errorEvent);
    }

    /**
     * Sends the authorization key to the BID service after the offline check; a
     * BOAuthorizeSuccessEvent then stores the returned token just as a login does.
     */
    public void authorize(String key) throws NoConnectivityException
    {
        if (!Connectivity.isOnline(context))
        {
            throw new NoConnectivityException();
        }
        boUserBIDService.authorize(key);
    }

    /**
     * Runs the full login-success path first, so AuthenticationSuccessEvent is posted before
     * UserAuthorizeSuccessEvent, both with the email from the event rather than the stored field.
     */
    public void onEvent(BOAuthorizeSuccessEvent event)
    {
        onLoginSuccess(event.getAccessToken(), event.getUserEmail());
        eventBus.post(new UserAuthorizeSuccessEvent(event.getUserEmail()));
    }

    /**
     * Copies only the email and error code; unlike a login failure, this leaves the isLogging flag
     * unchanged.
     */
    public void onEvent(BOAuthorizeErrorEvent event)
    {
        UserAuthorizeErrorEvent errorEvent = new UserAuthorizeErrorEvent(event.getUserEmail());
        errorEvent.setErrorCode(event.getErrorCode());
        eventBus.post(errorEvent);
    }
}
