/*
 * Confirms a completed password reset. It shows the address passed in the launching intent's
 * "email" extra and reports a screen-open event on each start. Its validate button leads to
 * ConnectionActivity.
 */
package com.peldeto.mym.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class SuccessPasswordActivity extends BaseActivity {
    private String txtEmail;
    private TextView email;
    private Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_success_password);
        // The launching intent must carry extras, because getExtras() is dereferenced without a
        // check.
        txtEmail = getIntent().getExtras().getString("email");
        email = (TextView) findViewById(R.id.email);
        email.setText(txtEmail);

        btnOk = (Button) findViewById(com.peldeto.mym.mypeugeot.R.id.btnValidate);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuccessPasswordActivity.this.startActivity(new Intent(SuccessPasswordActivity.this, ConnectionActivity.class));
                // Finishing here removes this screen from the back stack, so Back from
                // ConnectionActivity does not return to the confirmation.
                SuccessPasswordActivity.this.finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        taggingRepository.pushOpenScreenEvent("PASSWORD_RESET_SUCCESS", "");
    }
}
