/*
 * Builds the Step objects for the order-tracking screen. getStep looks up the localized title for
 * a step number and creates the Step, then setDrawable picks its icon from one of three tables
 * according to whether the step is done, current or not yet reached. All four tables are indexed
 * by the step order, so only orders 0 to 5 are valid inputs.
 */
package com.peldeto.mym.activity.commande;

import android.content.Context;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;

public class StepManager {

    /**
     * Title string resources, one per step order. getStep reads titles[order], so an order below 0
     * or above 5 throws ArrayIndexOutOfBoundsException before any Step is built.
     */
    private static int[] titles = new int[]{
            R.string.Order_Step_0_Title,
            R.string.Order_Step_1_Title,
            R.string.Order_Step_2_Title,
            R.string.Order_Step_3_Title,
            R.string.Order_Step_4_Title,
            R.string.Order_Step_5_Title,
    };

    /**
     * Icons for steps already passed, indexed by order. Entry 5 is 0, so a DONE step of order 5
     * gets drawable id 0.
     */
    private static int[] doneDrawable = new int[]{
            R.drawable.ic_suivi_comman_step_1_ok,
            R.drawable.ic_suivi_comman_step_2_ok,
            R.drawable.ic_suivi_comman_step_3_ok,
            R.drawable.ic_suivi_comman_step_4_ok,
            R.drawable.ic_suivi_comman_step_5_ok,
            0,
    };

    private static int[] currentDrawable = new int[]{
            R.drawable.ic_suivi_comman_step_1_on,
            R.drawable.ic_suivi_comman_step_2_on,
            R.drawable.ic_suivi_comman_step_3_on,
            R.drawable.ic_suivi_comman_step_4_on,
            R.drawable.ic_suivi_comman_step_5_on,
            R.drawable.ic_suivi_comman_step_6_on,
    };

    /**
     * Icons for steps not yet reached, indexed by order. Entry 0 is 0, so a NOTYET step of order 0
     * gets drawable id 0.
     */
    private static int[] notYetDrawable = new int[]{
            0,
            R.drawable.ic_suivi_comman_step_2_off,
            R.drawable.ic_suivi_comman_step_3_off,
            R.drawable.ic_suivi_comman_step_4_off,
            R.drawable.ic_suivi_comman_step_5_off,
            R.drawable.ic_suivi_comman_step_6_off,
    };

    /**
     * The title is resolved through the context, and the step is built with the caller's state,
     * last flag and description. Its icon is then set from that same state.
     */
    public static Step getStep(Context context, UserCarBO car, int order, Step.StepState stepState, boolean isLast, String description) {
        Step step = new Step(order, isLast, context.getString(titles[order]), description, stepState);
        StepManager.setDrawable(step);
        return step;
    }

    /**
     * The state chooses the table and the order chooses the entry, so a CURRENT step of order 2
     * gets currentDrawable[2]. Any state other than CURRENT or DONE falls into the not-yet table.
     */
    public static void setDrawable(Step step) {
        if (step.getStepState() == Step.StepState.CURRENT) {
            step.setDrawable(currentDrawable[step.getOrder()]);
        } else if (step.getStepState() == Step.StepState.DONE) {
            step.setDrawable(doneDrawable[step.getOrder()]);
        } else {
            step.setDrawable(notYetDrawable[step.getOrder()]);
        }
    }

}
