/*
 * Shows the selected vehicle's details tab: name, image, registration, VIN, mileage and fuel
 * price, plus a set of cards (connected services, services contract, navigation updates, mobility
 * pass, documentation, finance contract). When no car is selected it shows an add-vehicle prompt
 * instead. refreshData rebuilds everything from getSelectedCar() and runs on resume, on the local
 * "CHANGE_SELECTED_CAR" broadcast, on new-trip events, and when the tab becomes visible after a
 * mileage update. The click listener and LiveData observers are created in onStart and removed in
 * onStop, while the broadcast receiver lives from onResume to onPause. Edits go through dialog
 * fragments that write to carRepository and then signal the activity-wide MainTabSharedViewModel,
 * whose events come back into this fragment's observers.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.base.domain.entities.ResultEvent;
import com.base.domain.entities.VehicleDeleteData;
import com.base.framework.di.LoadBaseModulesKt;
import com.base.utils.OneTimeWorkManager;
import com.base.view.activities.ConnectedServicesTabActivity;
import com.base.view.dialogs.EditCarMileageDialogFragment;
import com.base.view.viewmodel.CarInfoFragmentViewModel;
import com.base.view.viewmodel.MainTabSharedViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.event.BODeleteOrderVehicleErrorEvent;
import com.peldeto.bouser.mym.event.BODeleteOrderVehicleSuccessEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserDeleteVehicleErrorEvent;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.dialog.TripFuelPriceDialogFragment;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.ItemDocumentionView;

import fr.cynenex.scanmycar.plugin.ScanMyCar;
import fr.cynenex.scanmycar.plugin.UserVehicleStatus;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.koin.androidx.viewmodel.compat.SharedViewModelCompat;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 */
public class CarInfoFragment extends BaseFragment {

