/*
 * Common step screen for a route. onCreate loads the step list for the selected car's VIN from
 * StepsManager and reads the stepper flag and optional screen tag from the arguments. findViewById
 * and initView extend the inherited versions to bind a step indicator and a sliding-up panel. The
 * indicator shows progress unless there are no steps or the flag hides it. The two action
 * callbacks are forwarded to listeners the host sets, and showSlidingCard places a child fragment
 * in the panel and opens it.
 */
package com.peldeto.mym.smartaccess;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obreno.mmx.uvs.model.Step;
import com.obreno.mmx.uvs.model.Steps;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseRouteFragment;
import com.peldeto.mym.view.StepIndicatorView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The fragment containing all common components for each step.
 */
public class SmartAccessStepInfoFragment extends BaseRouteFragment {

    /**
     * Step view showing installation steps with progressive step to take
     */
    StepIndicatorView stepView;

    /**
     * Steps of the installation
     */
    Steps steps;

    /**
     * Panel that holds the child fragment placed by showSlidingCard.
     */
    SlidingUpPanelLayout slidingUpPanelLayout;


    /**
     * From ARG_HIDE_STEPPER. It is false when the key is absent, as with the two factories in this
     * class, which never store it.
     */
    private boolean hideStepper;

    public static SmartAccessStepInfoFragment newInstance(@DrawableRes int idDrawableIcon, String pTitle, String pMessage, String pTextAction1, String pTextAction2) {
        final Bundle args = new Bundle();
        args.putInt("ARG_ID_ICON", idDrawableIcon);
        args.putString("ARG_TITLE", pTitle);
        args.putString("ARG_MESSAGE", pMessage);
        args.putString("ARG_ACTION_1", pTextAction1);
        args.putString("ARG_ACTION_2", pTextAction2);
        final SmartAccessStepInfoFragment fragment = new SmartAccessStepInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SmartAccessStepInfoFragment newInstance(@DrawableRes int idDrawableIcon, String pTitle, String pMessage, String pTextAction1, String pTextAction2, String gtmTag) {
        final Bundle args = new Bundle();
        args.putInt("ARG_ID_ICON", idDrawableIcon);
        args.putString("ARG_TITLE", pTitle);
        args.putString("ARG_MESSAGE", pMessage);
        args.putString("ARG_ACTION_1", pTextAction1);
        args.putString("ARG_ACTION_2", pTextAction2);
        args.putString("GTMTAG", gtmTag);
        final SmartAccessStepInfoFragment fragment = new SmartAccessStepInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before arguments are read; a null result makes initView hide the stepper.
        steps = StepsManager.getInstance(getContext()).getSteps(getSelectedCar().getVin());
        Bundle args = getArguments();
        if (args != null) {
            hideStepper = args.getBoolean("ARG_HIDE_STEPPER");
            String tag = args.getString("GTMTAG");
            if (tag != null) {
                taggingRepository.pushOpenScreenEvent(tag, "");
            }
        }
    }

    @Override
    protected
    void findViewById(@NonNull View root) {
        super.findViewById(root);
        stepView = (StepIndicatorView) root.findViewById(R.id.step_view);
        slidingUpPanelLayout = (SlidingUpPanelLayout) root.findViewById(R.id.sliding_layout);
    }

    @Override
    protected void initView() {
        super.initView();
        if (steps != null && !hideStepper) {
            // The size is the total step count and the current position is the next step to do.
            // For example, 5 steps with order 3 next shows step 3 of 5; when no step is left,
            // setCurrentStep is skipped.
            stepView.setSteps(steps.getSteps().size());
            Step step = steps.getNextToDoStep();
            if (step != null) {
                stepView.setCurrentStep(step.getOrder());
            }
            stepView.setVisibility(View.VISIBLE);
        } else {
            stepView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClickAction1() {
        // Both actions call their listener without a null check, so the host must set them before
        // the buttons are clicked.
        action1ClickListener.OnClickAction1();
    }

    @Override
    public void onClickAction2() {
        action2ClickListener.OnClickAction2();
    }

    Action1ClickListener action1ClickListener;

    public void setAction1ClickListener(Action1ClickListener action1ClickListener) {
        this.action1ClickListener = action1ClickListener;
    }

    public interface Action1ClickListener {
        void OnClickAction1();
    }

    Action2ClickListener action2ClickListener;

    public void setAction2ClickListener(Action2ClickListener action2ClickListener) {
        this.action2ClickListener = action2ClickListener;
    }

    public interface Action2ClickListener {
        void OnClickAction2();
    }


    public void showSlidingCard(Fragment fragment, String fragmentTag) {
        // Collapses the panel, replaces the child fragment in fragment_container_contact and runs
        // the transaction at once, so the new content exists before the panel expands.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container_contact, fragment, fragmentTag).commit();
        getChildFragmentManager().executePendingTransactions();
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }
}
