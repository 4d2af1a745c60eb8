/*
 * Lets the user declare a maintenance step or a technical check as performed. The business object
 * comes from the fragment arguments and drives the form: its title, its icon and, for an already
 * performed entry, the prefilled date, mileage, cost and comment. The chosen date in calendar and
 * the mileage in valueMileage are shared state, written by the date callback, the mileage watcher
 * and the prefill, and read by enableValidate, validate and the success handler. onCreateView must
 * bind the views before onActivityCreated fills them. validate sends the update through
 * BOUserService, and the outcome comes back through the two onEvent methods, where success returns
 * the updated object as the activity result.
 */
package com.peldeto.mym.activity.maintenance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedErrorEvent;
import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.mypeugeot.R;
import com.peldeto.mym.utilities.AnimationUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.FontManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements OnDateSetListener so the nested DatePickerFragment can hand picked dates back, either
 * through setListener or by finding this fragment as its parent.
 */
public class MaintenanceDeclarationFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {


	private ViewGroup root;

	private TextView txtTitle;
	private ImageView iconPicto;
	private TextView txtSubtitle;
	private TextView txtDate;
	private TextView txtLabelDate;
	private TextView txtCommentAdd;
	private TextView txtDescription;
	private EditText editMileage;
	private EditText editCost;
	private EditText editComment;
	private TextInputLayout tilComment;
	private TextInputLayout tilMileage;
	private ScrollView scrollView;

	private Button btnValidate;

	/**
	 * A null value means no date has been chosen yet, and enableValidate keeps the button disabled
	 * until it is set. validate and the success handler read it without a null check, so they rely
	 * on that gate.
	 */
	private Calendar calendar;
	/**
	 * Held in the stored distance unit. It is -1 when the field is empty or unparseable, and only
	 * values above zero enable validation.
	 */
	private long valueMileage;
	private AbstractMaintenanceBO declarationObjectBO;
	/**
	 * The only error code shown inline under the mileage field. Every other code from the error
	 * event goes to a dialog.
	 */
	private final static int ERROR_MILEAGE_CODE = 202;

	private static final String EXTRA_BO = "EXTRA_BO";

	public MaintenanceDeclarationFragment() {
		// Required empty public constructor
	}

