/*
 * Builds a consent form at runtime from the DCP item list in Parameters, turning each item into a
 * checkbox, a radio group with a separate id per value, or a radio group whose buttons share one
 * id, all inside a single container. Every control goes into controlsList with a matching id/value
 * pair at the same index in listDCPIdValues, and those parallel lists drive both display-condition
 * lookups and the result map from getMapDCP. Mandatory items record whether their current state is
 * acceptable in mandatoryDCPs, and each change calls the host's onDCPControlChanged. The host
 * listener must be attached before the form is built, because building can already fire checkbox
 * listeners.
 */
package com.peldeto.mym.activity.account;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mym.DCPParam;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for DCP
 */
public class DCPFragment extends BaseFragment {

	/**
	 * Value RadioGroup reports from getCheckedRadioButtonId when no button is selected; radio
	 * button ids here start at 0, so they never collide with it.
	 */
	private static final int RADIO_GROUP_NO_SELECTION_ID = -1;
	private static final String PRIVACY_CONSENT_EMAIL = "PRIVACY_CONSENT_EMAIL";
	private static final String PRIVACY_CONSENT_PHONE = "PRIVACY_CONSENT_PHONE";
	private static final String PRIVACY_CONSENT_SMS = "PRIVACY_CONSENT_SMS";
	private static final String PRIVACY_CONSENT_POSTAL = "PRIVACY_CONSENT_POSTAL";
	private static final String FIELD_DCP_VALUE_TRUE = "TRUE";
	private static final String FIELD_DCP_VALUE_FALSE = "FALSE";
	private static final String EXTRA_BO = "EXTRA_BO";
	/**
	 * When present in the arguments, the form is built through initForEdit instead of init.
	 */
	private UserBO userBO;

	private ViewGroup containerDCP;

	/**
	 * Item list from Parameters; when it is null or empty, getMapDCP returns an empty map.
	 */
	private List<DCPParam.Item> dcpList;

	private TextView txtTitle, txtIntro, txtOutro;
	private ExpandableTextView expandableTextLegalDetails2;

	/**
	 * Parallel to listDCPIdValues: index i of both lists describes the same control, so every add
	 * must push to both in step.
	 */
	private List<CompoundButton> controlsList;
	/**
	 * Radio groups from addRadio with nothing selected; a group leaves the list on its first
	 * selection and checkMandatoryDCP fails while any remain. Null until one such group exists.
	 */
	private List<RadioGroup> radiGroupsNoSelection;
	/**
	 * Condition control id mapped to the checkboxes it enables or disables.
	 */
	private Map<String, List<CheckBox>> dependantCheckboxes;
	/**
	 * Item id mapped to whether its current state is acceptable; a single false entry makes
	 * checkMandatoryDCP fail.
	 */
	private Map<String, Boolean> mandatoryDCPs;
	/**
	 * Per control: the id reported by getMapDCP and 1 or 0 for the value a selected control stands
	 * for.
	 */
	private List<Pair<String, Integer>> listDCPIdValues;
	/**
	 * Mandatory checkbox listeners by item id, kept so onConditionChanged can still call one after
	 * a display-condition listener replaces it on the same checkbox.
	 */
	private Map<String, CompoundButton.OnCheckedChangeListener> checkedChangeListenerMap;


	/**
	 * Parent fragment when nested, otherwise the activity; notified after each change to a
	 * mandatory checkbox or to any addRadio group.
	 */
	private DCPFragmentListener mListener;

	/**
	 * A user object switches the fragment to edit mode once onActivityCreated runs.
	 */
	public static DCPFragment newInstance(UserBO userBO) {
		DCPFragment fragment = new DCPFragment();
		Bundle args = new Bundle();
		args.putParcelable(EXTRA_BO, userBO);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_dcp, container, false);

		containerDCP = (ViewGroup) rootView.findViewById(com.peldeto.mym.mypeugeot.R.id.container);

		txtIntro = (TextView) rootView.findViewById(R.id.txt_intro);
		txtTitle = (TextView) rootView.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
		txtOutro = (TextView) rootView.findViewById(R.id.txt_outro);

