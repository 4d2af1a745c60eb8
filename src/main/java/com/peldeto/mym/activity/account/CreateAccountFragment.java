/*
 * Runs an account-registration form. It inflates one of two layouts, wires the inputs, and keeps
 * the Validate button enabled only while the shared nbrFieldInvalid count is zero and the optional
 * CPF, RUT and DCP checks pass. Pressing Validate re-checks the form with errors shown, sets
 * createRequested and asks UserProfileService for a captcha. The UserGetCaptchaSuccessEvent
 * handler then fills the UserMergeBO through initializeUserBO and submits it with createAccount.
 * Results arrive through the onEvent overloads: success opens SuccessAccountActivity and finishes
 * the host, while errors re-enable the inputs and turn server codes into field messages and
 * clickable links.
 */
package com.peldeto.mym.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.user.iuser.bo.EnumUserMiscData;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserCreateErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserCreateSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserGetCaptchaErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserGetCaptchaSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.exception.NoConnectivityException;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.activity.login.ConnectionActivity;
import com.peldeto.mym.activity.login.MailActivationActivity;
import com.peldeto.mym.activity.login.SuccessAccountActivity;
import com.peldeto.mym.adapter.CivilitySpinnerAdapter;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.CPFEditText;
import com.peldeto.mym.view.RUTEditText;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Registered as the TextWatcher of six inputs, so every edit re-runs the silent form check. Also
 * listens to the DCP child fragment, so a change there re-evaluates the Validate button.
 */
public class CreateAccountFragment extends BaseFragment implements TextWatcher, DCPFragment.DCPFragmentListener {

    /**
     * One instance is reused across attempts. initializeUserBO only calls setters for non-empty
     * fields, so a value from an earlier submission stays in place if that field is later cleared.
     */
    private UserMergeBO userAccount = new UserMergeBO();
    private ImageView imgCaptcha;

    /**
     * Wait before the second and last image load, after the first Picasso attempt fails.
     */
    protected static final int CAPTCHA_RETRY_DELAY_IN_MS = 2000;
    /**
     * Wait before the first image load after a captcha success event.
     */
    private static final int CAPTCHA_FIRST_DELAY_IN_MS = 3000;
    private Button btnValidate;
    private EditText email;
    private TextInputLayout txtInputEmail;
    private EditText lastname;
    private TextInputLayout txtInputLastname;
    private EditText firstname;
    private TextInputLayout txtInputFirstname;
    private EditText password;
    private TextInputLayout txtInputPassword;
    private EditText confirmPass;
    private TextInputLayout txtInputConfirmPass;
    private EditText editCaptcha;
    private TextInputLayout txtInputCaptcha;
    private TextInputLayout txtInputCPF;
    private CPFEditText editCPF;
    private TextInputLayout txtInputRUT;
    private RUTEditText editRUT;
    private Spinner spinner;
    private TextView txtError;
    private TextView txtErrorEmail;
    private TextView invalidFields;
    /**
     * Number of failing checks in the current pass. checkForm resets it to 0, each failed check
     * adds 1, and setCivilitySpinner may take 1 back. enableButtonValidate enables the button only
     * when it is below 1. The server-error handlers add to it and show it in invalidFields.
     */
    private int nbrFieldInvalid;
    private TextView txtFieldsRequired;
    private CivilitySpinnerAdapter adapter;
    private View spinnerLine;
    private ProgressBar progressBarCaptcha;
    private ScrollView scrollView;
    private TextView txtCGUIntouchTextValid;
    private TextView txtCGUIntouchTextValidWithDraw;
    private CultureConfigurationService cultureService;

    private View rootView;
    private String captchaId;
    /**
     * Set by Validate so that only the captcha it asked for submits the account.
     */
    private boolean createRequested;

    /**
     * Assigned in onActivityCreated and used by createAccount. refreshCaptcha calls getInstance
     * directly instead.
     */
    UserProfileService userProfileService;

