package com.peldeto.mmx.userprofile.implementation.service;

import android.content.Context;

import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.event.BOAuthorizeErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOAuthorizeSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOCreateUserErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOCreateUserSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOForgotPasswordErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOForgotPasswordSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOGetCaptchaErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetCaptchaSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOLoginFailedEvent;
import com.peldeto.mmx.user.iuser.event.BOLoginNotActivatedEvent;
import com.peldeto.mmx.user.iuser.event.BOLoginNotAuthorizeEvent;
import com.peldeto.mmx.user.iuser.event.BOLoginSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOMailActivationErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOMailActivationSuccessEvent;
import com.peldeto.mmx.user.iuser.service.UserAuthenticationInterface;
import com.peldeto.mmx.user.iuser.service.UserDataInterface;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mmx.userprofile.implementation.util.Connectivity;
import com.peldeto.mmx.userprofile.iuserprofile.event.AuthenticationFailedEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.AuthenticationSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserAuthorizeErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserAuthorizeSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserCreateErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserCreateSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserForgotPasswordErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserForgotPasswordSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserGetCaptchaErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserGetCaptchaSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserLoginNotActivatedEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserLoginNotAuthorizeEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserMailActivationErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserMailActivationSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.exception.NoConnectivityException;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import org.koin.java.KoinJavaComponent;

/**
 * Class description UserAuthenticationDelegate
 * <p/>
 * Delegate class managing UserAuthentication calls and following events
 * It permits to ease the management of the offline behavior of the user component
 */

public final class UserAuthenticationDelegate {

    private final UserAuthenticationInterface authenticationService;
    private final UserDataInterface userDataService;
    private final UserDAO userDAO;
    private final EventBus eventBus;
    private final Context context;
    /**
     * Every token change made here is mirrored into userDataService so the two never drift apart.
     */
    private TokenProvider tokenProvider;

    // Store user login email during login process,
    // for pass it to AuthenticationSuccessEvent if login is successful
    private String userEmail;

    // Let us know if we are currently logging or not
    private boolean isLogging;