		expandableTextLegalDetails2 = (ExpandableTextView) rootView.findViewById(R.id.expandable_textview);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getArguments() != null) {
			userBO = getArguments().getParcelable(EXTRA_BO);
		}

		// The listener is resolved before the form is built because addCheckbox's setChecked can
		// fire a mandatory listener that calls it.
		if (getParentFragment() != null) {
			try {
				mListener = (DCPFragmentListener) getParentFragment();
			} catch (ClassCastException e) {
				// Rethrown with the host's class name so the missing interface is named in the
				// error.
				throw new ClassCastException(getParentFragment().getClass().getSimpleName() + " must implement DCPFragmentListener");
			}
		} else {
			try {
				mListener = (DCPFragmentListener) getActivity();
			} catch (ClassCastException e) {
				throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement DCPFragmentListener");
			}
		}

		if (userBO != null) {
			initForEdit();
		} else {
			init();
		}
	}

	private void init() {
		DCPParam dcpParam = Parameters.getInstance(getContext()).getDcpParam();
		if (dcpParam != null) {
			initCommon(dcpParam);
		}
	}

	/**
	 * Same build as init, plus the profile title on the host activity.
	 */
	private void initForEdit() {
		getActivity().setTitle(R.string.Profil_DCP);


		DCPParam dcpParam = Parameters.getInstance(getContext()).getDcpParam();
		if (dcpParam != null) {
			initCommon(dcpParam);
		}
	}

	private void initCommon(DCPParam dcpParam) {
		// An empty legal detail name hides the expandable text; otherwise the resolved text is
		// shown with a trailing newline.
		if (TextUtils.isEmpty(dcpParam.getLabelLegalDetail2())) {
			expandableTextLegalDetails2.setVisibility(View.GONE);
		} else {
			expandableTextLegalDetails2.setVisibility(View.VISIBLE);
			expandableTextLegalDetails2.setText(getStringResourceByName(dcpParam.getLabelLegalDetail2()) + "\n");
		}

		setText(txtTitle, dcpParam.getLabelTitle());
		setText(txtIntro, dcpParam.getLabelIntro());

		dcpList = Parameters.getInstance(getContext()).getDcpList();
		if (dcpList != null) {
			// Clearing the views and recreating every collection lets the form be rebuilt without
			// leftover controls, listeners or unselected-group entries.
			containerDCP.removeAllViews();
			listDCPIdValues = new ArrayList<>();
			controlsList = new ArrayList<>();
			mandatoryDCPs = new HashMap<>();
			dependantCheckboxes = new HashMap<>();
			checkedChangeListenerMap = new HashMap<>();
			radiGroupsNoSelection = null;

			// Items are built in list order, and a display condition can only point at a control
			// added earlier.
			for (DCPParam.Item dcp : dcpList) {
				if (dcp.isCheckbox()) {
					addCheckbox(dcp);
				} else if (dcp.isCheckRadio()) {
					addCheckRadio(dcp);
				} else if (dcp.isRadio()) {
					addRadio(dcp);
				}
			}
		}

		setText(txtOutro, dcpParam.getLabelOutro());
	}

	/**
	 * Without a link label the whole text is underlined and the whole view opens the legal text;
	 * with one, the label resource is formatted with the link text as its argument and only that
	 * text becomes clickable. If either resource name resolves to null, the view's text is left
	 * unset.
	 */
	private void initLabelLinkable(TextView tv, String dcpLabelName, String linkDCPLabelName) {
		if (TextUtils.isEmpty(linkDCPLabelName)) {
			String text = getStringResourceByName(dcpLabelName);
			SpannableString spannableString = new SpannableString(text);
			spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
			tv.setText(spannableString);

			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(getContext(), DCPLegalTextActivity.class));
				}
			});
		} else {
			final String linkLabel = getStringResourceByName(linkDCPLabelName);
			if (linkLabel == null) {
				return;
			}
			final String checkBoxLabel = getStringResourceByName(dcpLabelName);
			if (checkBoxLabel == null) {
				return;
			}


			// The link colour is the text colour of the DCP_Checkbox style, or 0 when the style
			// defines none.
			TypedArray a = getContext().obtainStyledAttributes(R.style.DCP_Checkbox, new int[]{android.R.attr.textColor});
			final int linkableColor = a.getColor(0, 0);
			a.recycle();

			String output = getString(getStringResIdByName(dcpLabelName), linkLabel);

			SpannableString spannableString = new SpannableString(output);

			// Only the first occurrence of the link text is linked; if the formatted label does
			// not contain it, the text is shown without a link.
			final int startPos = output.indexOf(linkLabel);
			if (startPos >= 0) {
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(getContext(), DCPLegalTextActivity.class));
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(linkableColor);
						ds.setUnderlineText(true); // set to false to remove underline
					}
				};
				spannableString.setSpan(clickableSpan, startPos, startPos + linkLabel.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			// LinkMovementMethod routes taps to the ClickableSpan; the transparent highlight hides
			// the press background.
			tv.setHighlightColor(Color.TRANSPARENT);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setText(spannableString);
		}
	}

	/**
	 * Picks one of three layouts: with intro or title text, the layout's first child is that text
	 * and its second the checkbox; otherwise the checkbox is the whole view. Only the item's first
	 * value is read, so an item needs at least one value.
	 */
	private CheckBox addCheckbox(final DCPParam.Item dcp) {
		View v;
		CheckBox checkBox;

		if (!TextUtils.isEmpty(dcp.getLabelIntro())) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.item_dcp_checkbox_with_intro, containerDCP, false);
			TextView tvIntro = (TextView) vg.getChildAt(0);
			checkBox = (CheckBox) vg.getChildAt(1);

			v = vg;

			setText(tvIntro, dcp.getLabelIntro());

		} else if (!TextUtils.isEmpty(dcp.getLabelTitle())) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.item_dcp_checkbox_with_title, containerDCP, false);
			TextView tvTitle = (TextView) vg.getChildAt(0);
			checkBox = (CheckBox) vg.getChildAt(1);

			v = vg;

			setText(tvTitle, dcp.getLabelTitle());
		} else {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			checkBox = (CheckBox) inflater.inflate(R.layout.item_dcp_checkbox, containerDCP, false);

			v = checkBox;
		}

		if (!TextUtils.isEmpty(dcp.getLabelLink())) {
			initLabelLinkable(checkBox, dcp.getLabel(), dcp.getLabelLink());
		} else {
			checkBox.setText(getStringResourceByName(dcp.getLabel()));
		}

		// Set listener of checkbox
		if (dcp.isMandatory()) {
			// The acceptable state is checked when the checked value is true and unchecked when it
			// is false; for example, checkedValue false with the box checked records false.
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mandatoryDCPs.put(dcp.getId(), isChecked ? dcp.getValues().get(0).getCheckedValue() : !dcp.getValues().get(0).getCheckedValue());
					mListener.onDCPControlChanged();
				}
			};
			checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
			checkedChangeListenerMap.put(dcp.getId(), onCheckedChangeListener);
		}

		// The mandatory listener is already attached, so a default that differs from the inflated
		// state fires it and reaches mListener during the build.
		checkBox.setChecked(dcp.getValues().get(0).getDefaultState());


		// Recorded directly as well, because setChecked to an unchanged state fires no listener.
		if (dcp.isMandatory()) {
			// Set default value in mandatory list
			mandatoryDCPs.put(dcp.getId(), checkBox.isChecked() ? dcp.getValues().get(0).getCheckedValue() : !dcp.getValues().get(0).getCheckedValue());
		}

		// Add checkbox control to list of controllers
		controlsList.add(checkBox);

		// The pair's value is only consulted for radio buttons, so a checkbox reports its checked
		// state as is.
		Pair<String, Integer> mPair = new Pair<String, Integer>(dcp.getId(), convertCheckToInt(dcp.getValues().get(0).getCheckedValue()));
		listDCPIdValues.add(mPair);

		containerDCP.addView(v);

		// Check if DisplayCondition is present
		if (!TextUtils.isEmpty(dcp.getDisplayCondition())) {
			CompoundButton conditionControl = null;
			String conditionId = null;
			// Scans the controls added so far together with their pairs; the first id matching
			// case-insensitively becomes the condition, and no match leaves the checkbox always
			// enabled.
			for (int i = 0; i < controlsList.size(); i++) {
				Pair<String, Integer> objectPair = listDCPIdValues.get(i);
				if (dcp.getDisplayCondition().equalsIgnoreCase(objectPair.first)) {
					conditionControl = controlsList.get(i);
					conditionId = objectPair.first;
					break;
				}
			}
			if (conditionControl == null) {
				return checkBox;
			}
			final String conditionKey = conditionId;

			if (dependantCheckboxes.get(conditionKey) == null) {
				dependantCheckboxes.put(conditionKey, new ArrayList<CheckBox>());
			}
			dependantCheckboxes.get(conditionKey).add(checkBox);

			// Replaces any listener the condition control had; onConditionChanged toggles every
			// dependent in its list and then calls the stored mandatory listener, so earlier
			// checkbox dependents and mandatory tracking keep working.
			conditionControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean enabled) {
					onConditionChanged(conditionKey, buttonView, enabled);
				}
			});

			// The initial enabled state follows the condition control; a disabled checkbox is
			// skipped by getMapDCP.
			toggleCheckboxEnabled(checkBox, conditionControl.isChecked());
		}

		return checkBox;
	}

	private int convertCheckToInt(boolean bCheck) {
		return bCheck ? 1 : 0;
	}

	// Enables the checkboxes that depend on the condition control, then calls the control's own
	// mandatory listener, which the dependency listener has replaced.
	private void onConditionChanged(String conditionKey, CompoundButton buttonView, boolean enabled) {
		// Dependents are found by the condition id, not by the view that fired.
		List<CheckBox> ls = dependantCheckboxes.get(conditionKey);
		if (ls != null) {
			for (CheckBox cbox : ls) {
				toggleCheckboxEnabled(cbox, enabled);
			}
		}

		CompoundButton.OnCheckedChangeListener c = checkedChangeListenerMap.get(conditionKey);
		if (c != null) {
			c.onCheckedChanged(buttonView, enabled);
		}
	}

	/**
	 * Disabled boxes take the disabledColor resource; enabled ones return to the DCP_Text style
	 * colour.
	 */
	private void toggleCheckboxEnabled(CheckBox cb, boolean enabled) {
		cb.setEnabled(enabled);
		if (!enabled) {
			cb.setTextColor(ContextCompat.getColor(getContext(), R.color.disabledColor));
		} else {
			cb.setTextColor(UIUtils.getTextColorFromStyle(getContext(), R.style.DCP_Text));
		}
	}

	// ADD Radio Group
	private RadioGroup addCheckRadio(final DCPParam.Item item) {

		// Unlike addRadio, this group is not tracked in mandatoryDCPs or radiGroupsNoSelection and
		// calls no host listener itself.
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_dcp_radiogroup, containerDCP, false);

		containerDCP.addView(linearLayout);

		final RadioGroup radioGroup = (RadioGroup) linearLayout.findViewById(R.id.radioGroupe);

		TextView tvTitle = (TextView) linearLayout.findViewById(androidx.work.R.id.title);
		setText(tvTitle, item.getLabelTitle());

		// The label is looked up inside the radio group itself.
		TextView tvLabel = (TextView) radioGroup.findViewById(R.id.label);
		setText(tvLabel, item.getLabel());


		// Each value gets a button whose id is its position, keyed in listDCPIdValues by that
		// value's own checked id.
		for (int i = 0; i < item.getValues().size(); i++) {
			addCheckRadioButton(radioGroup, item.getValues().get(i), i);
		}

		// Check if DisplayCondition is present
		if (!TextUtils.isEmpty(item.getDisplayCondition())) {
			// Same condition lookup as addCheckbox; the new listener first disables or enables the
			// group's buttons, then runs onConditionChanged for checkbox dependents and the
			// mandatory listener.
			CompoundButton conditionControl = null;
			String conditionId = null;
			for (int i = 0; i < controlsList.size(); i++) {
				Pair<String, Integer> objectPair = listDCPIdValues.get(i);
				if (item.getDisplayCondition().equalsIgnoreCase(objectPair.first)) {
					conditionControl = controlsList.get(i);
					conditionId = objectPair.first;
					break;
				}
			}
			if (conditionControl == null) {
				return radioGroup;
			}
			final String conditionKey = conditionId;

			conditionControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean enabled) {
					toggleRadioButtonEnabled(radioGroup, enabled);
					onConditionChanged(conditionKey, buttonView, enabled);
				}
			});
			toggleRadioButtonEnabled(radioGroup, conditionControl.isChecked());
		}

		return radioGroup;
	}

	// ADD Radio Group
	private void addRadio(final DCPParam.Item dcp) {
		// Every button of this group shares the item id in listDCPIdValues, with 1 or 0 from its
		// value's checked value.
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_dcp_radiogroup_horizontal, containerDCP, false);

		containerDCP.addView(linearLayout);

		final RadioGroup radioGroup = (RadioGroup) linearLayout.findViewById(R.id.radioGroupe);

		TextView tvTitle = (TextView) linearLayout.findViewById(androidx.work.R.id.title);
		setText(tvTitle, dcp.getLabelTitle());

		TextView tvLabel = (TextView) linearLayout.findViewById(R.id.label);
		setText(tvLabel, dcp.getLabel());

		// Position of the last value whose checked value is true, or -1 if there is none.
		int trueValuePosition = -1;
		for (int i = 0; i < dcp.getValues().size(); i++) {
			DCPParam.ItemValue dcpValue = dcp.getValues().get(i);

			RadioButton radioButton = (RadioButton) LayoutInflater
					.from(getContext()).inflate(R.layout.item_dcp_radiobutton, radioGroup, false);
			setText(radioButton, dcpValue.getLabel());

			radioButton.setChecked(dcpValue.getDefaultState());
			// Ids equal positions, so a checked id compares directly with trueValuePosition: with
			// values accept (true) then refuse (false), trueValuePosition is 0 and selecting
			// button 0 records true.
			radioButton.setId(i);

			Pair<String, Integer> mPair = new Pair<String, Integer>(dcp.getId(), convertCheckToInt(dcpValue.getCheckedValue()));
			listDCPIdValues.add(mPair);

			controlsList.add(radioButton);

			if (dcpValue.getCheckedValue()) {
				trueValuePosition = i;
			}

			radioGroup.addView(radioButton);
		}

		final int finalTrueValuePosition = trueValuePosition;
		// Attached after the defaults are set, so defaults fire nothing; the initial mandatory
		// state is computed below instead.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (dcp.isMandatory()) {
					mandatoryDCPs.put(dcp.getId(), finalTrueValuePosition == checkedId);
				}
				// A real selection removes the group from the unselected list; it is never added
				// back.
				if (checkedId != RADIO_GROUP_NO_SELECTION_ID && radiGroupsNoSelection != null) {
					radiGroupsNoSelection.remove(radioGroup);
				}
				mListener.onDCPControlChanged();
			}
		});

		if (dcp.isMandatory()) {
			int defaultCheckedId = radioGroup.getCheckedRadioButtonId();
			mandatoryDCPs.put(dcp.getId(), defaultCheckedId != RADIO_GROUP_NO_SELECTION_ID && finalTrueValuePosition == defaultCheckedId);
		}

		// Any group with no default selection, mandatory or not, is listed here and makes
		// checkMandatoryDCP fail until the user picks a button.
		if (radioGroup.getCheckedRadioButtonId() == RADIO_GROUP_NO_SELECTION_ID) {
			if (radiGroupsNoSelection == null) {
				radiGroupsNoSelection = new ArrayList<>();
			}
			radiGroupsNoSelection.add(radioGroup);
		}
	}

	/**
	 * COUNTER becomes the button id; the pair's value is always 1, so a selected button reports
	 * TRUE under its own checked id.
	 */
	private RadioButton addCheckRadioButton(RadioGroup radioGroup, DCPParam.ItemValue item, int COUNTER) {

		RadioButton radioButton = (RadioButton) LayoutInflater
				.from(getContext()).inflate(R.layout.item_dcp_radiobutton, radioGroup, false);

		setText(radioButton, item.getLabel());

		radioButton.setChecked(item.getDefaultState());
		radioButton.setId(COUNTER);

		Pair<String, Integer> mPair = new Pair<String, Integer>(item.getCheckedID(),
				convertCheckToInt(true));
		listDCPIdValues.add(mPair);

		controlsList.add(radioButton);

		radioGroup.addView(radioButton);

		return radioButton;
	}

	private void toggleRadioButtonEnabled(RadioGroup radioGroup, boolean enabled) {
		radioGroup.setEnabled(enabled);
		int len = radioGroup.getChildCount();
		// Starts at child 1, so the group's first child keeps its state; setEnabled on the group
		// alone does not reach its children.
		for (int i = 1; i < len; i++) {
			RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
			rb.setEnabled(enabled);
		}
	}

	/**
	 * An empty name hides the view; a name that resolves to null is shown as raw text.
	 */
	private void setText(TextView v, String resName) {
		if (TextUtils.isEmpty(resName)) {
			v.setVisibility(View.GONE);
		} else {
			String label = getStringResourceByName(resName);
			if (label == null) {
				v.setText(resName);
			} else {
				v.setText(label);
			}
		}
	}

	//表單所有DCP值
	public Map<String, String> getMapDCP() {
		// Walks controls with their pairs, skipping pairs without an id and disabled controls;
		// later entries for the same id overwrite earlier ones.
		Map<String, String> mapDCP = new HashMap<String, String>();

		if (dcpList == null || dcpList.isEmpty()) {
			return mapDCP;
		}

		for (int i = 0; i < controlsList.size(); i++) {
			CompoundButton compoundButton = controlsList.get(i);

			Pair<String, Integer> objectPair = listDCPIdValues.get(i);

			if (objectPair == null || objectPair.first == null) {
				continue;
			}

			if (!compoundButton.isEnabled()) {
				continue;
			}

			boolean checked = compoundButton.isChecked();
			// A radio button reports its stored value when selected; an unselected one only fills
			// an id that has no entry yet.
			if (compoundButton instanceof RadioButton) {
				if (!checked && mapDCP.containsKey(objectPair.first)) {
					continue;
				}
				// Example with addRadio values yes (1) then no (0): selecting no stores FALSE from
				// the unselected yes, then no gives checked and 0 == 1, still FALSE; selecting yes
				// stores TRUE and the unselected no is skipped.
				checked = checked && objectPair.second == 1;
			}

			// The four privacy consent ids report 1 or 0; every other id reports TRUE or FALSE.
			if (PRIVACY_CONSENT_EMAIL.equals(objectPair.first)
					|| PRIVACY_CONSENT_PHONE.equals(objectPair.first)
					|| PRIVACY_CONSENT_SMS.equals(objectPair.first)
					|| PRIVACY_CONSENT_POSTAL.equals(objectPair.first)) {
				mapDCP.put(objectPair.first, String.valueOf(convertCheckToInt(checked)));
			} else {
				mapDCP.put(objectPair.first, checked ? FIELD_DCP_VALUE_TRUE : FIELD_DCP_VALUE_FALSE);
			}
		}

		return mapDCP;
	}

	/**
	 * Check if all mandatory accepted
	 */
	public boolean checkMandatoryDCP() {

		// Radio group has no selection
		if (radiGroupsNoSelection != null && !radiGroupsNoSelection.isEmpty()) {
			return false;
		}

		// Before any form is built both collections are null, so the check passes.
		if (mandatoryDCPs != null) {
			// If one of the mandatory fields is false then error
			for (Boolean state : mandatoryDCPs.values()) {
				if (!state) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Implemented by the parent fragment or, without one, the activity; called after each change
	 * to a mandatory checkbox or an addRadio group.
	 */
	public interface DCPFragmentListener {
		void onDCPControlChanged();
	}
}
