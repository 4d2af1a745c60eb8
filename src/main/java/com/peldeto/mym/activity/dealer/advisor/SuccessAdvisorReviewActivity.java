/*
 * Shows a success confirmation in the mail-activation layout: it fills the title and confirmation
 * text with review strings, shows the user's email from getUserEmail, and closes when the button
 * is pressed.
 */
package com.peldeto.mym.activity.dealer.advisor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class SuccessAdvisorReviewActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The view ids below must exist in this layout, since findViewById returns null for ids it
		// does not contain.
		setContentView(R.layout.activity_success_mail_activation);

		TextView txtTitle = findViewById(androidx.work.R.id.title);
		txtTitle.setText(R.string.Advisor_Review_Success_Title);

		TextView txtSubtitle = findViewById(R.id.emailConfirmation);
		txtSubtitle.setText(R.string.Advisor_Review_Success_Email_Confirmation);

		TextView txtSubtitle2 = findViewById(R.id.email);
		txtSubtitle2.setText(getUserEmail());

		Button btnValidate = findViewById(com.peldeto.mym.mypeugeot.R.id.btnValidate);

		// Handle Validation button click
		btnValidate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing only removes this screen, which returns the user to the previous
				// activity on the stack.
				finish();
			}
		});
	}
}
