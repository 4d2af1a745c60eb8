/*
 * Shows the opening step of a route by reusing SmartAccessStepInfoFragment with the begin layout.
 * The factories store icon, title, message, two action labels and the stepper flag in the
 * arguments, with an optional screen tag. SmartAccessStepInfoFragment.onCreate reads the flag and
 * pushes the tag as an open-screen event. onCreateView inflates the layout and binds views through
 * the inherited findViewById.
 */
package com.peldeto.mym.smartaccess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.peldeto.mym.R;

/**
 * Step screen shown at the beginning of a route, using the begin layout.
 */

public class SmartAccessStepBeginFragment extends SmartAccessStepInfoFragment {

    /**
     * Log tag : class name
     */
    private static final String TAG = SmartAccessStepBeginFragment.class.getSimpleName();

    /**
     * Unlike the parent's own factories, both of these also store ARG_HIDE_STEPPER; true makes
     * initView hide the step indicator.
     */
    public static SmartAccessStepBeginFragment newInstance(@DrawableRes int idDrawableIcon, String pTitle, String pMessage, String pTextAction1, String pTextAction2, boolean hideStepper) {
        final Bundle args = new Bundle();
        args.putInt("ARG_ID_ICON", idDrawableIcon);
        args.putString("ARG_TITLE", pTitle);
        args.putString("ARG_MESSAGE", pMessage);
        args.putString("ARG_ACTION_1", pTextAction1);
        args.putString("ARG_ACTION_2", pTextAction2);
        args.putBoolean("ARG_HIDE_STEPPER", hideStepper);
        final SmartAccessStepBeginFragment fragment = new SmartAccessStepBeginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds GTMTAG, which the parent's onCreate pushes as an open-screen event.
     */
    public static SmartAccessStepBeginFragment newInstance(@DrawableRes int idDrawableIcon, String pTitle, String pMessage, String pTextAction1, String pTextAction2, boolean hideStepper, String gtmTag) {
        final Bundle args = new Bundle();
        args.putInt("ARG_ID_ICON", idDrawableIcon);
        args.putString("ARG_TITLE", pTitle);
        args.putString("ARG_MESSAGE", pMessage);
        args.putString("ARG_ACTION_1", pTextAction1);
        args.putString("ARG_ACTION_2", pTextAction2);
        args.putBoolean("ARG_HIDE_STEPPER", hideStepper);
        args.putString("GTMTAG", gtmTag);
        final SmartAccessStepBeginFragment fragment = new SmartAccessStepBeginFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only findViewById runs here; its override in SmartAccessStepInfoFragment binds the step
        // view and sliding panel after the inherited bindings.
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_base_route_begin, container, false);
        findViewById(root);
        return root;
    }

}