    public CreateAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(Parameters.getInstance(getContext()).isFullNameReversed()) {
            rootView = inflater.inflate(R.layout.fragment_create_account_jp_kr, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_create_account, container, false);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Wiring happens here rather than in onCreateView because it reads rootView, which
        // onCreateView has already set.
        super.onActivityCreated(savedInstanceState);

        cultureService = new CultureConfigurationService(getContext());
        userProfileService = UserProfileService.getInstance();

        RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.createAccountLayout);
        // Returning false leaves the touch unconsumed, so child views still receive it after the
        // keyboard is hidden.
        rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideKeyboard(view);
                return false;
            }
        });

        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.createAccountlinear);
        ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideKeyboard(view);
                return false;
            }
        });


        email = (EditText) rootView.findViewById(R.id.editEmail);
        password = (EditText) rootView.findViewById(R.id.editPassword);
        password.setTransformationMethod(new PasswordTransformationMethod());
        // Disable copy/paste in passwords
        password.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });
        // Long-click and text selection are also turned off, so selection cannot be started
        // another way.
        password.setLongClickable(false);
        password.setTextIsSelectable(false);

        confirmPass = (EditText) rootView.findViewById(R.id.editConfirmPassword);
        confirmPass.setTransformationMethod(new PasswordTransformationMethod());
        // Disable copy/paste in passwords
        confirmPass.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });
        // Same selection lock as on the password field.
        confirmPass.setLongClickable(false);
        confirmPass.setTextIsSelectable(false);

        lastname = (EditText) rootView.findViewById(R.id.editLastname);
        firstname = (EditText) rootView.findViewById(R.id.editFirstname);
        editCaptcha = (EditText) rootView.findViewById(R.id.editCaptcha);

        txtInputEmail = (TextInputLayout) rootView.findViewById(R.id.textInputLayout_email);
        txtInputPassword = (TextInputLayout) rootView.findViewById(R.id.textInputLayout_password);
        txtInputConfirmPass = (TextInputLayout) rootView.findViewById(R.id.textInputLayout_ConfirmPassword);
        txtInputLastname = (TextInputLayout) rootView.findViewById(R.id.textInputLayout_lastname);
        txtInputFirstname = (TextInputLayout) rootView.findViewById(R.id.textInputLayout_firstname);
        txtInputCaptcha = (TextInputLayout) rootView.findViewById(R.id.textInputLayout_captcha);
        txtInputCPF = (TextInputLayout) rootView.findViewById(R.id.til_cpf);
        editCPF = (CPFEditText) rootView.findViewById(R.id.edit_cpf);

        txtInputRUT = rootView.findViewById(R.id.til_rut);
        editRUT = rootView.findViewById(R.id.edit_rut);

        txtFieldsRequired = (TextView) rootView.findViewById(R.id.FieldsRequired);

        // Must run after all the TextInputLayouts above are found, because it sets an error on
        // each of them, including the captcha layout.
        setTextInputError();

        txtError = (TextView) rootView.findViewById(R.id.txtError);
        invalidFields = (TextView) rootView.findViewById(R.id.txtChampsInvalide);
        imgCaptcha = (ImageView) rootView.findViewById(R.id.image_captcha);
        // This id is resolved through another module's R class rather than the R used everywhere
        // else here.
        btnValidate = (Button) rootView.findViewById(com.peldeto.mym.mypeugeot.R.id.btnValidate);
        progressBarCaptcha = (ProgressBar) rootView.findViewById(R.id.loader);

        spinnerLine = rootView.findViewById(R.id.lineError);
        spinner = (Spinner) rootView.findViewById(R.id.item_Spinner);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        txtErrorEmail = (TextView) rootView.findViewById(R.id.txtErrorEmail);

        txtCGUIntouchTextValid = (TextView) rootView.findViewById(R.id.txtCGUIntouchTextValid);
        txtCGUIntouchTextValidWithDraw = (TextView) rootView.findViewById(R.id.txtCGUIntouchTextValidWithDraw);
        // A civility choice re-runs the silent check and then updates the button; the two run in
        // this order because the button reads the count the check produced.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                checkForm(false);
                enableButtonValidate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        initTextMarketConsent();

        // Throughout this class, setEnabled and UIUtils.enableButton are always changed as a pair.
        btnValidate.setEnabled(false);
        UIUtils.enableButton(getContext(), btnValidate, false);

        adapter = new CivilitySpinnerAdapter(this.getContext(), cultureService);

        spinner.setAdapter(adapter);

        // Touching the spinner hides the civility error and resets the error line to a neutral
        // color chosen by the brand checks. Returning false lets the spinner still open its
        // dropdown.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                spinner.requestFocusFromTouch();
                txtError.setVisibility(View.GONE);

                if(isCitroen()) {
                    spinnerLine.setBackgroundColor(Color.parseColor("#646464"));
                }
                if(isPeugeot()) {
                    spinnerLine.setBackgroundColor(Color.parseColor("#666666"));
                }
                if(isDS()) {
                    spinnerLine.setBackgroundColor(Color.parseColor("#1d1717"));
                }
                return false;
            }
        });
        //hide civility spinner
        if(adapter.getCount() <=1) {
            spinner.setVisibility(View.GONE);
            spinnerLine.setVisibility(View.GONE);
        }

        // The CPF and RUT inputs are not registered here; they report through their own listeners
        // set in initCPF and initRUT.
        email.addTextChangedListener(this);
        password.addTextChangedListener(this);
        confirmPass.addTextChangedListener(this);
        lastname.addTextChangedListener(this);
        firstname.addTextChangedListener(this);
        editCaptcha.addTextChangedListener(this);

        invalidFields.setVisibility(View.VISIBLE);

        // Inputs are locked first. Every check in checkForm that fails calls
        // enableCreateAccountFields(true), so a failing form is unlocked again by the time the
        // check returns.
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableCreateAccountFields(false);
                checkForm(true);

                // The count is shown from this click's checkForm(true) pass, before the submission
                // guard below.
                if(nbrFieldInvalid > 0) {
                    invalidFields.setText(getContext().getString(R.string.Register_Count_Error_Field, String.valueOf(nbrFieldInvalid)));
                }

                // isOtherFieldsEmpty is true only when the captcha text is empty and the civility
                // placeholder is selected. isPasswordFieldsEmpty is true only when both password
                // fields are empty. The guard rejects each of those combined cases, plus any empty
                // email, last name or first name.
                if (!TextUtils.isEmpty(email.getText().toString()) &&
                        !TextUtils.isEmpty(lastname.getText().toString())
                        && !TextUtils.isEmpty(firstname.getText().toString())
                        && !isOtherFieldsEmpty()
                        && !isPasswordFieldsEmpty()) {
                    nbrFieldInvalid = 0;
                    enableCreateAccountFields(false);
                    invalidFields.setVisibility(View.INVISIBLE);
                    showOverlayProgress(true);
                    // The account is not created here. The flag is set before refreshCaptcha so
                    // that the captcha success handler submits the form. Every failure path clears
                    // it again.
                    createRequested = true;
                    refreshCaptcha();
                    // The consent timestamp is recorded with the typed email at click time, before
                    // any server result.
                    Date tsCGUValidated = new Date();
                    ((BaseActivity) getActivity()).setCGUValidated(email.getText().toString(), tsCGUValidated);
                    taggingRepository.pushClickEvent("REGISTER_ACCOUNT" , "CLICK_REGISTER" , "REGISTER" , "");
                }

            }
        });

        // The refresh icon leaves createRequested unchanged, so when no submission is pending it
        // only reloads the captcha image.
        View img = rootView.findViewById(R.id.icon_refresh);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });

        // The DCP child is added only when Parameters has a DCP parameter. enableButtonValidate
        // and createAccount find it later by this same tag, so the tag strings must stay
        // identical.
        if(Parameters.getInstance(getContext()).getDcpParam() != null){
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_dcp, new DCPFragment(), DCPFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
        // initCPF and initRUT set the visibility that enableButtonValidate and initializeUserBO
        // later use to decide whether those fields count.
        setHints();
        initCPF();
        initRUT();
    }

    /**
     * The CPF field is shown only when the saved country is BR, case-insensitively. Its visibility
     * is the switch that the button check and initializeUserBO read.
     */
    private void initCPF() {
        String countryCode = (new CultureConfigurationService(getContext())).getSavedCountry();
        if("BR".equalsIgnoreCase(countryCode)){
            txtInputCPF.setVisibility(View.VISIBLE);
            txtInputCPF.setHint(getString(R.string.Bresil_CPF_Field) + " *");
            editCPF.setListener(new CPFEditText.CPFEditTextListener() {

                @Override
                public void onErrorInvalid() {
                    txtInputCPF.setError(getString(R.string.Bresil_CPF_Field_Invalid));
                    // An invalid CPF disables the button directly, without touching the invalid
                    // count.
                    btnValidate.setEnabled(false);
                    UIUtils.enableButton(getContext(), btnValidate, false);
                }

                @Override
                public void onEdit() {
                    txtInputCPF.setError(null);
                    // Any edit disables the button until the field reports onValid, so a
                    // half-typed CPF can never be submitted.
                    btnValidate.setEnabled(false);
                    UIUtils.enableButton(getContext(), btnValidate, false);
                }

                @Override
                public void onValid() {
                    // A valid CPF clears its error and runs the full silent check, so the button
                    // still reflects the other fields.
                    txtInputCPF.setError(null);
                    checkForm(false);
                    enableButtonValidate();
                }
            });

            editCPF.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Losing focus closes the keyboard. Gaining focus scrolls the form down by 300
                    // pixels after a 600 ms delay.
                    if (!b) {
                        UIUtils.closeKeyboard(editCPF);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollBy(0, 300);
                            }
                        }, 600);
                    }
                }
            });
        }else{
            // Hidden, so enableButtonValidate and initializeUserBO skip the CPF entirely.
            txtInputCPF.setVisibility(View.GONE);
        }
    }

    /**
     * Same as initCPF for the RUT field when the country is CL. enableButtonValidate blocks while
     * the RUT shows an error, and onEdit leaves the button as it is.
     */
    private void initRUT() {
        String countryCode = (new CultureConfigurationService(getContext())).getSavedCountry();
        if("CL".equalsIgnoreCase(countryCode)){
            txtInputRUT.setVisibility(View.VISIBLE);
            txtInputRUT.setHint(getString(R.string.Chile_RUT_Field) + " *");
            editRUT.setListener(new RUTEditText.RUTEditTextListener() {
                @Override
                public void onErrorInvalid() {
                    // The error text set here is exactly what enableButtonValidate tests through
                    // getError, so the button stays blocked until onValid clears it.
                    txtInputRUT.setError(getString(R.string.Chile_RUT_Field_Invalid));
                    btnValidate.setEnabled(false);
                    UIUtils.enableButton(getContext(), btnValidate, false);
                }

                @Override
                public void onValid() {
                    txtInputRUT.setError(null);
                    checkForm(false);
                    enableButtonValidate();
                }

                @Override
                public void onEdit() {
                }
            });

            editRUT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b) {
                        UIUtils.closeKeyboard(editRUT);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollBy(0, 300);
                            }
                        }, 600);
                    }
                }
            });
        }else{
            txtInputRUT.setVisibility(View.GONE);
        }
    }



    /**
     * A trailing " *" marks each required field, and the FieldsRequired line explains the star.
     * The captcha hint is left as the layout defines it.
     */
    public void setHints()
    {
        txtInputEmail.setHint(getResources().getString(R.string.Common_Placeholder_Email) + " *");
        txtInputPassword.setHint(getResources().getString(R.string.Common_Placeholder_Password) + " *");
        txtInputConfirmPass.setHint(getResources().getString(R.string.Register_Placeholder_Password_Confirm) + " *");
        txtInputLastname.setHint(getResources().getString(R.string.Register_Placeholder_LastName) + " *");
        txtInputFirstname.setHint(getResources().getString(R.string.Register_Placeholder_FirstName) + " *");
        txtFieldsRequired.setText("* " + getString(R.string.Common_Error_MandatoryField));
    }

    /**
     * Worked example with three civility items and a choice at position 2, all text filled:
     * invalidGender adds 1, then setCivilitySpinner subtracts it, giving 0. With position 0 the
     * count stays 1; add an empty email and it becomes 2.
     */
    private void checkForm(boolean showErrors)
    {
        nbrFieldInvalid = 0;
        setTextInputError();

        // This value is read from the current selection itself, so invalidGender's equality test
        // holds whenever the adapter has more than one item. Position 0 versus later positions is
        // then settled in setCivilitySpinner.
        String unselected = spinner.getSelectedItem().toString();
        int selectedItemPosition = spinner.getSelectedItemPosition();

        invalidEmail(email, showErrors);
        invalidPassword(password, showErrors);
        invalidConfirmPassword(confirmPass, showErrors);
        invalidLastname(lastname, showErrors);
        invalidFirstname(firstname, showErrors);
        invalidGender(spinner, unselected, showErrors);
        setCivilitySpinner(selectedItemPosition, showErrors);
    }

    /**
     * Cancels queued Picasso loads tagged with this class, the tag used by loadCaptchaImage.
     */
    @Override
    public void onStop() {
        Picasso.with(getContext()).cancelTag(CreateAccountFragment.class);
        super.onStop();
    }

    /**
     * Clears the old image and answer and shows the loader. The result arrives later as one of the
     * two captcha onEvent handlers. Without connectivity it undoes everything Validate set up: the
     * pending flag, the overlay, the loader and the locked inputs.
     */
    public void refreshCaptcha() {
        try {
            imgCaptcha.setImageDrawable(null);
            editCaptcha.setText(null);
            progressBarCaptcha.setVisibility(View.VISIBLE);
            UserProfileService.getInstance().getCaptcha();
        } catch (NoConnectivityException e) {
            createRequested = false;
            showOverlayProgress(false);
            progressBarCaptcha.setVisibility(View.INVISIBLE);
            showNetworkError();
            enableCreateAccountFields(true);
        }
    }

    /**
     * Allows at most two loads: the first call passes retry=true with a 3000 ms delay. On failure
     * it schedules one more load 2000 ms later with retry=false, whose failure only hides the
     * loader.
     */
    private void loadCaptchaImage(final String url, int delay, final boolean retry) {
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
                // A null context means the fragment is detached, so the delayed load is skipped.
                if(getContext() == null) {
                    return;
                }
                Picasso.with(getContext()).load(url).tag(CreateAccountFragment.class).into(imgCaptcha, new Callback() {

                    @Override
                    public void onSuccess() {
                        progressBarCaptcha.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError() {
                        Logger.get().e(getClass(), " ", "onUserGetCaptchaSuccessEvent", "Could not retrieve captcha image");

                        if(retry) {
                            loadCaptchaImage(url, CAPTCHA_RETRY_DELAY_IN_MS, false);
                        } else {
                            progressBarCaptcha.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }, delay);
    }

    /**
     * Copies only non-empty inputs into the reused account object. The email is trimmed and the
     * names are sent as typed. The title is set only when the selected text differs from the
     * civility placeholder string.
     */
    public void initializeUserBO()
    {
        if (!TextUtils.isEmpty(email.getText().toString())) {
            userAccount.setEmail(email.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(lastname.getText().toString())) {
            userAccount.setLastName(lastname.getText().toString());
        }
        if (!TextUtils.isEmpty(firstname.getText().toString())) {
            userAccount.setFirstName(firstname.getText().toString());
        }
        if (!spinner.getSelectedItem().toString().equals(getString(R.string.Register_Placeholder_Civility))) {
            userAccount.setTitle(adapter.getTitle(spinner.getSelectedItemPosition()));
        }

        // Each visible ID field replaces the misc-data map with a fresh one. CPF shows only for BR
        // and RUT only for CL, so at most one of these two blocks runs, leaving a single entry.
        if (txtInputCPF.getVisibility() == View.VISIBLE) {
            userAccount.setMiscData(new HashMap<>());
            userAccount.getMiscData().put(EnumUserMiscData.USR_CPF.name(), editCPF.getText().toString());
        }

        if (txtInputRUT.getVisibility() == View.VISIBLE) {
            userAccount.setMiscData(new HashMap<>());
            userAccount.getMiscData().put(EnumUserMiscData.USR_RUT.name(), editRUT.getText().toString());
        }



        createAccount(userAccount);
    }

    /**
     * The body reads and sends the field this.userAccount, which initializeUserBO has just filled.
     */
    public void createAccount(UserBO userAccount) {
        String passw = password.getText().toString();
        String confirm = confirmPass.getText().toString();

        try {
            // Found by the same tag used when the child was added. Without the child, no DCP map
            // is attached.
            DCPFragment f = (DCPFragment) getChildFragmentByTag(DCPFragment.class.getSimpleName());
            if(f != null){
                this.userAccount.setMapDCP(f.getMapDCP());
            }
            // Sends the raw password and its confirmation. The outcome comes back through the
            // UserCreateSuccessEvent or UserCreateErrorEvent handler.
            userProfileService.createUser(this.userAccount, passw, confirm, "", "");
        } catch (NoConnectivityException e) {
            // Offline, the overlay is removed and the inputs are unlocked so the user can retry.
            showOverlayProgress(false);
            showNetworkError();
            enableCreateAccountFields(true);
        }
    }

    /**
     * Captcha success shows the image (first try after 3000 ms) and, when Validate asked for it,
     * submits the account right away.
     */
    public void onEvent(UserGetCaptchaSuccessEvent event) {
        // The image load and the submission proceed independently. The image is scheduled 3000 ms
        // later, while submission starts at once.
        this.captchaId = event.getCaptchaID();
        loadCaptchaImage(event.getCaptchaURL(), CAPTCHA_FIRST_DELAY_IN_MS, true);
        Log.i("TEST" , "OnGetCaptcha success");
        if (createRequested) {
            // Cleared before submitting, so a later captcha fetched through the refresh icon does
            // not submit the form a second time.
            createRequested = false;
            initializeUserBO();
        }

    }

    public void onEvent(UserGetCaptchaErrorEvent event) {
        // Rolls back the same state as refreshCaptcha's offline path, then shows a generic error
        // dialog.
        createRequested = false;
        showOverlayProgress(false);
        progressBarCaptcha.setVisibility(View.INVISIBLE);
        enableCreateAccountFields(true);
        Logger.get().e(getClass(), " ", "onUserGetCaptchaSuccessEvent", "Could not get a catpcha");
        showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
    }

    public void onEvent(UserCreateSuccessEvent event) {
        showOverlayProgress(false);
        nbrFieldInvalid = 0;
        taggingRepository.pushClickEvent("INSCRIPTION" , "REDIRECTION_FORMS_ACCREGISTRATION" , btnValidate.getText().toString() , "");
        // The trimmed email is passed under the key "email" and the host activity is finished, so
        // back navigation does not return to this form.
        Intent successIntent = new Intent(getActivity(), SuccessAccountActivity.class);
        successIntent.putExtra("email", email.getText().toString().trim());
        startActivity(successIntent);
        getActivity().finish();
        enableCreateAccountFields(true);
    }

    public void onEvent(UserCreateErrorEvent event) {
        showOverlayProgress(false);
        // For any code other than 9002, a generic dialog appears and the email format and password
        // rules are re-checked locally. For 9002 the detailed error list is walked.
        // nbrFieldInvalid is not reset first, so these additions build on the 0 set by the
        // Validate click.
        if(event.getErrorCode() != 9002){
            ((BaseActivity) getContext()).showInfoDialog(null, getString(R.string.Common_Error_0));
            checkMailValidity();
            checkPasswordValidity();
        } else {
            // Example: errors [9003] with mismatched passwords. invalidEmail adds 1 and
            // checkPasswordValidity adds 2, so the text reads a count of 3.
            identifyError(event);
            checkPasswordValidity();
            invalidFields.setText(getContext().getString(R.string.Register_Count_Error_Field, String.valueOf(nbrFieldInvalid)));
        }
        enableCreateAccountFields(true);
        invalidFields.setVisibility(View.VISIBLE);
        // Set after either branch, so both paths end by showing the accumulated count.
        invalidFields.setText(getContext().getString(R.string.Register_Count_Error_Field, String.valueOf(nbrFieldInvalid)));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless the user explicitly opened it.
     */
    protected void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * An empty message sets no error, but the form still scrolls to the top. Every error shown
     * this way therefore brings the top fields into view.
     */
    private void setError(TextInputLayout txtInput, CharSequence errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            txtInput.setError(errorMsg);
        }
        scrollView.smoothScrollTo(0,0);
    }

    boolean isEmailValid(CharSequence email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    /**
     * Requires at least one digit, at least one ASCII letter and at least eight characters. For
     * example, "abcd1234" passes, while "abcdefgh" and "abc123" fail.
     */
    boolean isPasswordValid(String password) {
        Pattern pattern = Pattern.compile("^(?=.*\\d)(?=.*[a-zA-Z]).{8,}$");
        return pattern.matcher(password).matches();
    }

    /**
     * Runs after each edit of the six watched inputs. It checks silently, with no messages shown,
     * and updates the button. The count is read by enableButtonValidate before it is reset to 0
     * here; swapping these two steps would always enable the button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        setTextInputError();
        checkForm(false);
        enableButtonValidate();
        nbrFieldInvalid = 0;
    }

    /**
     * Enable Button Validate if there is no error on EditText change
     */
    private void enableButtonValidate() {
        // Example: a count of 0 and no DCP child gives true. If the CPF is visible but
        // editCPF.isValid() is false, the button stays disabled.
        DCPFragment f = (DCPFragment) getChildFragmentByTag(DCPFragment.class.getSimpleName());
        boolean hasMandatoryDCP = true;
        if (f != null) {
            hasMandatoryDCP = f.checkMandatoryDCP();
        }
        boolean enableButton = nbrFieldInvalid < 1 && hasMandatoryDCP;
        // valid CPF is mandatory when visible
        if(txtInputCPF.getVisibility() == View.VISIBLE){
            enableButton = enableButton && editCPF.isValid();
        }
        if(txtInputRUT.getVisibility() == View.VISIBLE){
            enableButton = enableButton && txtInputRUT.getError() == null;
        }

        btnValidate.setEnabled(enableButton);
        UIUtils.enableButton(getContext(), btnValidate, enableButton );
    }

    /**
     * Toggles the six watched EditTexts and the civility spinner. The CPF and RUT inputs keep
     * their own state.
     */
    private void enableCreateAccountFields(boolean enableFields) {
        email.setEnabled(enableFields);
        password.setEnabled(enableFields);
        confirmPass.setEnabled(enableFields);
        lastname.setEnabled(enableFields);
        firstname.setEnabled(enableFields);
        editCaptcha.setEnabled(enableFields);
        spinner.setEnabled(enableFields);
    }

    /**
     * Only emptiness is checked here. Format is checked by checkMailValidity after a server error.
     * A failure unlocks the inputs that Validate locked.
     */
    private void invalidEmail(EditText email, boolean showErrors) {
        if(TextUtils.isEmpty(email.getText().toString())) {
            if(showErrors) {
                setError(txtInputEmail, getString(R.string.Register_Mail_Required));
            }
            nbrFieldInvalid += 1;
            enableCreateAccountFields(true);
        }
    }

    /**
     * Emptiness only. Strength and matching are checked by checkPasswordValidity after a server
     * error.
     */
    private void invalidPassword(EditText password, boolean showErrors) {
        if(TextUtils.isEmpty(password.getText().toString())) {
            if(showErrors) {
                setError(txtInputPassword, getString(R.string.Register_Password_Required));
            }
            nbrFieldInvalid += 1;
            enableCreateAccountFields(true);
        }
    }

    /**
     * Uses the same required-password message as the main password field.
     */
    private void invalidConfirmPassword(EditText confirmPass, boolean showErrors) {
        if(TextUtils.isEmpty(confirmPass.getText().toString())) {
            if(showErrors) {
                setError(txtInputConfirmPass, getString(R.string.Register_Password_Required));
            }
            nbrFieldInvalid += 1;
            enableCreateAccountFields(true);
        }
    }

    /**
     * Adds 1 and unlocks the inputs when the last name is empty.
     */
    private void invalidLastname(EditText lastname, boolean showErrors) {
        if(TextUtils.isEmpty(lastname.getText().toString())) {
            if(showErrors) {
                setError(txtInputLastname, getString(R.string.Register_LastName_Required));
            }
            nbrFieldInvalid += 1;
            enableCreateAccountFields(true);
        }
    }

    /**
     * Adds 1 and unlocks the inputs when the first name is empty.
     */
    private void invalidFirstname(EditText firstname, boolean showErrors) {
        if(TextUtils.isEmpty(firstname.getText().toString())) {
            if(showErrors) {
                setError(txtInputFirstname, getString(R.string.Register_FirstName_Required));
            }
            nbrFieldInvalid += 1;
            enableCreateAccountFields(true);
        }
    }

    private void invalidCaptcha(EditText editCaptcha) {
        if(TextUtils.isEmpty(editCaptcha.getText().toString())) {
            setError(txtInputCaptcha, getString(R.string.Register_Captcha_Required));
            nbrFieldInvalid += 1;
            enableCreateAccountFields(true);
        }
    }

    /**
     * The message text is set even on silent passes, but it is shown, and the line recolored by
     * the brand checks, only when showErrors is true.
     */
    private void invalidGender(Spinner spinner, String unselected, boolean showErrors) {
        if(spinner.getSelectedItem().toString().equals(unselected) && adapter.getCount() > 1 ){
            if(showErrors) {
                txtError.setVisibility(View.VISIBLE);
            }
            txtError.setText(getString(R.string.Register_Civility_Required));
            if (showErrors) {
                if (isCitroen()) {
                    spinnerLine.setBackgroundColor(Color.parseColor("#e62987"));
                }
                if (isPeugeot()) {
                    spinnerLine.setBackgroundColor(Color.parseColor("#c46225"));
                }
                if (isDS()) {
                    spinnerLine.setBackgroundColor(Color.parseColor("#ad0040"));
                }
            }
            nbrFieldInvalid += 1;
            enableCreateAccountFields(true);
        }
    }

    /**
     * Clears the six TextInputLayout errors. The CPF and RUT errors, owned by their listeners, and
     * the txtErrorEmail link view are left as they are.
     */
    private void setTextInputError() {
        txtInputEmail.setError(null);
        txtInputConfirmPass.setError(null);
        txtInputPassword.setError(null);
        txtInputCaptcha.setError(null);
        txtInputFirstname.setError(null);
        txtInputLastname.setError(null);
    }

    /**
     * True only when both password fields are empty.
     */
    private boolean isPasswordFieldsEmpty() {
        return TextUtils.isEmpty(password.getText().toString()) &&
                TextUtils.isEmpty(confirmPass.getText().toString());
    }

    private boolean isOtherFieldsEmpty() {
        return TextUtils.isEmpty(editCaptcha.getText().toString()) &&
                spinner.getSelectedItem().toString().equals(getString(R.string.Register_Placeholder_Civility));
    }

    /**
     * Any position above 0 counts as a choice. It hides the civility error and gives back the
     * point invalidGender added. The guard keeps the count from going below 0.
     */
    private void setCivilitySpinner(int pos, boolean showError) {
        if(pos > 0){
            txtError.setVisibility(View.GONE);
            if(showError) {
                if (isCitroen()) {
                    spinnerLine.setBackgroundColor(Color.parseColor("#646464"));
                }
                if (isPeugeot()) {
                    spinnerLine.setBackgroundColor(Color.parseColor("#666666"));
                }
                if (isDS()) {
                    spinnerLine.setBackgroundColor(Color.parseColor("#1d1717"));
                }
            }
            if(nbrFieldInvalid > 0) {
                nbrFieldInvalid -=1;
            }
        }
    }

    /**
     * Each code in the list is handled in turn, so several messages and increments can build up in
     * one response. Codes not listed here are ignored.
     */
    private void identifyError(UserCreateErrorEvent event) {
        for(int error : event.getErrors()) {
            if(9000 == error) {
                captchaError();
            } else if(9001 == error) {
                accountExistError();
            } else if(9012 == error || 9011 == error) {
                accountExistsError(error);
            } else if (9003 == error) {
                invalidEmail();
            } else if (9004 == error) {
                passwordError();
            }
        }
    }

    /**
     * Besides flagging the captcha, it also re-checks the email format, which may add a second
     * point.
     */
    private void captchaError() {
        setError(txtInputCaptcha, getString(R.string.Register_Captcha_Invalid));
        nbrFieldInvalid +=1;
        checkMailValidity();
    }

    /**
     * The link opens ConnectionActivity without passing the email and finishes the host activity.
     */
    private void accountExistError() {
        String messageInit;
        ClickableSpan clickableSpan;
        String messageClickable;

        messageClickable = getString(R.string.Register_Mail_Already_Existslinkconnect);
        messageInit = getString(R.string.Register_Mail_Already_Exists, messageClickable);
        clickableSpan = new ClickableSpan() {
            // click on login and redirection to connectionActivity
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),ConnectionActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

            // underlined the login
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        buildClickableSpan(messageInit, messageClickable, clickableSpan);
        nbrFieldInvalid +=1;

    }

    private void accountExistsError(final int idError) {
        String messageInit;
        ClickableSpan clickableSpan;
        String messageClickable;
        // Code 9011 links to MailActivationActivity with the trimmed email and keeps this screen
        // open. It scrolls to the top itself because buildClickableSpan does not go through
        // setError.
        if(9011 == idError) {
            //scroll to top to see the error
            scrollView.smoothScrollTo(0,0);
            messageClickable = getString(R.string.Login_Not_Activated_Text_linkcondition);
            messageInit = getString(R.string.Login_Not_Activated_Text, messageClickable);

            clickableSpan = new ClickableSpan() {
                // click on the text and redirection to MailActivationActivity
                @Override
                public void onClick(View view) {
                    Intent activationActivity = new Intent(getActivity(), MailActivationActivity.class);
                    activationActivity.putExtra("email", email.getText().toString().trim());
                    startActivity(activationActivity);
                }

                // underlined the login text
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            };
        } else {
            // Code 9012 links to ConnectionActivity, passes the email under "EXTRA_EMAIL" and
            // finishes the host activity.
            messageClickable = getString(R.string.Register_Mail_Already_Existslinkconnect);
            messageInit = getString(R.string.Register_Mail_Already_Exists, messageClickable);
            clickableSpan = new ClickableSpan() {
                // click on login text and redirection to connectionActivity
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ConnectionActivity.class);
                    intent.putExtra("EXTRA_EMAIL", email.getText().toString().trim());
                    startActivity(intent);
                    getActivity().finish();
                }

                // underlined the login text
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            };
        }
        buildClickableSpan(messageInit, messageClickable, clickableSpan);
        nbrFieldInvalid += 1;
    }

    /**
     * The link covers the clickable text where it first appears in the full message. For example,
     * "Exists. Log in" with "Log in" starting at index 8 spans 8 to 14. If the message does not
     * contain the clickable text, nothing is shown at all.
     */
    private void buildClickableSpan(String messageInit, String messageClickable, ClickableSpan clickableSpan) {
        Spannable spanableText = new SpannableString(messageInit);
        int index = messageInit.indexOf(messageClickable);
        if(index >= 0) {
            spanableText.setSpan(clickableSpan, index, messageClickable.length() + index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The email layout's error area is turned off and the dedicated TextView shows the
            // message instead. LinkMovementMethod is what lets the ClickableSpan receive taps.
            txtInputEmail.setErrorEnabled(false);
            txtErrorEmail.setVisibility(View.VISIBLE);
            txtErrorEmail.setText(spanableText);
            txtErrorEmail.setLinkTextColor(getResources().getColor(R.color.errorColor));
            txtErrorEmail.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    /**
     * Server code 9003: shows the invalid-email message and adds 1.
     */
    private void invalidEmail() {
        setError(txtInputEmail, getString(R.string.Register_Mail_Invalid));
        nbrFieldInvalid +=1;
    }

    /**
     * Sets both password errors without adding to the count. The caller's checkPasswordValidity
     * adds points only if the local rules also fail.
     */
    private void passwordError() {
        setError(txtInputPassword, getString(R.string.Register_Password_Invalid));
        setError(txtInputConfirmPass, getString(R.string.Register_Password_Invalid));
        checkMailValidity();
    }

    /**
     * Adds 1 when the typed email does not match Android's email pattern.
     */
    private void checkMailValidity() {
        boolean isMailValid = isEmailValid(email.getText());
        if(!isMailValid) {
            setError(txtInputEmail, getString(R.string.Register_Mail_Invalid));
            nbrFieldInvalid +=1;
        }
    }

    /**
     * A mismatch or a failed rule marks both fields and adds 2, one per field. For example,
     * "abcd1234" against "abcd1235" adds 2, as does "short" typed twice.
     */
    private void checkPasswordValidity() {
        String pwdFieldString = password.getText().toString();

        boolean isPasswordValid = isPasswordValid(pwdFieldString);

        if (!password.getText().toString().equals(confirmPass.getText().toString())
                || !isPasswordValid)
        {
            setError(txtInputPassword, getString(R.string.Register_Password_Invalid));
            setError(txtInputConfirmPass, getString(R.string.Register_Password_Invalid));
            nbrFieldInvalid +=1;
            nbrFieldInvalid +=1;
        }
    }

    @Override
    public void onDCPControlChanged() {
        enableButtonValidate();
    }


    /**
     * Each localized template must contain its clickable text, because the indexOf result is used
     * as the span start without a check.
     */
    private void initTextMarketConsent(){
        ClickableSpan clickableSpan1;
        ClickableSpan clickableSpan2;
        clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onClickRegisterCGUIntouch();
            }
        };

        clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onClickRegisterCGUIntouchWithDraw();
            }
        };

        String clickableStr_1 = getString(R.string.Register_CGU_Intouch_Consent_declaration);
        String completeStr_1 = getString(R.string.Register_CGU_Intouch_Text_Valid, clickableStr_1);
        SpannableStringBuilder complete = new SpannableStringBuilder(completeStr_1);
        // The first link runs from the start of the clickable text to the end of the whole string,
        // so any text after it is also tappable.
        complete.setSpan(clickableSpan1,
                completeStr_1.indexOf(clickableStr_1),
                completeStr_1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtCGUIntouchTextValid.setText(complete);
        txtCGUIntouchTextValid.setMovementMethod(LinkMovementMethod.getInstance());

        String clickableStr_2 = getString(R.string.Register_CGU_Intouch_Here);
        String spannableStr_2 = getString(R.string.Register_CGU_Intouch_Text_Valid_withdraw, clickableStr_2);
        SpannableStringBuilder complete2 = new SpannableStringBuilder(spannableStr_2);

        // The second link covers exactly the clickable text, from its index to index plus its
        // length.
        complete2.setSpan(clickableSpan2, spannableStr_2.indexOf(clickableStr_2),
                spannableStr_2.indexOf(clickableStr_2) + clickableStr_2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtCGUIntouchTextValidWithDraw.setText(complete2);
        txtCGUIntouchTextValidWithDraw.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Opens the consent-declaration URL from Parameters, passing it under "arg_url" and the title
     * under "arg_title".
     */
    private void onClickRegisterCGUIntouch() {
        Intent webViewIntent = new Intent(getActivity(), WebviewSimpleActivity.class);
        webViewIntent.putExtra("arg_title", getString(R.string.Register_CGU_Intouch_Consent_declaration));
        webViewIntent.putExtra("arg_url", Parameters.getInstance(getContext()).getConsentDeclarationUrl());
        startActivity(webViewIntent);
    }


    /**
     * Uses the same title as the declaration link, but with the withdrawal URL from Parameters.
     */
    private void onClickRegisterCGUIntouchWithDraw() {
        Intent webViewIntent = new Intent(getActivity(), WebviewSimpleActivity.class);
        webViewIntent.putExtra("arg_title", getString(R.string.Register_CGU_Intouch_Consent_declaration));
        webViewIntent.putExtra("arg_url", Parameters.getInstance(getContext()).getConsentWithDrawUrl());
        startActivity(webViewIntent);
    }


}
