/*
 * Shows the steps still needed to enable smart access for the selected car, using the Steps cached
 * by StepsManager under the car's VIN. Every onResume clears and rebuilds the step rows, the terms
 * link and the validate button's label and state, and finishes the host activity when no steps are
 * cached. The terms checkbox enables or disables the validate button. When at least one step is
 * already done, the terms block is hidden and the button is enabled outright. A validate click
 * sends a tagging event chosen from the first pending step, then starts the activity StepsManager
 * returns for the next step.
 */
package com.peldeto.mym.smartaccess.steps;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.obreno.mmx.uvs.model.Step;
import com.obreno.mmx.uvs.model.Steps;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.smartaccess.StepsManager;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.StepStatusView;
import com.peldeto.mym.view.TextLinkView;

import java.util.List;

public class SmartAccessStepsFragment extends BaseFragment {

    private static String KEY_SAMS_DEEP_LINK = "KEY_SAMS_DEEP_LINK";

    private LinearLayout mContainerStep;

    private TextLinkView mLinkCGUSmartAcces, mLinkCGUIdOwner;
    private CheckBox mCBCGUIdOwner, mCBCGUSmartAcces;
    private Button mBtnValidate;

    private LinearLayout mCguSmartAcces, mCguStrongAuth;

    /**
     * Rebuilt on every initView call from localized strings.
     */
    private String text;
    private SpannableString ss;
    /**
     * Step code used only for tagging: 1 phone, 2 device, 3 key, 0 none pending. It is reset
     * on each resume.
     */
    private int nextStep = 0;

    /**
     * Keeps the validate button enabled exactly while the terms checkbox is checked.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> enableButtonValidate(isChecked);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_list, container, false);
        // The open-screen event is sent each time the view is created, not on each resume.
        taggingRepository.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_GENERAL_ONBOARDING", "");
        findViewById(view);
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        String vin = getSelectedCar().getVin();
        // finish does not stop this method, so initView still runs, and with null steps it only
        // clears the rows, sets the button state and attaches listeners.
        if (StepsManager.getInstance(getContext()).getSteps(vin) == null) // nothing in the cache
        {
            getParentActivity().finish();
        }

        initView();
    }

    private void initView() {

        initStepStatusView();
        // The button starts out matching the checkbox, which the check below can override.
        enableButtonValidate(mCBCGUSmartAcces.isChecked());

        String vin = getSelectedCar().getVin();
        Steps steps = StepsManager.getInstance(getContext()).getSteps(vin);
        if (steps != null) {
            // A next step with order 1 gets the first-step label; any other order, or no next
            // step, gets the continue label.
            if (steps.getNextToDoStep() != null && steps.getNextToDoStep().getOrder() == 1) {
                mBtnValidate.setText(getString(R.string.Steps_First_Step));
            } else {
                mBtnValidate.setText(getString(R.string.ConnectedServices_RemoteLev_Continue_Activation));
            }
            ClickableSpan clickableTermOfUse = new ClickableSpan() {
                @Override
                public void onClick(View view) {

                    // The span is set only on mLinkCGUSmartAcces, whose id is link1, so a tap
                    // there opens the terms page in WebviewSimpleActivity.
                    switch (view.getId()) {
                        case R.id.link1:
                            Intent intentCGU = new Intent(getLifecycleActivity(), WebviewSimpleActivity.class);
                            intentCGU.putExtra("arg_title", getString(R.string.LEV_CGU_Title, getString(R.string.LEV_ServiceName)));
                            intentCGU.putExtra("arg_url", Parameters.getInstance(getContext()).getUrlCguREMOTELEV());
                            startActivity(intentCGU);

                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link in the regular text colour, underlined, instead of the
                    // default link style.
                    ds.setColor(getResources().getColor(R.color.textColor));
                    ds.setUnderlineText(true);
                }
            };
            String partAcceptText = getString(R.string.StrongAuth_AssociationRoute_Caremote_UGC_Text_LinkCondition);

            text = getString(R.string.StrongAuth_AssociationRoute_Caremote_UCG, partAcceptText);

            ss = new SpannableString(text);

            // The formatted text must contain partAcceptText, because indexOf returns -1 otherwise
            // and setSpan rejects a negative start. For text "Accept the terms" with part "terms",
            // the span covers 11 to 16.
            ss.setSpan(clickableTermOfUse, text.indexOf(partAcceptText), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLinkCGUSmartAcces.setText(ss);
            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            mLinkCGUSmartAcces.setMovementMethod(LinkMovementMethod.getInstance());


            // Fewer to-do steps than total steps means at least one is done. For example, 3 steps
            // with 2 to do hides the terms block and enables the button regardless of the
            // checkbox.
            if (steps.getToDoSteps().size() < steps.getSteps().size()) {
                mCguSmartAcces.setVisibility(View.GONE);
                enableButtonValidate(true);

            }
        }
        // Listeners are set after the initial state and again on every resume. Each call replaces
        // the previous one, because both setters keep a single listener.
        setListener();
    }

    private void initStepStatusView() {

        // Clearing first stops rows from piling up, since this runs on every resume.
        mContainerStep.removeAllViews();
        nextStep = 0;

        String vin = getSelectedCar().getVin();
        Steps steps = StepsManager.getInstance(getContext()).getSteps(vin);
        if (steps != null) {

            List<Step> stepList = steps.getSteps();

            for (int i = 0; i < stepList.size(); i++) {
                Step step = stepList.get(i);

                boolean isDone = step.getStatus() == Step.Status.ALREADY_DONE;

                boolean isLast = i == stepList.size() - 1;

                // nextStep ends up holding the highest-priority pending step whatever the list
                // order: phone (1) beats device (2), which beats key (3). For [key pending, device
                // pending] it goes 3 then 2. For [phone done, device pending, key pending] it
                // stays 2.
                switch (step.getName()) {
                    case TRUSTED_PHONE:
                        addStepStatus(R.string.StrongAuth_PhoneNumCertification_TrustedPhoneNumber, isDone, isLast);
                        if(!isDone) {
                            nextStep = 1;
                        }
                        break;
                    case DEVICE_ACTIVATION:
                        addStepStatus(R.string.StrongAuth_DeviceEnrolment_EnrolDevice, isDone, isLast);
                        if(!isDone && (nextStep == 0 || nextStep == 3)) {
                            nextStep = 2;
                        }
                        break;
                    case MEDIUM_CAR_KEY:
                        addStepStatus(R.string.StrongAuth_AssociationRoute_Caremote_key, isDone, isLast);
                        if(!isDone && nextStep == 0) {
                            nextStep = 3;
                        }
                        break;
                    default:
                        // Any step name without a row here fails fast, with the enum name as the
                        // message.
                        throw new IllegalStateException(step.getName().name());
                }
            }
        }
    }

    /**
     * The last flag lets StepStatusView draw the final row differently from the others.
     */
    private void addStepStatus(int stringId, boolean done, boolean last) {
        StepStatusView stepStatusView = new StepStatusView(getContext());
        stepStatusView.initView(getString(stringId), done, last);
        mContainerStep.addView(stepStatusView);

    }

