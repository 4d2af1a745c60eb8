/*
 * Collects a mobile number and asks pimsUseCase to send a certification SMS code to it. The
 * validate button starts disabled. A listener installed in onStart re-enables it whenever the
 * phone view reports valid input, and records the formatted number each time. On success the
 * fragment shows a transparent popup and passes the number to the host's SMSRequestSentCallback.
 * On failure, a network problem gets a fixed error message, and every other error goes to
 * RemoteServiceManager.
 */
package com.peldeto.mym.smartaccess.trustedphone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.base.domain.entities.AMError;
import com.base.domain.entities.AuthentManagerCallback;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.lev.RemoteServiceManager;
import com.peldeto.mym.smartaccess.SMSCodeReceiveFragment;
import com.peldeto.mym.smartaccess.TransparentPopUpFragment;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.MobilePhoneViewVertical;

import kotlin.Unit;

public class TrustedPhoneNumberFragment extends BaseFragment {

    public static TrustedPhoneNumberFragment newInstance() {
        return new TrustedPhoneNumberFragment();
    }

    /**
     * Rewritten on every text change with the view's formatted number, even when invalid; null
     * until the first change.
     */
    String phoneNumber;
    private static final String TAG = TrustedPhoneNumberFragment.class.getSimpleName();
    private MobilePhoneViewVertical mobilePhoneView;
    private Button btnValidate;
    private MobilePhoneViewVertical.OnCustomMobilePhoneListener onCustomMobilePhoneListener;

    /**
     * Set by the host before the request is made; onSuccess calls it without a null check, so it
     * must be set before any request succeeds.
     */
    SMSCodeReceiveFragment.SMSRequestSentCallback smsRequestSentCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_trusted_phone, container, false);
        mobilePhoneView = rootView.findViewById(R.id.mpv_mobile_phone);
        btnValidate = rootView.findViewById(R.id.btn_get_sms);
        btnValidate.setOnClickListener(v -> onClickValide());
        // Starts disabled so no SMS request can be sent before the phone view has reported a valid
        // number.
        enableButtonValidate(false);

        taggingRepository.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_TRUST_NUMBER_STEP_1", "");

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        onCustomMobilePhoneListener = new MobilePhoneViewVertical.OnCustomMobilePhoneListener() {
            @Override
            public void afterTextChanged(MobilePhoneViewVertical view, boolean isValid) {
                // The button follows validity on each change, so a click only happens while the
                // last reported input was valid.
                enableButtonValidate(isValid);
                phoneNumber = view.getPhoneNumberFormated();
            }
        };

        mobilePhoneView.setListener(onCustomMobilePhoneListener);
    }

    protected void onClickValide() { getCodeForNumberCertification(); }

    private void getCodeForNumberCertification() {

        showLoader();

        // PhoneUtils formats the number only for the request; the stored, unformatted phoneNumber
        // is what reaches the callback.
        pimsUseCase.requestSmsCodeForNumberCertification(PhoneUtils.formatMobileNumber(phoneNumber), new AuthentManagerCallback<Unit>() {

            @Override
            public void onSuccess(Unit value) {
                TransparentPopUpFragment notif = new TransparentPopUpFragment();
                // The popup is shown through the hosting activity's fragment manager rather than
                // this fragment's child manager.
                notif.show(getLifecycleActivity().getSupportFragmentManager().beginTransaction(), "TransparentPopUpFragment");

                dismissLoader();

                smsRequestSentCallback.onSMSRequestSent(phoneNumber);

            }

            @Override
            public void onFailure(AMError error) {
                dismissLoader();
                // Only network problems get the generic message here; every other error type is
                // handed to RemoteServiceManager instead of being shown directly.
                if(error instanceof AMError.NetworkProblem){
                    showError(getString(R.string.Common_Error), getString(R.string.LRR_ErrorCode_2202_info));
                }else{
                    RemoteServiceManager.handleStrongAuthStatus(getContext(), error);
                }

                Logger.get().e(this.getClass(), " ", TAG, "requestSmsCodeForNumberCertification",
                        new Object[]{"AuthentManager.newInstance().requestSmsCodeForNumberCertification failed with ERROR :" + error.getCode() + ":" + error.getMessage()});
            }
        });
    }

    private void enableButtonValidate(boolean enable) {
        // Sets both the enabled state and, through UIUtils, the enabled styling, so the look
        // matches clickability.
        btnValidate.setEnabled(enable);
        UIUtils.enableButton(getContext(), btnValidate, enable);
    }

    /**
     * Wired by the hosting activity when this fragment is attached.
     */
    public void setSMSRequestSentCallback(SMSCodeReceiveFragment.SMSRequestSentCallback smsRequestSentCallback) {
        this.smsRequestSentCallback = smsRequestSentCallback;

    }

    @Override
    public void onStop() {
        super.onStop();
        onCustomMobilePhoneListener = null;
    }
}