    /**
     * @param context
     * @param userAuthenticationService
     * @param userDataService
     * <p/>
     * Constructor UserAuthenticationDelegate
     */
    public UserAuthenticationDelegate(Context context, UserAuthenticationInterface userAuthenticationService, UserDataInterface userDataService) {
        this.context = context;
        this.authenticationService = userAuthenticationService;
        this.userDataService = userDataService;
        this.userDAO = KoinJavaComponent.get(UserDAO.class);
        tokenProvider = new TokenProvider(context);
        this.eventBus = EventBus.getDefault();


        // The check guards against registering twice on the shared default bus, which would
        // deliver each BO event more than once.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * Authenticate user to get token or opaqueStoreData
     *
     * @param email    user email
     * @param password user password
     * @throws NoConnectivityException
     */
    void login(String email, String password, String opaqueStoreData) throws NoConnectivityException {
        if (Connectivity.isOnline(context)) {
            this.userEmail = email;
            // A stored opaqueStoreData skips the network login and is used directly as the access
            // token, but this still requires connectivity.
            if (opaqueStoreData == null) {
                authenticationService.login(email, password);
            } else {
                // This path posts AuthenticationSuccessEvent synchronously, before login returns.
                onLoginSuccess(opaqueStoreData, email);
            }
        } else {
            throw new NoConnectivityException();
        }
    }

    /**
     * @param boLoginSuccessEvent
     * <p/>
     * Receive the {@link BOLoginSuccessEvent} and forward it to the onLoginSuccess
     */
    public void onEvent(BOLoginSuccessEvent boLoginSuccessEvent) {
        // The email comes from the last login call, not from the event itself.
        onLoginSuccess(boLoginSuccessEvent.getAccessToken(), this.userEmail);
    }

    /**
     * @param token
     * @param email
     * <p/>
     * Will update tokenProvider and userDataService and send the success login
     */
    private void onLoginSuccess(String token, String email) {
        Logger.get().d(getClass(), "ContentValues", "onLoginSuccess", "authenticationService");
        // The update token is always stored as null here, whatever the backend returned.
        tokenProvider.setTokens(token, null);
        userDataService.setTokens(token, null);

        // This is posted on the default bus, which is the same instance as eventBus.
        EventBus.getDefault().post(new AuthenticationSuccessEvent(email));
    }

    /**
     * @param boLoginFailedEvent
     * <p/>
     * Tale Login failed, set isLogging to false and send the login failed event
     */
    public void onEvent(BOLoginFailedEvent boLoginFailedEvent) {

        isLogging = false;

        // Only the backend error code is passed on; the message text is fixed.
        AuthenticationFailedEvent loginFailedEvent = new AuthenticationFailedEvent(boLoginFailedEvent.getErrorCode(), "Login Failed!!");
        EventBus.getDefault().post(loginFailedEvent);
    }

    /**
     * @param boLoginNotActivatedEvent
     * <p/>
     * Forward the {@link BOLoginNotActivatedEvent} to the subscriber
     */
    public void onEvent(BOLoginNotActivatedEvent boLoginNotActivatedEvent) {
        UserLoginNotActivatedEvent userLoginNotActivatedEvent = new UserLoginNotActivatedEvent();
        eventBus.post(userLoginNotActivatedEvent);
    }

    /**
     * Logout user
     *
     * @param email user email
     * @return boolean
     */
    public boolean logout(String email) {
        // Tokens and the stored email are only cleared when the DAO reports that the logout
        // succeeded; otherwise nothing changes.
        if (this.userDAO.logout(email)) {
            tokenProvider.removeTokens();
            // userDataService is null-checked here, but onLoginSuccess calls it without a check.
            if (userDataService != null) {
                userDataService.setTokens(null, null);
            }
            this.userEmail = null;
            return true;
        }

        return false;
    }

    /**
     * @return String
     * Return the token of the user
     */
    public String getToken() {
        return tokenProvider.getLoginToken();
    }


    /**
     * Set up a new user
     *
     * @param boUser               User Business Object
     * @param captchaID            catpchaID value [4567891230]
     * @param captchaSolution      captchaSolution value [BDU76A]
     * @param password             Password value
     * @param passwordConfirmation Password confirmation value
     * @throws NoConnectivityException
     */
    void createUser(UserBO boUser, String captchaID, String captchaSolution, String password, String passwordConfirmation) throws NoConnectivityException {
        //create user on line
        if (Connectivity.isOnline(context)) {
            authenticationService.createUser(boUser, captchaID, captchaSolution, password, passwordConfirmation);
        } else {
            throw new NoConnectivityException();
        }
    }

    /**
     * @param boCreateUserSuccessEvent
     * <p/>
     * Forward the {@link BOCreateUserSuccessEvent} to the subscriber
     */
    public void onEvent(BOCreateUserSuccessEvent boCreateUserSuccessEvent) {
        eventBus.post(new UserCreateSuccessEvent(boCreateUserSuccessEvent.getUserBO().getEmail()));
    }

    /**
     * @param boCreateUserErrorEvent
     * <p/>
     * Forward the {@link BOCreateUserErrorEvent} to the subscriber
     */
    public void onEvent(BOCreateUserErrorEvent boCreateUserErrorEvent) {
        UserCreateErrorEvent userCreateErrorEvent = new UserCreateErrorEvent(boCreateUserErrorEvent.getUserEmail());
        userCreateErrorEvent.setErrorCode(boCreateUserErrorEvent.getErrorCode());
        userCreateErrorEvent.setErrors(boCreateUserErrorEvent.getErrors());

        eventBus.post(userCreateErrorEvent);
    }


    /**
     * Get the captcha
     * This call trigger event that return or a success or an error
     *
     * @throws NoConnectivityException
     */
    void getCaptcha() throws NoConnectivityException {
        // Verify the device is still connected
        if (Connectivity.isOnline(context)) {
            // When authenticationService is null the call quietly does nothing and no success or
            // error event is posted.
            if (authenticationService != null) {
                authenticationService.getCaptcha();
            }
        } else {
            throw new NoConnectivityException();
        }
    }

    /**
     * @param boGetCaptchaSuccessEvent
     * <p/>
     * Forward the {@link BOGetCaptchaSuccessEvent} to the subscriber
     */
    public void onEvent(BOGetCaptchaSuccessEvent boGetCaptchaSuccessEvent) {
        eventBus.post(new UserGetCaptchaSuccessEvent(boGetCaptchaSuccessEvent.getCaptchaID(), boGetCaptchaSuccessEvent.getCaptchaURL()));
    }

    /**
     * @param boGetCaptchaErrorEvent
     * <p/>
     * Forward the {@link BOGetCaptchaErrorEvent} to the subscriber
     */
    public void onEvent(BOGetCaptchaErrorEvent boGetCaptchaErrorEvent) {
        eventBus.post(new UserGetCaptchaErrorEvent());
    }


    /**
     * Ask for a forgotten password request
     *
     * @param username              user email
     * @param captchaID             catpchaID value [45678912303]
     * @param captchaSolution       captchaSolution value [BDU76A]
     * @throws NoConnectivityException
     */
    public void forgotPassword(String username, String captchaID, String captchaSolution) throws NoConnectivityException {
        if (Connectivity.isOnline(context)) {
            authenticationService.forgotPassword(username, captchaID, captchaSolution);
        } else {
            throw new NoConnectivityException();
        }
    }

    /**
     * @param forgotPasswordSuccessEvent
     * <p/>
     * Forward the {@link BOForgotPasswordSuccessEvent} to the subscriber
     */
    public void onEvent(BOForgotPasswordSuccessEvent forgotPasswordSuccessEvent) {
        eventBus.post(new UserForgotPasswordSuccessEvent(forgotPasswordSuccessEvent.getUserEmail()));
    }

    /**
     * @param boForgotPasswordErrorEvent
     * <p/>
     * Forward the {@link BOForgotPasswordErrorEvent} to the subscriber
     */
    public void onEvent(BOForgotPasswordErrorEvent boForgotPasswordErrorEvent) {
        UserForgotPasswordErrorEvent userForgotPasswordErrorEvent = new UserForgotPasswordErrorEvent(boForgotPasswordErrorEvent.getUserEmail());
        userForgotPasswordErrorEvent.setErrorCode(boForgotPasswordErrorEvent.getErrorCode());
        userForgotPasswordErrorEvent.setErrorFields(boForgotPasswordErrorEvent.getErrorFields());

        eventBus.post(userForgotPasswordErrorEvent);
    }

    /**
     * Ask for an approval link by mail
     *
     * @param username              user email
     * @param captchaID             catpchaID value [4567891230]
     * @param captchaSolution       captchaSolution value [BDU76A]
     * @throws NoConnectivityException
     */
    void sendActivationMailRequest(String username, String captchaID, String captchaSolution) throws NoConnectivityException {
        if (Connectivity.isOnline(context)) {
            // BOUserService takes the captcha first and the e-mail last
            authenticationService.sendActivationMailRequest(captchaID, captchaSolution, username);
        } else {
            throw new NoConnectivityException();
        }
    }

    /**
     * @param userMailActivationSuccessEvent
     * <p/>
     * Forward the {@link BOMailActivationSuccessEvent} to the subscriber
     */
    public void onEvent(BOMailActivationSuccessEvent userMailActivationSuccessEvent) {
        eventBus.post(new UserMailActivationSuccessEvent(userMailActivationSuccessEvent.getUserEmail()));
    }

    /**
     * @param boMailActivationErrorEvent
     * <p/>
     * Forward the {@link BOMailActivationErrorEvent} to the subscriber
     */
    public void onEvent(BOMailActivationErrorEvent boMailActivationErrorEvent) {
        UserMailActivationErrorEvent userMailActivationErrorEvent = new UserMailActivationErrorEvent(boMailActivationErrorEvent.getUserEmail());
        userMailActivationErrorEvent.setErrorCode(boMailActivationErrorEvent.getErrorCode());
        userMailActivationErrorEvent.setErrorFields(boMailActivationErrorEvent.getErrorFields());

        eventBus.post(userMailActivationErrorEvent);
    }

    /**
     * @param boLoginNotAuthorizeEvent
     * <p/>
     * Forward the {@link BOLoginNotAuthorizeEvent} to the subscriber
     */
    public void onEvent(BOLoginNotAuthorizeEvent boLoginNotAuthorizeEvent) {
        UserLoginNotAuthorizeEvent userLoginNotAuthorizeEvent = new UserLoginNotAuthorizeEvent();
        eventBus.post(userLoginNotAuthorizeEvent);
    }

    /**
     * Authorize the user
     *
     * @param emailAddress user email
     * @throws NoConnectivityException
     */
    public void authorize(String emailAddress) throws NoConnectivityException {
        if (Connectivity.isOnline(context)) {
            authenticationService.authorize(emailAddress);
        } else {
            throw new NoConnectivityException();
        }
    }

    /**
     * @param boAuthorizeSuccessEvent
     * <p/>
     * Receive the {@link BOAuthorizeSuccessEvent}, forward it to the onLoginSuccess and notify the subscriber
     */
    public void onEvent(BOAuthorizeSuccessEvent boAuthorizeSuccessEvent) {
        // Tokens are stored and AuthenticationSuccessEvent is posted before
        // UserAuthorizeSuccessEvent, so subscribers see them in that order.
        onLoginSuccess(boAuthorizeSuccessEvent.getAccessToken(), boAuthorizeSuccessEvent.getUserEmail());
        eventBus.post(new UserAuthorizeSuccessEvent(boAuthorizeSuccessEvent.getUserEmail()));
    }

    /**
     * @param boAuthorizeErrorEvent
     * <p/>
     * Forward the {@link BOAuthorizeErrorEvent} to the subscriber
     */
    public void onEvent(BOAuthorizeErrorEvent boAuthorizeErrorEvent) {
        // The error code is copied, but no error fields are copied for authorize errors.
        UserAuthorizeErrorEvent userAuthorizeErrorEvent = new UserAuthorizeErrorEvent(boAuthorizeErrorEvent.getUserEmail());
        userAuthorizeErrorEvent.setErrorCode(boAuthorizeErrorEvent.getErrorCode());
        eventBus.post(userAuthorizeErrorEvent);
    }


    /**
     * @param accessToken The loginToken that will be set in the tokenProvider
     * @param updateToken Not stored; the update token is always set to null
     * @param email       The email that will set for the event
     *
     *                    <p/>
     *                    This will set the access token passed in parameter to the dataService and the local {@link TokenProvider}
     *                    In turn this will send the event AuthenticationSuccessEvent with the email
     */
    public void setTokensAndEmail(String accessToken, String updateToken, String email) {
        // The updateToken argument is ignored and null is stored instead, matching onLoginSuccess.
        if (tokenProvider != null) {
            tokenProvider.setTokens(accessToken, null);
        }

        if (userDataService != null) {
            userDataService.setTokens(accessToken, null);
        }

        // Posts the success event even when tokenProvider and userDataService are both null and
        // nothing was stored.
        EventBus.getDefault().post(new AuthenticationSuccessEvent(email));
    }
}
