/*
 * Shows an SMS code entry screen. It reads a phone number and a message resource id from its
 * arguments and fills the description with them, and it enables a validate button only while the
 * code field holds text. The button validates only inside TrustedPhoneStepActivity, where the
 * activity's edit mode picks between updating and validating the trusted number through
 * pimsUseCase. Enrolment and PIN-reset hosts get no visible button; they can drive validation
 * through the public validateSMSCode and getSMSCodeFromEdit methods. Callbacks set by the host
 * receive success, resend requests and the field's empty or non-empty state. An update that needs
 * strong authentication opens a PIN dialog, gets an OTP with the PIN and then retries.
 */
package com.peldeto.mym.smartaccess;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.base.domain.entities.AMError;
import com.base.domain.entities.AuthentManagerCallback;
import com.obreno.mmx.authent.enums.AMEnrolledStatus;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.lev.RemoteServiceManager;
import com.peldeto.mym.smartaccess.enrolment.EnrolmentFormFragmentPresenter;
import com.peldeto.mym.smartaccess.enrolment.EnrolmentStepActivity;
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment;
import com.peldeto.mym.smartaccess.pincode.resetcodepin.ResetCodePinActivity;
import com.peldeto.mym.smartaccess.trustedphone.TrustedPhoneStepActivity;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.CustomButton;
import com.peldeto.mym.view.TextLinkView;

import kotlin.Unit;

public class SMSCodeReceiveFragment extends BaseFragment {


    /**
     * Log tag : class name
     */
    private static final String TAG = SMSCodeReceiveFragment.class.getSimpleName();

    /**
     * Constants to manage arguments bundles for the new instance.
     */
    private static final String ARG_PHONE_NUMBER = "ARG_PHONE_NUMBER";
    /**
     * Key under which both factories store the description message's string resource id, read back
     * into mIdString.
     */
    private static final String ARG_TIME = "ARG_TIME";

    /**
     * The sms code
     */
    protected EditText mEditCode;
    /**
     * Phone number from the arguments. It is shown in the description, sent after PhoneUtils
     * formatting with each OTP request, and handed unformatted to the success callback.
     */
    protected String phoneNumber;

    /**
     * The validate button
     */
    private CustomButton mBtnValidate;

    /**
     * String resource id read from ARG_TIME; initView uses it as a format string with phoneNumber
     * as its argument.
     */
    private int mIdString;

    /**
     * Text "Wrong" in Red if Error returned
     */
    protected TextLinkView mTLVCodeIncorrect;

    /**
     * Text "Expired" in Red if Error returned
     */
    protected TextLinkView mTLVCodeExpired;

    /**
     * Text "No SMS ?"
     */
    protected TextLinkView mTLVNoSMS;

    /**
     * Line under the code field; showErrorCodeOtp and hideErrorCodeOtp swap its background between
     * the error and light dividers.
     */
    private View dividerBelow;

    /**
     * callback to call the resend sms api
     */
    private SMSCodeRequestCallback smsCodeRequestCallback;
    /**
     * Kept in a field because the PIN validator is built as an argument to newInstance, before the
     * dialog exists; its callbacks read this field later, once it has been assigned.
     */
    TypeInPinCodeDialogFragment pinCodeDialogFragment;


    /**
     * Optional; afterTextChanged checks it for null on every change, so a host may leave it unset.
     */
    TextSMSEditListener smsTextParentNotifier;

    public void setSmsTextParentNotifier(TextSMSEditListener smsTextParentNotifier) {
        this.smsTextParentNotifier = smsTextParentNotifier;
    }

    /**
     * afterTextChanged calls onSmsCodeOk for any non-empty text and onSmsCodeNotOk when the field
     * becomes empty; no length or digit check is made.
     */
    public interface TextSMSEditListener {
        public void onSmsCodeOk();

        public void onSmsCodeNotOk();
    }

    /**
     * callback sms code success
     */
    public interface SMSCodeSuccessCallback {
        /**
         * Receives phoneNumber exactly as passed in the arguments, not the formatted form sent to
         * the server.
         */
        void onSMSCodeSuccess(String phoneNumber);
    }

    public interface SMSCodeRequestCallback {
        /**
         * Called by each of the three "click here" links (no SMS, expired, incorrect); the
         * fragment leaves the actual resend to the host.
         */
        void onSMSCodeRequest();
    }

    public interface SMSRequestSentCallback {
        void onSMSRequestSent(String phoneNumber);
    }

    private SMSCodeSuccessCallback smsCodeSuccessCallback;

