/*
 * Shows the terms-of-use (CGU) consent screen, with tappable links to the terms and the privacy
 * policy, and a validate button that is enabled only while the checkbox is ticked. When created
 * with needAuthorization, accepting first sends an authorize request, and its success event leads
 * into the same path as a plain acceptance. That path, onCGUValidated, stores the acceptance date
 * and asks the view model for user data. The LiveData result, observed from onStart, records the
 * date on the activity, checks warnings and calls the listener. needRevalidation only changes
 * which description text is shown.
 */
package com.peldeto.mym.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.base.domain.entities.ResultEvent;
import com.base.domain.usecases.GetUserUseCase;
import com.base.view.viewmodel.GetUserViewModel;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserAuthorizeErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserAuthorizeSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.exception.NoConnectivityException;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.utilities.GDPRPreferencesManager;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.Date;

import org.koin.java.KoinJavaComponent;

public class CGUConnexionFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Argument keys written by newInstance and read back in onActivityCreated.
     */
    private static final String EXTRA_NEED_AUTHORIZATION = "EXTRA_NEED_AUTHORIZATION";
    private static final String EXTRA_EMAIL = "EXTRA_EMAIL";
    private static final String EXTRA_NEED_REVALIDATION = "EXTRA_NEED_REVALIDATION";


    private CGUConnexionFragmentListener mListener;
    private Button btnValidate;
    private CheckBox checkBox;
    private TextView txtDescription;
    /**
     * The context kept from onAttach is used when storing the GDPR acceptance flag.
     */
    private Context mCtx;

    private boolean needAuthorization;
    private String userEmail;
    private final GetUserUseCase getUserUseCase = KoinJavaComponent.get(GetUserUseCase.class);
    private GetUserViewModel getUserViewModel = KoinJavaComponent.get(GetUserViewModel.class);
    private boolean needRevalidation;
    /**
     * Holds the date sent with the user-data request, so the success handler records the same
     * moment the request used.
     */
    private Date pendingCGUDate;

    public static CGUConnexionFragment newInstance(String userEmail, boolean needAuthorization, boolean needRevalidation) {
        CGUConnexionFragment fragment = new CGUConnexionFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_EMAIL, userEmail);
        args.putBoolean(EXTRA_NEED_AUTHORIZATION, needAuthorization);
        args.putBoolean(EXTRA_NEED_REVALIDATION, needRevalidation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCtx = context;
        try {
            // The context, normally the host activity, must implement the listener. A failed cast
            // is rethrown with the activity name.
            mListener = (CGUConnexionFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement " + CGUConnexionFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_cgu_connexion, container, false);

        btnValidate = rootView.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate);
        checkBox = rootView.findViewById(R.id.checkbox);
        txtDescription = rootView.findViewById(R.id.text);

        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
        // The button starts disabled, and onCheckedChanged keeps it in step with the checkbox.
        btnValidate.setEnabled(false);
        initCheckbox();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // These values are read here, after onCreateView, and before initTextDescription, which
        // depends on needRevalidation to pick the text.
        userEmail = bundle.getString(EXTRA_EMAIL);
        needAuthorization = bundle.getBoolean(EXTRA_NEED_AUTHORIZATION);
        needRevalidation = bundle.getBoolean(EXTRA_NEED_REVALIDATION);
        if (needAuthorization) {
            initTextDescription();
        } else {
            initTextDescription();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initObservers();
    }

    private void initObservers() {
        // A null result means nothing new to handle, so no state is recorded twice.
        getUserViewModel.getUserDataOnCGUValidated().observe(this, userDataEvent -> {
            ResultEvent<Boolean> result = userDataEvent.getContentIfNotHandled();
            if (null == result) return;
            manageUserDataOnCGUValidated(result);
        });
    }

    private void initCheckbox() {
        checkBox.setOnCheckedChangeListener(this);
    }

    private void initTextDescription() {
        ClickableSpan clickableSpanCGU = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClickCGU();
            }
        };

        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClickPrivacyPolicy();
            }
        };

        String linkCondition = getString(R.string.Register_CGU_Text_LinkCondition);
        String linkPrivacy = getString(R.string.Register_CGU_Text_LinkPrivacyPolicy);
        String text;
        // Both formats receive the app name and the two link labels. The labels must appear in the
        // final text for the spans below to find them.
        if (needRevalidation) {
            text = getString(R.string.Register_CGU_update_Text, getString(R.string.app_name), linkCondition, linkPrivacy);
        } else {
            text = getString(R.string.Register_CGU_Text, getString(R.string.app_name), linkCondition, linkPrivacy);
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        // Each span covers the first occurrence of the label. If linkCondition "Terms" starts at
        // index 11, the span is 11 to 16. A label missing from the text gives indexOf -1, an
        // invalid range for setSpan.
        spanBuilder.setSpan(clickableSpanCGU, text.indexOf(linkCondition), text.indexOf(linkCondition) + linkCondition.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(clickableSpanPrivacy, text.indexOf(linkPrivacy), text.indexOf(linkPrivacy) + linkPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtDescription.setText(spanBuilder);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        txtDescription.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onClickCGU() {
        Intent intent = new Intent(getActivity(), WebviewSimpleActivity.class);
        intent.putExtra("arg_title", getString(R.string.Register_CGU_Text_LinkCondition));
        // The terms URL comes from Parameters, while the privacy URL below comes from
        // SharedPreferencesHelper.
        intent.putExtra("arg_url", Parameters.getInstance(getContext()).getUrlCGU());
        startActivity(intent);
    }

    private void onClickPrivacyPolicy() {
        Intent intent = new Intent(getActivity(), WebviewSimpleActivity.class);
        intent.putExtra("arg_title", getString(R.string.Register_CGU_Text_LinkPrivacyPolicy));
        intent.putExtra("arg_url", SharedPreferencesHelper.getInstance(getContext()).getPrivacyPolicyURL());
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button is enabled while the box is ticked and disabled as soon as it is cleared.
        if (isChecked) {
            btnValidate.setEnabled(true);
        } else {
            btnValidate.setEnabled(false);
        }
    }

    private void validate() {
        // The click is tagged on every tap, before any check.
        taggingRepository.pushClickEvent("LOGIN_MIRE", "CLICK_ACCEPT_BUTTON", "AUTHORIZE_ACCOUNT", "");
        // Ticked with needAuthorization sends authorize first, and the success event then calls
        // onCGUValidated. Ticked without it records the acceptance directly. Unticked does nothing
        // beyond the tag.
        if (checkBox.isChecked() && needAuthorization) {
            try {
                UserProfileService.getInstance().authorize(userEmail);
                showOverlayProgress(true);
            } catch (NoConnectivityException e) {
                showNetworkError();
            }
        } else if (checkBox.isChecked()) {
            onCGUValidated();
        }
    }

    private void onCGUValidated() {
        Date date = new Date();
        showOverlayProgress(true);
        // The date is stored before the request so manageUserDataOnCGUValidated can write it to
        // the activity when the result comes back.
        pendingCGUDate = date;
        getUserViewModel.getUserDataAfterCGUValidated(date);
    }

    @SuppressWarnings("unused")
    public void manageUserDataOnCGUValidated(ResultEvent<Boolean> result) {
        if (result instanceof ResultEvent.Success) {
            showOverlayProgress(false);
            ResultEvent.Success<Boolean> user = (ResultEvent.Success<Boolean>) result;
            ((BaseActivity) getActivity()).setCGUValidated(userEmail, pendingCGUDate);
            checkDSCarWarning(user.getBoWarnings());
            // The GDPR flag is stored and the listener called only if the box is still ticked and
            // the button still enabled. The activity record above happens either way.
            if (checkBox.isChecked() && btnValidate.isEnabled()) {
                GDPRPreferencesManager.setCGUValidated(mCtx);
                showOverlayProgress(false);
                mListener.onSuccess();
            }
        } else if (result instanceof ResultEvent.Failure) {
            showOverlayProgress(false);
            showError(getString(R.string.Common_Error), getErrorMessageByCode(((ResultEvent.Failure) result).getErrorCode()));
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(UserAuthorizeSuccessEvent event) {
        // The overlay from the authorize call is hidden, then onCGUValidated shows it again for
        // the user-data request.
        showOverlayProgress(false);
        onCGUValidated();
    }

    @SuppressWarnings("unused")
    public void onEvent(UserAuthorizeErrorEvent event) {
        showOverlayProgress(false);
        // Unlike AuthorizeFragment, the message here is mapped from the event's error code.
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }

    /**
     * A single callback, called once the CGU acceptance and user data have been stored.
     */
    public interface CGUConnexionFragmentListener {
        void onSuccess();
    }
}
