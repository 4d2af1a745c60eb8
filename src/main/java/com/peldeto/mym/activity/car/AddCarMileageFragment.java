/*
 * Runs the last step of adding a car: it shows the model, VIN, registration and picture of a
 * UserCarBO, then collects a mileage and submits the car through UserProfileService. newInstance
 * puts the car into the arguments. onCreateView wires the views, and onActivityCreated reads the
 * host listener and the car before init fills the screen. Between onStart and onStop the fragment
 * is registered with EventBus, so its onEvent methods receive the car picture once it is available
 * and the result of the add. Submitting shows a progress overlay, which either result event hides,
 * and a success is passed on to the host.
 */
package com.peldeto.mym.activity.car;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.event.ImageCarAvailableEvent;
import com.peldeto.profile.interfaces.event.UserCarAddedErrorEvent;
import com.peldeto.profile.interfaces.event.UserCarAddedSuccessEvent;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.service.UserProfileService;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class AddCarMileageFragment extends BaseFragment {

    private static final String EXTRA_BO = "EXTRA_BO";
    /**
     * Sets the width of both the car image and the halo to the screen width times this ratio,
     * wider than the screen; a 1080 px wide screen gives (int)(1080 * 1.5) = 1620 px.
     */
    private static final double IMAGE_EXPAND_RATIO = 1.5;

    private ViewGroup root;
    private Button btnValidate;
    private EditText editMileage;
    private View layoutProgress;
    private UserCarBO carBO;

    private AddCarMileageFragmentListener mListener;
    private TextView txtCarModel;
    private TextView txtCarShortModel;

    private ImageView imgCar;
    private ImageView imgCarHalo;
    private ProgressBar pbLoadingCarImage;
    private TextView txtImmat;
    private TextView txtVIN;


    /**
     * The car travels as a Parcelable in the arguments Bundle rather than a field, so a recreated
     * fragment still finds it when onActivityCreated reads EXTRA_BO.
     */
    public static AddCarMileageFragment newInstance(UserCarBO userCarBO) {
        AddCarMileageFragment f = new AddCarMileageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_BO, userCarBO);
        f.setArguments(bundle);
        return f;
    }


    /**
     * Fragments must keep a public no-argument constructor so the framework can recreate them;
     * callers should use newInstance instead.
     */
    public AddCarMileageFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(R.layout.fragment_add_car_input_mileage, container, false);
        layoutProgress = root.findViewById(R.id.layout_progressBar);
        btnValidate = (Button) root.findViewById(R.id.btn_validate);
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onValidate();
            }
        });
        editMileage = (EditText) root.findViewById(R.id.edit_mileage);
        // Before each edit the view is scrolled to the bottom, and after each edit the validate
        // button is enabled only while the field holds at least one character.
        editMileage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                fixScroll();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableButtonValidate(!s.toString().isEmpty());
            }

        });
        editMileage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On gaining focus the scroll is posted to run 500 ms later on this thread's
                    // looper instead of running at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fixScroll();
                        }
                    }, 500);
                }


            }
        });

        // The help icon assumes the hosting context is a BaseActivity; any other host makes this
        // cast throw when the icon is tapped.
        root.findViewById(R.id.img_mileage_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getContext()).showInfoDialog(getString(R.string.AddVehicle_Help_Title), getString(R.string.AddVehicle_Help_Text));
            }
        });

        txtCarModel = (TextView) root.findViewById(R.id.txtCarModel);
        txtCarShortModel = (TextView) root.findViewById(R.id.txtCarShortModel);
        pbLoadingCarImage = (ProgressBar) root.findViewById(R.id.pgLoadingCarImage);
        imgCar = (ImageView) root.findViewById(R.id.imgCar);
        imgCarHalo = (ImageView) root.findViewById(R.id.imgCarHalo);
        int width = UIUtils.getScreenWidth(getActivity());

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgCar.getLayoutParams();
        lp.width = (int) (width * IMAGE_EXPAND_RATIO);
        imgCar.setLayoutParams(lp);

        RelativeLayout.LayoutParams lpHalo = (RelativeLayout.LayoutParams) imgCarHalo.getLayoutParams();
        int height = UIUtils.getScreenHeight(getActivity());
        // The halo takes half the screen height; a 1920 px tall screen gives 960 px.
        lpHalo.height = (int) (height * 0.5);
        lpHalo.width = (int) (width * IMAGE_EXPAND_RATIO);
        imgCarHalo.setLayoutParams(lpHalo);
        txtImmat = (TextView) root.findViewById(R.id.txt_immat_value);
        txtVIN = (TextView) root.findViewById(R.id.txt_vin_value);


        // Init the keyboard close on touch action
            root.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v,
                                       MotionEvent event) {
                    UIUtils.closeKeyboard(v);
                    return false;
                }
            });

        return root;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The host activity must implement the listener; a failed cast is rethrown with a
            // message naming the activity and the required interface.
            mListener = (AddCarMileageFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName()
                    + " must implement " + AddCarMileageFragmentListener.class.getSimpleName());
        }
        // init needs both this car and the views bound in onCreateView, so it runs only after the
        // car is read here.
        carBO = getArguments().getParcelable(EXTRA_BO);
        init();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Event methods are called only while the fragment is started, because registering in
        // onStart is paired with unregistering in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scrolls to a y far beyond the content, and the ScrollView clamps it to its bottom, keeping
     * the mileage field and button in view.
     */
    private void fixScroll() {
        ScrollView msv = (ScrollView) root.findViewById(R.id.scrollView);
        msv.scrollTo(0, 10000);

    }

    private void init() {

        // An empty short model is replaced by the unknown-model string, so the else branch at 208
        // is reached only if that string resource is itself empty.
        if (TextUtils.isEmpty(carBO.getShortModel())) {
            carBO.setShortModel(getResources().getString(R.string.VehicleSpecs_Unknown_Model));
        }
        txtCarModel.setText(carBO.getModel());
        if (!TextUtils.isEmpty(carBO.getShortModel())) {
            String shortModelPrefix = getString(R.string.current_car_brand_prefix);
            if (!TextUtils.isEmpty(shortModelPrefix)) {
                // The brand prefix and a space come before the upper-cased short model, so prefix
                // P with short model abc displays as "P ABC".
                txtCarShortModel.setText(getString(R.string.current_car_brand_prefix) + " " + carBO.getShortModel().toUpperCase());
            } else {
                txtCarShortModel.setText(carBO.getShortModel().toUpperCase());
            }
        } else {
            txtCarShortModel.setText(getString(R.string.VehicleSpecs_Unknown_Model));
        }


        // If the picture is not cached yet, the image is hidden and a spinner shown until an
        // ImageCarAvailableEvent reaches onImageCarAvailable.
        Bitmap bmpCar = UserProfileService.getInstance(getActivity()).getCarImage(carBO.getLcdv(), carBO.getUrlVisuel());
        if (bmpCar != null) {
            imgCar.setImageBitmap(bmpCar);
            imgCar.setVisibility(View.VISIBLE);
            showCarHalo(true);
            pbLoadingCarImage.setVisibility(View.GONE);
        } else {
            showCarHalo(false);
            // Hide car image and show loading waiting.
            imgCar.setVisibility(View.GONE);
            pbLoadingCarImage.setVisibility(View.VISIBLE);
        }

        txtVIN.setText(carBO.getVin());
        // With no registration, both its label and its value are hidden instead of showing an
        // empty row.
        if (TextUtils.isEmpty(carBO.getImmat())) {
            root.findViewById(R.id.txt_immat).setVisibility(View.GONE);
            txtImmat.setVisibility(View.GONE);
        } else {
            txtImmat.setText(carBO.getImmat());
        }


        // Validation starts disabled until the text watcher sees a non-empty mileage.
        enableButtonValidate(false);

    }


    /**
     * Sets both the enabled state and the look that UIUtils applies for that state.
     */
    private void enableButtonValidate(boolean enable) {
        btnValidate.setEnabled(enable);
        UIUtils.enableButton(getContext(), btnValidate, enable);
    }

    private void onValidate() {
        try {
            // The overlay is shown only if addUserCar returns without NoConnectivityException; the
            // outcome arrives later as UserCarAddedSuccessEvent or UserCarAddedErrorEvent.
            carBO.setMileage(Long.valueOf((editMileage.getText().toString())));
            UserProfileService.getInstance(getContext()).addUserCar(carBO, new Date());
            layoutProgress.setVisibility(View.VISIBLE);
        } catch (NoConnectivityException ex) {
            showNetworkError();
        }

    }

    /**
     * EventBus finds this handler by its onEvent name and event type; the event is ignored once
     * the activity is gone or finishing, because the views and service calls need it.
     */
    public void onEvent(ImageCarAvailableEvent event) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            onImageCarAvailable(event.getImageFilename());
        }

    }

    /**
     * A null filename changes nothing; otherwise the bitmap is fetched again from the service by
     * the car's LCDV and image URL, not by the given filename.
     */
    private void onImageCarAvailable(String imageFilename) {
        if (imageFilename != null) {
            imgCar.setImageBitmap(UserProfileService.getInstance(getActivity()).getCarImage(carBO.getLcdv(), carBO.getUrlVisuel()));
            imgCar.setVisibility(View.VISIBLE);
            showCarHalo(true);
            pbLoadingCarImage.setVisibility(View.GONE);
        }
    }

    /**
     * The halo is shown only when requested and the halo drawable resolves; INVISIBLE rather than
     * GONE keeps its space in the layout.
     */
    private void showCarHalo(boolean show) {
        if (ContextCompat.getDrawable(getActivity(), R.drawable.add_car_halo) != null && show) {
            //halo picture exists show it
            imgCarHalo.setVisibility(View.VISIBLE);
        } else {
            imgCarHalo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The host receives the UserCarBO carried by the event, not the local carBO.
     */
    public void onEvent(UserCarAddedSuccessEvent event) {
        layoutProgress.setVisibility(View.GONE);
        mListener.onCarAddedSuccess(event.getUserCarBO());
    }

    /**
     * The error code is turned into a user message by the base fragment before the error dialog is
     * shown.
     */
    public void onEvent(UserCarAddedErrorEvent event) {
        layoutProgress.setVisibility(View.GONE);
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }


    /**
     * Implemented by the hosting activity, which is told once the car has been added.
     */
    public interface AddCarMileageFragmentListener {
        void onCarAddedSuccess(UserCarBO userCarBO);
    }
}
