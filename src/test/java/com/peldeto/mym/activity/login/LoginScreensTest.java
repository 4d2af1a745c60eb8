package com.peldeto.mym.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldeto.mmx.userprofile.iuserprofile.event.UserForgotPasswordErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserForgotPasswordSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserMailActivationSuccessEvent;
import com.peldeto.mym.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

/**
 * The login screens as the app starts them: the forgotten password and activation mail screens send
 * the e-mail and go on to their confirmation (signing in is StartAppTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Test
    public void forgottenPasswordNeedsAnEmailThenShowsTheConfirmation() {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        TextView error = activity.findViewById(R.id.tv_errorMessage);

        activity.findViewById(R.id.btnValidate).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.Register_Mail_Required), error.getText().toString());

        ((EditText) activity.findViewById(R.id.editEmail)).setText(" driver@example.com ");
        EventBus.getDefault().post(new UserForgotPasswordSuccessEvent("driver@example.com"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("driver@example.com", next.getStringExtra("email"));
    }

    @Test
    public void forgottenPasswordErrorsShowTheirMessage() {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        UserForgotPasswordErrorEvent invalid = new UserForgotPasswordErrorEvent("x");
        invalid.setErrorCode(UserForgotPasswordErrorEvent.ERROR_EMAIL_INVALID);

        activity.onEvent(invalid);

        assertEquals(activity.getString(R.string.Register_Mail_Invalid),
                ((TextView) activity.findViewById(R.id.tv_errorMessage)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void activationMailLeadsToTheAccountConfirmation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailActivationActivity.class).putExtra("email", "driver@example.com");
        MailActivationActivity activity = Robolectric.buildActivity(MailActivationActivity.class, intent).setup().get();

        EventBus.getDefault().post(new UserMailActivationSuccessEvent("driver@example.com"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("driver@example.com", next.getStringExtra("email"));
    }
}