	/**
	 * The object is cast to its concrete type because putParcelable needs a Parcelable. Any object
	 * that is not a MaintenanceStepBO is cast to TechnicalCheckBO, so only these two subtypes may
	 * be passed.
	 */
	public static MaintenanceDeclarationFragment newInstance(AbstractMaintenanceBO abstractMaintenanceBO) {
		MaintenanceDeclarationFragment fragment = new MaintenanceDeclarationFragment();

		Bundle bundle = new Bundle();
		if(abstractMaintenanceBO instanceof MaintenanceStepBO){
			bundle.putParcelable(EXTRA_BO, (MaintenanceStepBO)abstractMaintenanceBO);
		}else{
			bundle.putParcelable(EXTRA_BO, (TechnicalCheckBO)abstractMaintenanceBO);
		}


		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		root = (ViewGroup) inflater.inflate(com.peldeto.mym.R.layout.fragment_maintenance_declaration, container, false);
		btnValidate = root.findViewById(R.id.btn_validate);
		TextView txtCurrency = root.findViewById(com.peldeto.mym.R.id.txt_currency);

		txtCurrency.setText(UnitService.getInstance(getContext()).getPriceUnit());

		txtDate = root.findViewById(com.peldeto.mym.R.id.edit_date);
		txtLabelDate = root.findViewById(com.peldeto.mym.R.id.txt_label_date);
		// The trailing asterisk marks the field as mandatory and matches the legend set on
		// txtMandotory below.
		txtLabelDate.setText(getString(com.peldeto.mym.R.string.Maintenance_Declaration_Date)+"*");
		scrollView = root.findViewById(com.peldeto.mym.R.id.scrollView);


		txtDate.setOnClickListener(v -> showDatePicker());

		tilMileage = root.findViewById(com.peldeto.mym.R.id.textInputLayout_mileage);
		// Hints are uppercased only when both the brand check and the allowAllCaps resource flag
		// are true.
		if(isCitroen() && getResources().getBoolean(com.peldeto.mym.R.bool.allowAllCaps)){
			tilMileage.setHint(getString(com.peldeto.mym.R.string.VehicleSpecs_Mileage).toUpperCase()+"*");

		}else {
			tilMileage.setHint(getString(com.peldeto.mym.R.string.VehicleSpecs_Mileage)+"*");

		}

		editMileage = root.findViewById(com.peldeto.mym.R.id.edit_mileage);
		editMileage.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Clearing the field resets the mileage to -1, which disables the validate button
				// through onValidateMileage.
				if(editable.toString().isEmpty()){
					onValidateMileage(-1L);
				}else {
					// Text is parsed as a float in the user's display unit and converted back to
					// the stored unit before truncation to long. Input that Float.valueOf cannot
					// parse, such as a lone ".", counts as no mileage.
					try {
						onValidateMileage((long) UnitService.getInstance(getContext()).getUnconvertedDistance(Float.valueOf(editMileage.getText().toString())));
					} catch (NumberFormatException e) {
						onValidateMileage(-1L);
					}
				}
			}
		});

		tilComment = root.findViewById(R.id.textInputLayout_comment);

		TextInputLayout tilCost = root.findViewById(com.peldeto.mym.R.id.textInputLayout_cost);
		editComment = root.findViewById(R.id.edit_comment);
		txtCommentAdd = root.findViewById(R.id.txt_comment_add);
		editCost = root.findViewById(com.peldeto.mym.R.id.edit_cost);
		txtDescription = root.findViewById(R.id.txt_description);
		TextView txtMandotory = root.findViewById(com.peldeto.mym.R.id.txt_mandatory);
		txtMandotory.setText("*"+getString(com.peldeto.mym.R.string.Common_Error_MandatoryField));
		// Inline errors are turned off for comment and cost, so only the mileage layout shows
		// error text.
		tilComment.setErrorEnabled(false);
		tilCost.setErrorEnabled(false);

		if(isCitroen() && getResources().getBoolean(com.peldeto.mym.R.bool.allowAllCaps)){
			Typeface typeface = FontManager.getInstance().getTypeface(getContext(), getString(com.peldeto.mym.R.string.brand_font_bold));
			tilCost.setHint(getString(com.peldeto.mym.R.string.Maintenance_Declaration_Amount).toUpperCase());
			tilComment.setHint(getString(com.peldeto.mym.R.string.Maintenance_Comment).toUpperCase());
			tilComment.setTypeface(typeface);
			tilCost.setTypeface(typeface);
			tilMileage.setTypeface(typeface);
			txtLabelDate.setTypeface(typeface);
			txtDate.setTypeface(typeface);
			txtCommentAdd.setTypeface(typeface);
		}


		// Index 0 is the left compound drawable. mutate gives this view its own drawable state, so
		// the tint does not reach other views that load the same resource. The drawable is then
		// set back as the relative start drawable.
		Drawable calendarDrawable = txtDate.getCompoundDrawables()[0];
		if(calendarDrawable != null){
			calendarDrawable.mutate();
			DrawableCompat.setTint(DrawableCompat.wrap(calendarDrawable), ContextCompat.getColor(getContext(), com.peldeto.mym.R.color.findMyCarMarker));
			TextViewCompat.setCompoundDrawablesRelative(txtDate, calendarDrawable,null,null,null);
		}

		txtTitle = root.findViewById(R.id.txt_title);
		txtSubtitle = root.findViewById(R.id.txt_subtitle);
		iconPicto = root.findViewById(com.peldeto.mym.R.id.imgPicto);


		return root;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments is not null-checked because newInstance always sets a bundle.
		declarationObjectBO = getArguments().getParcelable(EXTRA_BO);
		if(declarationObjectBO != null){
			if(declarationObjectBO instanceof MaintenanceStepBO){
				txtTitle.setText(getString(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel));
				iconPicto.setImageResource(com.peldeto.mym.R.drawable.ic_maintenance_picto_car);
			}else{
				txtTitle.setText(getString(com.peldeto.mym.R.string.MaintenanceTimeline_VehicleInspection_Label));
				iconPicto.setImageResource(com.peldeto.mym.R.drawable.ic_technical_check_picto);
			}
			// For a performed entry, the stored values are prefilled. The date source differs by
			// type: the computed date for a maintenance step, the theoretical date for a technical
			// check.
			if(declarationObjectBO.isPerformed()){
				calendar = Calendar.getInstance();
				txtDescription.setVisibility(View.GONE);
				if(declarationObjectBO instanceof  MaintenanceStepBO){
					calendar.setTime(((MaintenanceStepBO) declarationObjectBO).getDateComputed());
				}else{
					calendar.setTime(declarationObjectBO.getTheoricDate());
				}

				// The pattern comes from a string resource, but formatting always uses English, so
				// month names do not follow the device language.
				txtDate.setText(new SimpleDateFormat(getString(com.peldeto.mym.R.string.Common_LocalDateFormat), Locale.ENGLISH).format(calendar.getTime()));
				txtDate.setTextColor(UIUtils.getTextColor(getContext(), com.peldeto.mym.R.style.MaintenanceDeclaration_TextEditable));
				txtLabelDate.setVisibility(View.VISIBLE);
				if(declarationObjectBO instanceof MaintenanceStepBO){
					// This sets valueMileage from the stored value first. The setText just below
					// then fires the mileage watcher, which overwrites valueMileage with the value
					// parsed back from the rounded display text.
					onValidateMileage(((MaintenanceStepBO) declarationObjectBO).getMileageComputed());
				}else {
					onValidateMileage(((TechnicalCheckBO) declarationObjectBO).getPerformedMileage());
				}
				if(declarationObjectBO instanceof MaintenanceStepBO){
					editMileage.setText(String.valueOf(UnitService.getInstance(getContext()).getRoundedDistance(((MaintenanceStepBO) declarationObjectBO).getMileageComputed())));
				}else {
					editMileage.setText(String.valueOf(UnitService.getInstance(getContext()).getRoundedDistance(((TechnicalCheckBO) declarationObjectBO).getPerformedMileage())));
				}
				// A cost of zero or less leaves the field empty, so a later validate stores 0
				// again.
				if(declarationObjectBO.getPerformedCost() > 0){
					editCost.setText(String.valueOf(declarationObjectBO.getPerformedCost()));
				}
				editComment.setText(declarationObjectBO.getPerformedComment());

			}else{
				txtDescription.setVisibility(View.VISIBLE);
				if(declarationObjectBO instanceof MaintenanceStepBO){
					txtDescription.setText(getString(com.peldeto.mym.R.string.Maintenance_Declaration_Text, getString(com.peldeto.mym.R.string.brand_name)));
				}else {
					txtDescription.setText(getString(com.peldeto.mym.R.string.VehicleInspection_DeclarationPage_Text));
				}


				// Here calendar stays null, so the button stays disabled until a date is picked.
				// The placeholder text reuses the label, and the label itself is hidden.
				txtDate.setText(getString(com.peldeto.mym.R.string.Maintenance_Declaration_Date)+"*");
				txtLabelDate.setVisibility(View.INVISIBLE);
			}

			// With no stored comment, the comment field is hidden behind an add link. INVISIBLE
			// keeps its space, so the fade-in does not shift the layout.
			if(TextUtils.isEmpty(declarationObjectBO.getPerformedComment())){
				txtCommentAdd.setVisibility(View.VISIBLE);
				txtCommentAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						txtCommentAdd.setVisibility(View.GONE);
						AnimationUtils.showFadeIn(tilComment);
						editComment.requestFocus();
						UIUtils.openKeyboard(editComment);
					}
				});
				tilComment.setVisibility(View.INVISIBLE);
			}else{
				txtCommentAdd.setVisibility(View.INVISIBLE);
			}

		}

		// Runs after the prefill so the button reflects the loaded state. A performed entry with a
		// mileage above zero starts enabled.
		enableValidate();
		setFocusChangeListener(editCost);
		setFocusChangeListener(editMileage);

		editComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// The 600 ms delay gives the keyboard time to open before scrolling.
					// ScrollView clamps the position, so the large offset scrolls as far down as
					// the content allows.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							scrollView.scrollTo(0, (editComment.getBottom() )+1000);
						}
					}, 600L);
				}
			}
		});
		initHeader();
	}


	

	/**
	 * Gives a field the same delayed scroll on focus, with a smaller offset below the field than
	 * the comment field uses.
	 */
	private void setFocusChangeListener(EditText editText) {
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					new Handler().postDelayed(new Runnable() {
						public void run() {
							scrollView.scrollTo(0, (editText.getBottom() )+100);
						}
					}, 600L);
				}
			}
		});
	}
	
	private void initHeader() {
		ImageView icon = root.findViewById(com.peldeto.mym.R.id.imgPicto);
		// Tints the pictogram white and its background with the header colour. SRC_IN keeps each
		// drawable's shape and replaces its colour.
		icon.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		if(icon.getBackground()!= null){
			icon.getBackground().setColorFilter(ContextCompat.getColor(getContext(),com.peldeto.mym.R.color.maintenanceDetailsHeaderBackground), PorterDuff.Mode.SRC_IN);
		}
		if(this.declarationObjectBO instanceof MaintenanceStepBO){
			txtSubtitle.setVisibility(View.VISIBLE);
			// The subtitle reads like "<theoretical date> or <distance with unit>" only when a
			// theoretical mileage above zero exists. Otherwise the title is set again and the
			// subtitle stays visible.
			if(((MaintenanceStepBO)declarationObjectBO).getMileageTheo() > 0){
				String theoricCondition = displayDateTheo(((MaintenanceStepBO) declarationObjectBO))+" "+getString(com.peldeto.mym.R.string.Common_Or)+" "+UnitService.getInstance(getContext()).getRoundedDistanceWithUnit(((MaintenanceStepBO)declarationObjectBO).getMileageTheo());
				txtSubtitle.setText(theoricCondition);
			}else {
				txtTitle.setText(getString(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel));
			}
		}else{
			txtSubtitle.setVisibility(View.GONE);
		}
	}
	/**
	 * The single entry point for changing the mileage, so the button state is refreshed every time
	 * the value changes.
	 */
	public void onValidateMileage(long mileage) {
		this.valueMileage = mileage;
		enableValidate();
	}


	/**
	 * Copies the form into declarationObjectBO before sending. The comment is always written, even
	 * when empty, and a cost that cannot be parsed is stored as 0.
	 */
	private void validate(){
		UIUtils.closeKeyboard(editMileage);
		UserCarBO selectedCar = getSelectedCar();
		String tagWhat;
		if(declarationObjectBO instanceof MaintenanceStepBO){
			tagWhat = "MAINTENANCE_PERFORM";
		}else {
			tagWhat = "TECHNICALCHECK_PERFORM";
		}
		declarationObjectBO.setPerformedComment(editComment.getText().toString());
		// Tagging can send up to two confirm events: one for a cost and one for a comment. The
		// plain FORM_CONFIRM event is sent only when both fields are empty.
		if(!TextUtils.isEmpty(editCost.getText())) {
			try {
				declarationObjectBO.setPerformedCost(Float.parseFloat(editCost.getText().toString()));
			} catch (NumberFormatException e) {
				declarationObjectBO.setPerformedCost(0.0f);
			}
			taggingRepository.pushClickEvent(tagWhat, "CLICK_CONFIRM", "FORM_CONFIRM_WITH_COST", "");
		}
		else
			declarationObjectBO.setPerformedCost(0.0f);
		if(!TextUtils.isEmpty(editComment.getText())) {
			taggingRepository.pushClickEvent(tagWhat, "CLICK_CONFIRM", "FORM_CONFIRM_WITH_COMMENT", "");
		}
		if(TextUtils.isEmpty(editCost.getText()) && TextUtils.isEmpty(editComment.getText())) {
			taggingRepository.pushClickEvent(tagWhat, "CLICK_CONFIRM", "FORM_CONFIRM", "");
		}
		try {
			// The update runs asynchronously and its result arrives in one of the onEvent methods.
			// The progress overlay is shown only if the call did not throw for lack of
			// connectivity.
			BOUserService.getInstance(getContext()).updateMaintenancePerformed(getUserEmail(), selectedCar.getVin(), declarationObjectBO, valueMileage, calendar.getTime());
			showOverlayProgress(true);
		} catch (NoConnectivityException e) {

			showNetworkError();
		}

	}

	@Override
	public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
		// Starts from the current moment and replaces only year, month and day, so the time of day
		// is the time of the pick.
		calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		txtDate.setText(new SimpleDateFormat(getString(com.peldeto.mym.R.string.Common_LocalDateFormat), Locale.ENGLISH).format(calendar.getTime()));
		txtDate.setTextColor(UIUtils.getTextColor(getContext(), com.peldeto.mym.R.style.MaintenanceDeclaration_TextEditable));
		if(isCitroen()){
			// This typeface comes from the value style, whereas the prefill path uses the bold
			// brand font from onCreateView.
			Typeface typeface = FontManager.getInstance().getTypeface(getContext(), UIUtils.getFontFromStyle(getContext(),com.peldeto.mym.R.style.MaintenanceDeclaration_TextValue));
			txtDate.setTypeface(typeface);
		}

		txtLabelDate.setVisibility(View.VISIBLE);
		enableValidate();
	}
	private void enableValidate() {

		// Both a mileage above zero and a chosen date are required. For example, mileage 12000
		// with no date picked still gives false.
		boolean enable =  valueMileage > 0 && calendar != null;

		UIUtils.enableButton(getContext(), btnValidate,enable);
		// The click listener is attached only when the button is enabled, and each call replaces
		// the previous listener.
		if(enable) btnValidate.setOnClickListener(v -> validate());

	}

	private void showDatePicker() {
		// A calendar created here only seeds the picker. It does not count as a chosen date for
		// enableValidate.
		Calendar seed = calendar != null ? calendar : Calendar.getInstance();
		DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(seed.get(Calendar.YEAR), seed.get(Calendar.MONTH), seed.get(Calendar.DAY_OF_MONTH));
		datePickerFragment.show(getChildFragmentManager(), "datePicker");
		// The listener is a plain field and is not saved in arguments. After the dialog is
		// recreated, picks go to the parent fragment until setListener is called again.
		datePickerFragment.setListener(this);
	}






	/**
	 * The object returned by the service replaces the local one, and its performed id is saved to
	 * shared preferences. The date and mileage entered here are then copied onto it, with mileage
	 * truncated to int for a technical check. It is returned as the activity result, and the
	 * activity finishes.
	 */
	public void onEvent(BOUpdateMaintenancePerformedSuccessEvent updateMaintenancePerformedSuccessEvent){
		showOverlayProgress(false);
		Intent intent = new Intent();

		this.declarationObjectBO = updateMaintenancePerformedSuccessEvent.getMaintenanceStepBO();
		SharedPreferencesHelper.getInstance(requireContext()).setCurrentMaintenancePerformedId(declarationObjectBO.getPerformedId());
		// The date and mileage fields differ by type: computed date and mileage for a maintenance
		// step, theoretical date and performed mileage for a technical check.
		if(declarationObjectBO instanceof MaintenanceStepBO){
			((MaintenanceStepBO)declarationObjectBO).setDateComputed(calendar.getTime());
			((MaintenanceStepBO)declarationObjectBO).setMileageComputed(valueMileage);
		}else{
			((TechnicalCheckBO)declarationObjectBO).setTheoricDate(calendar.getTime());
			((TechnicalCheckBO)declarationObjectBO).setPerformedMileage((int)valueMileage);
		}
		if(declarationObjectBO instanceof MaintenanceStepBO){
			intent.putExtra(EXTRA_BO, (MaintenanceStepBO) declarationObjectBO);
		}else{
			intent.putExtra(EXTRA_BO, (TechnicalCheckBO) declarationObjectBO);

		}
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	public void onEvent(BOUpdateMaintenancePerformedErrorEvent event){
		showOverlayProgress(false);
		// A mileage error is shown inline. Any other code opens an error dialog and clears a
		// mileage error left from an earlier attempt.
		if(ERROR_MILEAGE_CODE == event.getErrorCode()){
			tilMileage.setError(getErrorMessageByCode(event.getErrorCode()));
		}else{
			showError(getString(com.peldeto.mym.R.string.Common_Error), event.getErrorCode() );
			tilMileage.setError(null);
		}

	}


	/**
	 * Fragment for the date picker
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		/**
		 * Argument keys for the initial date. They live in the arguments bundle, so the values
		 * survive when the dialog fragment is recreated.
		 */
		private static final String EXTRA_YEAR = "EXTRA_YEAR";
		private static final String EXTRA_MONTH = "EXTRA_MONTH";
		private static final String EXTRA_DAY = "EXTRA_DAY";

		/**
		 * When set, this takes precedence over the parent-fragment lookup in onDateSet.
		 */
		private android.app.DatePickerDialog.OnDateSetListener listener;

		public static DatePickerFragment newInstance(int year, int month, int day ) {
			// Create and set new instance
			DatePickerFragment fragment = new DatePickerFragment();
			Bundle arg = new Bundle();
			arg.putInt(EXTRA_YEAR, year);
			arg.putInt(EXTRA_MONTH, month);
			arg.putInt(EXTRA_DAY, day);
			fragment.setArguments(arg);
			return fragment;
		}

		/**
		 * The initial date comes from the arguments. The max date is the current moment, so future
		 * days cannot be picked.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// create date picker dialog
			android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(getActivity(), this, getArguments().getInt(EXTRA_YEAR), getArguments().getInt(EXTRA_MONTH), getArguments().getInt(EXTRA_DAY));
			// set the maximum date to show on the calendar
			datePickerDialog.getDatePicker().setMaxDate((new Date()).getTime());
			return datePickerDialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			// Dispatch order: the explicit listener first, then the parent fragment if it
			// implements the interface. If neither applies, the pick is dropped.
			if(listener != null){
				listener.onDateSet(view, year, month, dayOfMonth);

			} else if(getParentFragment() instanceof android.app.DatePickerDialog.OnDateSetListener){
				((android.app.DatePickerDialog.OnDateSetListener) getParentFragment()).onDateSet(view, year, month, dayOfMonth);
			}
		}

		/**
		 *
		 * @param listener : Set the onDateSet listener
		 */
		public void setListener(android.app.DatePickerDialog.OnDateSetListener listener) {
			this.listener = listener;
		}
	}
}
