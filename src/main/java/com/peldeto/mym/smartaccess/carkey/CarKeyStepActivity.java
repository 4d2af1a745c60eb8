/*
 * Runs the car key onboarding flow for the selected car: an intro screen, a guide, a wait for the
 * car connection, a car key status request, and then a success or failure screen. Listeners are
 * wired onto each fragment as it attaches, so button taps move the flow forward. The waiting step
 * uses a shared Handler, either polling the connection or applying a fixed delay, and then calls
 * getCarKey. The status result is mapped to a success screen or to a failure screen whose buttons
 * depend on the error code. Finishing saves the steps through StepsManager and closes the
 * activity.
 */
package com.peldeto.mym.smartaccess.carkey;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.obreno.mmx.authent.enums.AuthentEnv;
import com.obreno.mmx.carKey.enums.CarKeyEnvironment;
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback;
import com.obreno.mmx.uvs.model.Steps;
import com.obreno.mmx.uvs.model.UVSError;
import com.obreno.pims.core.model.CarKeyStatus;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.FragmentWrapperActivity;
import com.peldeto.mym.activity.home.SlidingCardCallBrandFragment;
import com.peldeto.mym.smartaccess.SmartAccessStepBeginFragment;
import com.peldeto.mym.smartaccess.SmartAccessStepEndFragment;
import com.peldeto.mym.smartaccess.SmartAccessStepInfoFragment;
import com.peldeto.mym.smartaccess.StepsManager;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.UIUtils;

public class CarKeyStepActivity extends FragmentWrapperActivity {

    private static final String TAG = CarKeyStepActivity.class.getSimpleName();
    /**
     * Loaded in onCreate from StepsManager for the selected car's VIN.
     */
    private Steps steps;
    /**
     * Every delayed task (the fixed wait and the polling loop) is posted here, so onDestroy can
     * cancel all of them with one call.
     */
    Handler handler = new Handler();
    /**
     * Milliseconds counted by the polling loop; it is reset to 0 each time chekAndWaitForSmartapps
     * starts.
     */
    int timeSpent = 0;
    /**
     * Used both as the polling timeout and as the fixed delay before getCarKey when no polling is
     * needed.
     */
    private final static int SMARTAPPS_WAIT_TIME = 90000;
    private static final String TRANSACTION_ID = "MYMARQUE";
    /**
     * Kept as a field so the polling Runnable can re-post itself through
     * handler.postDelayed(runnable, 5000).
     */
    Runnable runnable;

    @Override
    public void onAttachFragment(Fragment fragment) {

        if (fragment instanceof SmartAccessStepBeginFragment) {
            ((SmartAccessStepBeginFragment) fragment).setAction1ClickListener(() -> displayGuideFragment());
        } else if (fragment instanceof GuidePlaceHolderFragment) {
            ((GuidePlaceHolderFragment) fragment).setGuidePlaceHolderFragmentListener(guidePlaceHolderFragmentListener);
        } else if (fragment instanceof SmartAccessStepEndFragment) {

            ((SmartAccessStepEndFragment) fragment).setAction1ClickListener(() -> endCarKey(false));
        }
    }

    /**
     * Runs only when MymService has an instance; otherwise nothing happens and no progress overlay
     * is shown.
     */
    private GuidePlaceHolderFragment.GuidePlaceHolderFragmentListener guidePlaceHolderFragmentListener = () -> {
        if (MymService.getInstance() != null) {
            // When isSmartappsNotConnected is true, the connection is polled. Otherwise the code
            // still waits the full SMARTAPPS_WAIT_TIME before requesting the key.
            if (isSmartappsNotConnected()) {
                showOverlayProgress(true);
                chekAndWaitForSmartapps();
            } else {
                String message = this.getString(R.string.Send2Nav_Loading_Destination);
                showOverlayProgress(true, message);
                // The overlay stays up with the loading message for the whole 90000 ms. It is
                // hidden just before getCarKey shows its own overlay.
                handler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        showOverlayProgress(false);
                        getCarKey();
                    }
                }, SMARTAPPS_WAIT_TIME);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSelectedCar() is dereferenced directly here, so a selected car must exist when the
        // activity is created.
        steps = StepsManager.getInstance(this).getSteps(getSelectedCar().getVin());
        // Title
        setTitle(R.string.CarKey_Title);

