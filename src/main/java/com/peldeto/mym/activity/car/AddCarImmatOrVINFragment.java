/*
 * Lets the user identify a car by plate or by VIN. A link toggles between the two inputs when
 * plate entry is enabled in Parameters. Validate sends the visible value to
 * UserProfileService.getVehicleInfo and shows a progress layout. The answer arrives later as an
 * EventBus event and is handled by the two onEvent methods, but only while the fragment is between
 * onStart and onStop. A found car whose VIN the user already owns becomes a field error; any other
 * found car goes to the host through AddCarImmatOrVINFragmentListener. Text watchers, lookup
 * results and onStop together decide whether Validate is enabled.
 */
package com.peldeto.mym.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldeto.gtm.GTMService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.dialog.RedirectMyDialogFragment;
import com.peldeto.mym.utilities.CarUtility;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.event.CarInfoErrorEvent;
import com.peldeto.profile.interfaces.event.CarInfoSuccessEvent;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.service.UserProfileService;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AddCarImmatOrVINFragment extends BaseFragment {

    /**
     * Used three ways: it caps what can be typed, it sets the counter, and it is the only VIN
     * length at which Validate can become enabled.
     */
    private static final int VIN_MAX_LENGTH = 17;
    private ViewGroup root;
    private TextInputLayout tilImmat;
    private EditText editImmat;
    private Button btnValidate;
    private ViewGroup groupVIN;
    private TextInputLayout tilVIN;
    private EditText editVIN;
    private View layoutProgress;
    private TextView txtToggleInput;
    /**
     * True means the plate input is shown and sent by onValidate; false means the VIN input is.
     */
    private boolean isImmat;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_add_car_immat_or_vin, container, false);

        layoutProgress = root.findViewById(R.id.layout_progressBar);

        btnValidate = (Button) root.findViewById(R.id.btn_validate);
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onValidate();
            }
        });


        // Any touch on the container closes the keyboard. Returning false lets the touch continue
        // to the views below.
        root.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                UIUtils.closeKeyboard(view);
                return false;
            }
        });

        // set logic for the immat
        tilImmat = (TextInputLayout) root.findViewById(R.id.textInputLayout_immat);
        editImmat = (EditText) root.findViewById(R.id.edit_immat);

        editImmat.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                // Scrolling both before and after each edit keeps the scroll view pinned to the
                // bottom of the form while the text changes.
                fixScroll();
            }

            @Override public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override public void afterTextChanged(Editable editable) {
                fixScroll();
                // Clearing the plate also clears its error. Validate is enabled for any non-empty
                // plate, with no format check here.
                if (editable.toString().isEmpty()) {
                    tilImmat.setError(null);
                }
                enableButtonValidate(!editable.toString().isEmpty());
            }
        });
        editImmat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View view, boolean b) {
                if (b) {
                    // The scroll runs 600 ms after focus is gained, so it measures the layout
                    // later instead of at the moment focus changes.
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            fixScroll();
                        }
                    }, 600);

                }
            }
        });

        groupVIN = (ViewGroup) root.findViewById(R.id.group_vin);

        // logic for the VIN
        tilVIN = (TextInputLayout) root.findViewById(R.id.textInputLayoutVIN);
        tilVIN.setCounterEnabled(true);
        tilVIN.setCounterMaxLength(VIN_MAX_LENGTH);

        // force auto-Capitalisation and limit length of The VIN
        editVIN = (EditText) root.findViewById(R.id.editVIN);
        // AllCaps uppercases each typed character, and LengthFilter drops input past 17
        // characters. Validation therefore only ever sees uppercase text of at most 17 characters.
        editVIN.setFilters(new InputFilter[] {
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(VIN_MAX_LENGTH)
        });

        editVIN = (EditText) root.findViewById(R.id.editVIN);
        editVIN.addTextChangedListener(new TxtVINKeyListener());

        editVIN.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View view, boolean b) {
                if (b) {
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            fixScroll();
                        }
                    }, 600);

                }
            }
        });

        root.findViewById(R.id.img_vin_help).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                GTMService.getInstance(getActivity()).pushClickEvent("Forms::AddVehicle::icon", "Help::Vin", "vin_help");
                startActivity(new Intent(getContext(), AddCarHelpVINActivity.class));
            }
        });

        // Display link to toggle entry type
        txtToggleInput = (TextView) root.findViewById(R.id.txt_vin);
        // When plate entry is disabled, the toggle link is hidden and isImmat stays false, so only
        // VIN entry is possible.
        isImmat = Parameters.getInstance(getContext()).isImmatEnabled();
        if (isImmat) {
            txtToggleInput.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    isImmat = !isImmat;
                    toggleInput();
                }
            });
        } else {
            txtToggleInput.setVisibility(View.GONE);
        }
        // Applies the starting mode, so only one of the two inputs is visible from the start.
        toggleInput();
        return root;
    }

    /**
     * Hides the unused input with INVISIBLE, so it keeps its space and the layout does not jump.
     * It clears the shown field's text and the hidden field's error. Clearing the text fires that
     * field's watcher with an empty value, which disables Validate.
     */
    private void toggleInput() {
        if (!isImmat) {
            txtToggleInput.setText(R.string.AddVehicle_Immat_Input);
            tilImmat.setError(null);
            tilImmat.setVisibility(View.INVISIBLE);
            groupVIN.setVisibility(View.VISIBLE);
            editVIN.setText("");

            tilVIN.setCounterEnabled(true);
            tilVIN.setCounterMaxLength(VIN_MAX_LENGTH);
        } else {
            groupVIN.setVisibility(View.INVISIBLE);
            tilVIN.setError(null);
            tilImmat.setVisibility(View.VISIBLE);
            editImmat.setText("");
            txtToggleInput.setText(R.string.AddVehicle_Vin_Input);
        }
    }

    /**
     * Scrolls so the last child's bottom edge plus bottom padding lines up with the visible
     * bottom. For example, bottom 1200, scrollY 300 and height 800 give a delta of 100, so the
     * view scrolls down 100; a negative delta scrolls up.
     */
    private void fixScroll() {
        ScrollView scrollLayout = ((ScrollView) root.findViewById(R.id.scrollView));
        View lastChild = scrollLayout.getChildAt(scrollLayout.getChildCount() - 1);
        int bottom = lastChild.getBottom() + scrollLayout.getPaddingBottom();
        int sy = scrollLayout.getScrollY();
        int sh = scrollLayout.getHeight();
        int delta = bottom - (sy + sh);
        scrollLayout.smoothScrollBy(0, delta);

    }

    private AddCarImmatOrVINFragmentListener mListener;

    /**
     * The host activity must implement the listener; a failed cast is rethrown with a message
     * naming the host. Validate starts disabled until a watcher enables it.
     */
    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            mListener = (AddCarImmatOrVINFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement " + AddCarImmatOrVINFragmentListener.class.getSimpleName());
        }

        enableButtonValidate(false);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Lookup results come as bus events; registration only lasts from start to stop, so
        // results that arrive while stopped are not delivered here. BaseFragment may have
        // registered already, and a second register throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override public void onStop() {
        super.onStop();

        // Field errors are cleared on stop, so a returning user sees clean inputs.
        tilImmat.setError(null);
        tilVIN.setError(null);
        // A pending lookup's result will not be delivered, so its progress is hidden and Validate
        // enabled again to send it anew when the screen comes back.
        if (layoutProgress.getVisibility() == View.VISIBLE) {
            layoutProgress.setVisibility(View.GONE);
            enableButtonValidate(true);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the enabled state and also has UIUtils update the button's look, so the two stay in
     * step.
     */
    private void enableButtonValidate(boolean isEnabled) {
        btnValidate.setEnabled(isEnabled);
        UIUtils.enableButton(getContext(), btnValidate, isEnabled);
    }

    /**
     * Sends only the visible input, passing null in the other argument position.
     */
    private void onValidate() {

        try {
            UIUtils.closeKeyboard(btnValidate);

            if (isImmat) {
                // we use the plate
                UserProfileService.getInstance(getContext()).getVehicleInfo(null, editImmat.getText().toString());
            } else {
                // we use the VIN
                UserProfileService.getInstance(getContext()).getVehicleInfo(editVIN.getText().toString(), null);
            }

            // display progressbar
            enableButtonValidate(false);
            // Progress is shown only after the request call returns without throwing. On
            // NoConnectivityException the button keeps its state and a network error is shown
            // instead.
            layoutProgress.setVisibility(View.VISIBLE);
        } catch (NoConnectivityException e) {
            showNetworkError();
        }
    }

    /**
     * Both result handlers first hide progress and re-enable Validate, then check for a duplicate.
     * An already-owned VIN puts the same error on both inputs because only one of them is visible.
     * Any other found car goes to the host.
     */
    public void onEvent(CarInfoSuccessEvent event) {
        // hide progressBox
        layoutProgress.setVisibility(View.GONE);
        enableButtonValidate(true);

        if (checkCarAlreadyExists(event.getUserCarBO().getVin())) {
            tilImmat.setError(getString(R.string.AddVehicle_Error_VinAlreadyAdded));
            tilVIN.setError(getString(R.string.AddVehicle_Error_VinAlreadyAdded));
        } else {
            mListener.onCarInfoSuccess(event.getUserCarBO());
        }
    }

    public void onEvent(CarInfoErrorEvent event) {
        // hide progressBox
        layoutProgress.setVisibility(View.GONE);
        enableButtonValidate(true);

        // Error code 106 opens a RedirectMyDialogFragment with its message instead of a field
        // error.
        if (106 == event.getErrorCode()) {
            final RedirectMyDialogFragment myDSDialogFragment = RedirectMyDialogFragment.newInstance(getErrorMessageByCode(event.getErrorCode()));
            myDSDialogFragment.show(getChildFragmentManager(), "dialog-ds");
        } else {
            // Every other code is shown on whichever input is currently visible.
            if (isImmat) {
                tilImmat.setError(getErrorMessageByCode(event.getErrorCode()));
            } else {
                tilVIN.setError(getErrorMessageByCode(event.getErrorCode()));
            }
        }
    }

    /**
     * Scans the user's cars and stops at the first VIN that matches ignoring case; an empty list
     * gives false. The looked-up VIN is the receiver of equalsIgnoreCase, so it must be non-null.
     */
    private boolean checkCarAlreadyExists(String vin) {
        boolean result = false;
        List<UserCarBO> userCarBOs = UserProfileService.getInstance(getContext()).listUserCars(getUserEmail());
        for (UserCarBO carBO : userCarBOs) {
            if (vin.equalsIgnoreCase(carBO.getVin())) {
                result = true;
                break;
            }
        }


        return result;
    }

    /**
     * The callback through which the host receives a car found by the lookup that the user does
     * not already own.
     */
    public interface AddCarImmatOrVINFragmentListener {
        public void onCarInfoSuccess(UserCarBO carBO);
    }

    /**
     * KeyListener of VIN.
     */
    private class TxtVINKeyListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Rules for the VIN: empty clears the error and disables Validate. A forbidden character
         * sets an error and disables it. Lengths of 1 to 16 disable it. At exactly 17, a format
         * check of OK enables it and closes the keyboard. For example, typing a valid 17th
         * character enables Validate, and deleting one character disables it again.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().isEmpty()) {
                tilVIN.setError(null);
                enableButtonValidate(false);
            } else if (CarUtility.hasForbiddenChar(editVIN.getText().toString())) {
                tilVIN.setError(getString(R.string.Common_Error_UnvalidCharacter));
                enableButtonValidate(false);
            } else if (VIN_MAX_LENGTH == editVIN.getText().toString().length()) {
                if (CarUtility.isVINformatValid(editVIN.getText().toString()) == CarUtility.VIN_FORMAT_VALIDATION.OK) {
                    enableButtonValidate(true);
                    UIUtils.closeKeyboard(editVIN);
                }
            } else {
                enableButtonValidate(false);
            }
        }
    }

}
