/*
 * Runs the trusted-phone certification as a chain of fragments: an intro step, number entry, SMS
 * code entry, and an end step. onAttachFragment gives each fragment this activity's handlers, so
 * each fragment moves the flow forward by calling back rather than by navigating itself. onCreate
 * chooses between the intro and going straight to number entry. The number is stored when the
 * first SMS is sent and reused for re-sends. Closing the end step refreshes the steps through
 * StepsManager, then either opens the next step's activity or returns to the main tab.
 */
package com.peldeto.mym.smartaccess.trustedphone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.base.domain.entities.AMError;
import com.base.domain.entities.AuthentManagerCallback;
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback;
import com.obreno.mmx.uvs.model.Step;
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

import kotlin.Unit;

public class TrustedPhoneStepActivity extends FragmentWrapperActivity {
    private static final String TAG = TrustedPhoneStepActivity.class.getSimpleName();

    /**
     * Dispatches on the attached fragment's type; a fragment of any other type is attached without
     * callbacks.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof SmartAccessStepBeginFragment) {
            ((SmartAccessStepBeginFragment) fragment).setAction1ClickListener(() -> startTrustPhone());

        } else if (fragment instanceof TrustedPhoneNumberFragment) {
            ((TrustedPhoneNumberFragment) fragment).setSMSRequestSentCallback(smsRequestSentCallback);

        } else if(fragment instanceof SMSCodeReceiveFragment) {
            ((SMSCodeReceiveFragment) fragment).setSMSCodeSuccessCallback(smsCodeSuccessCallback);
            ((SMSCodeReceiveFragment) fragment).setSmsCodeRequestCallback(smsCodeRequestCallback);

        } else if (fragment instanceof SmartAccessStepEndFragment) {
            ((SmartAccessStepEndFragment) fragment).setAction1ClickListener(() -> endTrustPhone(false));
        }
    }

    /**
     * True only when onCreate skipped the intro and went straight to number entry; read from
     * outside through isEditMode.
     */
    private boolean editMode;
    /**
     * Read from the ARG_HIDE_STEPPER extra and false when there are no extras. When true, the end
     * button reads Close and no next-step activity is launched.
     */
    private boolean hideStepper;

