/*
 * Collects a nine-character security code, switches the validate button on only while the field
 * holds exactly that many characters, and submits the code with the signed-in user's email and the
 * selected car's VIN to the user profile service. The submission is asynchronous: validate shows a
 * progress overlay, and one of the two onEvent handlers later hides it. On success it records the
 * result for the VIN and finishes with RESULT_OK; on error it re-enables the field and shows the
 * message. The field stays disabled from the click until validate returns early, hits a
 * connectivity failure, or an event arrives.
 */
package com.peldeto.mym.activity.carinfo;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractBTAErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractBTASuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.BTACodeSecureUtils;
import com.peldeto.mym.utilities.UIUtils;

public class BTACodeSecureActivity extends BaseActivity
{
	/**
	 * Both the input LengthFilter and the counter use this value, so the field never holds more
	 * than nine characters. The button state and validate compare against it too.
	 */
	private static final int CODE_LENGTH = 9;
	/**
	 * Public request code for starting this screen for a result; nothing inside this class reads
	 * it.
	 */
	public static final int REQUEST_CODE = 131;

	private Button btnValidate;
	private EditText editText;
	private TextInputLayout til;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bta_code_secure);
		setTitle(R.string.BTACodeSecure_Title);

		Toolbar toolbar = (Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		btnValidate = findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate);
		btnValidate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The field is locked before validating so the code cannot change while the
				// request runs; every failure path in validate and the error event re-enable it.
				taggingRepository.pushClickEvent("CONNECTED_SERVICES_BTA", "CLICK_VALIDATE_SECURE_CODE", "ACTIVATE_BTA", "");
				editText.setEnabled(false);
				validate();
			}
		});

		til = findViewById(R.id.textInputLayout_code);
		til.setCounterEnabled(true);
		til.setCounterMaxLength(CODE_LENGTH);

		editText = findViewById(R.id.edit_code);

		// AllCaps uppercases typed letters and LengthFilter drops characters past nine, so pasting
		// twelve characters keeps only the first nine.
		InputFilter[] filters = new InputFilter[2];
		filters[0] = new InputFilter.AllCaps();
		filters[1] = new InputFilter.LengthFilter(CODE_LENGTH);

		editText.setFilters(filters);
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					UIUtils.closeKeyboard(editText);
				}
				else
				{
					// The scroll is delayed by 600 ms and then brings the anchor view's top edge
					// to the top of the scroll view; each focus gain posts through a new Handler.
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							findViewById(R.id.scrollView).scrollTo(0, findViewById(R.id.anchorForScroll).getTop());
						}
					},
							600);
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Example: with eight characters the button stays disabled, and the ninth
				// character enables it.
				if (TextUtils.isEmpty(s.toString()) || s.toString().length() < CODE_LENGTH)
				{
					enableButton(false);
				}
				else
				{
					enableButton(true);
				}
			}
		});

		// The TextWatcher fires only on a change, so this call sets the initial disabled state for
		// the empty field.
		enableButton(false);
		taggingRepository.pushOpenScreenEvent("CONNECTED_SERVICES_CODE_SECURE", "");
	}

	private void enableButton(boolean enabled)
	{
		// Without a background drawable only the enabled flag changes and no tint or colour is
		// applied.
		if (btnValidate.getBackground() != null)
		{
			if (!enabled)
			{
				// Before Lollipop the background is replaced by a flat colour; from Lollipop on,
				// the existing drawable is tinted with SRC_IN so its shape is kept. Enabling
				// reverses whichever of the two was applied.
				if (!UIUtils.hasLollipop())
				{
					btnValidate.setBackgroundColor(getResources().getColor(R.color.btnValidateBackgroundDisabled));
				}
				else
				{
					btnValidate.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.btnValidateBackgroundDisabled), PorterDuff.Mode.SRC_IN);
				}
				btnValidate.setAlpha(0.6f);
			}
			else
			{
				btnValidate.setAlpha(1f);
				if (UIUtils.hasLollipop())
				{
					btnValidate.getBackground().clearColorFilter();
				}
				else
				{
					btnValidate.setBackgroundColor(ContextCompat.getColor(this, R.color.btnValidateBackground));
				}
			}
		}

		btnValidate.setEnabled(enabled);
	}

	private void validate()
	{
		// Each early return sets an inline error on the layout and re-enables the field that the
		// click handler disabled; because of the length filter, the second check trips only for
		// one to eight characters.
		if (TextUtils.isEmpty(editText.getText().toString()))
		{
			til.setError(getString(R.string.Common_Error_MandatoryField));
			editText.setEnabled(true);
			return;
		}

		if (editText.getText().toString().length() != CODE_LENGTH)
		{
			til.setError(getString(R.string.BTACodeSecure_Error_Incomplete));
			editText.setEnabled(true);
			return;
		}

		UIUtils.closeKeyboard(editText);

		try
		{
			// reload contract BTA
			UserProfileService.getInstance().setForceReload(true);
			UserProfileService.getInstance().reloadUserContractBTA(getMergedUser().getEmail(),
																   getSelectedCar().getVin(),
																   editText.getText().toString());
			// The overlay is shown only after the call returns without throwing, so the
			// connectivity path has no overlay to hide; the success or error event hides it.
			showOverlayProgress(true);
		}
		catch (NoConnectivityException exc)
		{
			// The field is re-enabled on this path, so the user can edit the code after a
			// no-network error.
			editText.setEnabled(true);
			showError(getString(R.string.Common_Error), getString(R.string.Common_Error_NoNetwork));
		}
	}

	/**
	 * triggered by {@link UserProfileService#reloadUserContractBTA(String, String, String)}
	 */
	public void onEvent(UserContractBTASuccessEvent event)
	{
		// Stores the success against the VIN carried by the event, not the currently selected car,
		// then returns RESULT_OK to the caller.
		showOverlayProgress(false);
		BTACodeSecureUtils.setCodeSecureSuccess(this, event.getVin());
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * triggered by {@link UserProfileService#reloadUserContractBTA(String, String, String)}
	 */
	public void onEvent(UserContractBTAErrorEvent event)
	{
		showOverlayProgress(false);
		editText.setEnabled(true);

		// Security-code errors appear inline under the field, using a message looked up by error
		// code; any other error opens a dialog with the raw error code as its text.
		if (event.isErrorCodeSecure())
		{
			til.setError(getErrorMessageByCode(event.getErrorCode()));
		}
		else
		{
			showError(getString(R.string.Common_Error), event.getErrorCode());
		}
	}
}
