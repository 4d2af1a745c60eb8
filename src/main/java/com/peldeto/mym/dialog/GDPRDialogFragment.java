/*
 * Shows the analytics consent prompt as a dialog pinned to the bottom of the screen and records
 * the user's choice. onCreateDialog creates a full-width, transparent, undimmed window and makes
 * the fragment non-cancelable. onCreateView inflates the content and builds the description with
 * an optional link. The accept and refuse buttons share one click listener, created in onStart and
 * dropped in onStop. Accepting stores consent as enabled and sends a tagging event, refusing
 * stores it as disabled, and both dismiss. The link opens a web view on the stored cookie privacy
 * address.
 */
package com.peldeto.mym.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.utilities.GDPRPreferencesManager;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public class GDPRDialogFragment extends BaseDialogFragment {

    public static final String TAG = "GDPRDialogFragment";

    private TextView btnValidate;
    private TextView btnRefuse;
    private TextView txtDescription;

    /**
     * Rebuilt in each onStart and set to null in onStop; it dispatches on the clicked view's id.
     */
    private View.OnClickListener onClickListener;
    /**
     * Obtained in onCreateDialog and read only when the learn-more link is tapped.
     */
    private SharedPreferencesHelper sharedPreferencesHelper;

    public static GDPRDialogFragment newInstance() {
        return new GDPRDialogFragment();
    }

    @SuppressLint("ResourceType")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This placeholder root is the content only until the view from onCreateView is installed
        // as the dialog's content.
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // Non-cancelable, so back presses and outside touches don't close it; only accept or
        // refuse do.
        setCancelable(false);
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getContext());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_gdpr, container, false);
        findViewById(rootView);
        initTextDescriptionGDPR();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == com.peldeto.mym.mypeugeot.R.id.btn_validate) {
                    onClickGDPRAccept();

                } else if (v.getId() == R.id.btn_refuse) {
                    onClickGDPRRefuse();
                }
            }
        };

        setListener();
    }

    private void findViewById(View rootView) {
        btnValidate = rootView.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate);
        btnRefuse = rootView.findViewById(R.id.btn_refuse);
        txtDescription = rootView.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_description);
    }

    private void setListener() {
        btnValidate.setOnClickListener(onClickListener);
        btnRefuse.setOnClickListener(onClickListener);
    }

    private void onClickGDPRAccept() {
        GDPRPreferencesManager.setGTMCookieEnabled(getContext(), true);

        // Tagging
        BaseActivity.taggingRepository.pushClickEvent("ANALYTICS_CONSENT", "CLICK_ACCEPT_BUTTON", "ACCEPT_CONSENT", "");
        dismiss();
    }

    private void onClickGDPRRefuse() {
        GDPRPreferencesManager.setGTMCookieEnabled(getContext(), false);
        dismiss();
    }

    private void initTextDescriptionGDPR() {
        String appendTextWithURL = getString(R.string.GA_Explicit_Consent_Text);
        // The clickable link is built only when the consent text has a %1$s placeholder; otherwise
        // the text is shown plain.
        if (appendTextWithURL.contains("%1$s")) {
            ClickableSpan clickableSpanText = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    onLearnMoreGTM();
                }
            };
            String privacyUrl = getString(R.string.GA_Explicit_Consent_Text_link);
            appendTextWithURL = getString(R.string.GA_Explicit_Consent_Text,privacyUrl);
            SpannableStringBuilder builder = new SpannableStringBuilder(appendTextWithURL);
            // The span runs from where the inserted link text starts to the end of the string, so
            // any text after the placeholder is clickable too. For example, "Details: LINK." makes
            // "LINK." the link.
            builder.setSpan(clickableSpanText, appendTextWithURL.indexOf(privacyUrl), appendTextWithURL.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtDescription.setText(builder);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            txtDescription.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            txtDescription.setText(getString(R.string.GA_Explicit_Consent_Text));
        }
    }

    private void onLearnMoreGTM()
    {
        BaseActivity.taggingRepository.pushClickEvent("ANALYTICS_CONSENT", "CLICK_MOREINFO_BUTTON", "OPEN_INFO_CONSENT", "");

        Intent intent = new Intent(getContext(), WebviewSimpleActivity.class);
        intent.putExtra("arg_title", getString(R.string.GA_Consent_Menu_Title));
        // The page opened comes from stored preferences, not from the link text shown in the
        // description.
        intent.putExtra("arg_url", sharedPreferencesHelper.getCookiePrivacyUrl());
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        onClickListener = null;
    }
}
