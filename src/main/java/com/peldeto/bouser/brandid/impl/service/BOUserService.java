/*
 * Implements BOUserInterface on top of the BID singleton: request methods call into BID, and BID's
 * replies arrive at the @Subscribe handlers registered on bid.getBus(), which turn them into BO
 * events posted on the default greenrobot EventBus. initialize must run first, because it sets
 * bid, siteCode, culture, the date format and eventBus, which the other methods read. Creating a
 * user is a chain: createUser stores pending state and checks the email, onCheckDataSuccess
 * creates the account, and the CREATE then COMPLETE account replies end in a success event.
 * userEmail is shared by the forgot-password, activation-mail and authorize flows to label their
 * result events.
 */
package com.peldeto.bouser.brandid.impl.service;

import android.content.Context;
import android.os.Handler;

import com.peldeto.bouser.brandid.R;
import com.peldeto.bouser.interfaces.bo.EnumTypeDealer;
import com.peldeto.bouser.interfaces.event.BOAuthorizeErrorEvent;
import com.peldeto.bouser.interfaces.event.BOAuthorizeSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOCheckTokenErrorEvent;
import com.peldeto.bouser.interfaces.event.BOCheckTokenSuccessEvent;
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
import com.peldeto.brandid.BID;
import com.peldeto.brandid.manager.account.event.BIDAccountErrorEvent;
import com.peldeto.brandid.manager.account.event.BIDAccountResponseType;
import com.peldeto.brandid.manager.account.event.BIDAccountSuccessEvent;
import com.peldeto.brandid.manager.captcha.event.BIDGetCaptchaErrorEvent;
import com.peldeto.brandid.manager.captcha.event.BIDGetCaptchaSuccessEvent;
import com.peldeto.brandid.manager.data.event.BIDInvalidDataEvent;
import com.peldeto.brandid.manager.data.event.BIDValidDataEvent;
import com.peldeto.brandid.manager.mail.event.BIDSendActivationMailRequestErrorEvent;
import com.peldeto.brandid.manager.mail.event.BIDSendActivationMailRequestSuccessEvent;
import com.peldeto.brandid.manager.password.event.BIDForgotPasswordErrorEvent;
import com.peldeto.brandid.manager.password.event.BIDForgotPasswordSuccessEvent;
import com.peldeto.brandid.manager.token.event.BIDAuthenticateErrorEvent;
import com.peldeto.brandid.manager.token.event.BIDAuthenticateSuccessEvent;
import com.peldeto.brandid.manager.token.event.BIDAuthorizeErrorEvent;
import com.peldeto.brandid.manager.token.event.BIDAuthorizeSuccessEvent;
import com.peldeto.brandid.manager.token.event.BIDTokenErrorEvent;
import com.peldeto.brandid.manager.token.event.BIDTokenValidEvent;
import com.peldeto.brandid.model.BIDCaptcha;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.brandid.model.BIDFieldError;
import com.peldeto.brandid.model.BIDFieldKey;
import com.peldeto.brandid.model.BIDResponseStatus;
import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.loginfo.util.LibLogger;
import com.peldeto.profile.interfaces.bo.EnumCarMaker;
import com.peldeto.profile.interfaces.bo.EnumUserTitle;
import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.SendingCarData;
import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.squareup.otto.Subscribe;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BOUserService implements BOUserInterface {

    /**
     * Token lifetime in milliseconds: 14 * 24 * 3600000 = 1,209,600,000, which still fits in an
     * int (limit 2,147,483,647); initialize passes it to BID for siteCode.
     */
    private static final int TOKEN_VALIDITY = 14 * 24 * 3600000;

    /**
     * Same value as TOKEN_VALIDITY, applied to the access token of the same site code.
     */
    private static final int ACCESS_TOKEN_VALIDITY = 14 * 24 * 3600000; // 2 weeks

    /**
     * Authenticate return code that is reported as BOLoginNotActivatedEvent.
     */
    private static final String ERROR_MAIL_NOT_ACTIVE = "NEED_ACTIVATION";

    /**
     * Email field error code in a create-account failure that maps to 9001 instead of 9003.
     */
    private static final String ERROR_ACCOUNT_EXISTS = "FORM_ERROR_USR_EMAIL_ACTIVATED";

    /**
     * Authenticate return code that is reported as BOLoginFailedEvent(0), like
     * ERROR_NEED_CREATION.
     */
    private static final String ERROR_AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";

    private static final String ERROR_NEED_CREATION = "NEED_CREATION";

    /**
     * Email error code in a check-data reply that stops account creation with error 9011.
     */
    private static final String FIELD_USR_EMAIL_PENDING = "USR_EMAIL_PENDING";

    /**
     * Email error code in a check-data reply that stops account creation with error 9012.
     */
    private static final String FIELD_USR_EMAIL_ACTIVATED = "USR_EMAIL_ACTIVATED";

    /**
     * Pattern for the privacy collection date field; initialize pairs it with the English locale
     * so the output does not follow the device locale.
     */
    private static final String DCP_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // Pending user data
    private UserBO pendingUserBO;
    /**
     * Captcha id and answer from createUser, kept until onCheckDataSuccess passes them to
     * createAccount.
     */
    private BIDCaptcha pendingCaptcha;
    /**
     * Every account field built by createUser, including the optional privacy fields; cleared with
     * the other pending values once the COMPLETE reply arrives.
     */
    private List<BIDField> pendingFields;

    /**
     * Site code given to initialize; used for token validity, the token check and reading the
     * access token in the delayed success events.
     */
    private String siteCode;

    /**
     * The BID singleton, set in initialize; each method below that dereferences it needs
     * initialize to have run.
     */
    private BID bid;

    /**
     * Culture with underscores replaced by hyphens, e.g. fr_FR becomes fr-FR; createUser reads the
     * part after the first hyphen as the privacy country.
     */
    private String culture;

    private DateFormat dateFormatDCP;

    /**
     * Set to EventBus.getDefault() in initialize; BO events are posted here, while BID replies
     * arrive on bid.getBus().
     */
    private EventBus eventBus;

    /**
     * Email of the latest forgot-password, activation-mail or authorize call; a second call before
     * the first result arrives replaces it, so both results carry the later address.
     */
    private String userEmail;

    /**
     * Set once the first initialize registers this object on the BID bus, so repeated initialize
     * calls do not register it twice; nothing in this class resets it.
     */
    private boolean isBIDBusSuscribed;


    /**
     * Milliseconds that the login and authorize success events are held back before being posted.
     */
    public static final int DELAY_BEFORE_POST_EVENT = 2000;
    private final Context context;

    /**
     * Keeps the application context rather than the given one, so the service does not hold on to
     * an Activity; it is used for BID setup and the privacy string resources.
     */
    public BOUserService(Context context) {
        super();
        this.context = context.getApplicationContext();
    }

    @Override
    public void initialize(String code, String culture, String endPoint, int timeoutSec, long tokenDuration, String redirectUri, String redirectSchemeUri,
            EnumCarMaker carBrand) {
        // setCulture dereferences bid, so bid must be assigned first, and initBIDApi then reads
        // the hyphenated culture that setCulture stores.
        bid = BID.getInstance();
        setCulture(culture);
        // Logging inside BID follows the R.bool.log_enabled resource.
        bid.initBIDApi(context, endPoint, null, code, this.culture, true, true, context.getResources().getBoolean(R.bool.log_enabled));
        BID.getInstance().setTokenValidityForSiteCode(code, TOKEN_VALIDITY); // 2 weeks
        BID.getInstance().setAccessTokenValidityForSiteCode(code, ACCESS_TOKEN_VALIDITY);// 2 weeks
        // Registration is what lets the @Subscribe handlers below receive BID's replies; without
        // it none of them would run.
        if (!isBIDBusSuscribed) {
            bid.getBus().register(this);
            isBIDBusSuscribed = true;
        }
        this.siteCode = code;

        // Formats in the device default time zone; used only by createUser for the privacy
        // collection date.
        dateFormatDCP = new SimpleDateFormat(DCP_DATE_FORMAT, Locale.ENGLISH);

        eventBus = EventBus.getDefault();

    }

    @Override
    public void setTokens(String accessToken, String accessToken2) {
        // Nothing to do for BID implementation
    }

    /**
     * First step of account creation: builds every field up front and stores it with the captcha,
     * but sends only the email to checkData; creation itself starts from onCheckDataSuccess. A
     * second call before the replies arrive replaces the pending state.
     */
    @Override
    public void createUser(UserBO userBO, String password, String verifPassword, String captcha, String captchaResponse) {
        // Check email
        pendingUserBO = userBO;

        // A null email becomes an empty string so toLowerCase below and the error events that read
        // getEmail() do not throw.
        if (pendingUserBO.getEmail() == null) {
            pendingUserBO.setEmail("");
        }

        // Only the field value is lowercased; pendingUserBO keeps the email as entered, and that
        // form is what the result events carry.
        BIDField userMail = new BIDField(BIDFieldKey.USR_EMAIL.toString(), pendingUserBO.getEmail().toLowerCase());
        BIDField userPassword = new BIDField(BIDFieldKey.USR_PASSWORD.toString(), password);
        BIDField userPasswordConfirmation = new BIDField(BIDFieldKey.USR_PASSWORD_CFM.toString(), verifPassword);

        BIDField userCivility;

        // A missing title is sent as MR.
        if (pendingUserBO.getTitle() != null) {
            userCivility = new BIDField(BIDFieldKey.USR_CIVILITY.toString(), pendingUserBO.getTitle().name());
        } else {
            userCivility = new BIDField(BIDFieldKey.USR_CIVILITY.toString(), EnumUserTitle.MR.name());
        }
        BIDField userLastName = new BIDField(BIDFieldKey.USR_LAST_NAME.toString(), pendingUserBO.getLastName());
        BIDField userFirstName = new BIDField(BIDFieldKey.USR_FIRST_NAME.toString(), pendingUserBO.getFirstName());
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and the
        // privacy fields are appended to it.
        List<BIDField> fields = new ArrayList<>(Arrays.asList(userMail, userPassword, userPasswordConfirmation, userCivility, userFirstName, userLastName));

        Map<String, String> mapDCP = pendingUserBO.getMapDCP();
        // The DCP entries and the six fixed privacy fields are added only when the map has
        // entries; a null or empty map sends just the six user fields.
        if (mapDCP != null && !mapDCP.isEmpty()) {
            for (Map.Entry<String, String> dcp : mapDCP.entrySet()) {
                fields.add(new BIDField(dcp.getKey(), dcp.getValue()));
            }
            // Getting DCP information from default configuration
            String country = culture.split("-")[1];
            fields.add(new BIDField("PRIVACY_DOC_NUMBER", context.getString(R.string.BID_DCP_PRIVACY_DOC_NUMBER)));
            fields.add(new BIDField("PRIVACY_DOC_TYPE", context.getString(R.string.BID_PRIVACY_DOC_TYPE_SUBSCRIPTION)));
            fields.add(new BIDField("PRIVACY_VERSION_CLAUSE", context.getString(R.string.BID_PRIVACY_VERSION_CLAUSE)));
            // PRIVACY_COUNTRY is the text after the first hyphen of culture, e.g. fr-FR gives FR;
            // a culture with no hyphen makes split("-")[1] throw ArrayIndexOutOfBoundsException
            // before anything is sent.
            fields.add(new BIDField("PRIVACY_COUNTRY", country));
            fields.add(new BIDField("PRIVACY_CONSUMER", siteCode));
            // The collection time is the moment createUser runs, not when BID receives the
            // request.
            fields.add(new BIDField("PRIVACY_COLLECT_DATE", dateFormatDCP.format(new Date())));
        }

        BIDCaptcha bidCaptchaCopy = new BIDCaptcha();
        bidCaptchaCopy.setId(captcha);
        bidCaptchaCopy.setValue(captchaResponse);
        pendingCaptcha = bidCaptchaCopy;
        pendingFields = fields;
        // Only the email is validated now; the account is created from onCheckDataSuccess, or an
        // error event is posted from onCheckDataError.
        bid.checkData(Collections.singletonList(userMail));
    }

    /**
     * Second step: a valid-data reply can still list email errors. USR_EMAIL_ACTIVATED posts 9002
     * with 9012, USR_EMAIL_PENDING posts 9002 with 9011, and either one stops createAccount. A
     * null list, or one with no such entries, creates the account. The loop does not break, so
     * each matching entry posts its own event.
     */
    @Subscribe
    public void onCheckDataSuccess(BIDValidDataEvent bidValidDataEvent) {

        boolean proceed = true;

        BIDFieldError field;

        if (bidValidDataEvent.getFieldList() != null) {
            for (Iterator<BIDFieldError> iterator = bidValidDataEvent.getFieldList().iterator(); iterator.hasNext(); ) {
                field = iterator.next();
                if (BIDFieldKey.USR_EMAIL.toString().equals(field.getKey()) && FIELD_USR_EMAIL_ACTIVATED.equalsIgnoreCase(field.getErrorCode())) {
                    proceed = false;
                    BOCreateUserErrorEvent boErrorEvent = new BOCreateUserErrorEvent(pendingUserBO.getEmail());
                    boErrorEvent.setErrorCode(9002);
                    boErrorEvent.setErrors(new ArrayList<Integer>(1));
                    boErrorEvent.getErrors().add(9012);
                    eventBus.post(boErrorEvent);
                } else if (BIDFieldKey.USR_EMAIL.toString().equals(field.getKey()) && FIELD_USR_EMAIL_PENDING.equalsIgnoreCase(field.getErrorCode())) {
                    proceed = false;
                    BOCreateUserErrorEvent boErrorEvent = new BOCreateUserErrorEvent(pendingUserBO.getEmail());
                    boErrorEvent.setErrorCode(9002);
                    boErrorEvent.setErrors(new ArrayList<Integer>(1));
                    boErrorEvent.getErrors().add(9011);
                    eventBus.post(boErrorEvent);
                }
            }
        }

        if (proceed) {
            // Uses the fields and captcha stored by createUser, so another createUser before this
            // reply changes what gets created.
            bid.createAccount(pendingCaptcha, pendingFields);

        }

    }

    /**
     * Posts exactly one BOCreateUserErrorEvent. The code stays -999 unless a field error is on
     * USR_EMAIL, which gives 9002 with the single error 9003; several email entries each replace
     * the list, so it still holds one value.
     */
    @Subscribe
    public void onCheckDataError(BIDInvalidDataEvent bidInvalidDataEvent) {
        LibLogger.get().e(getClass(), "onCheckDataError", "Could not check Email field");
        BOCreateUserErrorEvent boErrorEvent = new BOCreateUserErrorEvent(pendingUserBO.getEmail());
        boErrorEvent.setErrorCode(-999);
        BIDFieldError field;
        if (bidInvalidDataEvent.getFields() != null) {
            for (Iterator<BIDFieldError> iterator = bidInvalidDataEvent.getFields().iterator(); iterator.hasNext(); ) {
                field = iterator.next();
                if (BIDFieldKey.USR_EMAIL.toString().equals(field.getKey())) {
                    boErrorEvent.setErrorCode(9002);
                    boErrorEvent.setErrors(new ArrayList<Integer>(1));
                    boErrorEvent.getErrors().add(9003);
                }
            }
        }
        eventBus.post(boErrorEvent);
    }

    /**
     * Creation takes two successful replies: CREATE is followed by completeAccount with no extra
     * fields, and COMPLETE posts success and clears the pending state. Any other response type
     * does nothing.
     */
    @Subscribe
    public void onCreateOrCompleteAccountSuccess(BIDAccountSuccessEvent bidAccountSuccessEvent) {
        if (BIDAccountResponseType.CREATE == bidAccountSuccessEvent.getAccountResponseType()) {
            bid.completeAccount(Collections.emptyList());
        } else if (BIDAccountResponseType.COMPLETE == bidAccountSuccessEvent.getAccountResponseType()) {
            eventBus.post(new BOCreateUserSuccessEvent(pendingUserBO));

            // The pending state is cleared only after the success event has been built from
            // pendingUserBO.
            pendingUserBO = null;
            pendingFields = null;
            pendingCaptcha = null;
        }
    }

    /**
     * Maps a failed create or complete reply to one BOCreateUserErrorEvent: FIELDS_ERROR gives
     * 9002 with a list, SESSION_NOT_FOUND gives 9005 and ERROR gives -999; other statuses set no
     * code. The pending state is kept.
     */
    @Subscribe
    public void onCreateAccountError(BIDAccountErrorEvent bidAccountErrorEvent) {
        BOCreateUserErrorEvent boErrorEvent = new BOCreateUserErrorEvent(pendingUserBO.getEmail());
        BIDResponseStatus errorStatus = bidAccountErrorEvent.getErrorStatus();
        if (BIDResponseStatus.FIELDS_ERROR == errorStatus) {
            boErrorEvent.setErrorCode(9002);
            boErrorEvent.setErrors(new ArrayList<Integer>());

            // Expects getFields() to be non-null under FIELDS_ERROR. An email error gives 9001
            // when the account already exists and 9003 otherwise, and a password error gives 9004.
            if (!bidAccountErrorEvent.getFields().isEmpty()) {
                for (Iterator<BIDFieldError> iterator = bidAccountErrorEvent.getFields().iterator(); iterator.hasNext(); ) {
                    BIDFieldError field = iterator.next();
                    String fieldName = field.getKey();
                    String fieldErrorCode = field.getErrorCode();
                    if (fieldName.equals(BIDFieldKey.USR_EMAIL.toString())) {
                        if (ERROR_ACCOUNT_EXISTS.equalsIgnoreCase(fieldErrorCode)) {
                            boErrorEvent.getErrors().add(9001);
                        } else {
                            boErrorEvent.getErrors().add(9003);
                        }
                    }

                    if (fieldName.equals(BIDFieldKey.USR_PASSWORD.toString())) {
                        boErrorEvent.getErrors().add(9004);
                    }
                }
            }

            // A captcha error adds 9000 after any field codes, e.g. a bad password plus a bad
            // captcha gives [9004, 9000].
            if (bidAccountErrorEvent.getCaptchaErrorCode() != null) {
                boErrorEvent.getErrors().add(9000);
            }

        } else if (BIDResponseStatus.SESSION_NOT_FOUND == errorStatus) {
            boErrorEvent.setErrorCode(9005);
        } else if (BIDResponseStatus.ERROR == errorStatus) {
            boErrorEvent.setErrorCode(-999);

        }

        eventBus.post(boErrorEvent);
    }

    @Override
    public void getCaptcha() {
        bid.getCaptcha();
    }

    /**
     * Forwards only the captcha id and URL; the user's answer comes back later through createUser,
     * forgotPassword or sendActivationMailRequest.
     */
    @Subscribe
    public void onGetCaptchaSuccessEvent(BIDGetCaptchaSuccessEvent event) {
        BIDCaptcha bidCaptcha = event.getCaptcha();

        eventBus.post(new BOGetCaptchaSuccessEvent(bidCaptcha.getId(), bidCaptcha.getUrl()));

    }

    @Subscribe
    public void onGetCaptchaError(BIDGetCaptchaErrorEvent event) {
        eventBus.post(new BOGetCaptchaErrorEvent());
    }

    @Override
    public void login(String mail, String password) {
        BID.getInstance().authenticate(mail, password);
    }

    /**
     * The Handler uses the Looper of the thread delivering this event, and the access token for
     * siteCode is read when the 2000 ms delay ends, not when authentication succeeded.
     */
    @Subscribe
    public void onAuthenticateSuccess(BIDAuthenticateSuccessEvent event) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                EventBus.getDefault().post(new BOLoginSuccessEvent(bid.getAccessToken(siteCode), null));

            }
        }, DELAY_BEFORE_POST_EVENT);
    }

    /**
     * ERROR with NEED_ACTIVATION posts not-activated. ERROR with AUTHENTICATION_FAILED or
     * NEED_CREATION, FIELDS_ERROR, NEED_SUBSCRIPTION and NEED_BOTH post failed(0). ERROR with no
     * return code posts failed(3), NETWORK posts failed(-1) and NEED_AUTHORIZATION posts
     * not-authorized. ERROR with any other return code posts nothing.
     */
    @Subscribe
    public void onAuthenticateError(BIDAuthenticateErrorEvent event) {
        BIDResponseStatus errorStatus = event.getErrorStatus();
        String returnCode = event.getReturnCode();

        if (errorStatus == BIDResponseStatus.ERROR && returnCode != null) {
            // Map the return code to a login error
            if (returnCode.equals(ERROR_MAIL_NOT_ACTIVE)) {
                // The two return-code checks are separate ifs, but their codes do not overlap, so
                // at most one event is posted here.
                EventBus.getDefault().post(new BOLoginNotActivatedEvent());
            }
            if (returnCode.equals(ERROR_AUTHENTICATION_FAILED) || returnCode.equals(ERROR_NEED_CREATION)) {
                EventBus.getDefault().post(new BOLoginFailedEvent(0));
            }
        } else if (errorStatus == BIDResponseStatus.ERROR) {
            EventBus.getDefault().post(new BOLoginFailedEvent(3));
        }
        // These status checks are independent ifs, but errorStatus holds a single value, so at
        // most one of them posts.
        if (errorStatus == BIDResponseStatus.FIELDS_ERROR) {
            EventBus.getDefault().post(new BOLoginFailedEvent(0));
        }
        if (errorStatus == BIDResponseStatus.NEED_AUTHORIZATION) {
            EventBus.getDefault().post(new BOLoginNotAuthorizeEvent());
        }
        if (errorStatus == BIDResponseStatus.NEED_SUBSCRIPTION) {
            EventBus.getDefault().post(new BOLoginFailedEvent(0));
        }
        if (errorStatus == BIDResponseStatus.NEED_BOTH) {
            EventBus.getDefault().post(new BOLoginFailedEvent(0));
        }
        if (errorStatus == BIDResponseStatus.NETWORK) {
            EventBus.getDefault().post(new BOLoginFailedEvent(-1));
        }
    }

    @Override
    public void getVehicleInfo(String vehicle, String immat, int type) {

    }

    @Override
    public void listVehicles(String email, int type) {

    }

    /**
     * True when BID has no validator for the password field; otherwise BID's validator decides. No
     * request is sent.
     */
    @Override
    public boolean checkPassword(String password) {
        return !bid.hasFieldValidator(BIDFieldKey.USR_PASSWORD.toString()) || bid.isFieldValid(BIDFieldKey.USR_PASSWORD.toString(), password);
    }

    /**
     * Same rule as checkPassword, applied to the email field.
     */
    @Override
    public boolean checkEmail(String email) {

        return !bid.hasFieldValidator(BIDFieldKey.USR_EMAIL.toString()) || bid.isFieldValid(BIDFieldKey.USR_EMAIL.toString(), email);
    }

    @Override
    public String getPasswordInvalidText() {

        return null;
    }

    @Override
    public void getVehicleMaintenanceInfo(String vehicle, long km, Date dateInfo, int guaranteeThreshold, long opsfThreshold, boolean allowProvideCurrentKm) {

    }

    @Override
    public void updateMaintenancePerformed(String vehicle, MaintenanceStepBO maintenanceStepBO, long km, Date date) throws NoConnectivityException {

    }

    /**
     * Wraps the captcha with the user's answer and saves userEmail so that both forgot-password
     * results can name the address.
     */
    @Override
    public void forgotPassword(String email, String captchaID, String capachaValue) {
        BIDCaptcha bidCaptchaCopy = new BIDCaptcha();
        bidCaptchaCopy.setId(captchaID);
        bidCaptchaCopy.setValue(capachaValue);
        bid.forgotPassword(bidCaptchaCopy, email);
        userEmail = email;
    }

    @Subscribe
    public void onForgotPasswordSuccess(BIDForgotPasswordSuccessEvent event) {
        eventBus.post(new BOForgotPasswordSuccessEvent(userEmail));
    }

    /**
     * FIELDS_ERROR gives 9002 with a list: 9000 first when the captcha failed, then 9003 for each
     * email entry, e.g. [9000, 9003]. Every other status gives -999. getFields() is expected to be
     * non-null under FIELDS_ERROR.
     */
    @Subscribe
    public void onForgotPasswordError(BIDForgotPasswordErrorEvent event) {
        BOForgotPasswordErrorEvent boErrorEvent = new BOForgotPasswordErrorEvent(userEmail);
        BIDResponseStatus errorStatus = event.getErrorStatus();
        if (BIDResponseStatus.FIELDS_ERROR == errorStatus) {
            boErrorEvent.setErrorCode(9002);
            boErrorEvent.setErrorFields(new ArrayList<Integer>());

            if (event.getCaptchaErrorCode() != null) {
                boErrorEvent.getErrorFields().add(9000);
            }
            BIDFieldError field;
            if (!event.getFields().isEmpty()) {
                for (Iterator<BIDFieldError> iterator = event.getFields().iterator(); iterator.hasNext(); ) {
                    field = iterator.next();
                    String fieldName = field.getKey();
                    if (fieldName.equals(BIDFieldKey.USR_EMAIL.toString())) {
                        boErrorEvent.getErrorFields().add(9003);
                    }
                } // end-for iterator
            }// end-if is empty
        } else {
            boErrorEvent.setErrorCode(-999);
        }
        eventBus.post(boErrorEvent);

    }

    /**
     * Same captcha wrapping and userEmail bookkeeping as forgotPassword; results arrive at
     * onActivationMailSuccess or onActivationMailError.
     */
    @Override
    public void sendActivationMailRequest(String idCapatcha, String responseCapatcha, String email) {
        BIDCaptcha bidCaptchaCopy = new BIDCaptcha();
        bidCaptchaCopy.setId(idCapatcha);
        bidCaptchaCopy.setValue(responseCapatcha);
        bid.sendActivationMailRequest(bidCaptchaCopy, email);
        userEmail = email;
    }

    /**
     * The stored culture uses hyphens, while BID's session culture gets the argument as passed. A
     * null name leaves culture unchanged but is still handed to BID. Needs bid to be set.
     */
    @Override
    public void setCulture(String cultureName) {
        if (cultureName != null) {
            culture = cultureName.replace("_", "-");
        }
        bid.setCultureForSession(cultureName);
    }

    @Subscribe
    public void onActivationMailSuccess(BIDSendActivationMailRequestSuccessEvent bidSendActivationMailRequestSuccessEvent) {

        eventBus.post(new BOMailActivationSuccessEvent(userEmail));
    }

    /**
     * Same mapping as onForgotPasswordError: 9002 with 9000 for the captcha and 9003 per email
     * entry, otherwise -999.
     */
    @Subscribe
    public void onActivationMailError(BIDSendActivationMailRequestErrorEvent bidSendActivationMailRequestErrorEvent) {
        BOMailActivationErrorEvent boErrorEvent = new BOMailActivationErrorEvent(userEmail);
        BIDResponseStatus errorStatus = bidSendActivationMailRequestErrorEvent.getErrorStatus();
        if (BIDResponseStatus.FIELDS_ERROR == errorStatus) {
            boErrorEvent.setErrorCode(9002);
            boErrorEvent.setErrorFields(new ArrayList<Integer>());

            if (bidSendActivationMailRequestErrorEvent.getCaptchaErrorCode() != null) {
                boErrorEvent.getErrorFields().add(9000);
            }
            BIDFieldError field;
            if (!bidSendActivationMailRequestErrorEvent.getFields().isEmpty()) {
                for (Iterator<BIDFieldError> iterator = bidSendActivationMailRequestErrorEvent.getFields().iterator(); iterator.hasNext(); ) {
                    field = iterator.next();
                    String fieldName = field.getKey();
                    if (fieldName.equals(BIDFieldKey.USR_EMAIL.toString())) {
                        boErrorEvent.getErrorFields().add(9003);
                    }
                } // end-for iterator
            }// end-if is empty
        } else {
            boErrorEvent.setErrorCode(-999);
        }
        eventBus.post(boErrorEvent);
    }

    @Override
    public void reloadUserContracts(String authToken, String email) {

    }

    @Override
    public void reloadUserContractBTA(String authToken, String email, String vin) {

    }

    /**
     * userEmail is set before the request so the delayed success event and the error event can
     * carry it; username itself is not passed to BID.
     */
    @Override
    public void authorize(String username) {
        userEmail = username;
        bid.authorize();
    }

    /**
     * Like onAuthenticateSuccess, this posts 2000 ms later on this thread's Looper, with the token
     * and userEmail read when the delay ends.
     */
    @Subscribe
    public void onAuthorizeSuccess(BIDAuthorizeSuccessEvent bidAuthorizeSuccessEvent) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                EventBus.getDefault().post(new BOAuthorizeSuccessEvent(bid.getAccessToken(siteCode), null, userEmail));

            }
        }, DELAY_BEFORE_POST_EVENT);
    }

    /**
     * Only the ERROR status is reported, with code 10001; any other status posts nothing.
     */
    @Subscribe
    public void onAuthorizeError(BIDAuthorizeErrorEvent bidAuthorizeErrorEvent) {
        BOAuthorizeErrorEvent boErrorEvent = new BOAuthorizeErrorEvent(userEmail);
        BIDResponseStatus errorStatus = bidAuthorizeErrorEvent.getErrorStatus();
        if (BIDResponseStatus.ERROR == errorStatus) {
            boErrorEvent.setErrorCode(10001);
            eventBus.post(boErrorEvent);
        }

    }

    /**
     * Asks BID to check the stored token for siteCode; the reply becomes a payload-free BO success
     * or error event.
     */
    @Override
    public void checkToken() {
        BID.getInstance().checkTokenForSiteCode(siteCode);
    }

    @Subscribe
    public void onCheckTokenSuccess(BIDTokenValidEvent tokenValidEvent) {
        eventBus.post(new BOCheckTokenSuccessEvent());
    }

    @Subscribe
    public void onCheckTokenError(BIDTokenErrorEvent tokenErrorEvent) {
        eventBus.post(new BOCheckTokenErrorEvent());
    }

    @Override
    public void addVehicle(UserCarBO userCarBO, Date activationDate) {

    }

    @Override
    public void deleteVehicle(UserCarBO userCarBO) {

    }

    @Override
    public void getUserProfile(String email) {

    }

    @Override
    public void updateUser(UserBO userBO) {

    }

    @Override
    public void reloadData(String authtoken, int type, Date date) {

    }

    @Override
    public void removeMaintenancePerformed(String vehicle, MaintenanceStepBO maintenanceStepBO) {

    }

    @Override
    public void addPreferredDealer(UserBO userBO, DealerBO dealerBO, EnumTypeDealer label) {

    }

    @Override
    public void removePreferredDealer(UserBO userBO, DealerBO dealerBO, EnumTypeDealer label) {

    }

    @Override
    public void updatePreferredDealer(UserBO userBO, DealerBO dealerBO, EnumTypeDealer label) {

    }

    @Override
    public void sendCarData(String accessToken, SendingCarData sendingCarData) {

    }

}