    private void onValidateBtnClick() {
        String eventTag;
        String nameTag;
        // The tags depend only on nextStep. Both 1 and 0 fall to the first-step tags, and
        // navigation itself comes from StepsManager below.
        if (nextStep == 2) {
            eventTag = "CLICK_SECONDSTEP_BUTTON";
            nameTag = "OPEN_REGISTER_PHONE_PAGE";
        } else if (nextStep == 3) {
            eventTag = "CLICK_thirdstep_STEPS_BUTTON";
            nameTag = "OPEN_CONNECT_KEY_PAGE";
        } else {
            eventTag = "CLICK_FIRST_STEPS_BUTTON";
            nameTag = "OPEN_TRUST_NUMBER_PAGE";
        }
        taggingRepository.pushClickEvent("CATEGORY_LEV", eventTag, nameTag, "");

        Intent intent = StepsManager.getInstance(getContext()).getNextStepActivityIntent(getContext(), getSelectedCar().getVin());
        // A null intent means StepsManager offers no next activity, so the host activity is closed
        // instead.
        if(intent != null) {
            startActivity(intent);
        } else {
            getParentActivity().finish();
        }
    }

    private void setListener() {
        mBtnValidate.setOnClickListener(v -> onValidateBtnClick());
        mCBCGUSmartAcces.setOnCheckedChangeListener(onCheckedChangeListener);

    }

    private void findViewById(View view) {
        mContainerStep = view.findViewById(R.id.container_step_status);

        mLinkCGUSmartAcces = view.findViewById(R.id.link1);
        mLinkCGUIdOwner = view.findViewById(R.id.link2);
        mCBCGUIdOwner = view.findViewById(R.id.checkBoxCguIdOwner);
        mCBCGUSmartAcces = view.findViewById(R.id.checkBoxCguSmartAcces);

        mBtnValidate = view.findViewById(R.id.validate);

        mCguSmartAcces = view.findViewById(R.id.cgu_smart_acces);
        mCguStrongAuth = view.findViewById(R.id.cgu_strong_auth);

    }

    /**
     * setEnabled controls clicks, while UIUtils.enableButton applies the matching look.
     */
    private void enableButtonValidate(boolean enable) {
        mBtnValidate.setEnabled(enable);
        UIUtils.enableButton(getContext(), mBtnValidate, enable);
    }
}
