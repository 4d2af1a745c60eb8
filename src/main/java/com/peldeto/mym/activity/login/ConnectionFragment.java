/*
 * Runs the sign-in screen. It checks the email and password fields, starts a login through
 * UserProfileService, and reacts to the result in its onEvent handlers. On success it
 * authenticates again through pimsUseCase, fetches a V2 token, checks the CGU for the email and
 * asks getUserViewModel for user data. That data reaches the observer registered in onStart, which
 * ends in the host's onConnectionSuccess. Failures re-enable the fields and show text in
 * tvErrorMessage or an error dialog. The host activity must implement ConnectionFragmentListener.
 */
package com.peldeto.mym.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.base.domain.entities.AMError;
import com.base.domain.entities.AuthentManagerCallback;
import com.base.domain.entities.ResultEvent;
import com.base.domain.usecases.GetUserUseCase;
import com.base.domain.usecases.TokenV2UseCase;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.base.view.viewmodel.GetUserViewModel;
import com.base.view.viewmodel.TokenV2ViewModel;
import com.google.android.material.textfield.TextInputLayout;
import com.obreno.mmx.authent.enums.Brand;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.AuthenticationFailedEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.AuthenticationSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserLoginNotActivatedEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserLoginNotAuthorizeEvent;
import com.peldeto.mmx.userprofile.iuserprofile.exception.NoConnectivityException;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.DebugActivity;
import com.peldeto.mym.lev.RemoteServiceManager;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.CustomButton;

import kotlin.Unit;

import static org.koin.java.KoinJavaComponent.get;

public class ConnectionFragment extends BaseFragment {

	public static final String TAG = ConnectionFragment.class.getSimpleName();
	/**
	 * Argument key; when true, the screen opens with the Common_Error_110 text already visible in
	 * tvErrorMessage.
	 */
	public static final String EXTRA_TOKEN_EXPIRED = "EXTRA_TOKEN_EXPIRED";
	/**
	 * Argument key; when true, an error dialog with the certificate-expired title and description
	 * is shown once the view setup ends.
	 */
	public static final String EXTRA_CERTIFICATE_EXPIRED = "EXTRA_CERTIFICATE_EXPIRED";

	private ScrollView scroll;
	private EditText username;
	private EditText password;
	private View rootView;
	private TextView tvErrorMessage;
	/**
	 * Lower-cased email of the last login attempt, kept on the instance so a recreated view gets
	 * it back in onActivityCreated.
	 */
	private String tvUsername;
	private ConnectionFragmentListener mListener;
	private TextView forgotPaswword;
	private TextView titleConnection;
	private CustomButton btnConnexion;
	private TextInputLayout txtInputEmail;
	private TextInputLayout txtInputPassword;
	private TokenV2ViewModel tokenV2ViewModel;

	/**
	 * These dependencies are resolved through Koin when the fragment object is constructed, before
	 * any view exists.
	 */
	private final GetUserUseCase getUserUseCase = get(GetUserUseCase.class);
	private final TokenV2UseCase tokenV2UseCase = get(TokenV2UseCase.class);
    private GetUserViewModel getUserViewModel = get(GetUserViewModel.class);
	protected final UserDAO userDao = get(UserDAO.class);

	/**
	 * Both flags go into the arguments Bundle, which the framework keeps and hands back when it
	 * re-creates the fragment through the empty constructor.
	 */
	public static ConnectionFragment newInstance(boolean tokenExpired, boolean isCertificateExpired) {
		ConnectionFragment f = new ConnectionFragment();
		Bundle b = new Bundle();
		b.putBoolean(EXTRA_TOKEN_EXPIRED, tokenExpired);
		b.putBoolean(EXTRA_CERTIFICATE_EXPIRED, isCertificateExpired);
		f.setArguments(b);
		return f;
	}

