/*
 * Shows the PIN screen in one of three modes and lets a mode-specific presenter drive it. onCreate
 * picks the presenter from the mode and hands it the callback and the text notifier, so both
 * setters must be called before the fragment is created. Later calls only update fields the
 * presenter never reads again. Once onCreateView has bound every view, onViewCreated calls
 * presenter.onViewReady, and from then on the presenter fills texts, toggles sections, shows
 * errors and attaches watchers and click listeners through this class's public methods.
 */
package com.peldeto.mym.smartaccess.pincode;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.smartaccess.pincode.createcodepin.CreatePinCodeFragmentPresenter;
import com.peldeto.mym.smartaccess.pincode.editcodepin.EditPinCodeFragmentPresenter;
import com.peldeto.mym.smartaccess.pincode.resetcodepin.ResetPinCodePresenter;
import com.peldeto.mym.utilities.UIUtils;

public class PinCodeFragment extends BaseFragment {

	private TextView tvTitleOfFragment, tvError, tvDescriptionOldPin, tvOldPin, tvDescriptionPin, tvPin, tvConfirmPin, tvErrorOldPin, tvErrorPin;
	private EditText editOldPin, editPin, editPinConfirm;
	private View dividerOldPinBottom, dividerOldPinTop, dividerPinTop, dividerPinBottom, dividerConfirmPinBottom;
	private ConstraintLayout oldPinLayout;
	private RelativeLayout confirmPinLayout;
	private Button mBtnValidate;

	/**
	 * Created in onCreate from typeFragmentPin and null until then, so no view method that reaches
	 * the presenter may run earlier.
	 */
	private PinCodeFragmentPresenter presenter;
	/**
	 * Passed to the presenter only in onCreate, and only in CREATE and RESET modes.
	 */
	private PinCodeFragmentPresenter.TextPinChangeNotifier textPinChangeNotifier;
	private TypeFragmentPin typeFragmentPin;
	/**
	 * Read once in onCreate; setting it after onCreate has no effect on the current presenter.
	 */
	private PinCodeFragmentPresenter.PinCodeCallback pinCodeCallback;

	/**
	 * Selects which presenter drives the shared layout.
	 */
	public enum TypeFragmentPin {
		CREATE,
		EDIT,
		RESET
	}

	/**
	 * The type is also kept in arguments, so onCreate can restore it if the system recreates the
	 * fragment.
	 */
	public static PinCodeFragment newInstance(TypeFragmentPin typeFragmentPin) {
		PinCodeFragment pinCodeFragment = new PinCodeFragment();
		// The field is set directly as well, so the first onCreate uses it without reading the
		// arguments.
		pinCodeFragment.typeFragmentPin = typeFragmentPin;
		Bundle args = new Bundle();
		args.putSerializable("typeFragmentPin", typeFragmentPin);
		pinCodeFragment.setArguments(args);
		return pinCodeFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are read only when the field is unset, which is the case after the system
		// recreates the fragment through its no-argument constructor.
		if (typeFragmentPin == null && getArguments() != null) {
			typeFragmentPin = (TypeFragmentPin) getArguments().getSerializable("typeFragmentPin");
		}

		// typeFragmentPin must be non-null here, because a switch on a null enum throws
		// NullPointerException.
		switch (typeFragmentPin) {
			case CREATE:
				taggingRepository.pushOpenScreenEvent("MYACCOUNT_CHANGE_PIN", "");
				presenter = new CreatePinCodeFragmentPresenter(getContext(), this);
				presenter.setPinCodeSetCallback(pinCodeCallback);
				presenter.setPinTextListener(textPinChangeNotifier);
				break;
			case EDIT:
				// EDIT mode passes the callback but never calls setPinTextListener, so
				// textPinChangeNotifier is not used in this mode.
				presenter = new EditPinCodeFragmentPresenter(getContext(), this);
				presenter.setPinCodeSetCallback(pinCodeCallback);
				break;
			case RESET:
				taggingRepository.pushOpenScreenEvent("MYACCOUNT_RESET", "");
				presenter = new ResetPinCodePresenter(getContext(), this);
				presenter.setPinCodeSetCallback(pinCodeCallback);
				presenter.setPinTextListener(textPinChangeNotifier);
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_code_pin, container, false);
		findViewById(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after findViewById has bound every view in onCreateView, so the presenter can touch
		// any of them.
		presenter.onViewReady();
	}

	protected void findViewById(final ViewGroup view) {
		oldPinLayout = (ConstraintLayout) view.findViewById(R.id.oldPinLayout);
		tvTitleOfFragment = (TextView) view.findViewById(R.id.tvTitleOfFragment);
		tvError = (TextView) view.findViewById(R.id.tv_error);
		tvDescriptionOldPin = (TextView) view.findViewById(R.id.tvDescriptionOldPin);
		dividerOldPinTop = view.findViewById(R.id.dividerOldPinTop);
		tvOldPin = (TextView) view.findViewById(R.id.tvOldPin);
		editOldPin = (EditText) view.findViewById(R.id.edittext_oldPin);
		dividerOldPinBottom = view.findViewById(R.id.dividerOldPinBottom);
		tvErrorOldPin = (TextView) view.findViewById(R.id.tv_error_oldPin);
		tvDescriptionPin = (TextView) view.findViewById(R.id.tvDescriptionPin);
		dividerPinTop = view.findViewById(R.id.dividerPinTop);
		tvPin = (TextView) view.findViewById(R.id.tvPin);
		editPin = (EditText) view.findViewById(R.id.edittext_pin);
		dividerPinBottom = view.findViewById(R.id.dividerPinBottom);
		confirmPinLayout = view.findViewById(R.id.confirmPinLayout);
		tvConfirmPin = (TextView) view.findViewById(R.id.tvConfirmPin);
		editPinConfirm = (EditText) view.findViewById(R.id.edittext_check_pin);
		dividerConfirmPinBottom = view.findViewById(R.id.dividerConfirmPinBottom);
		tvErrorPin = (TextView) view.findViewById(R.id.tv_error_pin);
		// The button id comes from a different R class than every other view in this layout.
		mBtnValidate = (Button) view.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate);
	}

