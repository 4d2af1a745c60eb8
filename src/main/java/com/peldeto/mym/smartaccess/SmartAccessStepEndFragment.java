/*
 * Gives the closing step of a route its own type and factories while reusing
 * SmartAccessStepInfoFragment unchanged, including its view creation. The factories fill the same
 * argument keys as the begin step, so the stepper flag and optional screen tag are handled by the
 * parent's onCreate.
 */
package com.peldeto.mym.smartaccess;

import android.os.Bundle;

import androidx.annotation.DrawableRes;

public class SmartAccessStepEndFragment extends SmartAccessStepInfoFragment {

    /**
     * Log tag : class name
     */
    private static final String TAG = SmartAccessStepEndFragment.class.getSimpleName();

    /**
     * hideStepper true makes the inherited initView hide the step indicator.
     */
    public static SmartAccessStepEndFragment newInstance(@DrawableRes int idDrawableIcon, String pTitle, String pMessage, String pTextAction1, String pTextAction2, boolean hideStepper) {
        final Bundle args = new Bundle();
        args.putInt("ARG_ID_ICON", idDrawableIcon);
        args.putString("ARG_TITLE", pTitle);
        args.putString("ARG_MESSAGE", pMessage);
        args.putString("ARG_ACTION_1", pTextAction1);
        args.putString("ARG_ACTION_2", pTextAction2);
        args.putBoolean("ARG_HIDE_STEPPER", hideStepper);
        final SmartAccessStepEndFragment fragment = new SmartAccessStepEndFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tag is pushed as an open-screen event in the parent's onCreate.
     */
    public static SmartAccessStepEndFragment newInstance(@DrawableRes int idDrawableIcon, String pTitle, String pMessage, String pTextAction1, String pTextAction2, boolean hideStepper, String gtmTag) {
        final Bundle args = new Bundle();
        args.putInt("ARG_ID_ICON", idDrawableIcon);
        args.putString("ARG_TITLE", pTitle);
        args.putString("ARG_MESSAGE", pMessage);
        args.putString("ARG_ACTION_1", pTextAction1);
        args.putString("ARG_ACTION_2", pTextAction2);
        args.putBoolean("ARG_HIDE_STEPPER", hideStepper);
        args.putString("GTMTAG", gtmTag);
        final SmartAccessStepEndFragment fragment = new SmartAccessStepEndFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
