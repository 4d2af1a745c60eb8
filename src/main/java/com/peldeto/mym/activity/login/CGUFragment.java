/*
 * Shows the terms-acceptance step of sign-in: a checkbox whose state enables the validate button,
 * and a description whose text depends on whether authorization is needed. Validating either sends
 * an authorization request first and, on its success event, records acceptance, or records
 * acceptance directly. Recording acceptance stores the date through BaseActivity and asks
 * UserProfileService for a forced data reload. The service answers through EventBus events, which
 * reach this fragment only between onStart and onStop. A reload success is passed to the host
 * activity through CGUFragmentListener, which the host must implement.
 */
package com.peldeto.mym.activity.login;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.peldeto.gtm.GTMService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.profile.interfaces.event.UserAuthorizeErrorEvent;
import com.peldeto.profile.interfaces.event.UserAuthorizeSuccessEvent;
import com.peldeto.profile.interfaces.event.UserDataReloadErrorEvent;
import com.peldeto.profile.interfaces.event.UserDataReloadSuccessEvent;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.service.UserProfileService;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class CGUFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Bundle keys that newInstance writes and onActivityCreated reads back.
     */
    private static final String EXTRA_EMAIL = "EXTRA_EMAIL";
    private static final String EXTRA_NEED_AUTHORIZATION = "EXTRA_NEED_AUTHORIZATION";

    private Button btnValidate;
    private CheckBox checkBox;
    private TextView txtDescription;
    private TextView txtCheckBox;

    /**
     * Mail de l'utilisateur connecté.
     */
    private String userEmail;

    /**
     * When true, validating sends an authorization request before acceptance is recorded.
     */
    private boolean needAuthorization;

    /**
     * The host activity is told once the profile data has been reloaded after acceptance.
     */
    public interface CGUFragmentListener {
        void onSuccess();
    }

    /**
     * Taken from the host activity in onActivityCreated, so it is null before that point.
     */
    private CGUFragmentListener mListener;

    /**
     * Shown while an authorization or reload request is pending, and hidden by every event
     * handler.
     */
    private ViewGroup layoutProgressBar;

    public CGUFragment() {
        // Required empty public constructor
    }

    /**
     * Use this instead of the empty constructor. onActivityCreated calls getArguments(), which
     * returns null on a fragment built without arguments.
     */
    public static CGUFragment newInstance(String email, boolean needAuthorization) {
        CGUFragment fragment = new CGUFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_EMAIL, email);
        args.putBoolean(EXTRA_NEED_AUTHORIZATION, needAuthorization);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_cgu, container, false);

        btnValidate = (Button) rootView.findViewById(R.id.btn_validate);
        checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        txtDescription = (TextView) rootView.findViewById(R.id.text);
        txtCheckBox = (TextView) rootView.findViewById(R.id.checkbox_text);
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reports the click with the button's current label as the last value, then runs
                // validation.
                GTMService.getInstance(getContext()).pushClickEvent("Connection", "Redirection::MireActivation", btnValidate.getText().toString());
                validate();
            }
        });
        // The button starts disabled, and only onCheckedChanged turns it on.
        btnValidate.setEnabled(false);
        layoutProgressBar = (ViewGroup) rootView.findViewById(R.id.layout_progressBar);
        initCheckbox();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        userEmail = getArguments().getString(EXTRA_EMAIL);
        needAuthorization = getArguments().getBoolean(EXTRA_NEED_AUTHORIZATION);

        // The host activity must implement the listener. A failed cast is rethrown with a message
        // naming the host class.
        try {
            mListener = (CGUFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName()
                    + " must implement " + CGUFragmentListener.class.getSimpleName());
        }

        if (needAuthorization) {
            // The share text gets the brand name inserted, and then its first "iD" is set in
            // italics. For example, if "iD" starts at index 10, the span covers 10 up to 12. If
            // the text has no "iD", it is shown unstyled.
            String shareText = getString(R.string.Register_CGU_Share_Text,getString(R.string.BrandID));
            SpannableString spanString = new SpannableString(shareText);
            int startIndex = shareText.indexOf("iD");
            if (startIndex >= 0)
                spanString.setSpan(new StyleSpan(Typeface.ITALIC), startIndex, startIndex+2, 0);
            txtDescription.setText(spanString);
        }
        else {
            txtDescription.setText(R.string.Register_CGU_Text);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events posted while the fragment is stopped do not reach the onEvent handlers below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initCheckbox() {
        checkBox.setOnCheckedChangeListener(this);

        //prendre la couleur des textes des labels
        TypedArray ta = getContext().obtainStyledAttributes(R.style.CGU_Checkbox, new int[]{android.R.attr.textColor});
        final int colorLabel = ta.getColor(0, 0);
        ta.recycle();

        String text = getString(R.string.Register_CGU_Text_Valid, getString(R.string.Register_CGU_Text_LinkCondition));

        SpannableString ss = new SpannableString(text);
        // The link phrase is searched for inside the formatted sentence. If it is not found,
        // indexOf returns -1 and the text is shown with no clickable link.
        int startIndex = text.indexOf(getString(R.string.Register_CGU_Text_LinkCondition));
        if (startIndex >= 0) {
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onClickCGU();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(colorLabel);
                    ds.setUnderlineText(true);
                }
            }, startIndex, startIndex + getString(R.string.Register_CGU_Text_LinkCondition).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // LinkMovementMethod is needed for the ClickableSpan to receive taps. The transparent
        // highlight hides the tap background.
        txtCheckBox.setHighlightColor(Color.TRANSPARENT);
        txtCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        txtCheckBox.setText(ss);
    }

    private void onClickCGU() {
        // The page address is the middleware base URL followed by the CGU path, joined with no
        // separator added.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Parameters.getInstance(getContext()).getURLMiddleware() + Parameters.getInstance(getContext()).getUrlCGU())));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button's enabled state always mirrors the checkbox.
        if (isChecked) {
            btnValidate.setEnabled(true);
        } else {
            btnValidate.setEnabled(false);
        }
    }

    private void validate() {
        // An unchecked box does nothing. A checked box either starts authorization or records
        // acceptance at once.
        if (checkBox.isChecked() && needAuthorization) {
            try {
                UserProfileService.getInstance(getContext()).authorize(userEmail);
                // The progress overlay appears only if authorize returned without throwing.
                layoutProgressBar.setVisibility(View.VISIBLE);
            } catch (NoConnectivityException e) {
                showNetworkError();
            }
        } else if (checkBox.isChecked()) {
            onCGUValidated();
        }
    }

    private void onCGUValidated() {
        // One timestamp is taken and passed to both setCGUValidated and reloadData, so the stored
        // acceptance and the reload carry the same date.
        final Date dateCGUValidation = new Date();

        ((BaseActivity) getActivity()).setCGUValidated(userEmail, dateCGUValidation);

        try {
            // The force-reload flag is set before reloadData is called.
            UserProfileService.getInstance(getContext()).setForceReload(true);
            UserProfileService.getInstance(getContext()).reloadData(userEmail, dateCGUValidation);
            layoutProgressBar.setVisibility(View.VISIBLE);
        } catch (NoConnectivityException e) {
            showNetworkError();
        }
    }

    public void onEvent(UserAuthorizeSuccessEvent event) {
        layoutProgressBar.setVisibility(View.GONE);
        // Authorization success chains into recording acceptance, which shows the overlay again
        // for the reload.
        onCGUValidated();
    }

    public void onEvent(UserAuthorizeErrorEvent event) {
        layoutProgressBar.setVisibility(View.GONE);
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }

    public void onEvent(UserDataReloadSuccessEvent event) {
        layoutProgressBar.setVisibility(View.GONE);
        // Only a successful reload completes the step for the host.
        mListener.onSuccess();
    }

    public void onEvent(UserDataReloadErrorEvent event) {
        layoutProgressBar.setVisibility(View.GONE);
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }

}