	public void setPinCodeCallback(PinCodeFragmentPresenter.PinCodeCallback pinCodeCallback) {
		this.pinCodeCallback = pinCodeCallback;
	}

	public void setTextPinChangeNotifier(PinCodeFragmentPresenter.TextPinChangeNotifier textPinChangeNotifier) {
		this.textPinChangeNotifier = textPinChangeNotifier;
	}

	/**
	 * setEnabled blocks clicks, while UIUtils.enableButton applies the matching enabled or
	 * disabled look.
	 */
	public void enableButtonValidate(boolean valid) {
		mBtnValidate.setEnabled(valid);
		UIUtils.enableButton(getContext(), mBtnValidate, valid);
	}

	@Override
	public void showError(String title, String str) {
		super.showError(title, str);
	}

	@Override
	public void showNetworkError() {
		super.showNetworkError();
	}

	/**
	 * GONE also removes the message's space from the layout. errorMsg is ignored when show is
	 * false.
	 */
	public void showErrorInFragment(boolean show, String errorMsg) {
		if (show) {
			tvError.setVisibility(View.VISIBLE);
			tvError.setText(errorMsg);
		} else {
			tvError.setVisibility(View.GONE);
		}
	}

	/**
	 * Showing the error marks both old-PIN dividers with divider_error, and hiding it restores
	 * divider_light, so these two calls keep the message and the dividers in step.
	 */
	public void showErrorOldPin(boolean show, String errorMsg) {
		if (show) {
			tvErrorOldPin.setVisibility(View.VISIBLE);
			tvErrorOldPin.setText(errorMsg);
			dividerOldPinTop.setBackground(getResources().getDrawable(R.drawable.divider_error));
			dividerOldPinBottom.setBackground(getResources().getDrawable(R.drawable.divider_error));
		} else {
			tvErrorOldPin.setVisibility(View.GONE);
			dividerOldPinTop.setBackground(getResources().getDrawable(R.drawable.divider_light));
			dividerOldPinBottom.setBackground(getResources().getDrawable(R.drawable.divider_light));
		}
	}

	/**
	 * One message covers the new PIN and its confirmation, so the confirmation's bottom divider
	 * switches along with the two PIN dividers.
	 */
	public void showErrorPin(boolean show, String errorMsg) {
		if (show) {
			tvErrorPin.setVisibility(View.VISIBLE);
			tvErrorPin.setText(errorMsg);
			dividerPinTop.setBackground(getResources().getDrawable(R.drawable.divider_error));
			dividerPinBottom.setBackground(getResources().getDrawable(R.drawable.divider_error));
			dividerConfirmPinBottom.setBackground(getResources().getDrawable(R.drawable.divider_error));
		} else {
			tvErrorPin.setVisibility(View.GONE);
			dividerPinTop.setBackground(getResources().getDrawable(R.drawable.divider_light));
			dividerPinBottom.setBackground(getResources().getDrawable(R.drawable.divider_light));
			dividerConfirmPinBottom.setBackground(getResources().getDrawable(R.drawable.divider_light));
		}
	}

	/**
	 * These getters return the current field contents, an empty string when nothing was typed.
	 */
	public String getOldPinCodeFromEdit() {
		return editOldPin.getText().toString();
	}

	public String getPinCodeFromEdit() {
		return editPin.getText().toString();
	}

	public String getConfirmPinFromEdit() {
		return editPinConfirm.getText().toString();
	}

	public void hideOldPinLayout(boolean hide) {
		oldPinLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public void hideValidateButton(boolean hide) {
		mBtnValidate.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	/**
	 * The confirmation divider's visibility is set explicitly here too, so it appears and
	 * disappears together with the confirmation layout.
	 */
	public void hideConfirmPinLayout(boolean hide) {
		confirmPinLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
		dividerConfirmPinBottom.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public void hideTitle(boolean hide) {
		tvTitleOfFragment.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public void setTextTitleOfFragment(String title) {
		tvTitleOfFragment.setText(title);
	}

	public void setTextDescriptionOldPin(String desc) {
		tvDescriptionOldPin.setText(desc);
	}

	public void setTextOldPin(String oldPin) {
		tvOldPin.setText(oldPin);
	}

	public void setTextDescriptionPin(String descPin) {
		tvDescriptionPin.setText(descPin);
	}

	public void setTextPin(String pin) {
		tvPin.setText(pin);
	}

	public void setTextConfirmPin(String confirmPin) {
		tvConfirmPin.setText(confirmPin);
	}

	/**
	 * addTextChangedListener adds another watcher without removing earlier ones, so calling a
	 * setter twice leaves both watchers firing.
	 */
	public void setOldPintEditTextWatcher(TextWatcher textWatcher) {
		editOldPin.addTextChangedListener(textWatcher);
	}

	public void setPintEditTextWatcher(TextWatcher textWatcher) {
		editPin.addTextChangedListener(textWatcher);
	}

	public void setConfirmPintEditTextWatcher(TextWatcher textWatcher) {
		editPinConfirm.addTextChangedListener(textWatcher);
	}

	/**
	 * Replaces any listener set earlier on the button.
	 */
	public void setOnClickValidateListener(View.OnClickListener l) {
		mBtnValidate.setOnClickListener(l);
	}
}
