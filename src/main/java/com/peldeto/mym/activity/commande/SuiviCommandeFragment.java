/*
 * Shows each available step of an order as a stacked list of views. Each step number is classed as
 * done, current or not yet by comparing it to the order's current step, turned into a Step by
 * StepManager, and inflated into a CommandStepView added in list order. When the current step is
 * not among the available steps, the nearest lower available step is promoted to current before
 * the views are built.
 */
package com.peldeto.mym.activity.commande;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.view.CommandStepView;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment displays the full history of the command.
 * The views are stacked, one CommandStepView per available step of the command
 */
public class SuiviCommandeFragment extends BaseFragment {

    /**
     * Argument key shared with newInstance; onCreateView reads the order back from it.
     */
    public final static String EXTRA_BO = "EXTRA_BO";
    
    private LinearLayout mainLinearLayout;

    public static SuiviCommandeFragment newInstance(OrderBO orderBO) {
        SuiviCommandeFragment f = new SuiviCommandeFragment();
        Bundle b = new Bundle();
        b.putParcelable(EXTRA_BO, orderBO);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.suivi_comande_fragment, container, false);
        mainLinearLayout = (LinearLayout) rootView.findViewById(R.id.rootView);

        OrderBO orderBO = getArguments().getParcelable(EXTRA_BO);
        boolean currentFound = false;
        int currentStep = orderBO.getCurrentStep();

        List<Step> steps = new ArrayList<>();
        List<Integer> availableSteps = orderBO.getAvailableSteps();
        // Steps are processed in the order the list gives. With current step 3 and available [1,
        // 3, 4], step 1 is DONE, 3 is CURRENT and 4 is NOTYET.
        for (Integer s : availableSteps) {

            Step.StepState currentState;
            if (s == currentStep) {
                currentState = Step.StepState.CURRENT;
                currentFound = true;
            } else {
                if (s < currentStep) {
                    currentState = Step.StepState.DONE;
                } else {
                    currentState = Step.StepState.NOTYET;
                }
            }

            // indexOf returns the first matching position, so a step is flagged last only if its
            // value first appears at the end of the list.
            boolean isLast = availableSteps.indexOf(s) == availableSteps.size()-1 ? true : false;
            steps.add(StepManager.getStep(getActivity(), getSelectedCar(), s, currentState, isLast, orderBO.getDescription()));
        }

        // if <currentStep> does not exist in the available steps,
        // we want to find which step is the biggest one but still inferior to currentStep
        if(!currentFound) {
            // Worked case: current step 4 with available [0, 1, 3, 5] leaves currentFound false.
            // The search goes down from 3, finds 3, and that DONE step is switched to CURRENT. If
            // no lower step is available, stepId stays 0 and step 0 is promoted when present.
            int stepId = 0;
            for(int i = currentStep - 1; i >= 0; i--) {
                if(availableSteps.contains(i)) {
                    stepId = i;
                    break;
                }
            }
            for(Step step : steps) {
                if(step.getOrder()==stepId) {
                    // Only the state changes here; this method does not recompute the icon
                    // StepManager set when the step was built.
                    step.setStepState(Step.StepState.CURRENT);
                    break;
                }
            }
        }

        // Views are created only after the fallback above, so each view receives the step in its
        // final state.
        for (Step step : steps) {
            CommandStepView view = new CommandStepView(getActivity(), rootView, step);
            mainLinearLayout.addView(view.getView());
        }

        return rootView;
    }
}
