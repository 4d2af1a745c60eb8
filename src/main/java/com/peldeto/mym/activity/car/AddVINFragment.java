/*
 * Collects a VIN and a mileage, looks up the vehicle once 17 accepted characters are typed, shows
 * its model and picture, and then adds the car to the user's profile when the validate button is
 * clicked. Control goes from the VIN TextWatcher, which records lastVIN and calls getVehicleInfo,
 * to the EventBus onEvent handlers, which apply a lookup result only when lastVIN equals the
 * current field text. isVINvalid and carBO are set by the lookup success handler and gate the
 * validate click, which fills carBO and calls addUserCar. The add-success event selects the new
 * car and finishes the activity with RESULT_OK. The bus is registered in onActivityCreated,
 * registered again in onStop if it is no longer registered, and unregistered in onDestroyView.
 */
package com.peldeto.mym.activity.car;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldeto.gtm.GTMService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.AppUtils;
import com.peldeto.mym.utilities.CarUtility;
import com.peldeto.mym.utilities.LibLogger;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.event.CarInfoErrorEvent;
import com.peldeto.profile.interfaces.event.CarInfoSuccessEvent;
import com.peldeto.profile.interfaces.event.ImageCarAvailableEvent;
import com.peldeto.profile.interfaces.event.UserCarAddedErrorEvent;
import com.peldeto.profile.interfaces.event.UserCarAddedSuccessEvent;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.service.UserProfileService;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class AddVINFragment extends BaseFragment
{
    /**
     * Multiplies the screen width for both the car image and the halo; on a 1080-pixel-wide screen
     * this gives (int)(1080 * 1.5) = 1620 pixels, wider than the screen.
     */
    private static final double IMAGE_EXPAND_RATIO   = 1.5;

    /**
     * Package name used by the code-106 error dialog, which launches it when installed and
     * otherwise hands it to the store helper.
     */
    private static final String MYDS_APP = "com.peldeto.mym.myds";

    /**
     * Category and action pushed to GTMService together with the button text after a car is added
     * successfully.
     */
    private static final String GTM_EVENT_CATEGORY        = "Forms::AddVehicle";
    private static final String GTM_EVENT_ACTION_VALIDATE = "Validate::AddVehicle";

    View rootView;
    EditText txtVIN;                    // VIN field
    EditText txtMileage;                // Mileage field
    private TextInputLayout textInputLayoutVIN;
    private TextInputLayout textInputLayoutMileage;
    /**
     * Set true only by a matching CarInfoSuccessEvent and reset by VIN edits and matching errors;
     * the validate click calls addUserCar only while it is true.
     */
    boolean isVINvalid;
    Button btnValidate;
    RelativeLayout frameCarInfo;            // Car information frame
    RelativeLayout frameShapedCar;        // Shaped car frame
    TextView txtCarModel;                // Car model
    TextView txtCarShortModel;            // Car short model
    ImageView imgCar;                    // Car picture
    ImageView imgCarHalo;                // Car Halo
    ProgressBar pbLoadingData;            // Progress bar at the center of the screen : input car informations
    LinearLayout layoutProgressbarAddingCar;        // Progress bar : adding new car
    ProgressBar pbWaitingImageCar;        // Progress bar in place of the car picture : waiting image car
    UserProfileService userProfileService;
    /**
     * Filled by the car-info success handler and then completed with VIN, email and mileage on
     * validation; the click reaches it only when isVINvalid is true, which is set in that same
     * handler.
     */
    private UserCarBO  carBO;
    /**
     * A VIN is 17 characters; this drives the input length filter, the counter and every
     * completeness check.
     */
    final private int maxCharacters = 17;
    String lastVIN;                        // Last VIN entered, used to match the car info events
    BroadcastReceiver brCarInfo;

    public AddVINFragment() { }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate rootView from XML
        rootView = inflater.inflate(R.layout.fragment_add_car_input_vin, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Single service instance used for the vehicle lookup, the add call and car selection.
        userProfileService = UserProfileService.getInstance(getActivity());
        // The bus stays registered while the view exists, so results arriving while paused are
        // still delivered.
        EventBus.getDefault().register(this);
        textInputLayoutVIN = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutVIN);
        textInputLayoutMileage = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutMileage);

        // VIN
        txtVIN = (EditText) rootView.findViewById(R.id.editVIN);
        txtMileage = (EditText) rootView.findViewById(R.id.editMileage);
        // The counter shows the typed count against 17, while the filters uppercase input and trim
        // inserted text so the field never exceeds 17 characters; pasting 20 characters keeps the
        // first 17.
        textInputLayoutVIN.setCounterEnabled(true);
        textInputLayoutVIN.setCounterMaxLength(maxCharacters);
        txtVIN.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(maxCharacters)});
        // Add custom listener for the VIN input field
        txtVIN.addTextChangedListener(new TxtVINKeyListener());

        // Any listener already on the field is kept and called first, so the wrapper extends it
        // rather than replacing it.
        final View.OnFocusChangeListener existingVinFocusListener = txtVIN.getOnFocusChangeListener();
        txtVIN.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (existingVinFocusListener != null) {
                    existingVinFocusListener.onFocusChange(v, hasFocus);
                }
                if (!hasFocus) {
                    //if the mileage field takes the focus, we do not close the keyboard
                    if (!txtMileage.hasFocus()) {
                        UIUtils.closeKeyboard(txtVIN);
                    }
                    // The default tint is restored only when the current VIN error text contains a
                    // slash; other errors keep whatever tint they have.
                    if (textInputLayoutVIN.isErrorEnabled()
                        && !TextUtils.isEmpty(textInputLayoutVIN.getError())
                        && textInputLayoutVIN.getError().toString().contains("/")) {
                        //Restore the default tint of the VIN field
                        ViewCompat.setBackgroundTintList(txtVIN, ColorStateList.valueOf(
                            ContextCompat.getColor(getContext(), R.color.editText)));
                    }
                } else {
                    // Scrolling waits 500 ms after the field gains focus, so it runs after the
                    // keyboard has lifted the layout.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fixScrollVINIfNeeded();
                        }
                    }, 500);

                }
            }
        });

        txtVIN.requestFocus();
        rootView.findViewById(R.id.img_vin_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTMService.getInstance(getActivity())
                    .pushClickEvent("Forms::AddVehicle::icon", "Help::Vin", "vin_help");
                startActivity(new Intent(getContext(), AddCarHelpVINActivity.class));
            }
        });

        txtMileage.addTextChangedListener(new TxtMileageKeyListener());
        // Same chaining as for the VIN field, so a listener set earlier still runs.
        final View.OnFocusChangeListener existingMileageFocusListener = txtMileage.getOnFocusChangeListener();
        txtMileage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (existingMileageFocusListener != null) {
                existingMileageFocusListener.onFocusChange(v, hasFocus);
            }
            // The keyboard is closed only when focus leaves to something other than the VIN field,
            // so moving between the two inputs keeps it open.
            if (!hasFocus && !txtVIN.hasFocus()) {
                UIUtils.closeKeyboard(txtMileage);
            }
        }
        });

        rootView.findViewById(R.id.img_mileage_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getContext()).showInfoDialog(getString(R.string.AddVehicle_Help_Title),
                        getString(R.string.AddVehicle_Help_Text));
            }
        });

        btnValidate = (Button) rootView.findViewById(R.id.btnValidate);
        // enableBtnValidate only changes the background colour; the click listener still runs and
        // does its own checks.
        enableBtnValidate(false);

        // Hiddden vehicle frame
        frameCarInfo = (RelativeLayout) rootView.findViewById(R.id.frameCarInfo);
        // The shaped placeholder car shows until a lookup succeeds; showVehicle swaps these two
        // frames.
        frameCarInfo.setVisibility(View.GONE);

        frameShapedCar = (RelativeLayout) rootView.findViewById(R.id.frameShapedCar);
        frameShapedCar.setVisibility(View.VISIBLE);
        frameShapedCar.requestFocus();

        // Center progress bar
        pbLoadingData = (ProgressBar) rootView.findViewById(R.id.pbLoadingData);
        pbLoadingData.setVisibility(View.GONE);
        // Adding car progress bar
        layoutProgressbarAddingCar = (LinearLayout) rootView.findViewById(R.id.layoutProgressbarAddingCar);
        layoutProgressbarAddingCar.setVisibility(View.GONE);

        pbWaitingImageCar = (ProgressBar) rootView.findViewById(R.id.pgLoadingCarImage);
        txtCarModel = (TextView) rootView.findViewById(R.id.txtCarModel);
        txtCarShortModel = (TextView) rootView.findViewById(R.id.txtCarShortModel);
        imgCar = (ImageView) rootView.findViewById(R.id.imgCar);
        imgCarHalo = (ImageView) rootView.findViewById(R.id.imgCarHalo);

        // Set layout car ratio
        int width = UIUtils.getScreenWidth(getActivity());

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgCar.getLayoutParams();
        lp.width = (int)(width * IMAGE_EXPAND_RATIO);
        imgCar.setLayoutParams(lp);

        // Set layout halo ratio
        RelativeLayout.LayoutParams lpHalo = (RelativeLayout.LayoutParams) imgCarHalo.getLayoutParams();
        int height = UIUtils.getScreenHeight(getActivity());
        // The halo is half the screen height and as wide as the expanded car image.
        lpHalo.height = (int)(height * 0.5);
        lpHalo.width = (int)(width * IMAGE_EXPAND_RATIO);
        imgCarHalo.setLayoutParams(lpHalo);

        btnValidate.setOnClickListener(new View.OnClickListener()
        {
            // Checks run in order: empty mileage, then empty or short VIN, then VIN format, then
            // isVINvalid; only the last branch calls the service. A 12-character VIN with mileage
            // "5000" shows the incomplete-VIN error, or the invalid-character one if it holds a
            // forbidden character, and sends nothing.
            public void onClick(View v)
            {
                //If the mileage is empty and the error is about the vin then the fixScrollVINIfNeeded is
                //call two time (one for each setError)
                //we do not want to lift the page mutiple time.
                boolean mileageHasError = false;
                if (TextUtils.isEmpty(txtMileage.getText().toString())) {
                    // The flag stops the VIN branch from scrolling a second time when both fields
                    // are in error.
                    mileageHasError = true;
                    setError(textInputLayoutMileage, getString(R.string.Common_Error_MandatoryField));
                    fixScrollMileageIfNeeded();
                }
                String inputVIN = txtVIN.getText().toString();
                // With a full VIN and empty mileage this branch is entered but neither inner case
                // matches, so only the mileage error set above is shown.
                if (TextUtils.isEmpty(inputVIN) || inputVIN.length() < maxCharacters ||
                    TextUtils.isEmpty(txtMileage.getText().toString())) {
                        if (TextUtils.isEmpty(inputVIN)) {
                            if  (!mileageHasError) {
                                fixScrollVINIfNeeded();
                            }
                            setError(textInputLayoutVIN, getString(R.string.Common_Error_MandatoryField));
                        } else if (inputVIN.length() < maxCharacters) {
                            fixScrollVINIfNeeded();
                            if (CarUtility.hasForbiddenChar(inputVIN)) {
                                setError(textInputLayoutVIN, getString(R.string.Common_Error_UnvalidCharacter));
                            } else {
                                setError(textInputLayoutVIN, getString(R.string.AddVehicle_Error_IncompleteVin));
                            }
                        }
                } else if (CarUtility.VIN_FORMAT_VALIDATION.INVALID_CHARACTERS ==
                    CarUtility.isVINformatValid(inputVIN)){
                    setError(textInputLayoutVIN, getString(R.string.Common_Error_UnvalidCharacter));
                }
                else if (isVINvalid)
                {
                    try
                    {
                        // Disable 2 fields
                        setEnableFields(false);

                        carBO.setVin(txtVIN.getText().toString());
                        carBO.setUserEmail(getUserEmail());
                        // The mileage text is parsed as a long before being stored on carBO.
                        carBO.setMileage(Long.parseLong(txtMileage.getText().toString()));
                        // Show progress bar
                        layoutProgressbarAddingCar.setVisibility(View.VISIBLE);

                        // Add car in UserProfile
                        userProfileService.addUserCar(carBO, new Date());
                    }
                    catch (NoConnectivityException e)
                    {
                        // On no connection the fields are re-enabled so the user can edit or retry.
                        setEnableFields(true);
                        layoutProgressbarAddingCar.setVisibility(View.GONE);
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Show car information
     */
    public void onEvent(CarInfoSuccessEvent event)
    {
        // The result is applied only when lastVIN is set and equals the text now in the field.
        if(lastVIN != null && lastVIN.equals(txtVIN.getText().toString())) {
            isVINvalid = true;

            // enableBtnValidate re-checks isVINvalid, just set, and the mileage, so the active
            // colour appears only if mileage is already filled.
            enableBtnValidate(true);

            pbLoadingData.setVisibility(View.GONE);
            showVehicle(true);

            carBO = event.getUserCarBO();

            // Hide Progress Bar
            pbLoadingData.setVisibility(View.GONE);

            // Show data
            if(carBO.getShortModel() == null || carBO.getShortModel().length() == 0) {
                carBO.setShortModel(getResources().getString(R.string.VehicleSpecs_Unknown_Model));
            }

            txtCarModel.setText(carBO.getModel());
            if(!TextUtils.isEmpty(carBO.getShortModel())) {
                String brand = getString(R.string.current_car_brand_prefix);

                // With a non-empty brand prefix the text is "PREFIX SHORTMODEL" with the prefix
                // coloured; otherwise only the uppercased short model is shown.
                if(!TextUtils.isEmpty(brand)) { // Coloring short model
                    UIUtils.colorTextView(
                            txtCarShortModel,
                            getString(R.string.current_car_brand_prefix) + " " +
                                    carBO.getShortModel().toUpperCase(),
                            getString(R.string.current_car_brand_prefix),
                            getResources().getColor(R.color.textInfoShortModelBrand));
                }
                else { // Normal short model
                    txtCarShortModel.setText(carBO.getShortModel().toUpperCase());
                }
            } else {
                txtCarShortModel.setText(getString(R.string.VehicleSpecs_Unknown_Model));
            }
            // A cached picture is shown at once; otherwise the spinner stays until an
            // ImageCarAvailableEvent arrives.
            Bitmap cachedBitmap = UserProfileService.getInstance(getActivity()).getCarImage(carBO.getLcdv(), carBO.getUrlVisuel());
            if (cachedBitmap != null) {
                imgCar.setImageBitmap(cachedBitmap);
                imgCar.setVisibility(View.VISIBLE);
                showCarHalo(true);
                pbWaitingImageCar.setVisibility(View.GONE);
            } else {
                showCarHalo(false);
                imgCar.setVisibility(View.GONE);
                pbWaitingImageCar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Show Error Dialog
     */
    public void onEvent(CarInfoErrorEvent event)
    {
        if(lastVIN != null && lastVIN.equals(txtVIN.getText().toString()))
        {
            // A matching error clears the lookup state and brings back the placeholder car.
            isVINvalid = false;
            pbLoadingData.setVisibility(View.GONE);
            showVehicle(false);

            // Error code 106 gets its own dialog instead of the inline error; other codes go to
            // the else branch.
            if(event.getErrorCode() == 106) {
                final boolean isInstalled = AppUtils.isApplicationInstalled(getContext(), MYDS_APP);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getErrorMessageByCode(event.getErrorCode()))
                       .setPositiveButton(getString(R.string.Register_CGU_Button), new DialogInterface.OnClickListener()
                       {
                           public void onClick(DialogInterface dialog, int id)
                           {
                               if(isInstalled) {
                                   AppUtils.launchApplicationByPackageName(getContext(), MYDS_APP);
                               } else {
                                   AppUtils.lauchPlayStoreForPackage(getContext(), MYDS_APP);
                               }
                           }
                       });

                builder.setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clearing the text reruns afterTextChanged with an empty VIN, which
                        // resets the lookup state.
                        txtVIN.setText(null);
                        textInputLayoutVIN.setErrorEnabled(false);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // A dialog is shown and the same code's message is set inline; setError ignores an
                // empty message.
                showError(getString(R.string.Common_Error), event.getErrorCode());
                setError(textInputLayoutVIN, getErrorMessageByCode(event.getErrorCode()));
            }
        }
    }

    /**
     * Go back to parent activity
     */
    public void onEvent(UserCarAddedSuccessEvent event)
    {
        // Re-enable 2 fields
        setEnableFields(true);
        // The newly added car is marked selected using the VIN carried by the event.
        userProfileService.setSelectedCar(getUserEmail(), event.getUserCarBO().getVin());
        GTMService.getInstance(getContext())
                .pushClickEvent(GTM_EVENT_CATEGORY, GTM_EVENT_ACTION_VALIDATE, btnValidate.getText().toString());
        layoutProgressbarAddingCar.setVisibility(View.GONE);
        // RESULT_OK tells the calling activity that a car was added before this screen closes.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Show error when adding user car failed
     */
    public void onEvent(UserCarAddedErrorEvent event)
    {
        // Re-enable 2 fields
        setEnableFields(true);
        // carBO and isVINvalid are left as they are, so the user can click validate again after
        // the error.
        layoutProgressbarAddingCar.setVisibility(View.GONE);
        showError(getString(R.string.Common_Error), event.getErrorCode());
    }

    /**
     * Car image available.
     */
    public void onEvent(ImageCarAvailableEvent event)
    {
        // Skipped when the fragment has no activity or the activity is finishing, because loading
        // the image needs getActivity.
        if(getActivity() != null && !getActivity().isFinishing())
        {
            onImageCarAvailable(event.getImageFilename());
        }
    }

    /**
     * On car image available.
     */
    private void onImageCarAvailable(String imageFileName)
    {
        // A null filename is ignored; otherwise the bitmap is fetched through the service by the
        // current carBO's LCDV and image URL, not from the filename.
        if(imageFileName != null)
        {
            imgCar.setImageBitmap(
                    UserProfileService.getInstance(getActivity()).getCarImage(carBO.getLcdv(), carBO.getUrlVisuel()));
            imgCar.setVisibility(View.VISIBLE);
            showCarHalo(true);
            pbWaitingImageCar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the VIN on resume also runs afterTextChanged, which resets isVINvalid and
        // lastVIN and hides the vehicle frame. It is skipped while a car is being added.
        if (txtVIN.isEnabled()) {
            txtVIN.setText(null);
            textInputLayoutVIN.setErrorEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onActivityCreated and the re-registration in onStop.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Listener for the VIN input field
     */
    private class TxtVINKeyListener implements TextWatcher {

        /**
         * Hides the keyboard
         */
        private void hideKeyboard()
        {
            // getCurrentFocus returns null when no view has focus; the resulting
            // NullPointerException is caught and logged instead of crashing.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (NullPointerException e) {
                LibLogger.getOnServer().e(getClass(), "hideKeyboard", "Problem when hiding keyboard", e);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit clears the previous error and colour filter first, so only the checks
            // below decide what is shown.
            textInputLayoutVIN.setErrorEnabled(false);
            txtVIN.getBackground().clearColorFilter();

            // Verify VIN :
            // - no forbidden characters
            // - 17 characters with a valid format
            if(CarUtility.hasForbiddenChar(txtVIN.getText().toString())) {
                setError(textInputLayoutVIN, getString(R.string.Common_Error_UnvalidCharacter));
            } else if(txtVIN.getText().toString().length() == maxCharacters) {
                // Reset before a new lookup, so a click while it is pending cannot add the
                // previously found car.
                isVINvalid = false;
                if(CarUtility.isVINformatValid(txtVIN.getText().toString()) == CarUtility.VIN_FORMAT_VALIDATION.OK) {
                    //If the mileage is not filled, wait for its filling to enable the button.
                    if (txtMileage.getText().toString().length() > 0) {
                        enableBtnValidate(true);
                    }
                    hideKeyboard();

                    // Show Progress Bar
                    pbLoadingData.setVisibility(View.VISIBLE);

                    try {
                        // Recorded before the request so the result handlers can match their
                        // response against the field.
                        lastVIN = txtVIN.getText().toString();
                        // The answer arrives as a CarInfoSuccessEvent or a CarInfoErrorEvent on
                        // the bus.
                        userProfileService.getVehicleInfo(txtVIN.getText().toString(), null);
                    } catch (NoConnectivityException e) {
                        // With no connectivity the spinner is hidden and a dialog is shown;
                        // lastVIN stays set, and editing the VIN again retries.
                        pbLoadingData.setVisibility(View.GONE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.Common_Error_NoNetwork).setTitle(R.string.Common_Error)
                               .setPositiveButton("OK", null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } else {
                    // 17 characters with a bad format are handled like incomplete input: no lookup
                    // and the placeholder car returns.
                    lastVIN = txtVIN.getText().toString();
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brCarInfo);
                    pbLoadingData.setVisibility(View.GONE);
                    enableBtnValidate(false);
                    showVehicle(false);
                }
            } else {
                // Any length other than 17, including an empty field, lands here; a 16-character
                // VIN hides the car frame and the spinner.
                isVINvalid = false;
                lastVIN = txtVIN.getText().toString();
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brCarInfo);
                pbLoadingData.setVisibility(View.GONE);
                enableBtnValidate(false);
                showVehicle(false);
            }
        }
    }

    private class TxtMileageKeyListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Clears the EditText's own error; the TextInputLayout error is cleared separately
            // below.
            txtMileage.setError(null);
            fixScrollMileageIfNeeded();
            // Clear the mileage error once a VIN is entered
            if (!TextUtils.isEmpty(txtVIN.getText().toString())) {
                textInputLayoutMileage.setError(null);
            }
            // The button colour is recomputed on each mileage edit, and enableBtnValidate also
            // needs isVINvalid, so a complete VIN whose lookup has not succeeded keeps the
            // disabled colour.
            if (txtVIN.getText().toString().length() == maxCharacters &&
                CarUtility.isVINformatValid(txtVIN.getText().toString()) == CarUtility.VIN_FORMAT_VALIDATION.OK &&
                txtMileage.getText().toString().length() > 0) {
            // The mileage is filled, you can also activate the button
                enableBtnValidate(true);
            } else {
                // VIN or mileage is invalid
                enableBtnValidate(false);
            }
        }
    }

    /**
     * Fix scroll view ( because of lift input keyboard )
     */
    private void fixScrollVINIfNeeded() {
        //The mileage error takes priority over the VIN scroll
        if (textInputLayoutMileage.getError() == null) {
            // Scrolls so the VIN anchor sits 180 dp (converted by UIUtils.dpToPx) below the top;
            // skipped while the mileage layout shows an error.
            getActivity().findViewById(R.id.scrollView).scrollTo(0,
                getView().findViewById(R.id.anchorForScrollVin).getTop() - UIUtils.dpToPx(getContext(), 180));
        }
    }

    /**
     * Fix scroll view ( because of lift input keyboard )
     */
    private void fixScrollMileageIfNeeded() {
        // Scrolls to the bottom of the mileage anchor plus 80 raw pixels, with no dp conversion.
        getActivity().findViewById(R.id.scrollView).scrollTo(0,
            getView().findViewById(R.id.anchorForScrollMileage).getBottom() + 80);
    }

    /**
     * Show error on textbox
     */
    private void setError(TextInputLayout textInputLayout,
                          CharSequence error) {
        // Null or empty messages are ignored, so the previous error stays in place.
        if (!TextUtils.isEmpty(error)) {
            textInputLayout.setError(error);
        }
    }

    /**
     * Sets the validate button color depending on the VIN and mileage state
     */
    private void enableBtnValidate(boolean show) {
        //If the VIN is valid and the mileage is filled then we enable the button.
        if (show && isVINvalid && txtMileage.getText().toString().length() > 0) {
            btnValidate.setBackgroundColor(getResources().getColor(R.color.btnValidateBackground));
        } else {
            //The vin or the mileage field is invalid
            btnValidate.setBackgroundColor(getResources().getColor(R.color.btnValidateBackgroundDisabled));
        }
    }

    /**
     * Shows or hides the car halo
     */
    private void showCarHalo(boolean show)
    {
        // The halo shows only when the drawable resolves and show is true; INVISIBLE keeps its
        // layout space.
        if(ContextCompat.getDrawable(getActivity(), R.drawable.add_car_halo) != null && show)
        {
            imgCarHalo.setVisibility(View.VISIBLE);
        }
        else
        {
            imgCarHalo.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Display any vehicle ( true or false )
     *
     * @param show    true = vehicle / false = shaped car
     */
    private void showVehicle(boolean show)
    {
        if(show)
        {
            frameCarInfo.setVisibility(View.VISIBLE);
            frameShapedCar.setVisibility(View.GONE);
        }
        else
        {
            frameCarInfo.setVisibility(View.GONE);
            frameShapedCar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both inputs are disabled during an add and re-enabled by either add event or by the
     * no-connectivity path.
     */
    private void setEnableFields(boolean value) {
        txtVIN.setEnabled(value);
        txtMileage.setEnabled(value);
    }

    @Override
    public void onStop() {
        super.onStop();
        // BaseFragment unregisters the bus on stop; it is registered again so that a result
        // arriving while the screen is off is still delivered. onDestroyView unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Clear field errors
        textInputLayoutMileage.setErrorEnabled(false);
        textInputLayoutVIN.setErrorEnabled(false);
    }
}
