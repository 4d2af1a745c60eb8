/*
 * Shows the signed-in user's name and e-mail under a toolbar with a back arrow, reading both once
 * in onCreate from getMergedUser; the name order comes from the app parameter for reversed full
 * names, passed to the culture service.
 */
package com.peldeto.mym.activity.userprofil;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

/**
 * The signed-in user's profile: the name, written in the culture's order, and the e-mail.
 */
public class UserProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        setSupportActionBar((Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.user_profile_title));

        UserMergeBO user = getMergedUser();
        // With no merged user both fields keep what the layout gives them, and nothing here fills
        // them in later.
        if (user != null) {
            ((TextView) findViewById(R.id.user_profile_name)).setText(new CultureConfigurationService(this)
                    .getLocalizedName(user.getFirstName(), user.getLastName(), Parameters.getInstance(this).isFullNameReversed()));
            ((TextView) findViewById(R.id.user_profile_email)).setText(user.getEmail());
        }
    }
}
