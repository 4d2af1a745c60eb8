package com.peldeto.mym.activity.login;

import android.content.Intent;

import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserMailActivationErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserMailActivationSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.exception.NoConnectivityException;
import com.peldeto.mym.R;

/**
 * Activation mail, opened from the login screen (account not activated) and from the account
 * creation (address already known) with the e-mail in the "email" extra: asks for a new
 * activation mail, then shows SuccessAccountActivity, which says where it was sent.
 */
public class MailActivationActivity extends ForgotPasswordActivity {

    @Override
    protected int getTitleId() {
        return R.string.MailActivation_Title;
    }

    @Override
    protected void sendRequest(String userEmail) throws NoConnectivityException {
        UserProfileService.getInstance().sendActivationMailRequest(userEmail, "", "");
    }

    public void onEvent(UserMailActivationSuccessEvent event) {
        showOverlayProgress(false);
        Intent intent = new Intent(this, SuccessAccountActivity.class);
        intent.putExtra("email", email.getText().toString().trim());
        startActivity(intent);
        finish();
    }

    public void onEvent(UserMailActivationErrorEvent event) {
        showError(event.getErrorCode(), event.getErrorFields(), UserMailActivationErrorEvent.ERROR_EMAIL_INVALID);
    }

    @Override
    protected String getScreenName() {
        return "ACTIVATION_MAIL";
    }
}
