/*
 * Shows EditEmailFragment in a single-container screen. The toolbar's up arrow acts as back, and a
 * screen-open tag event is pushed on each start.
 */
package com.peldeto.mym.activity.login;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class EditEmailActivity extends BaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment);
        setTitle(getString(R.string.Email_Modification_Page_Title));
        final Toolbar toolbar = findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The fragment is added only on a fresh start; after re-creation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(com.peldeto.mym.mypeugeot.R.id.fragment_container, new EditEmailFragment(), EditPasswordFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens, so this event can be logged
        // more than once per instance.
        taggingRepository.pushOpenScreenEvent("ACCOUNT_CHANGEEMAIL", "");

    }

}
