/*
 * Adapts the BID authentication client to the app's UserAuthenticationInterface, turning each call
 * into a BID request and each BID result event into an app-level BO event on the default EventBus.
 * initialize must run first: it sets up the BID instance, registers this object for BID result
 * events, and sets the site code, date format and bus that later handlers use. Sign-up is a chain
 * of steps. createUser checks the email, BIDValidDataEvent creates the account, the CREATE success
 * triggers completeAccount, and the COMPLETE success posts the final event. Login, password reset,
 * activation mail and authorize share one userEmail field, which their result handlers read back.
 */
package com.peldeto.mmx.user.brandid.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.peldeto.mmx.authentication.brandid.BID;
import com.peldeto.mmx.authentication.brandid.manager.account.event.BIDAccountErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.account.event.BIDAccountResponseType;
import com.peldeto.mmx.authentication.brandid.manager.account.event.BIDAccountSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.captcha.event.BIDGetCaptchaErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.captcha.event.BIDGetCaptchaSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.data.event.BIDInvalidDataEvent;
import com.peldeto.mmx.authentication.brandid.manager.data.event.BIDValidDataEvent;
import com.peldeto.mmx.authentication.brandid.manager.mail.event.BIDChangeMailErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.mail.event.BIDChangeMailSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.mail.event.BIDSendActivationMailRequestErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.mail.event.BIDSendActivationMailRequestSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.password.event.BIDForgotPasswordErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.password.event.BIDForgotPasswordSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.token.event.BIDAuthenticateErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.token.event.BIDAuthenticateSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.token.event.BIDAuthorizeErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.token.event.BIDAuthorizeSuccessEvent;
import com.peldeto.mmx.authentication.brandid.manager.token.event.BIDTokenErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.token.event.BIDTokenValidEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDCaptcha;
import com.peldeto.mmx.authentication.brandid.model.BIDField;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldKey;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.user.brandid.R;
import com.peldeto.mmx.user.iuser.bo.EnumCarMaker;
import com.peldeto.mmx.user.iuser.bo.EnumUserMiscData;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.event.BOAuthorizeErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOAuthorizeSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOChangeBrandIDMailSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOChangeMailErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOCheckTokenErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOCheckTokenSuccessEvent;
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
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The public onEvent methods are the receivers for result events on the BID bus; each one maps a
 * BID success or error onto a BO event, usually with a numeric error code and an optional list of
 * field codes.
 */
public class BOUserService implements UserAuthenticationInterface {

    /**
     * Compared, ignoring case, with the email field's error code in a failed account creation; a
     * match adds field code 9001 instead of 9003.
     */
    private static final String ERROR_ACCOUNT_EXISTS = "FORM_ERROR_USR_EMAIL_ACTIVATED";
    private static final String ERROR_MAIL_NOT_ACTIVE = "NEED_ACTIVATION";
    /**
     * 14 * 24 * 60 * 60 * 1000 = 1,209,600,000 ms (fourteen days), which still fits in an int (max
     * 2,147,483,647); the token constant below has the same value.
     */
    private static final int ACCESS_TOKEN_VALIDITY = 14 * 24 * 60 * 60 * 1000;
    private static final int TOKEN_VALIDITY = 14 * 24 * 60 * 60 * 1000;
    private static final String ERROR_NEED_CREATION = "NEED_CREATION";
    private static final String ERROR_AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";

    /**
     * Milliseconds that the authenticate and authorize success handlers wait before reading the
     * access token and posting their BO event.
     */
    public static final int DELAY_BEFORE_POST_EVENT = 2000;

    public static String LOOGER_LIB_NAME = "BrandID";

    /**
     * Built in initialize; createUser uses it for the collection-date field, so createUser needs
     * initialize to have run.
     */
    private DateFormat dateFormatDCP;
    private static final String DCP_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private EventBus eventBus;

    /**
     * The three pending fields hold one sign-up between createUser and the final account event;
     * error handlers read the email from pendingUserBO, and only the COMPLETE success clears all
     * three.
     */
    private UserBO pendingUserBO;
    private BIDCaptcha pendingCaptcha;
    private List<BIDField> pendingFields;
    private BID bid;
    /**
     * Guards registration so that calling initialize more than once registers this instance on the
     * BID bus only once.
     */
    private boolean isBIDBusSuscribed;
    private String siteCode;
    /**
     * Stored with underscores replaced by dashes, e.g. "fr_FR" becomes "fr-FR"; createUser takes
     * the part after the first dash as the privacy country.
     */
    private String culture;