    /**
     * Filled by smsRequestSentCallback and reused by smsCodeRequestCallback when the user asks for
     * a new code.
     */
    String phoneNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTitle(R.string.StrongAuth_PhoneNumCertification_TrustedNumber);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            hideStepper = args.getBoolean("ARG_HIDE_STEPPER");
        }

        // Checks the selected vehicle's step list: if its next to-do step is TRUSTED_PHONE, this
        // certification is the pending step, so the intro is always shown.
        Steps steps = StepsManager.getInstance(getApplicationContext()).getSteps(this.getSelectedCar().getVin());
        Step step = null;
        boolean errorIsCurrent = false;
        if (steps != null) {
            step = steps.getNextToDoStep();
            if (step != null && step.getName().equals(Step.Name.TRUSTED_PHONE)) {
                errorIsCurrent = true;
            }
        }

        // getInt returns 0 for a missing key. For example, TRUST_PHONE_NAV = 2 with another step
        // pending leads straight to number entry. A value of 0 or 1, no extras, or a pending
        // TRUSTED_PHONE step leads to the intro.
        if (errorIsCurrent || getIntent().getExtras() == null ||
                getIntent().getExtras().getInt("TRUST_PHONE_NAV") != 2) {
            editMode = false;
            setContentFragment(SmartAccessStepBeginFragment.newInstance(
                    R.drawable.ic_trust_phone,
                    getString(R.string.StrongAuth_PhoneNumCertification_TrustedNumber),
                    getString(R.string.StrongAuth_PhoneNumCertification_GeneralDescription),
                    getString(R.string.Common_Define),
                    null,
                    hideStepper,
                    "SERVICE_SUBSCRIPTION_TRUST_NUMBER_ONBOARDING"));
        } else {
            editMode = true;
            startTrustPhone();
        }
    }

    /**
     * Shared by the intro's action button and the direct edit-mode entry.
     */
    private void startTrustPhone() {
        addFragment(TrustedPhoneNumberFragment.newInstance());
    }

    /**
     * Does nothing, and leaves the activity open, when no vehicle is selected. isBackPressed
     * suppresses the onward navigation but still refreshes the steps and finishes.
     */
    private void endTrustPhone(boolean isBackPressed) {
        if (getSelectedCar() != null) {
            showLoader();
            StepsManager.getInstance(this).updateSteps("REMOTELEV", getSelectedCar(), true, new UVSCallback<Steps>() {
                @Override
                public void onSuccess(Steps steps) {
                    dismissLoader();
                    if (!isBackPressed && !hideStepper) {
                        // A null intent means no further step remains, so the main tab is opened
                        // as a fresh task with the old task cleared.
                        Intent intent = StepsManager.getInstance(TrustedPhoneStepActivity.this).getNextStepActivityIntent(TrustedPhoneStepActivity.this, getSelectedCar().getVin());
                        if (intent == null) {
                            intent = new Intent(TrustedPhoneStepActivity.this, MainTabActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        }
                        startActivity(intent);
                    }
                    // Finishes whether or not another activity was started.
                    finish();
                }

                @Override
                public void onFailure(UVSError error) {
                    dismissLoader();
                    Log.d(TAG, "onFailure: [" + error.getCode() + "] - " + error.getMessage());
                    // A failed refresh only logs and closes; no next step is opened.
                    finish();
                }
            });
        }
    }

    SMSCodeReceiveFragment.SMSCodeSuccessCallback smsCodeSuccessCallback = new SMSCodeReceiveFragment.SMSCodeSuccessCallback() {
        @Override
        public void onSMSCodeSuccess(String phoneNumber) {

            // Marks the cached steps stale, so later reads reflect the newly certified number.
            StepsManager.getInstance(getApplicationContext()).setNeedRefresh(true);
            // With the stepper hidden, the end screen only closes, which matches endTrustPhone
            // skipping the next step.
            String centerButtonText = hideStepper ? getString(R.string.Common_Close) : getString(R.string.Common_Continue);

            SmartAccessStepEndFragment endFragment = SmartAccessStepEndFragment.newInstance(
                    0,
                    getString(R.string.StrongAuth_PhoneNumCertification_CertifiedPhoneNumber),
                    getString(R.string.StrongAuth_PhoneNumCertification_CertifiedPhoneNumberDescription, phoneNumber),
                    centerButtonText,
                    null,
                    hideStepper,
                    "SERVICE_SUBSCRIPTION_TRUST_NUMBER_SUCESS");

            addFragment(endFragment);
        }
    };

    SMSCodeReceiveFragment.SMSCodeRequestCallback smsCodeRequestCallback = new SMSCodeReceiveFragment.SMSCodeRequestCallback() {
        @Override
        public void onSMSCodeRequest() {
            // Sends the code to the number stored when the first request was sent.
            getCodeConfidenceBySMS(phoneNumber);
        }
    };

    SMSCodeReceiveFragment.SMSRequestSentCallback smsRequestSentCallback = new SMSCodeReceiveFragment.SMSRequestSentCallback() {
        @Override
        public void onSMSRequestSent(String phoneNumber) {
            // Stored on the activity so a later re-send from the code screen can reach the same
            // number.
            TrustedPhoneStepActivity.this.phoneNumber = phoneNumber;
            addFragment(SMSCodeReceiveFragment.newInstance( TrustedPhoneStepActivity.this.phoneNumber, R.string.StrongAuth_PhoneNumCertification_CodeInputDescription, "SERVICE_SUBSCRIPTION_TRUST_NUMBER_STEP_2"));

        }
    };

    private void getCodeConfidenceBySMS(String phoneNumber) {

        Logger.get().i(this.getClass(), " ", "TrustedPhoneStepActivity.getCodeConfidenceBySMS", "CCL - AuthentManager - call to method requestSmsCodeForNumberCertification");


        showLoader();

        // Unlike the first request, success here shows the popup without moving to another
        // fragment; the code screen stays in place.
        pimsUseCase.requestSmsCodeForNumberCertification(phoneNumber, new AuthentManagerCallback<Unit>() {

            @Override
            public void onSuccess(Unit value) {
                Logger.get().i(this.getClass(), " ", "TrustedPhoneStepActivity.getCodeConfidenceBySMS", "CCL -  AuthentManager requestSmsCodeForNumberCertification - success");

                TransparentPopUpFragment notif = new TransparentPopUpFragment();
                notif.show(getSupportFragmentManager().beginTransaction(), "TransparentPopUpFragment");

                dismissLoader();

            }

            @Override
            public void onFailure(AMError error) {
                dismissLoader();
                // Every error type is shown with its code and message before it is also passed to
                // RemoteServiceManager.
                showError(getString(R.string.Common_Error), error.getCode() +" : "+error.getMessage());


                Logger.get().e(this.getClass(), " ", "TrustedPhoneStepActivity.getCodeConfidenceBySMS", "CCL - AuthentManager - requestSmsCodeForNumberCertification - failure => errorCode :" + error.getCode() +" message : "+ error.getMessage());
                RemoteServiceManager.handleStrongAuthStatus(TrustedPhoneStepActivity.this, error);

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back on the end screen goes through endTrustPhone(true), so the steps are still
        // refreshed before closing; on any other screen back behaves by default.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof SmartAccessStepEndFragment) {
            endTrustPhone(true);
        } else {
            super.onBackPressed();
        }
    }

    public boolean isEditMode(){
        return editMode;
    }
}
