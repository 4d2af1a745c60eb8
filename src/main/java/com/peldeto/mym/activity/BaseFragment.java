/*
 * Common base for the app's fragments. Its shared repositories and data sources are resolved from
 * the Koin container when the object is built; resources and context are cached during the
 * lifecycle; and the fragment stays registered on the default EventBus between onStart and onStop.
 * Most helpers read from those repositories, from SharedPreferencesHelper, from Parameters, or
 * from UserProfileService entries keyed by user email and the selected car's VIN. They answer
 * feature, contract and vehicle-type questions. The UI helpers cast the host to BaseActivity for
 * errors, overlays and dialogs, so the host must be a BaseActivity subclass.
 */
package com.peldeto.mym.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.base.data.datasources.PimsFacadeDataSource;
import com.base.domain.repository.BoRepositoryV2;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.SalesforceManagerRepository;
import com.base.domain.repository.TaggingRepository;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.pims.PimsUseCase;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.bouser.mym.dao.O2CVehicleInformationDAO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.dialog.ErrorWithCallButtonDialogFragment;
import com.peldeto.mym.events.EmptyEvent;
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.MymGTMHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public abstract class BaseFragment extends Fragment {


    /**
     * Unlike the fields below, this is resolved in onCreate, so it is null until onCreate has run.
     */
    public TaggingRepository taggingRepository;

    /**
     * These fields resolve during instance initialisation, so the Koin container must already be
     * started before any subclass is constructed.
     */
    public final PimsFacadeDataSource pimsFacadeDataSource = KoinJavaComponent.get(PimsFacadeDataSource.class);


    protected final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);
    protected final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);
    protected final BOUserService bOUserService = KoinJavaComponent.get(BOUserService.class);
    protected final BoRepositoryV2 boRepositoryV2 = KoinJavaComponent.get(com.base.domain.repository.BoRepositoryV2.class);
    protected final PimsUseCase pimsUseCase = KoinJavaComponent.get(com.base.domain.usecases.pims.PimsUseCase.class);
    protected final SalesforceManagerRepository salesforceManagerRepository = KoinJavaComponent.get(com.base.domain.repository.SalesforceManagerRepository.class);


    /**
     * Prefix of a default shared-preferences key; setDSContract appends the user email and the
     * selected car's VIN to it.
     */
    private static final String DS_CONTRAT_VALIDATION = "DS_CONTRAT_VALIDATION";
    /**
     * Prefix used to look up a per-code error string by name; for example, code 12 becomes
     * Common_Error_12.
     */
    private static final String ERROR_WS_MSG_PREFIX = "Common_Error_";
    /**
     * GTM
     **/
    protected static final String GTM_EVENT_ACTION_REDIRECTION = "Redirection";

    /**
     * mRes is set in onCreate and ctx in onAttach; nothing here clears either one on detach.
     */
    protected Resources mRes;
    protected Context ctx;


    /**
     * isDealerPRDV treats a dealer as PRDV when any of its businesses matches this description or
     * this code, ignoring case.
     */
    private static final String PRDV_BUSINESS_LABEL = "PRDV";
    private static final String PRDV_BUSINESS_CODE = "165";

    protected static final String EXTRA_BO = "EXTRA_BO";

    /**
     * Adds each given action to one filter, so a single receiver registration can cover several
     * broadcasts.
     */
    public static IntentFilter buildIntentFilter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
    }

    protected void pushGTMOpenScreen(String screenName) {
        MymGTMHelper.getInstance(getContext()).pushGTMOpenScreen(screenName);
    }

    /**
     * Maps null to the epoch, new Date(0L), so callers can compare or format without a null check.
     * A non-null argument is returned as the same instance.
     */
    protected static Date getDateInfo(final Date date) {
        Date dateInfo;
        if (date == null) {
            dateInfo = new Date(0L);
        } else {
            dateInfo = date;
        }
        return dateInfo;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRes = getResources();

        // Records the concrete subclass name in logcat and in the application's crash log.
        // getApplication() returns null when the fragment is not attached to a BaseActivity.
        Log.d("screen", "Fragment onCreate: " + getClass().getName());
        getApplication().getCrashlytics().log("fragment " + getClass().getName());
        taggingRepository = KoinJavaComponent.get(TaggingRepository.class);
    }



    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered guard makes a repeated onStart harmless. Because registration lasts
        // only while the fragment is started, events posted while it is stopped are not delivered
        // to it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Gives every subclass at least one subscriber method for EventBus to find when onStart
     * registers it; subclasses add their own onEvent handlers alongside it.
     */
    public void onEventMainThread(final EmptyEvent event) {
    }

    /**
     * PRDV is active when a URL is set or native mode is on. isCentralPRDV then chooses between
     * the two methods, so for an active setting exactly one of them returns true.
     */
    protected boolean isActivatedAndCentralPRDV() {
        return (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getPrdvUrl()) || SharedPreferencesHelper.getInstance(getContext()).isPrdvNative()) && SharedPreferencesHelper.getInstance(getContext()).isCentralPRDV();
    }

    protected boolean isActivatedAndLocalPRDV() {
        return (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getPrdvUrl()) || SharedPreferencesHelper.getInstance(getContext()).isPrdvNative()) && !SharedPreferencesHelper.getInstance(getContext()).isCentralPRDV();
    }

    /**
     * Same pattern for the forfait feature, except that only a non-empty URL activates it.
     */
    protected boolean isActivatedAndCentralForfait() {
        return !TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlForfait()) && Parameters.getInstance(getContext()).isCentralForfait();
    }

    protected boolean isActivatedAndLocalForfait() {
        return !TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlForfait()) && !Parameters.getInstance(getContext()).isCentralForfait();
    }

    /**
     * Does nothing while detached; otherwise it forwards to the host cast as BaseActivity.
     */
    public void showOverlayProgress(final boolean show) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showOverlayProgress(show);
        }
    }

    public void showOverlayProgress(final boolean show, String loaderTitle) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showOverlayProgress(show, loaderTitle);
        }
    }

    /**
     * Returns null when the repository holds no user, and otherwise returns that user converted
     * with toMMX().
     */
    protected UserMergeBO getUser() {
        return userRepository.getUserData() == null ? null : userRepository.getUserData().toMMX();
    }

    protected String getUserEmail() {
        return userRepository.getUserEmail();
    }

    public UserCarMergeBO getSelectedCar() {
        return carRepository.getSelectedCarMMX();
    }


    /**
     * Returns -1 when no car is selected. Otherwise it prefers the mileage from the latest car
     * info for the car's VIN and falls back to the car's own value. For example, 12000 on the car
     * and 12500.7 in the info gives 12500, because the cast truncates.
     */
    protected long getCarMileage() {
        long result = -1L;
        UserCarBO carBO = getSelectedCar();
        if (carBO != null) {
            long mileage = carBO.getMileage();
            CarInfoBO info = getLastCarInfo(carBO.getVin());
            if (info != null) {
                mileage = (long) info.getMileage();
            }
            result = mileage;
        }
        return result;
    }

    /**
     * When reload is true, the force flag is set on the data source before reloading. Any
     * exception from the reload or the lookup is logged, handed to handleUnkwonCarProtocol for the
     * currently selected car, and yields null.
     */
    protected CarInfoBO reloadAndGetCarInfo(String vin, boolean reload, boolean forceReload) {
        CarInfoBO result = null;
        try {
            if (reload) {
                pimsFacadeDataSource.setForceReload(forceReload);
                pimsFacadeDataSource.reloadCarInfo(vin);
            }
            result = getLastCarInfo(vin);
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "getCarInfoCompat", "Unknown protocol for car, VIN =" + vin);
            handleUnkwonCarProtocol(getSelectedCar());
        }
        return result;
    }

    /**
     * Returns null when the lookup throws, after the same logging and unknown-protocol handling as
     * reloadAndGetCarInfo.
     */
    protected TripBO getLastTrip(String vin) {
        TripBO info = null;
        try {
            info = pimsFacadeDataSource.getLatestTrip(vin);
            return info;
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "getCarInfoCompat", "Unknown protocol for car, VIN =" + vin);
            handleUnkwonCarProtocol(getSelectedCar());
        }
        return info;
    }

    /**
     * getCarMileage and reloadAndGetCarInfo both read through this single lookup.
     */
    protected CarInfoBO getLastCarInfo(String vin) {
        return MMXCarHelper.getLastCarInfo(getContext(), vin);
    }


    /**
     * Returns true only when the car is BTA compatible and the user's "bta" contract for its VIN
     * exists and is active. For an incompatible car, the contract is never queried.
     */
    protected boolean isCarUsingBTA(UserCarBO userCarBO) {
        boolean result = false;
        if (userCarBO.isBTACompatible()) {
            UserContractBO contract = UserProfileService.getInstance().getUserContract(getUserEmail(), userCarBO.getVin(), "bta");
            if (contract != null && contract.isBTAActive()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Unlike isCarUsingBTA, this skips the compatibility check and also requires contract level 2
     * or higher.
     */
    protected boolean canShowTripPath(UserCarBO userCarBO) {
        UserContractBO contract = UserProfileService.getInstance().getUserContract(getUserEmail(), userCarBO.getVin(), "bta");
        return contract != null && contract.isBTAActive() && contract.getLevel() >= 2;
    }

    /**
     * Stops at the first matching business, and a null business list counts as not PRDV. For
     * example, a business described as "prdv" matches because case is ignored.
     */
    protected boolean isDealerPRDV(DealerBO dealer) {
        if (dealer.getBusinesses() != null) {
            boolean isPRDVDealer = false;
            for (BusinessBO business : dealer.getBusinesses()) {
                if (PRDV_BUSINESS_LABEL.equalsIgnoreCase(business.getDescription()) || PRDV_BUSINESS_CODE.equalsIgnoreCase(business.getCode())) {
                    isPRDVDealer = true;
                    break;
                }
            }
            return isPRDVDealer;
        }
        return false;
    }

    protected DealerBO getPreferedDealer(EnumBusiness type) {
        return DealerHelper.getPreferedDealer(type);
    }

    /**
     * Returns the preferred dealer's id, or an empty string when no dealer is found, so callers
     * get a non-null result.
     */
    protected String getPreferedDealerSitegeo(EnumBusiness type) {
        DealerBO dealer = getPreferedDealer(type);
        String result = "";
        if (dealer != null) {
            result = dealer.getId();
        }
        return result;
    }

    protected void handleUnkwonCarProtocol(final UserCarBO selectedCav) {
        MMXCarHelper.handleUnkwonCarProtocol(getContext(), selectedCav);
    }

    @Override
    public void onDestroy() {
        // The context is still available here because onDetach runs after onDestroy, so the
        // application can be reached to hand this fragment to its leak watcher.
        super.onDestroy();
        ((MyMarqueApplication) getContext().getApplicationContext()).leakCanaryWatch(this);
    }

    protected void showError(String title, int errorCode) {
        ((BaseActivity) getActivity()).showError(title, getErrorMessageByCode(errorCode));
    }

    protected void showErrorWithCallButton(String title, int errorCode) {
        ((BaseActivity) getActivity()).showErrorWithCallButton(title, getErrorMessageByCode(errorCode));
    }

    protected void showErrorWithCallButton(String title, String errorMessage, ErrorWithCallButtonDialogFragment.CloseCallBack onCloseCallBack) {
        ((BaseActivity) getActivity()).showErrorWithCallButton(title, errorMessage, onCloseCallBack);
    }

    protected void showError(String title, String errorMessage) {
        ((BaseActivity) getActivity()).showError(title, errorMessage);
    }

    protected void showNetworkError() {
        ((BaseActivity) getActivity()).showError(getString(R.string.Common_Error), getString(R.string.Common_Error_NoNetwork));
    }

    protected void showCommonError() {
        ((BaseActivity) getActivity()).showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
    }

    public void showPinDialog(final TypeInPinCodeDialogFragment dialog) {
        ((BaseActivity) getActivity()).showPinDialog(dialog);
    }

    /**
     * -1 maps to the no-network message and any other negative code to Common_Error_0. A
     * non-negative code is looked up as Common_Error_<code>. Codes 106, 214 and 215 are then
     * replaced by AddVehicle_Popin, and a missing string or any exception falls back to
     * Common_Error_0. For example, 42 with no Common_Error_42 resource gives Common_Error_0.
     */
    protected String getErrorMessageByCode(int errorCode) {
        String messageError;
        if (-1 == errorCode) {
            messageError = getString(R.string.Common_Error_NoNetwork);
        } else if (errorCode < 0) {
            messageError = getString(R.string.Common_Error_0);
        } else {
            try {
                messageError = getStringResourceByName(ERROR_WS_MSG_PREFIX + errorCode);
                if (errorCode == 106 || errorCode == 215 || errorCode == 214) {
                    messageError = getString(R.string.AddVehicle_Popin);
                }
                if (messageError == null) {
                    messageError = getString(R.string.Common_Error_0);
                }
            } catch (Exception ex) {
                messageError = getString(R.string.Common_Error_0);
            }
        }
        return messageError;
    }

    /**
     * getIdentifier returns 0 for an unknown name, so a missing resource gives null instead of an
     * exception.
     */
    protected String getStringResourceByName(String aString) {
        String packageName = getActivity().getPackageName();
        int resId = getResources().getIdentifier(aString, "string", packageName);
        if (resId > 0) {
            return getString(resId);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 when no string of that name exists, so callers must check the id before passing it
     * to getString.
     */
    protected int getStringResIdByName(String aString) {
        String packageName = getActivity().getPackageName();
        return getResources().getIdentifier(aString, "string", packageName);
    }

    /**
     * Returns null when no drawable of that name exists, using the same zero check as
     * getStringResourceByName.
     */
    public Drawable getDrawableResourceByName(String aString) {
        String packageName = getActivity().getPackageName();
        int resId = getResources().getIdentifier(aString, "drawable", packageName);
        if (resId > 0) {
            return ContextCompat.getDrawable(getActivity(), resId);
        } else {
            return null;
        }
    }


    protected int getColorByAttribute(int attributeColor) {
        return UIUtils.getColorByAttribute(getContext(), attributeColor);
    }

    /**
     * Each brand check compares the brand_name string resource with a fixed label, ignoring case;
     * since the labels differ, at most one of these methods returns true.
     */
    public boolean isCitroen() {
        return getString(R.string.brand_name).equalsIgnoreCase("CITROËN");
    }

    public boolean isPeugeot() {
        return getString(R.string.brand_name).equalsIgnoreCase("PEUGEOT");
    }

    public boolean isDS() {
        return getString(R.string.brand_name).equalsIgnoreCase("DS");
    }

    public boolean isOpel() {
        return getString(R.string.brand_name).equalsIgnoreCase("OPEL");
    }

    public boolean isVauxhall() {
        return getString(R.string.brand_name).equalsIgnoreCase("VAUXHALL");
    }

    /**
     * The cast is unchecked, so a wrong expected type surfaces as ClassCastException where the
     * result is assigned.
     */
    public <T extends Fragment> T getChildFragmentByTag(String tag) {
        return (T) getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Adds only when no child has this tag, so repeated calls don't stack duplicates. Because it
     * uses replace, any other fragment in the container is removed.
     */
    protected void addChildFragment(int containerViewId, Fragment fragment, String tag) {
        if (getChildFragmentByTag(tag) == null) {
            replaceChildFragment(containerViewId, fragment, tag);
        }
    }

    /**
     * When addToBackStack is true, the tag also names the back-stack entry. A failed transaction
     * is logged and not rethrown.
     */
    protected void addChildFragment(int containerViewId, Fragment fragment, String tag, boolean addToBackStack) {
        if (getChildFragmentByTag(tag) == null) {
            try {
                if (addToBackStack) {
                    getChildFragmentManager().beginTransaction().replace(containerViewId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
                } else {
                    getChildFragmentManager().beginTransaction().replace(containerViewId, fragment, tag).commitAllowingStateLoss();
                }
            } catch (Exception e) {
                Logger.get().e(getClass(), " ", "addChildFragment", "Could not add child fragment", e);
            }
        }
    }

    protected void replaceChildFragment(int containerViewId, Fragment fragment, String tag) {
        try {
            // commitAllowingStateLoss lets this run after onSaveInstanceState, but the change may
            // then be missing when the activity is restored.
            getChildFragmentManager().beginTransaction().replace(containerViewId, fragment, tag).commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "addChildFragment", "Could not add child fragment", e);
        }
    }

    /**
     * Does nothing when no child has the tag.
     */
    protected void removeChildFragment(String tag) {
        Fragment fragment = getChildFragmentByTag(tag);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * True when the stored club CGU value is a non-empty string.
     */
    protected boolean hasDSPrivilege() {
        return !SharedPreferencesHelper.getInstance(getActivity()).getClubV2CGU().equals("");
    }

    /**
     * Requires both the rent flag and a non-empty rent URL.
     */
    protected boolean hasRentDS() {
        return SharedPreferencesHelper.getInstance(getContext()).isRentEnabe() && !SharedPreferencesHelper.getInstance(getActivity()).getRentURL().equals("");
    }

    protected boolean hasCars() {
        return carRepository.listUserCarsMMX().size() > 0;
    }

    /**
     * Active when the current time lies within start and end, both inclusive. If either date is
     * null, compareTo throws, the error is logged, and the method returns false.
     */
    protected boolean valetServiceIsActive() {

        Date datestart = Parameters.getInstance(getActivity()).getAvailabilityStart();
        Date dateend = Parameters.getInstance(getActivity()).getAvailabilityEnd();
        Date dateactual;

        try {
            dateactual = new Date(System.currentTimeMillis());
            return dateactual.compareTo(datestart) >= 0 && dateactual.compareTo(dateend) <= 0;
        } catch (Exception any) {
            Logger.get().e(BaseFragment.class, " ", "valetServiceIsActive", "Unexpected error while creating the date", any);
            any.printStackTrace();
        }

        return false;
    }

    /**
     * Stores the flag as the text "true" or "false" in the user's profile preferences.
     */
    public void setPreferedDealerChanged(boolean value) {
        // The key appends the selected car's VIN, and the read below uses the same key.
        UserProfileService.getInstance().updateUserPreference(getUserEmail(), "PREF_FAV_DEALER_CHANGED" + carRepository.getSelectedCarVin(), String.valueOf(value));
    }

    /**
     * Boolean.valueOf returns false for a null or unrecognised stored value, so an unset
     * preference reads as unchanged.
     */
    public boolean preferedDealerChanged() {
        return Boolean.valueOf(UserProfileService
                .getInstance()
                .getUserPreference(getUserEmail(), "PREF_FAV_DEALER_CHANGED" + carRepository.getSelectedCarVin()));
    }

    /**
     * Formats the routine's age as years and months, using the current unit settings.
     */
    protected String displayDateTheo(final MaintenanceStepBO routine) {
        return UnitService.getInstance(getContext()).getFormattedYearsAndMonths(getContext(), routine.getAge());
    }

    /**
     * Returns false when no car is selected; otherwise it returns true only when the user's "club"
     * contract for that VIN exists with status 2.
     */
    protected boolean dsContractIsValid(Context context) {
        if (getSelectedCar() == null) {
            return false;
        }
        boolean validDSPrivilege = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(DS_CONTRAT_VALIDATION + getUserEmail() + getSelectedCar().getVin(), false);
        UserContractBO dsContract = UserProfileService.getInstance().getUserContract(getUserEmail(), getSelectedCar().getVin(), "club");
        return dsContract != null && dsContract.getStatus() == 2;
    }

    /**
     * @return int: the status of the DS Club contract
     */
    protected int getContractStatusDSClub() {
        // Returns 8 both when no car is selected and when no club contract exists, so the two
        // cases give the same value.
        if (getSelectedCar() == null) {
            return 8;
        }
        UserContractBO contract = UserProfileService.getInstance().getUserContract(getUserEmail(), getSelectedCar().getVin(), "club");
        if (contract != null) {
            return contract.getStatus();
        }
        return 8;
    }

    /**
     * commit() writes synchronously, so a read right after sees the value. Nothing is stored when
     * no car is selected.
     */
    protected void setDSContract(Context context, Boolean value) {
        if (getSelectedCar() != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(DS_CONTRAT_VALIDATION + getUserEmail() + getSelectedCar().getVin(), value)
                    .commit();
        }
    }

    /**
     * The selected car is dereferenced directly, so a car must be selected; the result is true
     * only when its vehicle type is 4.
     */
    public boolean isSelectedCarBEV() {
        boolean result = false;
        UserCarMergeBO carBO = getSelectedCar();
        if (carBO.getTypeVehicle() == 4) {
            result = true;
        }
        return result;
    }

    /**
     * Same precondition as isSelectedCarBEV; the result is true only when the vehicle type is 3.
     */
    public boolean isSelectedCarPHEV() {
        boolean result = false;
        UserCarMergeBO carBO = getSelectedCar();
        if (carBO.getTypeVehicle() == 3) {
            result = true;
        }
        return result;
    }

    /**
     * Connected when the data source has a dongle whose saved VIN equals vin; TextUtils.equals
     * also treats two nulls as equal. Otherwise it falls back to whether a stored O2C record
     * exists for the VIN.
     */
    public boolean isConnectedO2C(String vin) {
        boolean result = false;
        final boolean connectedByDongle = pimsFacadeDataSource.hasDongle()
                && TextUtils.equals(vin, pimsFacadeDataSource.getO2CSavedVIN());

        if (!connectedByDongle) {
            O2CVehicleInformationDAO dao = new O2CVehicleInformationDAO(getActivity());
            result = dao.getO2CVehicleInformation(vin) != null;
        } else {
            result = connectedByDongle;
        }

        return result;
    }

    /**
     * Returns null when the host is not attached, which callers such as onCreate must tolerate.
     */
    public MyMarqueApplication getApplication() {
        BaseActivity activity = getParentActivity();
        if (activity != null) {
            return (MyMarqueApplication) activity.getApplication();
        }
        return null;
    }

    protected BaseActivity getParentActivity() {
        return ((BaseActivity) getActivity());
    }

    public void showTutoBTADialog() {
        ((BaseActivity) getActivity()).showTutoBTADialog();
    }

    public void showTutoBSRFDialog() {
        ((BaseActivity) getActivity()).showTutoBSRFDialog();
    }

    /**
     * Sets the redirect-dialog preference to "true" the first time status 106 appears. Once the
     * preference exists, later calls leave it as it is.
     */
    protected void checkDSCarWarning(List<Integer> vehicleStatusIds) {
        String mail = getUserEmail();
        if (vehicleStatusIds != null && vehicleStatusIds.contains(106)
                && UserProfileService.getInstance().getUserPreference(mail, "PREF_REDIRECT_MYDS_DIALOG") == null) {
            UserProfileService.getInstance().updateUserPreference(mail, "PREF_REDIRECT_MYDS_DIALOG", "true");
        }
    }
    /**
     * Counts nested loader requests so the overlay appears on the first showLoader and hides only
     * when dismissLoader brings the count back to zero. For example, show, show, dismiss keeps it
     * visible, and a second dismiss hides it.
     */
    private int countProgress = 0;

    protected void showLoader() {
        if (countProgress == 0) {
            showOverlayProgress(true);
        }
        countProgress++;
    }

    /**
     * Each call must pair with an earlier showLoader, because only the return to zero hides the
     * overlay.
     */
    protected void dismissLoader() {
        countProgress--;
        if (countProgress == 0) {
            showOverlayProgress(false);
        }
    }

    /** The host activity while the fragment is attached, null otherwise. */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
