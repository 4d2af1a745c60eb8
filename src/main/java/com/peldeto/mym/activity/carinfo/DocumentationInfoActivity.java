package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;

import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Hosts the documentation of the types given under the "type" extra in the app's fragment wrapper.
 */
public class DocumentationInfoActivity extends FragmentWrapperActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(com.peldeto.mym.R.string.Vehicle_TechnicalDoc_Applications));
        if (savedInstanceState == null) {
            setContentFragment(new DocumentationInfoFragment());
        }
    }
}