	/**
	 * Mandatory empty constructor
	 */
	public ConnectionFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_connection, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// The host activity must implement ConnectionFragmentListener; a failed cast is
			// rethrown with the host's class name so the cause is clear.
			mListener = (ConnectionFragmentListener) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement LoginFragmentListener");
		}

		titleConnection = rootView.findViewById(R.id.titleConnection);
		// setTitle needs titleConnection, so it must run after the lookup above.
		setTitle();

		// The debug button stays hidden unless the menu_debug_visible resource is true.
		if (getResources().getBoolean(R.bool.menu_debug_visible)) {
			View debugButton = rootView.findViewById(R.id.btn_debug);
			debugButton.setVisibility(View.VISIBLE);
			debugButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(getContext(), DebugActivity.class));
				}
			});
		}

		scroll = rootView.findViewById(R.id.scrollView);
		RelativeLayout relativeLayout = rootView.findViewById(R.id.relativeconnectivityLayout);
		// Touching the background closes the keyboard; returning false lets the touch carry on to
		// other handlers.
		relativeLayout.setOnTouchListener((v, event) -> {
			UIUtils.closeKeyboard(v);
			return false;
		});

		LinearLayout linearLayout = rootView.findViewById(R.id.linearconnectionLayout);
		linearLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				UIUtils.closeKeyboard(v);
				return false;
			}
		});

		tokenV2ViewModel = get(TokenV2ViewModel.class);
		txtInputEmail = rootView.findViewById(R.id.textInputLayout_email);
		txtInputPassword = rootView.findViewById(R.id.textInputLayout_password);
		username = rootView.findViewById(R.id.editEmail);
		password = rootView.findViewById(R.id.editPassword);
		// Gives the password layout the same typeface as the email field.
		txtInputPassword.setTypeface(username.getTypeface());
		btnConnexion = rootView.findViewById(R.id.btnConnexion);
		tvErrorMessage = rootView.findViewById(R.id.tv_errorMessage);
		// With no arguments, or with the flag false, the label is hidden but keeps its space
		// (INVISIBLE).
		if (getArguments() != null && getArguments().getBoolean(EXTRA_TOKEN_EXPIRED, false)) {
			tvErrorMessage.setVisibility(View.VISIBLE);
			tvErrorMessage.setText(getString(R.string.Common_Error_110));
		} else {
			tvErrorMessage.setVisibility(View.INVISIBLE);
		}

		forgotPaswword = rootView.findViewById(R.id.txtForgotPassword);
		forgotPaswword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taggingRepository.pushClickEvent(
						"LOGIN",
						"CLICK_FORGOT_PASSWORD_BUTTON",
						"OPEN_PASSWORD_RESET",
						""
				);

				Intent callForgotPassword = new Intent(getContext(), ForgotPasswordActivity.class);
				// The typed email is passed on so the reset screen can start with it.
				callForgotPassword.putExtra("email", username.getText().toString());
				startActivity(callForgotPassword);
			}
		});

		btnConnexion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UIUtils.closeKeyboard(view);
				// The fields stay locked for the whole attempt. They are unlocked on every exit:
				// the empty-field branch below, the no-network catch in login, or the onEvent
				// handlers.
				setEnabledFields(false);
				String email = username.getText().toString();
				// Checked again here because setEnabledFields(true) can re-enable the button while
				// a field is empty. Both underlines get the brand's error tint, and no tint is set
				// for brands outside the three checks.
				if (TextUtils.isEmpty(username.getText()) || TextUtils.isEmpty(password.getText())) {
					if (isCitroen()) {
						username.getBackground().setColorFilter(Color.parseColor("#e62987"), PorterDuff.Mode.SRC_IN);
						password.getBackground().setColorFilter(Color.parseColor("#e62987"), PorterDuff.Mode.SRC_IN);
					}
					if (isPeugeot()) {
						username.getBackground().setColorFilter(Color.parseColor("#c46225"), PorterDuff.Mode.SRC_IN);
						password.getBackground().setColorFilter(Color.parseColor("#c46225"), PorterDuff.Mode.SRC_IN);
					}
					if (isDS()) {
						username.getBackground().setColorFilter(Color.parseColor("#ad0040"), PorterDuff.Mode.SRC_IN);
						password.getBackground().setColorFilter(Color.parseColor("#ad0040"), PorterDuff.Mode.SRC_IN);
					}
					tvErrorMessage.setVisibility(View.VISIBLE);
					tvErrorMessage.setText(R.string.Login_Mail_Password_Required);
					setEnabledFields(true);
					return;
				} else {
					tvErrorMessage.setVisibility(View.INVISIBLE);

					// The email is lower-cased and saved in tvUsername. Because no token is
					// passed, login shows the progress overlay.
					tvUsername = username.getText().toString().toLowerCase();
					String tvPassword = null;

					login(tvUsername, tvPassword);
				}
			}
		});

		TxtEmailKeyListener txtEmailKeyListener = new TxtEmailKeyListener();
		username.addTextChangedListener(txtEmailKeyListener);

		txtInputEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fixScrollEMAILIfNeeded();
			}
		});

		TxtPasswordKeyListener txtPasswordKeyListener = new TxtPasswordKeyListener();
		password.addTextChangedListener(txtPasswordKeyListener);

		// Setting text here runs TxtEmailKeyListener, which hides tvErrorMessage and recomputes
		// the button state. An EXTRA_EMAIL in the activity's intent is applied last, so it wins
		// over the saved tvUsername.
		if (tvUsername != null) {
			username.setText(tvUsername);
		}

		if (getActivity().getIntent().hasExtra("EXTRA_EMAIL")) {
			username.setText(getActivity().getIntent().getStringExtra("EXTRA_EMAIL"));
		}

		// The button starts disabled; the watchers enable it once both fields hold text.
		enableButtonValidate(false);

		if (getArguments() != null && getArguments().getBoolean(EXTRA_CERTIFICATE_EXPIRED, false)) {
            showCertificateExpiredError();
		}
	}

	/**
	 * Observers are attached in onStart with this fragment as lifecycle owner.
	 */
	@Override
    public void onStart() {
        super.onStart();
        initObservers();
    }

	private void initObservers() {
		// Receives the result of getUserDataAfterLoginSuccess, the last step of the chain started
		// in onAuthSuccess. Null content is ignored. On success, the Boolean warnings go to
		// checkDSCarWarning and the host is told; on failure, a dialog shows the text for the
		// error code.
		getUserViewModel.getUserDataOnLoginSuccess().observe(this, event -> {
			final ResultEvent<Boolean> resultEvent = event.getContentIfNotHandled();
			if (resultEvent == null) {
				return;
			}

			if (resultEvent instanceof ResultEvent.Success) {
				showOverlayProgress(false);
				checkDSCarWarning(((ResultEvent.Success<Boolean>) resultEvent).getBoWarnings());
				mListener.onConnectionSuccess();
			} else if (resultEvent instanceof ResultEvent.Failure) {
				showOverlayProgress(false);
				showError(getString(R.string.Common_Error), getErrorMessageByCode(((ResultEvent.Failure) resultEvent).getErrorCode()));
			}
		});
    }

	private void showCertificateExpiredError() {
		showError(
				getString(R.string.Common_Error_Certificat_expired_title),
				getString(R.string.Common_Error_Certificat_expired_description)
		);
	}

	/**
	 * Passes the trimmed email, the raw password field text and the token to UserProfileService;
	 * the outcome comes back through the onEvent handlers. The overlay shows only for a null or
	 * empty token. If NoConnectivityException is thrown, the overlay line is skipped, so only the
	 * no-network text appears and the fields are unlocked.
	 */
	private void login(String username, String token) {
		try {
			taggingRepository.pushClickEvent(
					"LOGIN",
					"CLICK_LOGIN",
					"LOGIN_ACCOUNT",
					""
			);
			UserProfileService.getInstance().login(username.trim(), password.getText().toString(), token);
			if (TextUtils.isEmpty(token)) {
				showOverlayProgress(true);
			}

		} catch (NoConnectivityException e) {
			tvErrorMessage.setVisibility(View.VISIBLE);
			tvErrorMessage.setText(R.string.Common_Error_NoNetwork);
			setEnabledFields(true);
		}
	}

	private Pair<String, String> getDemoEmailToken(String login) {
		final String[] emails = getResources().getStringArray(R.array.nologin_email_list);
		final String[] tokens = getResources().getStringArray(R.array.nologin_access_token_list);

		String email = emails[0];
		String token = tokens[0];
		if (login.length() > 4) {
			try {
				int demoIndex = Integer.parseInt(login.substring(4));
				if (demoIndex > 0 && demoIndex <= tokens.length) {
					email = emails[demoIndex - 1];
					token = tokens[demoIndex - 1];
				}
			} catch (Exception e) {
				Logger.get().w(getClass(), " ", "getDemoEmailToken", "Invalid demo account, fallback on first");
			}

		}
		return new Pair<>(email, token);
	}

	//region EVENTS
	public void onEvent(AuthenticationFailedEvent event) {
		showOverlayProgress(false);

		tvErrorMessage.setVisibility(View.VISIBLE);

        // Code 0 shows the invalid mail/password text and -999 the slow-connection text. Any other
        // code, such as the -1 sent from the authenticateUser failure path, is mapped by
        // getErrorMessageByCode.
        if (event.getErrorCode() == 0) {
            tvErrorMessage.setText(R.string.Login_Mail_Password_Invalid);
        } else if (event.getErrorCode() == -999) {
            tvErrorMessage.setText(getString(R.string.Common_Error_SlowConnection));
        } else {
            tvErrorMessage.setText(getErrorMessageByCode(event.getErrorCode()));
        }
		setEnabledFields(true);
	}

	/**
	 * Shows the not-activated text with its link phrase made clickable. Tapping it logs a tag
	 * event and opens MailActivationActivity with the current email.
	 */
	public void onEvent(UserLoginNotActivatedEvent event) {
		showOverlayProgress(false);

		tvErrorMessage.setVisibility(View.VISIBLE);

		SpannableString clickableMessage = buildClickableSpan(
				getString(R.string.Login_Not_Activated_Text, getString(R.string.Login_Not_Activated_Text_linkcondition)),
				getString(R.string.Login_Not_Activated_Text_linkcondition),
				new ClickableSpan() {
					@Override
					public void onClick(View textView) {
						taggingRepository.pushClickEvent(
								"LOGIN",
								"CLICK_ACTIVATION_MAIL_BUTTON",
								"OPEN_ACTIVATION_MAIL",
								""
						);
						// Activation link clicked
						Intent intent = new Intent(getActivity(), MailActivationActivity.class);
						intent.putExtra("email", username.getText().toString());
						startActivity(intent);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						// Only the underline is set and super is not called, so the text keeps the
						// paint's colour instead of the link colour the default ClickableSpan
						// applies.
						ds.setUnderlineText(true);
					}
				});
		tvErrorMessage.setText(clickableMessage);
		// Without LinkMovementMethod the TextView does not pass taps to the span.
		tvErrorMessage.setMovementMethod(LinkMovementMethod.getInstance());
		setEnabledFields(true);
	}

	/**
	 * Finds the first occurrence of toSpan and spans exactly its characters. For example, "Tap
	 * here now" with toSpan "here" gets indexOf 4, so the span covers 4 to 8. If toSpan is absent,
	 * the message comes back with no span. INCLUSIVE_INCLUSIVE widens the span to text inserted at
	 * either edge.
	 */
	private SpannableString buildClickableSpan(String message, String toSpan, ClickableSpan span) {
		final SpannableString result = new SpannableString(message);
		int clickableStartPosition = message.indexOf(toSpan);
		if (clickableStartPosition >= 0) {
			result.setSpan(span,
					clickableStartPosition,
					clickableStartPosition + toSpan.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return result;
	}

	private void initPimsFacadeAuthentManager() {
		Brand brand = Brand.CITROEN;

		if (UIUtils.isDS(getContext())) {
			brand = Brand.DS;
		} else if (UIUtils.isPeugeot(getContext())) {
			brand = Brand.PEUGEOT;
		} else if (UIUtils.isOpel(getContext())) {
			brand = Brand.OPEL;
		} else if (UIUtils.isVauxhall(getContext())) {
			brand = Brand.VAUXHALL;
		}

		pimsFacadeDataSource.configureAuthentManager(
				getApplication().getAuthentEnv(),
				Parameters.getInstance(getContext()).getPSAApiBaseURL(),
				brand,
				Parameters.getInstance(getContext()).getPSAApiClientID(),
				Parameters.getInstance(getContext()).getPSAApiClientSecret()
		);
	}

	/**
	 * Unlocks the form and lets the host handle authorization and CGU for the typed email.
	 */
	public void onEvent(UserLoginNotAuthorizeEvent event) {
		showOverlayProgress(false);
		setEnabledFields(true);
		mListener.onNeedAuthorizationAndCGU(username.getText().toString());
	}

	/**
	 * Second step after the first login succeeds: it authenticates the event's email with the
	 * password field text through pimsUseCase. The fields stay locked and the overlay stays up
	 * until one of the callbacks below runs.
	 */
	public void onEvent(final AuthenticationSuccessEvent successEvent) {
		Logger.get().d(getClass(), TAG, "AuthenticationSuccessEvent", "authenticating user");
		final String userEmail = successEvent.getUserEmail();

		pimsUseCase.authenticateUser(userEmail, password.getText().toString(), new AuthentManagerCallback<Unit>() {
			@Override
			public void onSuccess(Unit success) {
				Logger.get().d(getClass(), TAG, "authenticateUser", "authenticate onSuccess");
				// The user is recorded in UserDAO only after this second authentication succeeds.
				userDao.login(successEvent.getUserEmail());
				onAuthSuccess(userEmail);
			}

			@Override
			public void onFailure(AMError error) {
				// Reuses the failure handler with code -1, which falls to getErrorMessageByCode,
				// then passes the error to RemoteServiceManager.
				onEvent(new AuthenticationFailedEvent(-1, "Failed getting APIC token"));
				Logger.get().d(getClass(), TAG, "authenticateUser", "authenticate Failure - Error: " + error.getCode() + " - " + error.getMessage());
				RemoteServiceManager.handleStrongAuthStatus(getContext(), error);
			}
		});
	}

	/**
	 * Unlocks the fields, then shows the overlay again so it stays up until the V2 token result
	 * arrives.
	 */
	private void onAuthSuccess(final String email) {
		showOverlayProgress(false);
		setEnabledFields(true);

		showOverlayProgress(true);
		// Get the V2 token first.
		tokenV2UseCase.getTokenV2(new CallBackListener<ResultEvent<Boolean>>() {
			@Override
			public void invoke(ResultEvent<Boolean> resultEvent) {
				if (resultEvent instanceof ResultEvent.Success) {
					// Token retrieved: check CGU, then get user data
					if (!((BaseActivity) getActivity()).isCGUValidated(email)) {
						// On affiche CGU
						showOverlayProgress(false);
						mListener.onNeedCGU(email);
					} else {
						// The result reaches the observer set up in initObservers.
						getUserViewModel.getUserDataAfterLoginSuccess();
					}
				} else if (resultEvent instanceof ResultEvent.Failure) {
					showOverlayProgress(false);
					showError(getString(R.string.Common_Error), getErrorMessageByCode(((ResultEvent.Failure) resultEvent).getErrorCode()));
				}
			}

			@Override
			public void onError(Failure failure) {
			}
		});
	}

	/**
	 * Scrolls so the top of the view sits at the email layout's bottom minus the button's bottom
	 * padding; a bottom of 400 with padding 20 scrolls to y = 380.
	 */
	protected void fixScrollEMAILIfNeeded() {
		int bottom = txtInputEmail.getBottom() - btnConnexion.getPaddingBottom();
		scroll.scrollTo(0, bottom);
	}

	/**
	 * Same calculation as the email version, using the password layout's bottom.
	 */
	protected void fixScrollPASSWORDIfNeeded() {
		int bottom = txtInputPassword.getBottom() - btnConnexion.getPaddingBottom();
		scroll.scrollTo(0, bottom);
	}

	/**
	 * Locks or unlocks all four inputs together. Unlike enableButtonValidate, it does not call
	 * UIUtils.enableButton.
	 */
	public void setEnabledFields(boolean b) {
		username.setEnabled(b);
		password.setEnabled(b);
		btnConnexion.setEnabled(b);
		forgotPaswword.setEnabled(b);
	}

	/**
	 * Sets the button's enabled flag and also passes the state to UIUtils.enableButton.
	 */
	private void enableButtonValidate(boolean b) {
		btnConnexion.setEnabled(b);
		UIUtils.enableButton(getContext(), btnConnexion, b);
	}

	//endregion

	private class TxtPasswordKeyListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps the password field in view while typing.
			fixScrollPASSWORDIfNeeded();
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit clears the error label and resets the password underline to the brand's
			// neutral tint. The button is enabled only while both fields are non-empty.
			tvErrorMessage.setVisibility(View.INVISIBLE);

			if (isCitroen()) {
				password.getBackground().setColorFilter(Color.parseColor("#646464"), PorterDuff.Mode.SRC_IN);
			}
			if (isPeugeot()) {
				password.getBackground().setColorFilter(Color.parseColor("#666666"), PorterDuff.Mode.SRC_IN);
			}
			if (isDS()) {
				password.getBackground().setColorFilter(Color.parseColor("#1d1717"), PorterDuff.Mode.SRC_IN);
			}

			if (!TextUtils.isEmpty(password.getText().toString()) &&
					!TextUtils.isEmpty(username.getText().toString())) {
				enableButtonValidate(true);
			} else {
				enableButtonValidate(false);
			}
		}
	}

	/**
	 * Does the same as TxtPasswordKeyListener for the email field, but scrolls to the email field
	 * both before and during each change.
	 */
	private class TxtEmailKeyListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			fixScrollEMAILIfNeeded();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			fixScrollEMAILIfNeeded();
		}

		@Override
		public void afterTextChanged(Editable s) {
			tvErrorMessage.setVisibility(View.INVISIBLE);
			if (isCitroen()) {
				username.getBackground().setColorFilter(Color.parseColor("#646464"), PorterDuff.Mode.SRC_IN);
			}
			if (isPeugeot()) {
				username.getBackground().setColorFilter(Color.parseColor("#666666"), PorterDuff.Mode.SRC_IN);
			}
			if (isDS()) {
				username.getBackground().setColorFilter(Color.parseColor("#1d1717"), PorterDuff.Mode.SRC_IN);
			}

			if (!TextUtils.isEmpty(password.getText().toString()) &&
					!TextUtils.isEmpty(username.getText().toString())) {
				enableButtonValidate(true);
			} else {
				enableButtonValidate(false);
			}
		}
	}

	/**
	 * Listener
	 */
	public interface ConnectionFragmentListener {
		/**
		 * Called once user data has loaded after the full login chain.
		 */
		void onConnectionSuccess();

		/**
		 * Called with the email when its CGU are not yet validated; the overlay is already hidden.
		 */
		void onNeedCGU(String email);

		void onNeedAuthorize(String email);

		/**
		 * Called from the not-authorized login event with the typed email.
		 */
		void onNeedAuthorizationAndCGU(String email);
	}

	private void setTitle() {
		titleConnection.setText(R.string.Login_Connect_Account);
	}
}
