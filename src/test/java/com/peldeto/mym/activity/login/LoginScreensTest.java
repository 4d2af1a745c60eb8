package com.peldeto.mym.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peldeto.mmx.userprofile.iuserprofile.event.UserForgotPasswordErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserMailActivationErrorEvent;
import com.peldeto.mym.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The errors of the forgotten password and activation mail screens (their jobs run from the start
 * in AccountJobsTest): each says why the request was refused, and the screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Test
    public void emailRequestsRefusedSayWhy() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        TextView forgotError = forgot.findViewById(R.id.tv_errorMessage);
        UserForgotPasswordErrorEvent technical = new UserForgotPasswordErrorEvent("jane@example.com");
        technical.setErrorCode(UserForgotPasswordErrorEvent.ERROR_UNEXPECTED);
        forgot.onEvent(technical);
        assertEquals(View.VISIBLE, forgotError.getVisibility());
        assertEquals(forgot.getString(R.string.Common_Error_0), forgotError.getText().toString());

        // as the user service gives a field error on the e-mail: the fields' code, the e-mail among them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailActivationActivity.class).putExtra("email", "nobody@example.com");
        MailActivationActivity activation = Robolectric.buildActivity(MailActivationActivity.class, intent).setup().get();
        UserMailActivationErrorEvent unknown = new UserMailActivationErrorEvent("nobody@example.com");
        unknown.setErrorCode(UserMailActivationErrorEvent.ERROR_FIELDS);
        unknown.setErrorFields(Collections.singletonList(UserMailActivationErrorEvent.ERROR_EMAIL_INVALID));
        activation.onEvent(unknown);
        assertEquals(activation.getString(R.string.Register_Mail_Invalid),
                ((TextView) activation.findViewById(R.id.tv_errorMessage)).getText().toString());
        assertNull(shadowOf(activation).getNextStartedActivity());
    }
}
