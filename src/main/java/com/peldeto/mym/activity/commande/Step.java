package com.peldeto.mym.activity.commande;

import androidx.annotation.DrawableRes;

/**
 * One step of the follow-up of a car order: its place in the list, title, description, whether
 * it is done, under way or still to come, and the picture that shows that state.
 */
public class Step {

    public enum StepState {
        DONE, CURRENT, NOTYET
    }

    private final int order;
    private final boolean isLast;
    private final String title;
    private final String description;
    private StepState stepState;
    @DrawableRes
    private int drawable;

    public Step(int order, boolean isLast, String title, String description, StepState stepState) {
        this.order = order;
        this.isLast = isLast;
        this.title = title;
        this.description = description;
        this.stepState = stepState;
    }

    public int getOrder() {
        return order;
    }

    public boolean isLast() {
        return isLast;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public StepState getStepState() {
        return stepState;
    }

    public void setStepState(StepState stepState) {
        this.stepState = stepState;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(@DrawableRes int drawable) {
        this.drawable = drawable;
    }
}
