/*
 * Shows the car's documentation list under the technical documentation title.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;

import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Hosts the car's documentation in the app's fragment wrapper.
 */
public class DocumentationActivity extends FragmentWrapperActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set on every creation, recreation included, while the fragment below is
        // added only the first time.
        setTitle(getString(com.peldeto.mym.R.string.Vehicle_TechnicalDoc_Title));
        if (savedInstanceState == null) {
            setContentFragment(new DocumentationFragment());
        }
    }
}
