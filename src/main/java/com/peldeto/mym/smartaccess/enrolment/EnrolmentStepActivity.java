/*
 * Hosts the phone enrolment flow as a sequence of fragments. `onCreate` reads the hide-stepper and
 * from-reset extras and starts an asynchronous trusted-phone lookup. It shows the begin fragment
 * unless from-reset is set; in that case enrolment starts once the lookup answers, on success or
 * failure. `onAttachFragment` wires each step fragment's callbacks as it attaches. The flow
 * requests an SMS code, then shows `EnrolmentFormFragment`; a valid PIN marks the steps stale and
 * adds the end fragment. From the end fragment, its action or back calls `endEnrollment`, which
 * refreshes the steps, may open the next step, and then finishes.
 */
package com.peldeto.mym.smartaccess.enrolment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.base.domain.entities.AMError;
import com.base.domain.entities.AuthentManagerCallback;
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback;
import com.obreno.mmx.uvs.model.Steps;
import com.obreno.mmx.uvs.model.UVSError;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.FragmentWrapperActivity;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.lev.RemoteServiceManager;
import com.peldeto.mym.smartaccess.SMSCodeReceiveFragment;
import com.peldeto.mym.smartaccess.SmartAccessStepBeginFragment;
import com.peldeto.mym.smartaccess.SmartAccessStepEndFragment;
import com.peldeto.mym.smartaccess.StepsManager;
import com.peldeto.mym.smartaccess.TransparentPopUpFragment;
import com.peldeto.mym.smartaccess.TutorialFragment;
import com.peldeto.mym.utilities.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;

public class EnrolmentStepActivity extends FragmentWrapperActivity {

    //region CONSTANT
    private static final String TAG = EnrolmentStepActivity.class.getSimpleName();
    private final static String ARG_FROM_RESET = "ARG_FROM_RESET"; // if set, start the enrollment directly instead of showing the intro fragment
    //endregion

    //region ATTRIBUTES
    private boolean hideStepper;
    private boolean fromReset;
    /**
     * Built on every `onCreate`, but used as the content only when the flow is not started from
     * reset.
     */
    private SmartAccessStepBeginFragment enrolmentBeginFragment;

    /**
     * Stays "" when the lookup fails or returns an empty value; it is read by `startEnrollment`
     * and by the step-3 tutorial text.
     */
    private String phoneNumber = "";

    /**
     * A resend passes null, which in `requestSMSCode` shows a popup instead of adding another form
     * fragment.
     */
    SMSCodeReceiveFragment.SMSCodeRequestCallback smsCodeRequestCallback = new SMSCodeReceiveFragment.SMSCodeRequestCallback() {
        @Override
        public void onSMSCodeRequest() {
            requestSMSCode(null);
        }
    };
    EnrolmentFormFragmentPresenter.ValidatePinCallback enrolmentIsDoneCallback = new EnrolmentFormFragmentPresenter.ValidatePinCallback() {
        @Override
        public void onPinValidSuccess() {
            //Steps need to be refreshed
            StepsManager.getInstance(getApplicationContext()).setNeedRefresh(true);

            // With the stepper hidden, the end screen offers close instead of continue.
            String btnLabel = hideStepper ? getString(R.string.Common_Close) : getString(R.string.Common_Continue);
            SmartAccessStepEndFragment endFragment = SmartAccessStepEndFragment
                    .newInstance(0,
                            getString(R.string.StrongAuth_DeviceEnrolment_EnroledDevice),
                            getString(R.string.StrongAuth_DeviceEnrolment_EnroledDeviceConfirmation),
                            btnLabel,
                            null,
                            hideStepper);
            // Added on top of the form, so the end fragment becomes the current fragment that
            // `onBackPressed` checks.
            addFragment(endFragment);
        }

        @Override
        public void onPinValidFail() {
            UIUtils.showToast(getApplicationContext(), "Validate Pin has failed.", Toast.LENGTH_LONG);
        }
    };

    //endregion