    /**
     * Tile title
     */
    private TextView tvTitle;

    /**
     * Message description
     */
    private TextView txtMessage;

    /**
     * onCreate throws when arguments are missing, so the fragment must be built through one of
     * these factories.
     */
    public static SMSCodeReceiveFragment newInstance(String pPhoneNumber, int idPhrase) {
        SMSCodeReceiveFragment fragment = new SMSCodeReceiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE_NUMBER, pPhoneNumber);
        args.putInt(ARG_TIME, idPhrase);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores a screen tag that onCreate pushes as an open-screen event; with the other
     * factory the tag is null and no event is pushed.
     */
    public static SMSCodeReceiveFragment newInstance(String pPhoneNumber, int idPhrase, String gtmTag) {
        SMSCodeReceiveFragment fragment = new SMSCodeReceiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE_NUMBER, pPhoneNumber);
        args.putString("GTMTAG", gtmTag);
        args.putInt(ARG_TIME, idPhrase);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            phoneNumber = b.getString(ARG_PHONE_NUMBER);
            mIdString = b.getInt(ARG_TIME);
            String tag = b.getString("GTMTAG");
            if (tag != null) {
                taggingRepository.pushOpenScreenEvent(tag, "");
            }
        } else {
            // Only absent arguments are rejected. A bundle without the keys passes, leaving
            // phoneNumber null and mIdString 0.
            throw new IllegalArgumentException("SMSCodeReceiveFragment : Need args Phone number and message");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before initView and setListener dereference them.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_sms_code_receive, container, false);
        findViewById(root);
        initView();
        setListener();
        return root;
    }

    private void findViewById(@NonNull ViewGroup root) {
        mEditCode = (EditText) root.findViewById(R.id.edit_code);
        mBtnValidate = (CustomButton) root.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate);

        txtMessage = (TextView) root.findViewById(R.id.txtDescription);

        // Texts
        mTLVNoSMS = (TextLinkView) root.findViewById(R.id.txt_no_sms);
        mTLVCodeExpired = (TextLinkView) root.findViewById(R.id.txt_code_expired);
        mTLVCodeIncorrect = (TextLinkView) root.findViewById(R.id.txt_code_incorrect);
        tvTitle = (TextView) root.findViewById(R.id.txt_trusted_phone_title);
        dividerBelow = root.findViewById(R.id.divider_below);
    }

    private void initView() {
        // In enrolment and PIN-reset hosts the button is GONE, so onValidate cannot be reached
        // from it. Any other host starts with the button disabled until text is typed.
        if (getParentActivity() instanceof EnrolmentStepActivity) {
            mBtnValidate.setVisibility(View.GONE);
        } else if (getParentActivity() instanceof ResetCodePinActivity) {
            mBtnValidate.setVisibility(View.GONE);
        } else {
            mBtnValidate.setVisibility(View.VISIBLE);
            enableButtonValidate(false);
        }

        // getString substitutes phoneNumber into the format arguments of the mIdString resource.
        txtMessage.setText(getString(mIdString, phoneNumber));
        // Each link text gets its own message plus the same upper-case "click here" span;
        // setListener wires every span to the resend callback.
        mTLVNoSMS.setTextView(R.string.StrongAuth_NoSMS, getString(R.string.Common_ClickHere_UpperCase));
        mTLVCodeExpired.setTextView(R.string.StrongAuth_Error_ExpiredCode, getString(R.string.Common_ClickHere_UpperCase));
        mTLVCodeIncorrect.setTextView(R.string.StrongAuth_Error_IncorrectCodeOneTry, getString(R.string.Common_ClickHere_UpperCase));
    }


    /**
     * Set on click listener
     */
    private void setListener() {
        mBtnValidate.setOnClickListener(v -> {
            // Hides the keyboard before validating.
            UIUtils.closeKeyboard(mEditCode);
            onValidate();
        });

        mEditCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even one character, enables validation; only the empty
                // string disables it.
                String strSmsCode = s.toString();
                if (strSmsCode.isEmpty()) {
                    enableButtonValidate(false);
                    if (smsTextParentNotifier != null) {
                        smsTextParentNotifier.onSmsCodeNotOk();
                    }
                } else {
                    enableButtonValidate(true);
                    if (smsTextParentNotifier != null) {
                        smsTextParentNotifier.onSmsCodeOk();
                    }
                }
            }
        });

        // smsCodeRequestCallback must be set before a link is tapped, since these lambdas call it
        // without a null check.
        mTLVNoSMS.setOnClickableSpanListener((view, type) -> {
            smsCodeRequestCallback.onSMSCodeRequest();
        });

        mTLVCodeExpired.setOnClickableSpanListener((view, type) -> {
            smsCodeRequestCallback.onSMSCodeRequest();
        });

        mTLVCodeIncorrect.setOnClickableSpanListener((view, type) -> {
            smsCodeRequestCallback.onSMSCodeRequest();
        });
    }

    private void enableButtonValidate(boolean enable) {
        mBtnValidate.setEnabled(enable);
        // Sets the enabled state and, via UIUtils, the matching enabled look, so both stay in
        // step.
        UIUtils.enableButton(getContext(), mBtnValidate, enable);
    }

    /**
     * Set callback for sending sms code
     *
     * @param callback
     */
    public void setSmsCodeRequestCallback(SMSCodeRequestCallback callback) {
        smsCodeRequestCallback = callback;
    }

    /**
     * Must be set before validation succeeds; both success paths call it without a null check.
     */
    public void setSMSCodeSuccessCallback(SMSCodeSuccessCallback smsCodesuccessCallback) {
        this.smsCodeSuccessCallback = smsCodesuccessCallback;
    }

    /**
     * Action on validate button
     */
    private void onValidate() {

        // Clears inline errors left by a previous attempt; manageError may show one of them again
        // after this request.
        mTLVCodeExpired.setVisibility(View.GONE);
        mTLVCodeIncorrect.setVisibility(View.GONE);

        // Only a TrustedPhoneStepActivity host sends a request; in any other host a click only
        // clears the two error texts.
        FragmentActivity parentActivity = getLifecycleActivity();
        if (parentActivity instanceof TrustedPhoneStepActivity) {
            if (((TrustedPhoneStepActivity) parentActivity).isEditMode()) {
                updateTrustedPhoneNumber();
            } else {
                trustedPhoneValidate();
            }
        }

    }

    /**
     * Sends the typed code as an activation code and passes the enrolled status or the error to
     * the given callback. On success hideErrorCodeOtp resets the field's look. On failure a toast
     * shows the error code and message, and the inline error texts are left unchanged.
     */
    public void validateSMSCode(EnrolmentFormFragmentPresenter.ValidateSMSCallback validateSMSCallback) {
        showLoader();
        String activationCode = mEditCode.getText().toString();

        pimsUseCase.strongAuthActivation(activationCode, new AuthentManagerCallback<AMEnrolledStatus>() {
            @Override
            public void onSuccess(AMEnrolledStatus amEnrolledStatus) {
                dismissLoader();
                hideErrorCodeOtp();
                validateSMSCallback.onSMSCodeSuccess(amEnrolledStatus);
            }

            @Override
            public void onFailure(AMError amError) {
                dismissLoader();
                UIUtils.showToast(getContext(), "Activation Failure : " + amError.getCode() + " : " + amError.getMessage(), Toast.LENGTH_SHORT);
                validateSMSCallback.onSMSCodeFailure(amError);
            }
        });
    }


    /**
     * Sends the typed OTP with the formatted number. Success passes the raw phoneNumber on, and
     * failure goes through manageError for inline or global handling.
     */
    private void trustedPhoneValidate() {
        showLoader();
        String codeOTP = mEditCode.getText().toString();
        pimsUseCase.validatePhoneNumber(codeOTP, PhoneUtils.formatMobileNumber(phoneNumber), new AuthentManagerCallback<Unit>() {
            @Override
            public void onSuccess(@NonNull Unit unit) {
                dismissLoader();
                smsCodeSuccessCallback.onSMSCodeSuccess(phoneNumber);
            }

            @Override
            public void onFailure(@NonNull AMError amError) {
                dismissLoader();
                manageError(amError);
            }
        });
    }

    /**
     * Works like trustedPhoneValidate, except that an AMError.NeedStrongAuth failure opens a PIN
     * dialog. If the PIN yields an OTP, this method runs again with the same typed SMS code, and
     * any further NeedStrongAuth opens a new dialog.
     */
    private void updateTrustedPhoneNumber() {
        showLoader();
        String codeOTP = mEditCode.getText().toString();
        pimsUseCase.updateTrustedPhoneNumber(codeOTP, PhoneUtils.formatMobileNumber(phoneNumber), new AuthentManagerCallback<Unit>() {
            @Override
            public void onSuccess(@NonNull Unit unit) {
                dismissLoader();
                smsCodeSuccessCallback.onSMSCodeSuccess(phoneNumber);
            }

            @Override
            public void onFailure(@NonNull AMError amError) {
                dismissLoader();
                if (amError instanceof AMError.NeedStrongAuth) {

                    pinCodeDialogFragment = TypeInPinCodeDialogFragment.newInstance(new TypeInPinCodeDialogFragment.PinCodeValidator() {
                        @Override
                        public void validate(String pin) {
                            // Overlay progress covers the dialog while the PIN request runs, and
                            // both outcomes clear it.
                            pinCodeDialogFragment.showOverlayProgress(true);
                            pimsUseCase.getOTPCodeWithPin(pin, new AuthentManagerCallback<String>() {
                                @Override
                                public void onSuccess(String otp) {
                                    pinCodeDialogFragment.showOverlayProgress(false);
                                    pinCodeDialogFragment.dismiss();
                                    // The returned otp is not passed on; the retry re-reads
                                    // mEditCode.
                                    updateTrustedPhoneNumber();
                                }

                                @Override
                                public void onFailure(AMError amError) {
                                    Logger.get().d(this.getClass(), "MyMarque", "updateTrustedPhoneNumber", "->getOTPCodeWithPin : [" + amError.getCode() + "] : " + amError.getMessage());
                                    pinCodeDialogFragment.showOverlayProgress(false);
                                    // Without a context the error is only logged and the dialog
                                    // stays open for another attempt.
                                    Context context = getContext();
                                    if (context != null) {
                                        // Code 4, and code 2102 naming the PIN parameter, show the
                                        // wrong-PIN message inside the dialog. Code 2102 naming
                                        // any other parameter shows nothing, and all other codes
                                        // go to RemoteServiceManager.
                                        switch (amError.getCode()) {
                                            case 4:
                                                pinCodeDialogFragment.displayErrorMessage(context.getString(R.string.PIN_Wrong));
                                                break;
                                            case 2102:
                                                // This branch takes a 2102 error to be an
                                                // AMError.InvalidParams; the cast gives access to
                                                // the offending parameter's name.
                                                AMError.InvalidParams invalidParams = (AMError.InvalidParams) amError;
                                                String paramName = invalidParams.getName();
                                                if (paramName.equals("PIN")) {
                                                    pinCodeDialogFragment.displayErrorMessage(context.getString(R.string.PIN_Wrong));
                                                }
                                                break;
                                            default:
                                                RemoteServiceManager.handleStrongAuthStatus(getContext(), amError);
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    });
                    showPinDialog(pinCodeDialogFragment);
                } else {
                    manageError(amError);
                }
            }
        });
    }

    /**
     * Returns with no change when detached. Otherwise any code turns the text red and swaps the
     * divider, but only 2306 and 2305 also show a link. In those cases "No SMS" becomes INVISIBLE,
     * which unlike GONE keeps its space in the layout.
     */
    public void showErrorCodeOtp(int code) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        mEditCode.setTextColor(context.getColor(R.color.errorColor));
        dividerBelow.setBackground(getResources().getDrawable(R.drawable.divider_error));
        // 2306: expired code, 2305: incorrect code
        if (code == 2306) {
            mTLVCodeExpired.setVisibility(View.VISIBLE);
            mTLVNoSMS.setVisibility(View.INVISIBLE);
        } else if (code == 2305) {
            mTLVCodeIncorrect.setVisibility(View.VISIBLE);
            mTLVNoSMS.setVisibility(View.INVISIBLE);
        }
    }

    public void manageError(AMError amError) {

        // Only the two codes that showErrorCodeOtp knows stay inline; for example 2305 shows the
        // incorrect-code link. Every other error goes to RemoteServiceManager.
        if (amError.getCode() == 2306 ||
                amError.getCode() == 2305) {
            showErrorCodeOtp(amError.getCode());
        } else {
            RemoteServiceManager.handleStrongAuthStatus(getContext(), amError);
        }
    }

    /**
     * Hides the incorrect-code link even when detached, then resets colour and divider. The
     * expired-code link and the "No SMS" text keep their current visibility.
     */
    public void hideErrorCodeOtp() {
        mTLVCodeIncorrect.setVisibility(View.GONE);
        Context context = getContext();
        if (context == null) {
            return;
        }
        mEditCode.setTextColor(context.getColor(R.color.sms_code_color));
        dividerBelow.setBackground(getResources().getDrawable(R.drawable.divider_light));

    }

    /**
     * Returns the field's text as typed, possibly empty, for hosts that validate through
     * validateSMSCode.
     */
    public String getSMSCodeFromEdit() {
        return mEditCode.getText().toString();
    }

}
