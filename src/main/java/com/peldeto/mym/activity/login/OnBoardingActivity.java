package com.peldeto.mym.activity.login;

import android.os.Bundle;

import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Onboarding, opened by the splash screen and the country choice when no user is signed in: hosts
 * OnboardingFragment, which leads to the login.
 */
public class OnBoardingActivity extends FragmentWrapperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            setContentFragment(new OnboardingFragment());
        }
    }
}
