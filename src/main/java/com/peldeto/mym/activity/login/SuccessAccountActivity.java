package com.peldeto.mym.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

/**
 * Shown once the account is created or a new activation mail is sent: says that the activation
 * mail went to the e-mail of the "email" extra, and leads to the connection screen.
 */
public class SuccessAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_mail_activation);

        ((TextView) findViewById(R.id.title)).setText(R.string.SuccessAccount_Title);
        ((TextView) findViewById(R.id.emailConfirmation)).setText(R.string.SuccessAccount_Email_Confirmation);
        ((TextView) findViewById(R.id.email)).setText(getIntent().getStringExtra("email"));

        findViewById(R.id.btnValidate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SuccessAccountActivity.this, ConnectionActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        taggingRepository.pushOpenScreenEvent("ACCOUNT_ACTIVATION_MAIL_SENT", "");
    }
}