    /**
     * Multiplier applied to the screen width for the car image and halo. For example, a 1080 px
     * wide screen gives a 1620 px wide image, wider than the screen itself.
     */
    private static final double IMAGE_EXPAND_RATIO = 1.5;
    /**
     * Koin view model shared at activity scope, so this tab and its siblings exchange deletion,
     * contract and fuel-price events through one instance. It is resolved lazily on the first
     * getValue() call.
     */
    private final Lazy<MainTabSharedViewModel> mainTabSharedViewModel = SharedViewModelCompat.sharedViewModel(this, MainTabSharedViewModel.class);
    /**
     * Rebuilds the whole screen when the selected car changes. It only receives broadcasts between
     * the onResume registration and the onPause unregistration.
     */
    BroadcastReceiver receiverSelectedCarChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            refreshData();
        }
    };
    /**
     * View model scoped to this fragment, obtained in onCreateView right after its Koin module is
     * loaded.
     */
    private CarInfoFragmentViewModel carInfoFragmentViewModel;
    private Context mContext;
    private ViewGroup frameNoCar;
    private ViewGroup frameOneCar;
    private TextView txtCarShortModel;
    private View groupInfoImmat;
    private ImageView imgCar;
    private ImageView imgCarHalo;
    private ProgressBar pbWaitingImageCar;
    private View frameCarInfo;
    private TextView txtCarModel;
    private TextView txtVIN;
    private TextView txtMileage;
    private ViewGroup groupInfoMileage;
    private ViewGroup groupInfoFuelPrice;
    private TextView txtFuelCost;
    private TextView btnDelete;
    private View dividerDeleteTop;
    private View dividerDeleteBottom;
    private ItemDocumentionView mItemDocumention;
    private ItemDocumentionView mItemContract;
    private ItemDocumentionView mItemServiceCo;
    private ItemDocumentionView itemMobilityPassV1;
    private ItemDocumentionView itemContractFinance;
    /**
     * Written by refreshCardMobilityPassV1 and read by the shared click listener. It is true only
     * when the mobility pass card is shown through the V2 eligibility branch rather than through
     * an active V1 contract.
     */
    private boolean isMoblityPassV2Eligible;
    private LinearLayout layoutTypeFuel;
    private TextView tvTypeFuel;
    private TextView txtImmat;
    /**
     * Single handler that dispatches on the clicked view's id. It is rebuilt in each onStart and
     * set to null in onStop.
     */
    private View.OnClickListener onClickListener;

    /**
     * Source of the services contract read by refreshCardContract. It is assigned in
     * onActivityCreated, which runs before the first refresh in onResume.
     */
    private UserProfileService userProfileService;

    public CarInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tab_car_info, container, false);
        // Koin module loading done before the view model lookup on the next line.
        LoadBaseModulesKt.loadCarInfoFragmentModule();
        carInfoFragmentViewModel = new ViewModelProvider(this).get(CarInfoFragmentViewModel.class);
        // Activity context kept for the preference lookup in isMobilityPassV2Enable.
        mContext = getActivity();
        // Binds the detail rows and cards into fields. Every refresh method dereferences these
        // fields, so this must run before any refresh.
        findViewById(view);

        // Under this brand theme, the left compound drawable (index 0) of the three labels is
        // tinted with the theme accent colour, replacing its own colours with SRC_IN.
        if (isCitroen()) {
            ((TextView) view.findViewById(R.id.text1)).getCompoundDrawables()[0].setColorFilter(getColorByAttribute(R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
            ((TextView) view.findViewById(R.id.text2)).getCompoundDrawables()[0].setColorFilter(getColorByAttribute(R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
            ((TextView) view.findViewById(R.id.text3)).getCompoundDrawables()[0].setColorFilter(getColorByAttribute(R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
        }

        this.imgCar = (ImageView) view.findViewById(R.id.imgCar);
        this.imgCarHalo = (ImageView) view.findViewById(R.id.imgCarHalo);

        // Screen width in pixels, shared by the image and halo sizing below.
        int width = UIUtils.getScreenWidth(requireActivity());

        // In the default branch the car image is widened to 1.5 screen widths. The other brand
        // keeps the layout width and centres the image horizontally instead.
        if (!isCitroen()) {
            // Initialize the image car width
            FrameLayout.LayoutParams paramsImage = (FrameLayout.LayoutParams) imgCar.getLayoutParams();
            paramsImage.width = (int) (width * IMAGE_EXPAND_RATIO);
            imgCar.setLayoutParams(paramsImage);
        } else {
            FrameLayout.LayoutParams paramsImage = (FrameLayout.LayoutParams) imgCar.getLayoutParams();
            paramsImage.gravity = Gravity.CENTER_HORIZONTAL;
            imgCar.setLayoutParams(paramsImage);
        }

        // For this brand the halo is sized from the screen. For example, a 1080x2340 screen gives
        // a halo 1620 px wide and 1170 px high.
        if (isDS()) {
            RelativeLayout.LayoutParams paramsHalo = (RelativeLayout.LayoutParams) imgCarHalo.getLayoutParams();
            paramsHalo.height = (int) (UIUtils.getScreenHeight(requireActivity()) * 0.5);
            paramsHalo.width = (int) (width * IMAGE_EXPAND_RATIO);
            imgCarHalo.setLayoutParams(paramsHalo);
        }

        this.pbWaitingImageCar = (ProgressBar) view.findViewById(R.id.pgLoadingCarImage);
        this.frameNoCar = (ViewGroup) view.findViewById(R.id.frameNoCar);
        this.frameOneCar = (ViewGroup) view.findViewById(R.id.frameOneCar);
        Button btnAdd = (Button) view.findViewById(R.id.btn_add);
        // Records the tap, then opens the add-car screen for a result using the AddCarActivity
        // request code.
        btnAdd.setOnClickListener(v -> {
            taggingRepository.pushClickEvent("NO_VEHICLE", "CLICK_ADD_VEHICLE", "OPEN_ADD_VEHICLE", "");
            startActivityForResult(ActivityHelperKt.intentTo(requireActivity(), Activities.AddCarActivity.INSTANCE), Activities.AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR);
        });
        // Binds whatever listener the field holds at this point; onStart binds the freshly built
        // listener again.
        itemMobilityPassV1.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * Binds the detail and card views by id; the image views, frames and add button are bound
     * separately in onCreateView.
     */
    private void findViewById(View view) {
        txtCarModel = view.findViewById(R.id.txtCarModel);
        txtCarShortModel = view.findViewById(R.id.txtCarShortModel);
        txtVIN = view.findViewById(R.id.txtVIN);
        txtMileage = view.findViewById(R.id.txtMileage);
        txtImmat = view.findViewById(R.id.txt_immat);
        groupInfoImmat = view.findViewById(R.id.layout_immat);
        txtFuelCost = view.findViewById(R.id.txt_car_fuel_cost);
        btnDelete = view.findViewById(R.id.btn_delete);
        dividerDeleteTop = view.findViewById(R.id.divider_delete1);
        dividerDeleteBottom = view.findViewById(R.id.divider_delete2);
        groupInfoFuelPrice = view.findViewById(R.id.layout_fuel_price);
        groupInfoMileage = view.findViewById(R.id.layout_mileage);
        mItemDocumention = view.findViewById(R.id.item_documentation);
        mItemContract = view.findViewById(R.id.item_contract);
        itemMobilityPassV1 = view.findViewById(R.id.item_mobility_pass_v1);
        mItemServiceCo = view.findViewById(R.id.item_service_co);
        itemContractFinance = view.findViewById(R.id.item_finance_contract);
        layoutTypeFuel = view.findViewById(R.id.layout_type_fuel);
        tvTypeFuel = view.findViewById(R.id.txt_type_fuel);
        frameCarInfo = view.findViewById(R.id.frameCarInfo);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fuel-type link opens a web page whose URL initTypeFuel stored in the view's tag. The
        // mobility pass card always passes the V2 flag to its activity but records a click only
        // when that flag is true. The finance card simply opens its screen.
        onClickListener = view -> {
            if (view.getId() == R.id.txt_type_fuel) {
                Intent intent = new Intent(getActivity(), WebviewSimpleActivity.class);
                intent.putExtra("arg_title", getString(R.string.FuelType));
                intent.putExtra("arg_url", (String) view.getTag());
                startActivity(intent);
            } else if (view.getId() == R.id.item_mobility_pass_v1) {
                if (isMoblityPassV2Eligible) {
                    taggingRepository.pushClickEvent("MOBILITY_PASS_V2", "CLICK_MOBILITY_PASS_V2_BUTTON", "OPEN_MOBILITY_PASS_V2", "");
                }
                Intent intent = new Intent(getContext(), MobilityPassV1Activity.class);
                intent.putExtra("EXTRA_IS_MOBILITY_PASS_V2_ELIGIBLE", isMoblityPassV2Eligible);
                startActivity(intent);
            } else if (view.getId() == R.id.item_finance_contract) {
                Intent intent = new Intent(getContext(), FinanceContractActivity.class);
                startActivity(intent);
            }
        };

        // The listener object is new on every start, so both cards must be bound to it again here.
        itemMobilityPassV1.setOnClickListener(onClickListener);
        itemContractFinance.setOnClickListener(onClickListener);
        // Observers are registered with this fragment as lifecycle owner and removed in onStop, so
        // each start adds exactly one set.
        initObserver();
    }

    private void initObserver() {
        // Each event is read with getContentIfNotHandled, which returns null once consumed, so a
        // redelivered event does not act twice. Only a true value hides the deletion overlay.
        mainTabSharedViewModel.getValue().isVehicleDeletionComplete.observe(this, event -> {
            Boolean result = event.getContentIfNotHandled();
            if (result != null && result) {
                showOverlayProgress(false);
            }
        });
        mainTabSharedViewModel.getValue().isContractUpdated.observe(this, event -> {
            Boolean result = event.getContentIfNotHandled();
            if (result != null && result) {
                refreshCardContract();
            }
        });
        // On success the deletion data is forwarded to the shared model. On failure the overlay is
        // hidden at once; error code -1 shows the network error, and any other code shows a
        // message chosen by getErrorMessageByCode.
        carInfoFragmentViewModel.vehicleDeleted.observe(this, event -> {
            ResultEvent<VehicleDeleteData> result = event.getContentIfNotHandled();
            if (result != null) {
                if (result instanceof ResultEvent.Success) {
                    mainTabSharedViewModel.getValue().vehicleDeleted(((ResultEvent.Success<VehicleDeleteData>) result).getValue());
                } else if (result instanceof ResultEvent.Failure) {
                    showOverlayProgress(false);
                    int errorCode = ((ResultEvent.Failure) result).getErrorCode();
                    if (errorCode == -1) {
                        showNetworkError();
                    } else {
                        showError(getString(R.string.Common_Error), getErrorMessageByCode(errorCode));
                    }
                }
            }
        });
        // A fuel-price update makes the price row visible and editable, and re-reads the stored
        // price into it.
        mainTabSharedViewModel.getValue().isFuelPriceUpdatedJava.observe(this, event -> {
            Boolean result = event.getContentIfNotHandled();
            if (result != null && result) {
                toggleEditPrice(true);
            }
        });
    }

    /**
     * The fuel-type link is shown only when a URL is configured and the car is neither remote-LEV
     * nor O2C eligible. The URL is kept as the view's tag so the shared listener can open it.
     */
    private void initTypeFuel() {
        String urlInfoFuel = Parameters.getInstance(getContext()).getUrlInfoFuel();
        if (urlInfoFuel != null && !MymUserCarBOEligibility.isRemoteLevEligible(getSelectedCar()) && !MymUserCarBOEligibility.isO2CEligible(getSelectedCar())) {
            layoutTypeFuel.setVisibility(View.VISIBLE);
            tvTypeFuel.setOnClickListener(onClickListener);
            tvTypeFuel.setTag(urlInfoFuel);
        } else {
            layoutTypeFuel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userProfileService = UserProfileService.getInstance();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The mileage-updated flag is acted on only when the tab becomes visible. It is reset
        // after the refresh so later visibility changes do not refresh again.
        if (SharedPreferencesHelper.getInstance(ctx).isMileageUpdated() && isVisibleToUser) {
            // refresh the displayed data once the mileage has been updated
            refreshData();
            SharedPreferencesHelper.getInstance(ctx).setMileageUpdate(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing before registering the receiver picks up any car change that happened while
        // the fragment was paused and missed the broadcast.
        refreshData();
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(receiverSelectedCarChanged,
                new IntentFilter("CHANGE_SELECTED_CAR"));

        // The extra is removed after opening the dialog, so later resumes with the same activity
        // intent do not reopen it.
        if (getActivity().getIntent().hasExtra("FLAG_TAB_CARINFO_FUEL_PRICE")) {
            // open the dialog to edit the fuel price when the activity's intent asks for it
            onClickEditFuelPrice();
            getActivity().getIntent().removeExtra("FLAG_TAB_CARINFO_FUEL_PRICE");
        }
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, pairing with the registration in onResume.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(receiverSelectedCarChanged);
        super.onPause();
    }

    /**
     * Any new trip data triggers a full screen rebuild.
     */
    public void onEventMainThread(CarProtocolNewTripsEvent event) {
        refreshData();
    }

    /**
     * Chooses between the no-car frame and the car frame. With a car, every row and card is
     * rebuilt from the current selection in this order, and the delete button is shown with a
     * ripple and a fresh listener on each refresh.
     */
    private void refreshData() {
        if (getSelectedCar() != null) {
            if (frameNoCar != null) {
                frameNoCar.setVisibility(View.INVISIBLE);
            }
            if (frameOneCar != null) {
                frameOneCar.setVisibility(View.VISIBLE);
            }
            initModelAndImage();
            initVin();
            initMileage();
            initFuelPrice();
            refreshCardConnectedServices();
            refreshCardContract();
            refreshCardNavCoServiceFragment();
            refreshCardMobilityPassV1();
            refreshCardDocumentation();
            refreshContractFinance();
            initTypeFuel();

            UIUtils.addRippleToBackground(btnDelete);
            btnDelete.setVisibility(View.VISIBLE);
            dividerDeleteTop.setVisibility(View.VISIBLE);
            dividerDeleteBottom.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDelete();
                }
            });
        } else {
            // Without a car only the add-vehicle frame is shown. Three cards are hidden, while the
            // mobility pass and finance cards keep whatever visibility they last had.
            if (frameNoCar != null) {
                frameNoCar.setVisibility(View.VISIBLE);
            }
            frameOneCar.setVisibility(View.INVISIBLE);
            mItemServiceCo.setVisibility(View.GONE);
            mItemContract.setVisibility(View.GONE);
            mItemDocumention.setVisibility(View.GONE);
        }
    }

    /**
     * The registration row is hidden when the registration is empty. Non-order cars always show
     * their VIN. Order vehicles show it only when it differs from the order id; for example, a VIN
     * of "A12" with order id "A12" displays the non-applicable text.
     */
    private void initVin() {
        if (!TextUtils.isEmpty(getSelectedCar().getImmat())) {
            groupInfoImmat.setVisibility(View.VISIBLE);
            txtImmat.setText(getSelectedCar().getImmat());
        } else {
            groupInfoImmat.setVisibility(View.GONE);
        }
        if (!getSelectedCar().isOrder()) {
            txtVIN.setText(getSelectedCar().getVin());
        } else {
            if (!getSelectedCar().getVin().equals(getSelectedCar().getOrderId())) {
                txtVIN.setText(getSelectedCar().getVin());
            } else {
                txtVIN.setText(R.string.Common_NonApplicable);
            }
        }
    }

    /**
     * The name row works as follows. A non-empty brand prefix string gives "prefix shortModel"
     * with the prefix coloured. An empty short model falls back to the default name. Changes to
     * the name and background are applied only while the fragment is attached.
     */
    private void initModelAndImage() {
        if (isAdded()) {
            if (!TextUtils.isEmpty(getSelectedCar().getShortModel())) {
                if (!TextUtils.isEmpty(getActivity().getString(R.string.current_car_brand_prefix))) {
                    UIUtils.colorTextView(txtCarShortModel, getString(R.string.current_car_brand_prefix) + " " + getSelectedCar().getShortModel(), getString(R.string.current_car_brand_prefix), ContextCompat.getColor(requireContext(), R.color.textInfoShortModelBrand));
                } else {
                    txtCarShortModel.setText(getSelectedCar().getShortModel());

                }
            } else {
                txtCarShortModel.setText(getString(R.string.VehicleSpecs_DefaultName));
            }
            // Clears any logo background left from a previously shown O2C car; the O2C branch
            // below sets it again when it applies.
            txtCarShortModel.setBackgroundResource(0);
            frameCarInfo.setBackgroundResource(R.color.colorCarInfoImageBackground);
        }
        // O2C cars replace the name text with a logo background and use their own frame colour,
        // overriding the attached branch above.
        if (MymUserCarBOEligibility.isO2CEligible(getSelectedCar())) {
            frameCarInfo.setBackgroundResource(R.color.colorCloudyBlueO2C);
            txtCarShortModel.setText(null);
            txtCarShortModel.setBackgroundResource(R.drawable.logo_ami_blanc);
        }
        // The full model line is hidden when it is empty or when UIUtils.isOV reports true.
        if (!TextUtils.isEmpty(getSelectedCar().getModel()) && !UIUtils.isOV(getContext())) {
            txtCarModel.setVisibility(View.VISIBLE);
            txtCarModel.setText(getSelectedCar().getModel());
        } else {
            txtCarModel.setVisibility(View.GONE);
        }

        // After these steps the placeholder image and halo end up hidden and the progress bar
        // visible, which stays the state until Glide delivers the car visual.
        imgCar.setImageDrawable(getResources().getDrawable(R.drawable.ic_domtom_info));
        imgCar.setVisibility(View.VISIBLE);
        showCarHalo(true);
        pbWaitingImageCar.setVisibility(View.GONE);
        imgCar.setVisibility(View.GONE);
        showCarHalo(false);
        pbWaitingImageCar.setVisibility(View.VISIBLE);

        // Loads the car's visual URL into a SimpleTarget. When the image is ready, the image and
        // halo are shown and the progress bar is hidden.
        Glide.with(getContext()).load(getSelectedCar().getUrlVisuel()).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(
                    GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                imgCar.setImageDrawable(resource);
                imgCar.setVisibility(View.VISIBLE);
                showCarHalo(true);
                pbWaitingImageCar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * After confirmation one of three cases applies. An order with a stored oid is deleted through
     * BOUserService, with its outcome arriving as BODeleteOrderVehicle events. A non-order car
     * first has its VIN-tagged scheduled work cancelled and is then deleted through the view
     * model. An order without an oid returns without doing anything.
     */
    private void onClickDelete() {
        ((BaseActivity) getActivity()).showConfirmDialog(getString(R.string.Vehicle_Delete_Confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences preferences = getContext().getSharedPreferences("PREFERENCES_BOUSER_CACHE", Context.MODE_PRIVATE);
                        // Looks up the stored oid under a key built from the order id; for
                        // example, order "A12" reads "PREF_OID_IN_COMMAND_A12". A missing entry
                        // yields an empty string, which counts as no oid.
                        String oid = preferences.getString("PREF_OID_IN_COMMAND_" + getSelectedCar().getOrderId(), "");
                        if (getSelectedCar().isOrder() && !TextUtils.isEmpty(oid)) {
                            taggingRepository.pushClickEvent("VEHICLEPAGE", "CLICK_DELETE", "DELETE_CAR_INORDER", "");

                            BOUserService.getInstance(ctx).deleteOrderVehicle(oid);
                        } else if (!getSelectedCar().isOrder()) {
                            taggingRepository.pushClickEvent("VEHICLEPAGE", "CLICK_DELETE", "DELETE_CAR", "");
                            // Cancel the work scheduled for this car
                            OneTimeWorkManager.Companion.cancelWorkByTag(ctx, getSelectedCar().getVin());
                            carInfoFragmentViewModel.deleteVehicle();
                        } else {
                            return;
                        }
                        // Reached only when a deletion was started; the success and failure
                        // handlers hide the overlay again.
                        showOverlayProgress(true);
                    }
                });
    }

    /**
     * A successful car-data send re-renders only the mileage row.
     */
    public void onEventMainThread(BOSendCarDataSuccessEvent event) {
        initMileage();
    }

    /**
     * The halo is visible only when show is true and the halo drawable resolves. The method does
     * nothing once the fragment's view is gone.
     */
    private void showCarHalo(boolean show) {
        if (getView() == null) {
            return;
        }
        if ((ContextCompat.getDrawable(requireActivity(), R.drawable.add_car_halo) == null) || (!show)) {
            imgCarHalo.setVisibility(View.INVISIBLE);
        } else {
            imgCarHalo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For no car or an order vehicle, mileage shows the non-applicable text and is not editable.
     * Otherwise the display prefers the protocol's last car info over the stored car mileage.
     * Editability is decided by three rules: connected cars are editable only when no last car
     * info exists, other cars are always editable, and O2C cars under this brand are editable only
     * when not connected.
     */
    private void initMileage() {
        UserCarMergeBO userCarMergeBO = getSelectedCar();
        if ((userCarMergeBO == null) || (getSelectedCar().isOrder())) {
            txtMileage.setText(R.string.Common_NonApplicable);
            toggleEditMileage(false);
        } else {
            // Retrieve the mileage send by the protocol if it is not nul,
            // else we retrieve mileage persisted in constant car data.
            CarInfoBO lastCarInfo = MMXCarHelper.getLastCarInfo(getContext(), getSelectedCar().getVin());
            // For example, a protocol reading of 12345.6 is used over the stored value and then
            // rounded and given its unit by UnitService.
            float mileage = lastCarInfo != null ? lastCarInfo.getMileage() : getSelectedCar().getMileage();
            txtMileage.setText(UnitService.getInstance(requireContext()).getRoundedDistanceWithUnit(mileage));
            boolean toggleEdit;
            if (MymUserCarBOEligibility.isConnectedCar(getSelectedCar())) {
                CarInfoBO lastTripInfo = getLastCarInfo(getSelectedCar().getVin());
                toggleEdit = lastTripInfo == null;
            } else {
                toggleEdit = true;
            }
            if (isCitroen() && MymUserCarBOEligibility.isO2CEligible(getSelectedCar())) {
                toggleEdit = !isConnectedO2C(getSelectedCar().getVin());
            }
            toggleEditMileage(toggleEdit);
        }
    }

    /**
     * The editable style differs by brand: one sets the text colour, the others restyle the whole
     * text span. Both editable paths add a selectable background and a click that opens the
     * mileage dialog. The non-editable path removes all three and restores the plain value style.
     */
    private void toggleEditMileage(boolean isEditable) {
        if (isEditable) {
            if (UIUtils.isCitroen(requireContext())) {
                txtMileage.setTextColor(UIUtils.getTextColor(getContext(), R.style.CarInfo_Value_Editable));
            } else {
                UIUtils.spanTextApperanceTextView(txtMileage, txtMileage.getText().toString(), txtMileage.getText().toString(), R.style.CarInfo_Value_Editable);
            }
            groupInfoMileage.setBackground(UIUtils.getDrawableByAttribute(getContext(), R.attr.selectableItemBackground));
            groupInfoMileage.setClickable(true);
            groupInfoMileage.setOnClickListener(view -> onClickEditMileage());
        } else {
            groupInfoMileage.setBackground(null);
            groupInfoMileage.setClickable(false);
            groupInfoMileage.setOnClickListener(null);
            UIUtils.spanTextApperanceTextView(txtMileage, txtMileage.getText().toString(), txtMileage.getText().toString(), R.style.CarInfo_Value);
        }
    }

    /**
     * The dialog is seeded with the VIN and the current mileage. On validate, the repository is
     * updated and the display is re-read through getCarMileage rather than the typed number; the
     * typed value itself is sent to the remote mileage service. The keyboard is opened right after
     * the dialog is shown.
     */
    private void onClickEditMileage() {
        EditCarMileageDialogFragment dialogFragment = EditCarMileageDialogFragment.Companion.newInstance(getSelectedCar().getVin(), getCarMileage(),
                getContext().getString(R.string.Vehicle_Mileage_Message));
        dialogFragment.setListener(new EditCarMileageDialogFragment.EditCarMileageDialogFragmentListener() {
            @Override
            public void onValidate(long mileage) {
                carRepository.updateMileage(mileage);

                txtMileage.setText(UnitService.getInstance(getContext()).getRoundedDistanceWithUnit(getCarMileage()));
                UIUtils.spanTextApperanceTextView(txtMileage, txtMileage.getText().toString(), txtMileage.getText().toString(), R.style.CarInfo_Value_Editable);

                salesforceManagerRepository.sendRealMileageSalesForce(String.valueOf(mileage));
            }
        });
        dialogFragment.show(getChildFragmentManager(), "dialog-mileage");
        UIUtils.openKeyboard(txtMileage);
    }

    /**
     * The price row is editable only for connected cars that are not orders and not remote-LEV
     * eligible; otherwise toggleEditPrice hides it.
     */
    private void initFuelPrice() {
        boolean isCanEditPrice = MymUserCarBOEligibility.isConnectedCar(getSelectedCar()) && !getSelectedCar().isOrder()
                && !MymUserCarBOEligibility.isRemoteLevEligible(getSelectedCar());
        toggleEditPrice(isCanEditPrice);
    }

    private void toggleEditPrice(boolean isEditable) {
        if (isEditable) {
            groupInfoFuelPrice.setVisibility(View.VISIBLE);
            // Under this brand the title's left icon is tinted with a fixed colour.
            if (isPeugeot()) {
                TextView title = (TextView) groupInfoFuelPrice.getChildAt(0);
                Drawable[] drawables = title.getCompoundDrawables();
                Drawable drawable = drawables[0];
                if (drawable != null) {
                    // mutate() gives this drawable its own state, so the tint does not spread to
                    // other views using the same resource.
                    drawable.mutate();
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable), Color.parseColor("#103c61"));
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds((TextView) groupInfoFuelPrice.getChildAt(0), drawable, null, null, null);
                }
            }
            // The info icon id comes from a different R class than the rest of this fragment.
            ImageView iconInfo = groupInfoFuelPrice.findViewById(com.peldeto.mym.mypeugeot.R.id.icon_info);
            iconInfo.setColorFilter(ContextCompat
                            .getColor(requireContext(), R.color.colorIconInfo),
                    PorterDuff.Mode.SRC_IN);
            // A positive price is shown formatted with its unit, with the info icon hidden and 16
            // dp of right padding added. A zero or negative price shows the undefined text and an
            // info icon that explains the price popup.
            if (getSelectedCar().getPricePerLiter() > 0) {
                txtFuelCost.setText(UnitService.getInstance(getContext()).getFormattedFuelPriceWithUnit(getSelectedCar().getPricePerLiter()));
                iconInfo.setVisibility(View.GONE);
                txtFuelCost.setPadding(0, 0, UIUtils.dpToPx(requireContext(), 16), 0);
            } else {
                txtFuelCost.setText(R.string.VehicleSpecs_FuelPrice_Undefined);
                txtFuelCost.setPadding(0, 0, 0, 0);
                iconInfo.setVisibility(View.VISIBLE);
                iconInfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) getContext()).showInfoDialog(null, getString(R.string.Vehicle_FuelPricePopup_Message_First));
                    }
                });
            }
            // The whole row opens the fuel-price editor.
            groupInfoFuelPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEditFuelPrice();
                }
            });
        } else {
            groupInfoFuelPrice.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog message depends on whether a price is already set. The value it returns goes to
     * saveFuelPriceValue. This method is also called from onResume when the activity intent
     * carries the fuel-price flag.
     */
    public void onClickEditFuelPrice() {
        if (getSelectedCar() != null) {
            String infoMessage;
            if (getSelectedCar().getPricePerLiter() > 0) {
                infoMessage = getString(R.string.Vehicle_FuelPricePopup_Message_Future);
            } else {
                infoMessage = getString(R.string.Vehicle_FuelPricePopup_Message_First);
            }

            TripFuelPriceDialogFragment dialogFragment = TripFuelPriceDialogFragment.newInstance(getSelectedCar().getPricePerLiter(), infoMessage);
            dialogFragment.setListener(fuelPrice -> saveFuelPriceValue(fuelPrice));
            dialogFragment.show(getChildFragmentManager(), "dialog-fuelprice");
            UIUtils.openKeyboard(groupInfoFuelPrice);
        }
    }


    /**
     * The dialog text is parsed as a float, and zero or negative values are ignored. A positive
     * price is stored on the car and copied into every trip that has no price. For example,
     * entering 1.85 with trips priced 0, 1.70 and -1 updates the first and third, and only those
     * two are passed to updateTrips.
     */
    private void saveFuelPriceValue(String editTextValue) {
        final float fuelPrice = Float.parseFloat(editTextValue);
        if (getSelectedCar() == null) {
            return;
        }
        if (fuelPrice > 0) {
            carRepository.updatePricePerLiter(fuelPrice);
            try {
                List<TripBO> tripBOList = pimsFacadeDataSource.listTrips(getSelectedCar().getVin());
                List<TripBO> tripList = new ArrayList<>();
                for (TripBO tripBO : tripBOList) {
                    if (tripBO.getPricePerLiter() <= 0) {
                        tripBO.setPricePerLiter(fuelPrice);
                        tripList.add(tripBO);
                    }
                }
                pimsFacadeDataSource.updateTrips(getSelectedCar().getVin(), tripList);
            } catch (Exception e) {
                // A failure while reading or updating trips is only logged. The car's price has
                // already been saved and the shared update is still sent below.
                Logger.get().e(getClass(), " ", "saveFuelPriceValue", "No Protocol for car", e);
            }

            // Send refresh UI in order to refresh all needed views
            mainTabSharedViewModel.getValue().fuelPriceUpdated();
        }
    }

    /**
     * The connected-services card is shown when any listed eligibility matches. Remote-LEV
     * eligibility counts only while the REMOTELEV service is active for the user.
     */
    private void refreshCardConnectedServices() {
        if (MymUserCarBOEligibility.isConnectedCar(getSelectedCar())
                || MymUserCarBOEligibility.hasEligibility(getSelectedCar(), "zar")
                || MymUserCarBOEligibility.hasEligibility(getSelectedCar(), "NAC")
                || MymUserCarBOEligibility.isTmTsEligible(getSelectedCar())
                || MymUserCarBOEligibility.isNavCoZarEligible(getSelectedCar())
                || MymUserCarBOEligibility.isDimboEligible(getSelectedCar())
                || (userRepository.isServiceActive("REMOTELEV")
                && MymUserCarBOEligibility.isRemoteLevEligible(getSelectedCar()))) {
            // Opens the connected services tab screen.
            mItemServiceCo.setOnClickListener(view -> {
                ConnectedServicesTabActivity.Companion.launchActivity(requireActivity());
            });
            mItemServiceCo.setVisibility(View.VISIBLE);
            mItemServiceCo.setColorEnabled(false);
        } else {

            mItemServiceCo.setVisibility(View.GONE);
        }
    }

    /**
     * The navigation-update card is needed when the car's protocol list contains any of the four
     * update protocols. The child fragment is added the first time, found by its class simple name
     * on later refreshes and given the current car, and removed when no protocol matches or the
     * list is null.
     */
    private void refreshCardNavCoServiceFragment() {
        if (((getSelectedCar().getProtocolsEligibility() != null) && (getSelectedCar().getProtocolsEligibility().contains("mapcare")))
                || ((getSelectedCar().getProtocolsEligibility() != null) && (getSelectedCar().getProtocolsEligibility().contains("update_software_rcc")))
                || ((getSelectedCar().getProtocolsEligibility() != null) && (getSelectedCar().getProtocolsEligibility().contains("update_carto_nac")))
                || ((getSelectedCar().getProtocolsEligibility() != null) && (getSelectedCar().getProtocolsEligibility().contains("update_software_nac")))) {
            CardUpdateNavCoFragment cardUpdateNavCoFragment = (CardUpdateNavCoFragment) getChildFragmentByTag(CardUpdateNavCoFragment.class.getSimpleName());
            if (cardUpdateNavCoFragment == null) {
                addChildFragment(R.id.container_navco_service, new CardUpdateNavCoFragment(), CardUpdateNavCoFragment.class.getSimpleName());
            } else {
                cardUpdateNavCoFragment.refreshData(getSelectedCar());
            }
        } else {
            removeChildFragment(CardUpdateNavCoFragment.class.getSimpleName());
        }
    }

    /**
     * Looks up the "services" contract for the car's email and VIN; when no contract is found, the
     * card is hidden.
     */
    private void refreshCardContract() {
        // Get the services contract.
        final UserContractBO userContract = userProfileService.getUserContract(getSelectedCar().getUserEmail(), getSelectedCar().getVin(), "services");
        if (userContract != null) {
            // The contract object itself is passed to the details screen as the "EXTRA_BO" extra.
            mItemContract.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), ContractDetailsActivity.class);
                intent.putExtra("EXTRA_BO", userContract);
                startActivity(intent);
            });
            mItemContract.setVisibility(View.VISIBLE);
            mItemContract.setColorEnabled(false);
        } else {
            mItemContract.setVisibility(View.GONE);
        }
    }

    /**
     * The documentation card is always shown. Its badge is 1 only when the scanner knows the VIN,
     * reports UPDATE_DETECTED and the notification preference is set, and 0 otherwise. Opening the
     * card clears that preference, so the next refresh shows 0.
     */
    private void refreshCardDocumentation() {
        mItemDocumention.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), DocumentationActivity.class));
            SharedPreferencesHelper.getInstance(getContext()).setDocumentationCardNotification(false);
        });
        if ((ScanMyCar.getInstance().getVehicle(getSelectedCar().getVin()) != null) && (ScanMyCar.getInstance().getVehicle(getSelectedCar().getVin()).getVehicleStatus() == UserVehicleStatus.UPDATE_DETECTED) && SharedPreferencesHelper.getInstance(getContext()).isDocumentationCardNotification()) {
            mItemDocumention.setView(getString(R.string.Vehicle_TechnicalDoc_Title), 1, "", false);
        } else {
            mItemDocumention.setView(getString(R.string.Vehicle_TechnicalDoc_Title), 0, "", false);
        }
        mItemDocumention.setVisibility(View.VISIBLE);
        mItemDocumention.setColorEnabled(false);
    }

    /**
     * An active V1 contract with status 2 takes precedence and shows the card with the V2 flag
     * false. Otherwise, V2 eligibility shows the card with the flag true. In every other case the
     * card is hidden.
     */
    private void refreshCardMobilityPassV1() {
        // This lookup uses getUserEmail(), whereas refreshCardContract uses the car's own user
        // email.
        UserContractBO userContractMobilityPass = UserProfileService.getInstance().getUserContract(getUserEmail(), getSelectedCar().getVin(), "MOBILITY_PASS_V1");
        if (userContractMobilityPass != null && userContractMobilityPass.getStatus() == 2) {
            isMoblityPassV2Eligible = false;
            itemMobilityPassV1.setVisibility(View.VISIBLE);
        } else if (isMobilityPassV2Enable()) {
            isMoblityPassV2Eligible = true;
            itemMobilityPassV1.setVisibility(View.VISIBLE);
        } else {
            itemMobilityPassV1.setVisibility(View.GONE);
        }
    }

    /**
     * Requires both the V2 preference and a "mobility_pass" entry in the car's protocol list. A
     * null protocol list yields false.
     */
    private boolean isMobilityPassV2Enable() {
        final boolean mobilityPassV2Enable = SharedPreferencesHelper.getInstance(mContext).isMobilityPassV2Enabled();
        return mobilityPassV2Enable && getSelectedCar().getProtocolsEligibility() != null
                && getSelectedCar().getProtocolsEligibility().contains("mobility_pass");
    }

    /**
     * Hides the overlay, then shows the message mapped from the event's error code.
     */
    public void onEvent(UserDeleteVehicleErrorEvent event) {
        showOverlayProgress(false);
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }

    /**
     * An order-vehicle deletion success hides the overlay and tells the shared model an order
     * vehicle was deleted.
     */
    public void onEvent(BODeleteOrderVehicleSuccessEvent event) {
        showOverlayProgress(false);
        mainTabSharedViewModel.getValue().isOrderVehicleDeleted(true);
    }

    /**
     * Hides the overlay, then shows the message mapped from the event's error code.
     */
    public void onEvent(BODeleteOrderVehicleErrorEvent event) {
        showOverlayProgress(false);
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }

    /**
     * Undoes everything onStart set up. Each start registers new lambda observers, so without
     * these removals every restart would add another set and each event would be handled several
     * times.
     */
    @Override
    public void onStop() {
        super.onStop();
        onClickListener = null;
        mainTabSharedViewModel.getValue().isVehicleDeletionComplete.removeObservers(this);
        mainTabSharedViewModel.getValue().isContractUpdated.removeObservers(this);
        carInfoFragmentViewModel.vehicleDeleted.removeObservers(this);
        mainTabSharedViewModel.getValue().isFuelPriceUpdatedJava.removeObservers(this);
    }

    /**
     * The finance card is hidden only when both the finance and insurance preference strings are
     * empty; either one being non-empty shows it.
     */
    private void refreshContractFinance() {
        if (SharedPreferencesHelper.getInstance(ctx).getContractFinance().isEmpty() && SharedPreferencesHelper.getInstance(ctx).getContractInsurance().isEmpty()) {
            itemContractFinance.setVisibility(View.GONE);
        } else {
            itemContractFinance.setVisibility(View.VISIBLE);
        }
    }
}