    private final Context context;
    private static final String FIELD_USR_EMAIL_ACTIVATED = "USR_EMAIL_ACTIVATED";
    private static final String FIELD_USR_EMAIL_PENDING = "USR_EMAIL_PENDING";
    /**
     * One address shared by the login, forgot-password, activation-mail and authorize flows; a new
     * call overwrites it, so result handlers report whichever address was set last.
     */
    private String userEmail;

    /**
     * Keeps only the application context, so the service does not hold on to a short-lived caller
     * context such as an Activity.
     */
    public BOUserService(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void initialize(final String siteCode, final String cultureCode, final String apiKey, final int level, final long messageId, String idOrigin, final String userAgent, final EnumCarMaker enumCar) {
        // bid must be assigned before setCulture, because setCulture calls into bid.
        bid = BID.getInstance();
        this.setCulture(cultureCode);

        // Initialisation de l'API BrandID
        bid.initBIDApi(context, apiKey, null, siteCode, culture, true, true, context.getResources().getBoolean(R.bool.log_enabled));
        // Both validity periods are set per site code, so they apply to the siteCode passed here.
        BID.getInstance().setTokenValidityForSiteCode(siteCode, TOKEN_VALIDITY);
        BID.getInstance().setAccessTokenValidityForSiteCode(siteCode, ACCESS_TOKEN_VALIDITY);

        if (!isBIDBusSuscribed) {
            bid.getBus().register(this);
            isBIDBusSuscribed = true;
        }

        this.siteCode = siteCode;
        // Locale.ENGLISH keeps the digits and separators of "yyyy-MM-dd HH:mm:ss" independent of
        // the device locale; the time zone is the device default.
        dateFormatDCP = new SimpleDateFormat(DCP_DATE_FORMAT, Locale.ENGLISH);

        // Handlers post through this field or through EventBus.getDefault() directly; both reach
        // the same default bus.
        eventBus = EventBus.getDefault();
    }

    /**
     * Builds the full field list and captcha for a new account and stores them, then asks BID to
     * check only the email field; the account itself is created later in the BIDValidDataEvent
     * handler.
     */
    @Override
    public void createUser(UserBO user, String pwd, String confirm, String captchaId, String captchaValue) {
        Logger.get().i(BOUserService.class, LOOGER_LIB_NAME, "createUser", "start");
        pendingUserBO = user;

        // A null email becomes an empty string so that the toLowerCase calls below and in the
        // privacy fields cannot fail on it.
        if (null == pendingUserBO.getEmail())
            pendingUserBO.setEmail("");

        BIDField userEmail = new BIDField(BIDFieldKey.USR_EMAIL.toString(), pendingUserBO.getEmail().toLowerCase());
        BIDField userPwd = new BIDField(BIDFieldKey.USR_PASSWORD.toString(), pwd);
        BIDField userPwdCfm = new BIDField(BIDFieldKey.USR_PASSWORD_CFM.toString(), confirm);

        // Civility is sent only when the user has a title, using the enum constant's name as the
        // value.
        BIDField userCivility = null;
        if (null != pendingUserBO.getTitle())
            userCivility = new BIDField(BIDFieldKey.USR_CIVILITY.toString(), pendingUserBO.getTitle().name());
        BIDField userLastName = new BIDField(BIDFieldKey.USR_LAST_NAME.toString(), pendingUserBO.getLastName());
        BIDField userFirstName = new BIDField(BIDFieldKey.USR_FIRST_NAME.toString(), pendingUserBO.getFirstName());

        // The list is copied into an ArrayList because Arrays.asList has a fixed size and more
        // fields are appended below.
        List<BIDField> fieldList = new ArrayList<BIDField>(Arrays.asList(userEmail, userPwd, userPwdCfm, userFirstName, userLastName));

        if (null != userCivility)
            fieldList.add(userCivility);

        // Each entry of the map becomes a field with the same key; the seven privacy fields are
        // added only when the map is non-empty.
        Map<String, String> mapSpe = pendingUserBO.getMapDCP();
        if (null != mapSpe && !mapSpe.isEmpty()) {
            for (Map.Entry<String, String> entry : mapSpe.entrySet()) {
                BIDField userSpe = new BIDField(entry.getKey(), entry.getValue());
                fieldList.add(userSpe);
            }
            // Needs a culture with a dash: "fr-FR" yields "FR", while a culture without a dash
            // makes index 1 fail with ArrayIndexOutOfBoundsException.
            String privacyCountry = culture.split("-")[1];

            BIDField privacyNumber = new BIDField("PRIVACY_DOC_NUMBER", context.getString(R.string.BID_DCP_PRIVACY_DOC_NUMBER));
            BIDField privacyTypeDocument = new BIDField("PRIVACY_DOC_TYPE", context.getString(R.string.BID_PRIVACY_DOC_TYPE_SUBSCRIPTION));
            BIDField privacyVersion = new BIDField("PRIVACY_VERSION_CLAUSE", context.getString(R.string.BID_PRIVACY_VERSION_CLAUSE));
            BIDField privacyCountryField = new BIDField("PRIVACY_COUNTRY", privacyCountry);
            BIDField privacyConsumer = new BIDField("PRIVACY_CONSUMER", siteCode);
            // The collection date is the moment createUser runs, not the moment the account is
            // created.
            BIDField privacyCollectDate = new BIDField("PRIVACY_COLLECT_DATE", dateFormatDCP.format(new Date()));
            BIDField privacyContactMail = new BIDField("PRIVACY_EMAIL", pendingUserBO.getEmail().toLowerCase());

            fieldList.add(privacyNumber);
            fieldList.add(privacyTypeDocument);
            fieldList.add(privacyVersion);
            fieldList.add(privacyCountryField);
            fieldList.add(privacyConsumer);
            fieldList.add(privacyCollectDate);
            fieldList.add(privacyContactMail);
        }
        // Only keys accepted by EnumUserMiscData.contains are forwarded; other misc entries are
        // dropped silently.
        if (null != pendingUserBO.getMiscData()) {
            for (Map.Entry<String, String> entry : pendingUserBO.getMiscData().entrySet()) {
                if (EnumUserMiscData.contains(entry.getKey())) {
                    BIDField userMisc = new BIDField(entry.getKey(), entry.getValue());
                    fieldList.add(userMisc);
                }
            }
        }

        BIDCaptcha captcha = new BIDCaptcha();
        captcha.setId(captchaId);
        captcha.setValue(captchaValue);

        pendingCaptcha = captcha;
        pendingFields = fieldList;
        Logger.get().i(BOUserService.class, LOOGER_LIB_NAME, "createUser", "before checkData");
        // Only the email is checked here; the stored list and captcha are sent once the valid-data
        // event arrives.
        bid.checkData(Collections.singletonList(userEmail));
    }

    /**
     * Receives the email check result. An email already activated posts error 9002 with field code
     * 9012, and a pending email posts 9002 with 9011. Both stop account creation. Otherwise
     * createAccount runs with the stored captcha and fields.
     */
    @SuppressWarnings("unused")
    public void onEvent(BIDValidDataEvent event) {
        Logger.get().i(BOUserService.class, LOOGER_LIB_NAME, "onCheckDataSuccess", "start");

        boolean goCreateAccount = true;
        if (null != event.getFieldList()) {
            // Every matching email error posts its own error event, so a list holding both codes
            // would produce two posts.
            for (BIDFieldError fieldError : event.getFieldList()) {
                if (BIDFieldKey.USR_EMAIL.toString().equals(fieldError.getKey())) {
                    if (FIELD_USR_EMAIL_ACTIVATED.equalsIgnoreCase(fieldError.getErrorCode())) {
                        BOCreateUserErrorEvent errorEvent = new BOCreateUserErrorEvent(pendingUserBO.getEmail());
                        errorEvent.setErrorCode(9002);
                        errorEvent.setErrors(new ArrayList<Integer>(1));
                        errorEvent.getErrors().add(9012);
                        eventBus.post(errorEvent);

                        Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onCheckDataSuccess",  true, "Code : %s - %s - Compte déjà existant", fieldError.getErrorCode(), pendingUserBO.getEmail());

                        goCreateAccount = false;

                    } else if (FIELD_USR_EMAIL_PENDING.equalsIgnoreCase(fieldError.getErrorCode())) {
                        BOCreateUserErrorEvent errorEvent = new BOCreateUserErrorEvent(pendingUserBO.getEmail());
                        errorEvent.setErrorCode(9002);
                        errorEvent.setErrors(new ArrayList<Integer>(1));
                        errorEvent.getErrors().add(9011);
                        eventBus.post(errorEvent);

                        Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onCheckDataSuccess",  true, "Code : %s - %s - Compte non activé", fieldError.getErrorCode(), pendingUserBO.getEmail());

                        goCreateAccount = false;
                    }
                }
            }
        }

        if (goCreateAccount) {
            Logger.get().i(BOUserService.class, LOOGER_LIB_NAME, "onCheckDataSuccess", "before createAccount");
            bid.createAccount(pendingCaptcha, pendingFields);
        }
    }

    /**
     * Posts a creation error whenever the email check itself fails: -999 by default, or 9002 with
     * a single 9003 entry if any email field error is present, since each match replaces the list.
     */
    @SuppressWarnings("unused")
    public void onEvent(BIDInvalidDataEvent event) {
        Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onCheckDataError", "Could not check Email field");
        BOCreateUserErrorEvent errorEvent = new BOCreateUserErrorEvent(pendingUserBO.getEmail());
        errorEvent.setErrorCode(-999);
        if (event.getFields() != null) {
            for (BIDFieldError fieldError : event.getFields()) {
                if (BIDFieldKey.USR_EMAIL.toString().equals(fieldError.getKey())) {
                    errorEvent.setErrorCode(9002);
                    errorEvent.setErrors(new ArrayList<Integer>(1));
                    errorEvent.getErrors().add(9003);
                }
            }
        }
        eventBus.post(errorEvent);
        // pendingUserBO must still be set here and in the other creation handlers, as they read
        // its email without a null check.
        Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onCheckDataSuccess",  true, "Code  %s - %s - Erreur technique ", event.getErrorStatus(), pendingUserBO.getEmail());
    }

    /**
     * Drives the two-step creation. The CREATE response immediately calls completeAccount with no
     * extra fields, and the following COMPLETE response posts success and clears the pending
     * sign-up state. Other response types do nothing.
     */
    @SuppressWarnings("unused")
    public void onEvent(BIDAccountSuccessEvent event) {
        Logger.get().i(BOUserService.class, LOOGER_LIB_NAME, "onCreateOrCompleteAccountSuccess", "start");
        if (BIDAccountResponseType.CREATE == event.getAccountResponseType()) {
            bid.completeAccount(Collections.<BIDField>emptyList());
        } else if (BIDAccountResponseType.COMPLETE == event.getAccountResponseType()) {
            eventBus.post(new BOCreateUserSuccessEvent(pendingUserBO));
            pendingUserBO = null;
            pendingFields = null;
            pendingCaptcha = null;
        }
    }

    /**
     * Maps creation failures to one error event. FIELDS_ERROR gives 9002 plus a list of field
     * codes, SESSION_NOT_FOUND gives 9005, and every other status gives -999. For example, an
     * existing account plus a bad captcha yields 9002 with [9001, 9000].
     */
    @SuppressWarnings("unused")
    public void onEvent(BIDAccountErrorEvent event) {
        Logger.get().i(BOUserService.class, LOOGER_LIB_NAME, "onCreateAccountError", "start");
        BOCreateUserErrorEvent errorEvent = new BOCreateUserErrorEvent(pendingUserBO.getEmail());
        BIDResponseStatus status = event.getErrorStatus();

        if (status == BIDResponseStatus.FIELDS_ERROR) {
            errorEvent.setErrorCode(9002);
            errorEvent.setErrors(new ArrayList<Integer>());
            if (!event.getFields().isEmpty())
                for (BIDFieldError fieldError : event.getFields()) {
                    String fieldKey = fieldError.getKey();
                    String fieldErrorCode = fieldError.getErrorCode();
                    if (fieldKey.equals(BIDFieldKey.USR_EMAIL.toString())) {
                        if (ERROR_ACCOUNT_EXISTS.equalsIgnoreCase(fieldErrorCode)) {
                            errorEvent.getErrors().add(9001);
                            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onCreateAccountError",  true, "Code : %s - %s - Compte existant", fieldErrorCode, pendingUserBO.getEmail());
                        } else {
                            errorEvent.getErrors().add(9003);
                            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onCreateAccountError", true, "Code : %s - %s - Email invalide ", fieldErrorCode, pendingUserBO.getEmail());
                        }
                    } else if (fieldKey.equals(BIDFieldKey.USR_PASSWORD.toString())) {
                        errorEvent.getErrors().add(9004);
                        Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onCreateAccountError",  true, "Code : %s - %s - Mot de passe invalide ", fieldErrorCode, pendingUserBO.getEmail());
                    } else {
                        Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onCreateAccountError",   true, "Code : %s - %s - Erreur sur champ", fieldErrorCode, pendingUserBO.getEmail());
                    }
                }
            // The captcha check is separate from the field loop, so its 9000 code is appended
            // after any field codes.
            if (null != event.getCaptchaErrorCode()) {
                errorEvent.getErrors().add(9000);
                Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onCreateAccountError",  true, "Code : %s - %s - Captcha", event.getCaptchaErrorCode(), pendingUserBO.getEmail());
            }
        } else if (status == BIDResponseStatus.SESSION_NOT_FOUND) {
            errorEvent.setErrorCode(9005);
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onCreateAccountError",  true, "Code : %s - %s - Erreur technique", status.name(), pendingUserBO.getEmail());
        } else if (status == BIDResponseStatus.ERROR) {
            errorEvent.setErrorCode(-999);
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onCreateAccountError",  true, "Code : %s - %s - Erreur technique", BIDResponseStatus.ERROR, pendingUserBO.getEmail());
        } else {
            errorEvent.setErrorCode(-999);   // Generic error Message
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onCreateAccountError",  true, "Code : %s - %s - Erreur technique", status.name(), pendingUserBO.getEmail());
        }
        eventBus.post(errorEvent);
    }

    /**
     * The result arrives as a BID captcha event, which the handlers below turn into
     * BOGetCaptchaSuccessEvent (id and URL) or BOGetCaptchaErrorEvent.
     */
    @Override
    public void getCaptcha() {
        Logger.get().i(BOUserService.class, LOOGER_LIB_NAME, "getCaptcha", "start");
        bid.getCaptcha();
    }

    @SuppressWarnings("unused")
    public void onEvent(BIDGetCaptchaSuccessEvent event) {
        Logger.get().i(BOUserService.class, LOOGER_LIB_NAME, "onGetCaptchaSuccessEvent", "start");
        BIDCaptcha captcha = event.getCaptcha();
        eventBus.post(new BOGetCaptchaSuccessEvent(captcha.getId(), captcha.getUrl()));
    }

    @SuppressWarnings("unused")
    public void onEvent(BIDGetCaptchaErrorEvent event) {
        onGetCaptchaError(event);
    }

    /**
     * Called by the event handler above; the BID error details are not passed on to the posted
     * event.
     */
    @SuppressWarnings("unused")
    public void onGetCaptchaError(BIDGetCaptchaErrorEvent event) {
        Logger.get().i(BOUserService.class, LOOGER_LIB_NAME, "onGetCaptchaError", "start");
        eventBus.post(new BOGetCaptchaErrorEvent());
    }

    /**
     * Stores the email for the authenticate result handlers before starting authentication; the
     * password is passed through and not kept.
     */
    @Override
    public void login(String userEmail, String userPwd) {
        this.userEmail = userEmail;
        BID.getInstance().authenticate(userEmail, userPwd);
    }

    /**
     * Returns null; the interface expects a text, but this service provides none.
     */
    @Override
    public String getPasswordInvalidText() {
        return null;
    }

    /**
     * Waits DELAY_BEFORE_POST_EVENT ms, then reads the access token for the site code. A non-empty
     * token posts BOLoginSuccessEvent, and a null or empty one posts BOLoginFailedEvent(-999).
     */
    @SuppressWarnings("unused")
    public void onEvent(BIDAuthenticateSuccessEvent event) {

        // new Handler() binds to the looper of the thread that delivers this event, so that thread
        // must have a Looper; the token is read only when the runnable runs, after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(bid.getAccessToken(siteCode))){
                    // Envoie l'événement de connexion réussie allégée
                    EventBus.getDefault().post(new BOLoginSuccessEvent(bid.getAccessToken(siteCode), null));
                }else {
                    EventBus.getDefault().post(new BOLoginFailedEvent(-999));
                    Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onAuthenticateSuccess", true,"- %s - Token null", userEmail);
                }
            }
        }, DELAY_BEFORE_POST_EVENT);
    }

    /**
     * Maps authentication statuses to login events. ERROR with a return code gives 500, and ERROR
     * without one gives 3. FIELDS_ERROR, AUTHENTICATION_FAILED, NEED_CREATION, NEED_SUBSCRIPTION
     * and NEED_BOTH give 0. NEED_ACTIVATION and NEED_AUTHORIZATION post their own events, NETWORK
     * gives -1, and any other status gives 500.
     */
    @SuppressWarnings("unused")
    public void onEvent(final BIDAuthenticateErrorEvent event) {
        Logger.get().i(BOUserService.class, LOOGER_LIB_NAME, "onAuthenticateError", "start");
        BIDResponseStatus errMsgId = event.getErrorStatus();
        String returnCode = event.getReturnCode();

        // The return-code check must come before the plain ERROR branch, otherwise every ERROR
        // would map to 3.
        if (errMsgId == BIDResponseStatus.ERROR && returnCode != null) {
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onAuthenticateError",  true, "Code : %s - %s - Erreur technique", returnCode, userEmail );
            EventBus.getDefault().post(new BOLoginFailedEvent(500));
        } else if (errMsgId == BIDResponseStatus.ERROR) {
            EventBus.getDefault().post(new BOLoginFailedEvent(3));
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onAuthenticateError",  true, "Code : %s - %s - Erreur technique", errMsgId, userEmail );

        } else if (errMsgId == BIDResponseStatus.FIELDS_ERROR) {
            EventBus.getDefault().post(new BOLoginFailedEvent(0));
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onAuthenticateError",  true, "Code : %s - %s - Champ invalide", errMsgId, userEmail );
        } else if (errMsgId == BIDResponseStatus.AUTHENTICATION_FAILED) {
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onAuthenticateError",  true, "Code : %s - %s - Connexion invalide" , returnCode, userEmail );
            EventBus.getDefault().post(new BOLoginFailedEvent(0));
        } else if (errMsgId == BIDResponseStatus.NEED_CREATION) {
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onAuthenticateError",  true, "Code : %s - %s - Compte non crée", returnCode, userEmail );
            EventBus.getDefault().post(new BOLoginFailedEvent(0));

        } else if (errMsgId == BIDResponseStatus.NEED_ACTIVATION) {
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onAuthenticateError",  true, "Code : %s - %s - Compte non activé", returnCode, userEmail );
            EventBus.getDefault().post(new BOLoginNotActivatedEvent());

        } else if (errMsgId == BIDResponseStatus.NEED_AUTHORIZATION) {
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onAuthenticateError",  true, "Code : %s - %s - Compte à partager", errMsgId, userEmail );
            EventBus.getDefault().post(new BOLoginNotAuthorizeEvent());

        } else if (errMsgId == BIDResponseStatus.NEED_SUBSCRIPTION) {
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onAuthenticateError",  true, "Code : %s - %s - Compte à compléter ", errMsgId, userEmail );
            EventBus.getDefault().post(new BOLoginFailedEvent(0));

        } else if (errMsgId == BIDResponseStatus.NEED_BOTH) {
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onAuthenticateError",  true, "Code : %s - %s - Compte à compléter et activer", errMsgId, userEmail );
            EventBus.getDefault().post(new BOLoginFailedEvent(0));
        } else if (errMsgId == BIDResponseStatus.NETWORK) {
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onAuthenticateError",  true, "Code : %s - %s - Erreur réseau", errMsgId, userEmail );
            EventBus.getDefault().post(new BOLoginFailedEvent(-1));
        } else {
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onAuthenticateError",  true, "Code : %s - %s - Erreur technique", returnCode, userEmail );
            EventBus.getDefault().post(new BOLoginFailedEvent(500));
        }
    }

    /**
     * Passes when BID has no validator for the password field; otherwise BID's validator decides.
     */
    @Override
    public boolean checkPassword(String userPassword) {
        return !bid.hasFieldValidator(BIDFieldKey.USR_PASSWORD.toString()) || bid.isFieldValid(BIDFieldKey.USR_PASSWORD.toString(), userPassword);
    }

    /**
     * Same rule as checkPassword, applied to the email field.
     */
    @Override
    public boolean checkEmail(String userMail) {
        return !bid.hasFieldValidator(BIDFieldKey.USR_EMAIL.toString()) || bid.isFieldValid(BIDFieldKey.USR_EMAIL.toString(), userMail);
    }

    /**
     * The address is recorded after the request is issued; the result handlers below read it from
     * userEmail.
     */
    @Override
    public void forgotPassword(String userEmail, String captchaId, String captchaValue) {
        BIDCaptcha captcha = new BIDCaptcha();
        captcha.setId(captchaId);
        captcha.setValue(captchaValue);
        bid.forgotPassword(captcha, userEmail);
        this.userEmail = userEmail;
    }

    @SuppressWarnings("unused")
    public void onEvent(BIDForgotPasswordSuccessEvent event) {
        eventBus.post(new BOForgotPasswordSuccessEvent(this.userEmail));
    }

    /**
     * FIELDS_ERROR gives 9002 with a field list: 9000 first if the captcha failed, then 9003 for
     * each email field error. Every other status gives -999.
     */
    @SuppressWarnings("unused")
    public void onEvent(BIDForgotPasswordErrorEvent event) {
        BOForgotPasswordErrorEvent errorEvent = new BOForgotPasswordErrorEvent(this.userEmail);
        Logger.get().i(BOUserService.class, LOOGER_LIB_NAME, "onForgotPasswordError", "start");
        BIDResponseStatus status = event.getErrorStatus();

        if (BIDResponseStatus.FIELDS_ERROR == status) {
            errorEvent.setErrorCode(9002);
            errorEvent.setErrorFields(new ArrayList<Integer>());
            if (null != event.getCaptchaErrorCode()) {
                errorEvent.getErrorFields().add(9000);
                Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onForgotPasswordError",   true, "Code : %s - %s - Captcha", event.getCaptchaErrorCode(), this.userEmail);
            }
            if (!event.getFields().isEmpty())
                for (BIDFieldError fieldErrorMap : event.getFields()) {
                    if (fieldErrorMap.getKey().equals(BIDFieldKey.USR_EMAIL.toString())) {
                        errorEvent.getErrorFields().add(9003);
                    }
                }
        } else {
            errorEvent.setErrorCode(-999); // Generic error Message
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onForgotPasswordError",   true, "Code : %s - %s - Erreur technique", status.name(), this.userEmail);

        }
        eventBus.post(errorEvent);
    }

    /**
     * Same captcha wrapping as forgotPassword; the outcome arrives as a send-activation-mail event
     * handled below.
     */
    @Override
    public void sendActivationMailRequest(String captchaId, String captchaValue, String userEmail) {
        BIDCaptcha captcha = new BIDCaptcha();
        captcha.setId(captchaId);
        captcha.setValue(captchaValue);
        bid.sendActivationMailRequest(captcha, userEmail);
        this.userEmail = userEmail;
    }

    /**
     * A null code leaves the stored culture unchanged but is still passed to BID as is; the
     * session gets the original code, while culture keeps the dashed form.
     */
    @Override
    public void setCulture(String cultureCode) {
        if (null != cultureCode) {
            culture = cultureCode.replace("_", "-");
        }
        bid.setCultureForSession(cultureCode);
    }

    @SuppressWarnings("unused")
    public void onEvent(BIDSendActivationMailRequestSuccessEvent event) {
        eventBus.post(new BOMailActivationSuccessEvent(this.userEmail));
    }

    /**
     * Same mapping as the forgot-password error. FIELDS_ERROR gives 9002 with 9000 for a captcha
     * error and 9003 per email field error. Other statuses give -999.
     */
    @SuppressWarnings("unused")
    public void onEvent(BIDSendActivationMailRequestErrorEvent event) {
        BOMailActivationErrorEvent errorEvent = new BOMailActivationErrorEvent(this.userEmail);
        BIDResponseStatus status = event.getErrorStatus();
        if (BIDResponseStatus.FIELDS_ERROR == status) {
            errorEvent.setErrorCode(9002);
            errorEvent.setErrorFields(new ArrayList<Integer>());
            if (null != event.getCaptchaErrorCode()) {
                errorEvent.getErrorFields().add(9000);
                Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onActivationMailError",  true, "Code : %s - %s - Captcha", event.getCaptchaErrorCode(), this.userEmail);
            }
            if (!event.getFields().isEmpty())
                for (BIDFieldError fieldErrorMap : event.getFields()) {
                    if (fieldErrorMap.getKey().equals(BIDFieldKey.USR_EMAIL.toString())) {
                        errorEvent.getErrorFields().add(9003);
                    }
                }
        } else {
            Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onActivationMailError",  true, "Code : %s - %s - Erreur technique", status.name(), this.userEmail);
            errorEvent.setErrorCode(-999); // Generic error Message
        }
        eventBus.post(errorEvent);
    }


    /**
     * Records the email so the authorize result events can carry it, then asks BID to authorize
     * without arguments.
     */
    @Override
    public void authorize(String email) {
        this.userEmail = email;
        bid.authorize();
    }

    /**
     * Like the authenticate success, but the token is posted without an empty check, so a missing
     * token reaches BOAuthorizeSuccessEvent unchanged.
     */
    @SuppressWarnings("unused")
    public void onEvent(BIDAuthorizeSuccessEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Envoie l'événement de connexion réussie allégée
                EventBus.getDefault().post(new BOAuthorizeSuccessEvent(bid.getAccessToken(siteCode), null, userEmail));
            }
        }, DELAY_BEFORE_POST_EVENT);
    }

    /**
     * Only the ERROR status posts an error event (code 10001); any other status is just logged,
     * and no BO event is posted.
     */
    @SuppressWarnings("unused")
    public void onEvent(BIDAuthorizeErrorEvent event) {
        BOAuthorizeErrorEvent errorEvent = new BOAuthorizeErrorEvent(this.userEmail);
        BIDResponseStatus status = event.getErrorStatus();
        if (BIDResponseStatus.ERROR == status) {
            errorEvent.setErrorCode(10001); // Generic error Message
            eventBus.post(errorEvent);
        }
        Logger.get().e(BOUserService.class, LOOGER_LIB_NAME, "onAuthorizeError",   true, "Code : %s - %s - Erreur technique", status.name(), this.userEmail);
    }

    /**
     * Receives the outcome of checkToken for the site code given to initialize.
     */
    @SuppressWarnings("unused")
    public void onEvent(BIDTokenValidEvent event) {
        eventBus.post(new BOCheckTokenSuccessEvent());
    }

    @SuppressWarnings("unused")
    public void onEvent(BIDTokenErrorEvent event) {
        eventBus.post(new BOCheckTokenErrorEvent());
    }

    @Override
    public void checkToken() {
        BID.getInstance().checkTokenForSiteCode(siteCode);
    }

    /**
     * Not part of the overridden interface methods; the result comes back as a BID change-mail
     * event.
     */
    public void changeBrandIDMail(String oldMail, String newMail) {
        BID.getInstance().changeMail(oldMail, newMail);
    }

    @SuppressWarnings("unused")
    public void onEvent(BIDChangeMailSuccessEvent event) {
        EventBus.getDefault().post(new BOChangeBrandIDMailSuccessEvent());
    }

    /**
     * Status is matched by enum name. FIELDS_ERROR gives 9002, EXPIRED 9005, ERROR 9000 and
     * NETWORK 9001, and any other status posts nothing.
     */
    @SuppressWarnings("unused")
    public void onEvent(BIDChangeMailErrorEvent event) {
        if (event.getErrorStatus().name().equals("FIELDS_ERROR"))
            eventBus.post(new BOChangeMailErrorEvent(event.getErrorStatus().name(), 9002));
        if (event.getErrorStatus().name().equals("EXPIRED"))
            eventBus.post(new BOChangeMailErrorEvent(event.getErrorStatus().name(), 9005));
        if (event.getErrorStatus().name().equals("ERROR"))
            eventBus.post(new BOChangeMailErrorEvent(event.getErrorStatus().name(), 9000));
        if (event.getErrorStatus().name().equals("NETWORK"))
            eventBus.post(new BOChangeMailErrorEvent(event.getErrorStatus().name(), 9001));
    }

    /**
     * Returns a fixed version string for this service.
     */
    public static String getVersion() {
        return "1.4.8";
    }
}