    //region SUPER METHODS
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Callbacks are set here rather than when the fragments are built, so fragments that
        // Android restores after recreation are wired again as well.
        if (fragment instanceof SmartAccessStepBeginFragment) {
            SmartAccessStepBeginFragment beginFragment = (SmartAccessStepBeginFragment) fragment;
            beginFragment.setAction1ClickListener(() -> startEnrollment());
            beginFragment.setAction2ClickListener(() -> {

                // Formatted at click time, so the step-3 text shows "" if the phone lookup has not
                // succeeded yet.
                ArrayList<String> steps = new ArrayList<>(Arrays.asList(String.format(getString(R.string.StrongAuth_DeviceEnrolment_Step1), getString(R.string.app_name))
                        , getString(R.string.StrongAuth_DeviceEnrolment_Step2)
                        , String.format(getString(R.string.StrongAuth_DeviceEnrolment_Step3), phoneNumber)));
                taggingRepository.pushClickEvent("CATEGORY_LEV", "CLICK_ADD_OTHERPHONE_BUTTON","OPEN_REGISTER_PHONE_STEP_1","");
                addFragment(TutorialFragment.newInstance(steps));
            });
        } else if (fragment instanceof EnrolmentFormFragment) {
            EnrolmentFormFragment enrolmentFormFragment = (EnrolmentFormFragment) fragment;
            enrolmentFormFragment.setEnrolmentIsDoneCallback(enrolmentIsDoneCallback);

        } else if (fragment instanceof SmartAccessStepEndFragment) {
            SmartAccessStepEndFragment endFragment = (SmartAccessStepEndFragment) fragment;
            // The end action completes enrolment as a normal finish, so the next step may open.
            endFragment.setAction1ClickListener(() -> endEnrollment(false));
        } else if (fragment instanceof SMSCodeReceiveFragment) {
            SMSCodeReceiveFragment smsCodeReceiveFragment = (SMSCodeReceiveFragment) fragment;
            smsCodeReceiveFragment.setSmsCodeRequestCallback(smsCodeRequestCallback);
        }
    }

    //endregion

    //region LIFE CYCLE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.StrongAuth_DeviceEnrolment_EnrolDevice);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // Read with a literal key rather than a constant.
            hideStepper = args.getBoolean("ARG_HIDE_STEPPER");
            fromReset = args.getBoolean(ARG_FROM_RESET);
        }

        // The lookup is asynchronous, so a fromReset start waits for its answer.
        getTrustedPhoneNumber();

        enrolmentBeginFragment = SmartAccessStepBeginFragment.newInstance(R.drawable.ic_enrol_begin,
                getString(R.string.StrongAuth_DeviceEnrolment_EnrolDevice),
                getString(R.string.StrongAuth_DeviceEnrolment_GeneralDescription),
                getString(R.string.StrongAuth_DeviceEnrolment_EnrolThisDevice),
                getString(R.string.Secured_Account_Enrol_Another_Device_HowTo),
                hideStepper,
                "SERVICE_SUBSCRIPTION_REGISTER_PHONE_ONBOARDING");


        // From reset nothing is shown here; `getTrustedPhoneNumber` calls `startEnrollment` when
        // its callback runs.
        if (!fromReset) {
            setContentFragment(enrolmentBeginFragment);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent finishes this instance and starts a fresh one, so its extras are read again
        // in `onCreate`.
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }
    //endregion

    //region BUSINESS LOGIC

    /**
     * get the number of the trusted phone
     */
    private void getTrustedPhoneNumber() {
        showLoader();

        pimsUseCase.getTrustedPhoneNumber(new AuthentManagerCallback<String>() {
            @Override
            public void onSuccess(String trustedPhoneNumber) {
                dismissLoader();
                // An empty or null answer keeps the previous value, "" at first.
                if (!TextUtils.isEmpty(trustedPhoneNumber)) {
                    phoneNumber = trustedPhoneNumber;
                }
                // From reset, enrolment proceeds after the lookup whatever its result; on failure
                // it runs with "".
                if (fromReset) {
                    startEnrollment();
                }
            }

            @Override
            public void onFailure(AMError error) {
                dismissLoader();
                showError(getString(R.string.Common_Error), error.getCode() + " : " + error.getMessage());
                // Runs after the error dialog, passing the error to the shared strong-auth status
                // handling.
                RemoteServiceManager.handleStrongAuthStatus(EnrolmentStepActivity.this, error);
                if (fromReset) {
                    startEnrollment();
                }
            }
        });
    }

    /**
     * Start the enrollment by requesting an sms code to register a phone
     */
    private void startEnrollment() {
        // The loader is dismissed by either callback in `requestSMSCode`.
        showLoader();
        // Passes the field, which is never null here, so a successful request adds the form rather
        // than the popup.
        requestSMSCode(phoneNumber);
    }

    /**
     * Call request SMS Code for enrolment to AuthentManager
     */
    private void requestSMSCode(String phoneNumber) {
        Logger.get().i(this.getClass(), " ", "EnrolmentStepActivity.requestSMSCode", "CCL - AuthentManager - call to method requestSMSCodeForPhoneEnrolment");
        pimsUseCase.requestSMSCodeForPhoneEnrolment(new AuthentManagerCallback<Unit>() {
            @Override
            public void onSuccess(Unit unit) {
                Logger.get().i(this.getClass(), " ", "EnrolmentStepActivity.requestSMSCode", "CCL - AuthentManager.requestSMSCodeForPhoneEnrolment - success");
                dismissLoader();

                // Tests the parameter, which shadows the field: null comes only from the resend
                // callback, so a resend shows a popup while the first request pushes the code
                // form.
                if (phoneNumber == null) {
                    TransparentPopUpFragment transparentPopUpFragment = new TransparentPopUpFragment();
                    transparentPopUpFragment.show(getSupportFragmentManager().beginTransaction(), "TransparentPopUpFragment");
                } else {
                    addFragment(EnrolmentFormFragment.newInstance(
                            phoneNumber,
                            R.string.StrongAuth_DeviceEnrolment_CodeInputDescription));
                }
            }

            @Override
            public void onFailure(AMError error) {
                dismissLoader();

                // On failure no fragment is added, so the current screen stays in place.
                UIUtils.showToast(EnrolmentStepActivity.this,"SMS Request Error!!!", Toast.LENGTH_SHORT);
                Logger.get().e(this.getClass(), " ", "EnrolmentStepActivity.requestSMSCode", "CCL - AuthentManager.requestSMSCodeForPhoneEnrolment - failure => errorCode " + error.getCode() + " message : " + error.getMessage());
                RemoteServiceManager.handleStrongAuthStatus(EnrolmentStepActivity.this, error);
            }

        });
    }


    /**
     * Enrollment has finished
     */
    private void endEnrollment(boolean isBackPressed) {
        taggingRepository.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_REGISTER_PHONE_SUCESS","");
        // With no selected car the steps are not refreshed and the activity just closes.
        if (getSelectedCar() != null) {
            showLoader();
            // Refreshes the steps so the next-step lookup below uses current data.
            StepsManager.getInstance(this).updateSteps("REMOTELEV", getSelectedCar(), true, new UVSCallback<Steps>() {
                @Override
                public void onSuccess(Steps steps) {
                    dismissLoader();
                    // The next step opens only on a normal finish with the stepper visible; for
                    // example, back from the end screen refreshes the steps and just finishes.
                    if (!isBackPressed && !hideStepper) {
                        Intent nextStep = StepsManager.getInstance(EnrolmentStepActivity.this).getNextStepActivityIntent(EnrolmentStepActivity.this, getSelectedCar().getVin());
                        // When no further step exists, the app goes to the main tab screen and the
                        // task is cleared.
                        if (nextStep == null) {
                            nextStep = new Intent(EnrolmentStepActivity.this, MainTabActivity.class);
                            nextStep.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        }

                        startActivity(nextStep);
                    }

                    // Finishes on every success path, with or without a next screen.
                    finish();
                }

                @Override
                public void onFailure(UVSError uvsError) {
                    dismissLoader();
                    Log.d(TAG, "onFailure: [" + uvsError.getCode() + "] - " + uvsError.getMessage());
                    // A refresh failure is only logged, and the activity still closes.
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the end screen counts as finishing enrolment, with `isBackPressed` true so no
        // next step opens; on other screens back behaves normally.
        if (getCurrentFragment() instanceof SmartAccessStepEndFragment) {
            endEnrollment(true);
        } else {
            super.onBackPressed();
        }
    }

    //endregion

}
