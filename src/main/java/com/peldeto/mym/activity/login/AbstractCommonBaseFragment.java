/*
 * Base for login fragments that hold an email field inside a scroll view. It asks for a new
 * captcha every time the fragment starts and checks that the email is not empty. It also provides
 * helpers to hide the keyboard and to scroll to the email field, and on stop it cancels Picasso
 * requests tagged with this class. Subclasses must assign txtInputEmail, editEmail and scroll
 * before the validation or scroll helpers run, because these views are used without null checks.
 */
package com.peldeto.mym.activity.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.squareup.picasso.Picasso;

public abstract class AbstractCommonBaseFragment extends BaseFragment
{
    protected TextInputLayout txtInputEmail;

    protected ScrollView scroll;
    protected EditText    editEmail;

    //==============================================================================================
    // Methods
    //==============================================================================================
    public void refreshCaptcha() {
        // Get New captcha
        try {
            // The return value is not used here. When there is no connectivity, the exception is
            // turned into the shared network error display.
            UserProfileService.getInstance().getCaptcha();
        } catch (NoConnectivityException e) {
            showNetworkError();
        }
    }

    /**
     * This method only sets an error, never clears one. Once shown, the email error stays until
     * other code resets it, even after the field is filled.
     */
    public boolean checkEmptyFields() {
        boolean valid = true;
        if (TextUtils.isEmpty(editEmail.getText())) {
            txtInputEmail.setError(getString(R.string.Register_Mail_Required));
            valid = false;
        }
        return valid;
    }

    //==============================================================================================
    // Graphical uses
    //==============================================================================================
    protected void hideKeyboard(View view)
    {
        // A null view makes this a no-op. HIDE_NOT_ALWAYS leaves the keyboard up if the user
        // opened it explicitly.
        if (view != null) {
            Context     context = getContext();
            InputMethodManager
                              imm = (InputMethodManager) context.getSystemService(getContext().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void fixScrollEMAILIfNeeded() {
        // getBottom is measured in the parent's coordinates, so the email layout's bottom edge
        // becomes the top of the visible area.
        scroll.scrollTo(0, txtInputEmail.getBottom());
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs on every start, including a return from the background, so a fresh captcha is
        // requested each time the screen reappears.
        refreshCaptcha();
    }

    @Override
    public void onStop() {
        // Cancelled before super.onStop so no image load for this screen completes while it is
        // stopped.
        Picasso.with(getContext()).cancelTag(AbstractCommonBaseFragment.class);

        super.onStop();
    }
}