        // The opening screen; its action 1 is wired in onAttachFragment to open the guide.
        setContentFragment(SmartAccessStepBeginFragment.newInstance(R.drawable.ic_route_carkey
                , getString(R.string.CarKey_Title)
                , getString(R.string.CarKey_HowTo)
                , getString(R.string.Common_Start)
                , null
                , false , "SERVICE_SUBSCRIPTION_CONNECT_KEY_ONBOARDING"));
    }

    private void displayGuideFragment() {
        // The two arrays are paired by index, so image i is shown with text i. Both use the same
        // 1, 3, 2, 4 order, which keeps each picture with its caption; reordering one array
        // without the other would mismatch them.
        addFragment(GuideFragment.newInstance(
                new int[] {R.drawable.ic_guide_carkey_1
                        , R.drawable.ic_guide_carkey_3
                        , R.drawable.ic_guide_carkey_2
                        , R.drawable.ic_guide_carkey_4}
                , new int[] {R.string.CarKey_Step1
                        ,  R.string.CarKey_Step3
                        ,  R.string.CarKey_Step2
                        ,  R.string.CarKey_Step4}
        ,false
        ));
    }

    private void displaySuccessCarKeyFragment() {
        //The screen below showed after the request CarKey is successful
        UIUtils.showToast(this, "Display success screen...", Toast.LENGTH_SHORT);
        // Action 1 of this fragment is wired in onAttachFragment to endCarKey(false), which saves
        // the steps and shows a tutorial dialog.
        setContentFragment(SmartAccessStepEndFragment.newInstance(
                0
                , getString(R.string.CarKey_OK_Title)
                , null
                , getString(R.string.Common_Continue)
                , null
                , true
                , "SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_SUCCESS"));
    }

    /**
     * Generic failure with both buttons, Retry and Contact Us; it is used when the car has no key
     * and for unlisted error codes.
     */
    private void displayFailCarKeyFragment() {

        String actionText2 = getString(R.string.CarKey_KO_HowTo);
        String actionRetry = getString(R.string.Common_Retry);
        String actionContact = getString(R.string.Common_ContactUs);
        displayFailCarKeyFragment(getString(R.string.CarKey_KO_Title)
                , actionText2
                , actionRetry
                , actionContact);
    }

    /**
     * Passing null for both button labels leaves both click listeners unset, so the screen has no
     * retry or contact action.
     */
    private void displayFailCarKeyFragment(String title, String actionText2) {

        displayFailCarKeyFragment(title, actionText2, null, null);
    }

    /**
     * The description goes in as actionText2, while actionText and actionText3 are the labels for
     * buttons 1 and 2. A listener is attached only when its label is non-null.
     */
    private void displayFailCarKeyFragment(String title, String actionText2, String actionText, String actionText3) {

        UIUtils.showToast(this, "Displaying Failed screen...", Toast.LENGTH_SHORT);
        // Hides any progress overlay left by the wait or the request before the failure screen
        // replaces the content.
        showOverlayProgress(false);
        SmartAccessStepInfoFragment carKeyStepFailFragment = SmartAccessStepInfoFragment.newInstance(
                0
                , title
                , actionText2
                , actionText
                , actionText3
                , "SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_ERROR");

        if (actionText != null) {

            carKeyStepFailFragment.setAction1ClickListener(new SmartAccessStepInfoFragment.Action1ClickListener() {
                @Override
                public void OnClickAction1() {

                    // Retry logs a tagging event and then calls getCarKey again directly, skipping
                    // the connection wait.
                    BaseActivity.taggingRepository.pushClickEvent("CATEGORY_LEV", "CLICK_TRY_AGAIN_BUTTON",
                            "OPEN_CONNECT_KEY_ONBOARDING_PAGE", "");
                    if (MymService.getInstance() !=  null) {
                        getCarKey();
                    }
                }
            });
        }

        if (actionText3 != null) {

            carKeyStepFailFragment.setAction2ClickListener(new SmartAccessStepInfoFragment.Action2ClickListener() {
                @Override
                public void OnClickAction2() {

                    BaseActivity.taggingRepository.pushClickEvent("CATEGORY_LEV", "CLICK_CONTACT_BUTTON",
                            "OPEN_ASSISTANCE_DESCRIPTION_PAGE", "");

                    // Contact opens a new call-brand sliding card on top of the failure fragment.
                    SlidingCardCallBrandFragment slidingCard = new SlidingCardCallBrandFragment();
                    carKeyStepFailFragment.showSlidingCard(slidingCard, SlidingCardCallBrandFragment.class.getSimpleName());
                }
            });
        }

        setContentFragment(carKeyStepFailFragment);
    }

    private boolean isSmartappsNotConnected() {

        // Returns true for any SmartApps V1 compatible car, whatever its connection state.
        // Otherwise it returns true only if the car is CEA eligible and the application reports no
        // protocol connection for its VIN. A car matching neither condition returns false.
        return getSelectedCar().isSmartAppsV1Compatible() || (MymUserCarBOEligibility.isCEAEligible(getSelectedCar()) &&
                !((MyMarqueApplication)getApplicationContext()).isCarProtocolConnected(getSelectedCar().getVin()));
    }

    /**
     * Polls every 5000 ms. Example: run k happens about 5k seconds after start with timeSpent =
     * 5000(k−1), so if the car never connects, the 19th run (about 95 s) sees 90000 and shows the
     * 2201 timeout screen. A successful connection at any earlier run calls getCarKey instead.
     */
    public void chekAndWaitForSmartapps() {

        timeSpent = 0;
        this.handler.postDelayed(runnable = new Runnable() {

            public void run() {

                // The timeout screen offers Retry only; Retry calls getCarKey directly instead of
                // polling again.
                if(timeSpent >= SMARTAPPS_WAIT_TIME) {

                    runOnUiThread(() -> {

                        Logger.get().i(getClass(), " ", TAG + ".chekAndWaitForSmartapps", "Timeout, show error");
                        showOverlayProgress(false);
                        displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2201), getString(R.string.Carkey_ErrorCode_2201_desc)
                                ,getString(R.string.Common_Retry), null);
                    });
                } else {
                    if (isSmartappsNotConnected()) {

                        Logger.get().i(getClass(), " ", TAG + ".chekAndWaitForSmartapps", "Not timeout yet, and not connected to smartapps");
                        // timeSpent counts the 5000 ms delay just before the re-post, so it tracks
                        // the elapsed waiting time, not the wall-clock time.
                        timeSpent += 5000;
                        handler.postDelayed(runnable, 5000);
                    } else {
                        runOnUiThread(() -> {

                            showOverlayProgress(false);
                            Logger.get().i(getClass(), " ", TAG + ".chekAndWaitForSmartapps", "Launch getCarKey()");
                            getCarKey();
                        });
                    }
                }
            }
        }, 5000);
    }

    /**
     * Get Car Key
     */
    private void getCarKey() {

        // The overlay shown here is hidden at the start of both the success and error callbacks.
        Logger.get().i(getClass(), " ", TAG + ".getCarKey", "GetCarKey() started...");
        UIUtils.showToast(this, "GetCarKey() started...", Toast.LENGTH_SHORT);
        String message = this.getString(R.string.Send2Nav_Loading_Destination);
        showOverlayProgress(true, message);

        UIUtils.showToast(this, "CarKeyManager ready. Launching getCarKeyStatus without UIN...", Toast.LENGTH_SHORT);

        pimsUseCase.getCarKeyStatus(new CallBackListener<CarKeyStatus>()
        {
            @Override public void invoke(CarKeyStatus carkeyStatus)
            {
                Logger.get().i(getClass(), " ", TAG + ".getCarKey", "GetCarKey() invoke");
                // getHasCarKey() is unboxed into a primitive, and the status object itself is used
                // without a null check.
                boolean hasCarKey = carkeyStatus.getHasCarKey();
                // A null or empty VIN becomes "", so the equals comparison below cannot throw and
                // simply reports a mismatch.
                String vin = TextUtils.isEmpty(carkeyStatus.getVin()) ? "" : carkeyStatus.getVin();

                UIUtils.showToast(getApplicationContext(), "GetCarKeyStatus is successful", Toast.LENGTH_SHORT);
                Logger.get().i(getClass(), " ", TAG + ".getCarKey", "CCL - onGetCarKeySuccess callback => hasCarkey : "+hasCarKey+" | securityCode : "+ "***"+" | securityExpirationDate: "+carkeyStatus.getSecurityExpiration());

                showOverlayProgress(false);

                Logger.get().i(getClass(), " ", TAG + ".getCarKey", "CCL - onGetCarKeySuccess callback " + " OverlayProgress is hidden.");
                UIUtils.showToast(getApplicationContext(), "OverlayProgress is hidden from onSuccess", Toast.LENGTH_SHORT);
                // The VIN check applies only when a car is selected. With no selected car, control
                // falls into the else branch and hasCarKey alone decides the outcome.
                if (getSelectedCar() != null && !vin.equals(getSelectedCar().getVin()))
                {
                    Logger.get().e(getClass(), " ", "CarKetStepActivity.getCarKey", "Incorrect VIN. Display Fail Screen");
                    // Wrong-vehicle failures use the two-argument overload, so the screen offers
                    // neither retry nor contact.
                    displayFailCarKeyFragment(getString(R.string.Dysfontionnal_OperationFailed_Title), getString(R.string.Carkey_Wrong_Vehicle));
                    UIUtils.showToast(getApplicationContext(), "Incorrect VIN. Fail screen should be displayed.", Toast.LENGTH_SHORT);
                } else
                {
                    Logger.get().i(getClass(), " ", "CarKetStepActivity.getCarKey", "Correct VIN. Checking carkey...");
                    if(hasCarKey){
                        UIUtils.showToast(getApplicationContext(), "Correct VIN, and has CarKey.", Toast.LENGTH_SHORT);
                        Logger.get().i(getClass(), " ", "CarKetStepActivity.getCarKey", "Correct VIN. And has CarKey.");
                        // Flags StepsManager to refresh before the success screen appears, so the
                        // completed step can be picked up later.
                        StepsManager.getInstance(getApplicationContext()).setNeedRefresh(true);
                        displaySuccessCarKeyFragment();
                    }else
                    {
                        Logger.get().e(getClass(), "MYM", TAG + ".getCarKey", "CCL - onGetCarKeySucess callback => hasCarkey = false");
                        UIUtils.showToast(getApplicationContext(), "Correct VIN. Doesn't have CarKey.", Toast.LENGTH_SHORT);
                        displayFailCarKeyFragment();
                    }
                }

            }

            @Override
            public void onError(Failure errorFailure)
            {
                Logger.get().e(getClass(), " ", TAG + ".getCarKey", "CCL - onGetCarKeyError callback => errorCode : "+ errorFailure.getErrorCode()+" message : "+errorFailure.getErrorLabel());
                UIUtils.showToast(getApplicationContext(), "Failed carkey. Code: " + errorFailure.getErrorCode() +
                                "Hiding progress bar", Toast.LENGTH_SHORT);
                UIUtils.showToast(getApplicationContext(), "Progress Bar Hidden.", Toast.LENGTH_SHORT);
                String actionRetry = getString(R.string.Common_Retry);
                String actionContact = getString(R.string.Common_ContactUs);
                showOverlayProgress(false);
                // Each known code gets its own title and description. The button set varies by
                // code: retry only (2201, 2204, 2341, 2356), contact only (2301, 2323, 2355), both
                // (2203, 2354), or none (2000, 2202, 2342). Any other code falls to the generic
                // screen with both buttons.
                switch (errorFailure.getErrorCode()){

                    case 2000:
                        displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2000)
                                , getString(R.string.Carkey_ErrorCode_2000_desc));
                        break;
                    case 2201:
                        displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2201)
                                , getString(R.string.Carkey_ErrorCode_2201_desc)
                                ,actionRetry, null);
                        break;
                    case 2202:
                        displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2202)
                                , getString(R.string.Carkey_ErrorCode_2202_desc));
                        break;
                    case 2203:
                        displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2203)
                                , getString(R.string.Carkey_ErrorCode_2203_desc)
                                ,actionRetry, actionContact);
                        break;
                    case 2204:
                        displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2204)
                                , getString(R.string.Carkey_ErrorCode_2204_desc)
                                ,actionRetry, null);
                        break;
                    case 2301:
                        displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2301)
                                , getString(R.string.Carkey_ErrorCode_2301_desc)
                                ,null, actionContact);
                        break;
                    case 2323:
                        displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2323)
                                , getString(R.string.Carkey_ErrorCode_2323_desc)
                                ,null, actionContact);
                        break;
                    case 2341:
                        displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2341)
                                , getString(R.string.Carkey_ErrorCode_2341_desc)
                                ,actionRetry, null);
                        break;
                    case 2342:
                        displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2342)
                                , getString(R.string.Carkey_ErrorCode_2342_desc));
                        break;
                    case 2354:
                        displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2354)
                                , getString(R.string.Carkey_ErrorCode_2354_desc)
                                , actionRetry, actionContact);
                        break;
                    case 2355:
                        displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2355)
                                , getString(R.string.Carkey_ErrorCode_2355_desc)
                                , null, actionContact);
                        break;
                    case 2356:
                        displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2356)
                                , getString(R.string.Carkey_ErrorCode_2356_desc), actionRetry, null);
                        break;
                    default:
                        displayFailCarKeyFragment();
                }
            }
        });
    }

    /**
     * This method is used to finish Car Key configuration
     */
    private void endCarKey(boolean isBackPressed) {

        // Without a selected car, nothing happens here: no loader, no step update and no finish.
        if (getSelectedCar() != null) {
            showLoader();
            // The step is marked for the selected car under the key "REMOTELEV"; the loader covers
            // the call until either callback dismisses it.
            StepsManager.getInstance(this).updateSteps("REMOTELEV", getSelectedCar(), true,
                    new UVSCallback<Steps>() {
                        @Override
                        public void onSuccess(Steps data) {
                            Logger.get().i(getClass(), " ", TAG + ".endCarKey", "CCL - UVSCallback OnSuccess => staps updated");
                            dismissLoader();
                            // Tutorial dialogs appear only when finishing from the end screen's
                            // button. A back press saves the steps and closes the activity without
                            // a dialog.
                            if (!isBackPressed) {

                                // Protocol eligibility is checked again because the selected car
                                // or its eligibility list may be null. The BTA tutorial is the
                                // fallback in every other case.
                                if (getSelectedCar() != null &&  getSelectedCar().getProtocolsEligibility() != null
                                        &&  getSelectedCar().getProtocolsEligibility().contains("bsrf")) {
                                    showTutoBSRFDialog();
                                }
                                else {
                                    showTutoBTADialog();
                                }
                            }
                            // The activity finishes whether the step update succeeds or fails;
                            // failure is only logged.
                            finish();
                        }

                        @Override
                        public void onFailure(UVSError error) {
                            dismissLoader();
                            Logger.get().e(getClass(), " ", TAG + ".endCarKey", "CCL - UVSCallback onFailure => staps update error: [" + error.getCode() + "] - " + error.getMessage());
                            finish();
                        }
                    });
        }
    }

    private CarKeyEnvironment getCarKeyEnvironment(){
        // Only AuthentEnv.PROD maps to the production car key environment; every other
        // authentication environment maps to PREPROD.
        return ((MyMarqueApplication) getApplication()).getAuthentEnv()==AuthentEnv.PROD?CarKeyEnvironment.PROD:CarKeyEnvironment.PREPROD;
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, so neither the polling Runnable
        // nor the 90000 ms wait can run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // On the success screen, back behaves like finishing, saving the steps through
        // endCarKey(true) but skipping the tutorial dialogs. Every other screen uses the default
        // back handling.
        if (getCurrentFragment() instanceof SmartAccessStepEndFragment) {

            endCarKey(true);
        } else {

            super.onBackPressed();
        }
    }
}
