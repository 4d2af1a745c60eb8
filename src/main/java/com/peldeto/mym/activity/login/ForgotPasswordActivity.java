/*
 * Sends an e-mail request and moves on once it succeeds. MailActivationActivity reuses the whole
 * flow by overriding getTitleId, sendRequest and getScreenName and by adding its own event
 * handlers. A tap on validate trims and checks the address, hides any old error, sends the request
 * and shows the progress overlay. The answer comes back as a success or error event. Either one
 * clears the overlay; success then opens the success screen with the e-mail, and an error shows a
 * message.
 */
package com.peldeto.mym.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserForgotPasswordErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserForgotPasswordSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import java.util.List;

/**
 * Forgotten password, opened from the login screen with the typed e-mail in the "email" extra:
 * asks the brand ID server to send a reset mail to the e-mail, then shows SuccessPasswordActivity.
 */
public class ForgotPasswordActivity extends BaseActivity {

    /**
     * Protected so subclasses can read the typed address again in their success handlers.
     */
    protected EditText email;
    protected TextView tvErrorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_request);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.title)).setText(getTitleId());
        email = findViewById(R.id.editEmail);
        tvErrorMessage = findViewById(R.id.tv_errorMessage);
        // Pre-filled from the caller. A missing extra leaves the field empty.
        email.setText(getIntent().getStringExtra("email"));

        findViewById(R.id.btnValidate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userEmail = email.getText().toString().trim();
                // Input made only of spaces trims to empty and stops here, before any request is
                // sent.
                if (TextUtils.isEmpty(userEmail)) {
                    showErrorMessage(getString(R.string.Register_Mail_Required));
                    return;
                }
                tvErrorMessage.setVisibility(View.GONE);
                try {
                    // The overlay is shown only after sendRequest returns. If sendRequest throws
                    // NoConnectivityException, the overlay never appears and only the no-network
                    // message is shown.
                    sendRequest(userEmail);
                    showOverlayProgress(true);
                } catch (NoConnectivityException e) {
                    showErrorMessage(getString(R.string.Common_Error_NoNetwork));
                }
            }
        });
    }

    protected int getTitleId() {
        return R.string.ForgotPassword_Title;
    }

    /** The request carries no captcha, as the account creation's does not. */
    protected void sendRequest(String userEmail) throws NoConnectivityException {
        UserProfileService.getInstance().forgotPassword(userEmail, "", "");
    }

    protected void showErrorMessage(String message) {
        tvErrorMessage.setText(message);
        tvErrorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * An invalid e-mail (among the fields in error) gets its own message; any other code the
     * message of its code.
     */
    protected void showError(int errorCode, List<Integer> errorFields, int invalidEmailCode) {
        showOverlayProgress(false);
        // If the error fields contain invalidEmailCode, the invalid-mail text is shown whatever
        // errorCode holds. A null field list, or one without that code, falls back to the message
        // mapped from errorCode.
        boolean invalidEmail = errorFields != null && errorFields.contains(invalidEmailCode);
        showErrorMessage(invalidEmail ? getString(R.string.Register_Mail_Invalid) : getErrorMessageByCode(errorCode));
    }

    public void onEvent(UserForgotPasswordSuccessEvent event) {
        showOverlayProgress(false);
        Intent intent = new Intent(this, SuccessPasswordActivity.class);
        // The address is read from the field again and trimmed when the event arrives, so the
        // success screen shows whatever is typed at that moment.
        intent.putExtra("email", email.getText().toString().trim());
        startActivity(intent);
        finish();
    }

    public void onEvent(UserForgotPasswordErrorEvent event) {
        showError(event.getErrorCode(), event.getErrorFields(), UserForgotPasswordErrorEvent.ERROR_EMAIL_INVALID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        taggingRepository.pushOpenScreenEvent(getScreenName(), "");
    }

    protected String getScreenName() {
        return "PASSWORD_RESET";
    }
}
