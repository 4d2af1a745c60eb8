/*
 * Shows the account-authorization prompt for one email and sends the authorize request when the
 * user taps validate. newInstance stores the email in the arguments, onCreateView reads it back
 * and wires the button, and the host activity must implement AuthorizeFragmentListener, which
 * onActivityCreated checks. The reply arrives as EventBus events while the fragment is registered
 * between onStart and onStop. On success the user is either sent to the CGU screen or the view
 * model loads user data, and initObservers turns that LiveData result into onSuccess or an error
 * dialog.
 */
package com.peldeto.mym.activity.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.base.domain.entities.ResultEvent;
import com.base.domain.usecases.GetUserUseCase;
import com.base.view.viewmodel.GetUserViewModel;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.AuthenticationSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserAuthorizeErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;

import de.greenrobot.event.EventBus;

import org.koin.java.KoinJavaComponent;

public class AuthorizeFragment extends BaseFragment {

    /**
     * Argument key for the email; newInstance writes it and onCreateView reads it.
     */
    private static final String EXTRA_EMAIL = "EXTRA_EMAIL";

    private AuthorizeFragmentListener   mListener;
    private Button                      validate;

    private String                      userEmail;
    /**
     * Both dependencies are resolved from Koin when the fragment object is built, not when its
     * view is created.
     */
    private final GetUserUseCase getUserUseCase = KoinJavaComponent.get(GetUserUseCase.class);
    private GetUserViewModel getUserViewModel = KoinJavaComponent.get(GetUserViewModel.class);

    public static AuthorizeFragment newInstance(String email) {
        AuthorizeFragment fragment = new AuthorizeFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_EMAIL, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_authorize, container, false);

        TextView authorizeText = rootView.findViewById(R.id.authorizeText);
        String authorizeString = getString(R.string.BrandID_Share_Confirmation, getString(R.string.BrandID), getString(R.string.MyBrand));
        SpannableString authorizeStringSpannable = new SpannableString(authorizeString);
        // Only the first "iD" is made italic, over two characters: if it starts at index 10, the
        // span covers 10 to 12. If the text has no "iD", no styling is applied.
        int idIndex = authorizeString.indexOf("iD");
        if (idIndex >= 0) {
            authorizeStringSpannable.setSpan(new StyleSpan(Typeface.ITALIC), idIndex, idIndex + 2, 0);
        }
        authorizeText.setText(authorizeStringSpannable);

        Bundle bundle = getArguments();
        // The arguments are only present when the fragment was built through newInstance.
        userEmail = bundle.getString(EXTRA_EMAIL);

        validate = rootView.findViewById(com.peldeto.mym.mypeugeot.R.id.btnValidate);
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Disabled before the request so repeated taps cannot send several authorize
                    // calls; it is re-enabled by the success or error events, or on a connectivity failure.
                    validate.setEnabled(false);
                    UserProfileService.getInstance().authorize(userEmail);
                    // The overlay is shown only after authorize returns without throwing, so an
                    // offline tap never leaves it visible.
                    showOverlayProgress(true);
                } catch (NoConnectivityException e) {
                    // No request was sent, so the button is re-enabled to let the user retry.
                    validate.setEnabled(true);
                    showNetworkError();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A host that does not implement the listener fails here with a message naming the
            // activity class.
            mListener = (AuthorizeFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement " + AuthorizeFragmentListener.class.getSimpleName());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        initObservers();
        // Sticky registration immediately delivers the latest stored event of each handled type,
        // so an authorize result posted while the fragment was stopped is still handled on the
        // next start.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once unregistered, no event handler can touch the views or the listener after the
        // fragment stops.
        EventBus.getDefault().unregister(this);
    }

    public void initObservers() {
        getUserViewModel.getUserDataOnEventAuthenticationSuccess().observe(this, userDataEvent -> {
            // A null result is skipped, so a result that was already consumed does not trigger a
            // second navigation or dialog.
            ResultEvent<Boolean> result = userDataEvent.getContentIfNotHandled();
            if (null == result) return;
            if (result instanceof ResultEvent.Success) {
                showOverlayProgress(false);
                mListener.onSuccess();
            } else if (result instanceof ResultEvent.Failure) {
                showOverlayProgress(false);
                showError(getString(R.string.Common_Error), getErrorMessageByCode(((ResultEvent.Failure) result).getErrorCode()));
            }
        });
    }

    @SuppressWarnings("unused")
    public void onEvent(AuthenticationSuccessEvent event) {
        showOverlayProgress(false);
        validate.setEnabled(true);
        // Users who have not yet accepted the CGU for this email are sent to that screen.
        // Otherwise the user data is loaded, and the observer in initObservers finishes the flow.
        if (!((BaseActivity) getActivity()).isCGUValidated(userEmail)) {
            mListener.onNeedCGU(userEmail);
        } else {
            // The overlay is shown again because the user-data request starts here. The observer
            // hides it when the result arrives.
            showOverlayProgress(true);
            getUserViewModel.getUserDataAfterEventAuthenticationSuccess();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(UserAuthorizeErrorEvent event) {
        // The message is the same generic error whatever the event carries, unlike the Failure
        // branch in initObservers, which maps an error code.
        showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
        validate.setEnabled(true);
        showOverlayProgress(false);
    }

    /**
     * Implemented by the host activity. onNeedCGU receives the email so the CGU screen can be
     * built for the same account.
     */
    public interface AuthorizeFragmentListener {
        void onSuccess();

        void onNeedCGU(String userEmail);
    }
}
