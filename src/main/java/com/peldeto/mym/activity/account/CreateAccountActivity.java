package com.peldeto.mym.activity.account;

import android.os.Bundle;

import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Hosts the account creation form in the app's fragment wrapper.
 */
public class CreateAccountActivity extends FragmentWrapperActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            setContentFragment(new CreateAccountFragment());
        }
    }
}
