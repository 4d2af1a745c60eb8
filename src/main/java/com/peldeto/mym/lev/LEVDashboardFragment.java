/*
 * Shows remote status for the selected car: electric and fuel level bars, ranges in the user's
 * distance unit, the plug icon, a charging halo and the time of the last report. refreshData picks
 * the source. In demo mode it loads vehicle information on a single worker thread and blocks until
 * the load ends. It then stores the result in selectedLevCar and posts a RemoteSuccessEvent.
 * Otherwise it asks RemoteServiceManager to refresh when the user's contract allows, or clears the
 * dashboard. updateUI paints every view from selectedLevCar, or clears them when it is null, and
 * all view work needs onCreateView to have bound the views first.
 */
package com.peldeto.mym.lev;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.obreno.mmx.longrangeremote.enums.LRRServiceType;
import com.obreno.mmx.longrangeremote.model.LRREnergyInformation;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.model.LRRVehicleService;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.home.AbstractDashboardCarFragment;
import com.peldeto.mym.events.RemoteSuccessEvent;
import com.peldeto.mym.lev.demo.data.DemoManager;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.ProgressBarLevelDividerDrawable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LEVDashboardFragment extends AbstractDashboardCarFragment {

    public static final String TAG = LEVDashboardFragment.class.getSimpleName();

    private ViewGroup root;

    private ImageView imgPluggedState;

    private TextView txtLastState;

    private ProgressBar progressFuelRate, progressElectricRate;

    private ViewGroup fuelRangeSection, refreshDashboard;

    private ProgressBar refreshProgress;

    private ImageView imgRefresh, imgCarHalo, imgMyAc;

    private LRRVehicleInformation selectedLevCar;

    private TextView txtElectricRange, txtElectricRangeUnit, txtTotalRange, txtTotalRangeUnit;

    /**
     * -1 marks missing electric data; updateUI writes it back whenever the electric information is
     * absent.
     */
    private double electricRange = -1;

    /**
     * Tracks whether the spinner is showing; the refresh click listener reads it to choose between
     * starting a reload and only hiding the spinner.
     */
    private boolean isRefreshing = false;

    /**
     * One worker thread, used only for the demo data load and shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public static LEVDashboardFragment newInstance() {
        return new LEVDashboardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_lev_dashboard, container, false);
        // Pushes an open-screen event under the REMOTELEV name on every view creation.
        this.taggingRepository.pushOpenScreenEvent("REMOTELEV", "");

        // imageDashboardCar is a field of the base fragment, and some ids come from a second R
        // class, so both R classes must hold these ids.
        imageDashboardCar = root.findViewById(com.peldeto.mym.mypeugeot.R.id.img_dashboard);
        imgPluggedState = root.findViewById(R.id.img_plugged);
        txtLastState = root.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_last_state);
        fuelRangeSection = root.findViewById(R.id.fuel_section);
        refreshProgress = root.findViewById(R.id.dashboard_progress);
        refreshDashboard = root.findViewById(R.id.refresh_dashboard);
        imgRefresh = root.findViewById(R.id.img_refresh);
        imgCarHalo = root.findViewById(R.id.img_car_halo);
        imgMyAc = root.findViewById(R.id.iv_ac_my);
        // Both calls change imgCarHalo, imgMyAc and imageDashboardCar, so they must follow the
        // lookups above.
        displayHaloImage();
        displayMyImage();

        refreshDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while idle reloads with fromServer true. A tap while busy only hides the
                // spinner and does not touch a request already started.
                if (!isRefreshing) {
                    setRefreshing(true, true);
                } else {
                    setRefreshing(false, false);
                }
            }
        });

        // Must run after fuel_section is bound, because it sets that section's visibility.
        initRangeProgressBars(root);
        txtElectricRangeUnit = root.findViewById(R.id.txt_electric_range_unit);
        txtElectricRange = root.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_electric_range);
        txtTotalRange = root.findViewById(R.id.txt_total_range);
        txtTotalRangeUnit = root.findViewById(R.id.txt_total_range_unit);

        return root;
    }

    /**
     * Reloads only when switching on, then swaps spinner and refresh icon. The flag is stored
     * last, so refreshData still sees the old value. fromServer becomes refreshData's isRefreshing
     * argument.
     */
    private void setRefreshing(boolean isRefreshing, boolean fromServer) {
        if (isRefreshing) {
            refreshData(getSelectedCar(), true, fromServer);
        }

        refreshProgress.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
        imgRefresh.setVisibility(isRefreshing ? View.GONE : View.VISIBLE);
        refreshProgress.setIndeterminate(isRefreshing);
        this.isRefreshing = isRefreshing;
    }

    /**
     * Does nothing for a null car. isReload and isRefreshing reach only RemoteServiceManager in
     * the non-demo path; the demo path ignores them. Both paths end by refreshing the car image
     * and the teasing message.
     */
    public void refreshData(UserCarBO currentCar, boolean isReload, boolean isRefreshing) {
        if (currentCar == null) {
            return;
        }

        SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance(getContext());
        if (preferencesHelper.isLevDemoEnabled()) {
            refreshDashboard.setVisibility(View.VISIBLE);
            // The button stays visible but disabled in demo mode, so taps no longer reach the
            // click listener.
            refreshDashboard.setEnabled(false);
            final UserCarBO finalCurrentCar = currentCar;
            Runnable task = () -> {
                try {
                    // Runs on the worker thread. A failure is only printed and leaves
                    // selectedLevCar holding its earlier value, which may be null.
                    selectedLevCar = DemoManager.getInstance(getContext()).getLevVehicleInformation(finalCurrentCar.getVin());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };

            // get blocks the calling thread until the load finishes, so the write to
            // selectedLevCar on the worker is visible to the read below.
            Future<?> future = executor.submit(task, null);
            try {
                future.get();
            } catch (Exception e) {
                // Any exception from get is logged with its cause; an interruption has no cause,
                // so null is logged. Execution then goes on with whatever selectedLevCar holds.
                e.getCause();
                Log.e("LEVDashboardFragment", "refreshData - Something happen wrong when running task : " + e.getCause());
            }

            // With data, it is stored, handed to RemoteServiceManager and announced on EventBus.
            // Without data, the vehicle is requested from BOUserService by VIN instead.
            if (selectedLevCar != null) {
                setSelectedLevCar(selectedLevCar);
                RemoteServiceManager.getInstance(getContext()).setVehicleInfo(selectedLevCar);
                EventBus.getDefault().post(new RemoteSuccessEvent(selectedLevCar));
            } else {
                BOUserService.getInstance(getContext()).getLevVehicle(currentCar.getVin());
            }
        } else {
            // Only a REMOTELEV contract whose status equals 2 shows the status views and starts a
            // remote refresh. A missing contract or any other status clears the dashboard.
            UserContractBO contract = UserProfileService.getInstance().getUserContract(getUserEmail(), currentCar.getVin(), "REMOTELEV");
            if (contract != null && contract.getStatus() == 2) {
                imgPluggedState.setVisibility(View.VISIBLE);
                txtLastState.setVisibility(View.VISIBLE);
                refreshDashboard.setVisibility(View.VISIBLE);
                RemoteServiceManager.getInstance(getContext()).refreshData(getContext(), isReload, isRefreshing);
            } else {
                clearDashboard();
            }
        }
        // Runs on every path, including after the dashboard was cleared.
        refreshImage(currentCar);
        refreshTeasingMessage(root, currentCar, preferencesHelper, null);

    }

    /**
     * INVISIBLE keeps the space of the hidden views so the layout does not shift. Ranges go back
     * to the no-data value, bars to 0, and the fuel section follows only the selected car's type.
     */
    private void clearDashboard() {
        imgPluggedState.setVisibility(View.INVISIBLE);
        txtLastState.setVisibility(View.INVISIBLE);
        refreshDashboard.setVisibility(View.INVISIBLE);

        setTxtElectricRange(-1);
        setTxtTotalRange(-1);
        progressElectricRate.setProgress(0);
        progressFuelRate.setProgress(0);
        fuelRangeSection.setVisibility(isFullElectricVehicle() ? View.GONE : View.VISIBLE);
    }

    /**
     * Repaints from selectedLevCar, or clears the dashboard when it is null. It also ends the
     * spinner through setRefreshing(false, false), which does not reload.
     */
    public void updateUI() {
        displayHaloImage();
        if (selectedLevCar != null) {
            setRefreshing(false, false);
            refreshImage(getSelectedCar());

            // Both rates start at 0, so a bar reads empty when its energy information is missing.
            int fuelRate = 0;
            int electricRate = 0;

            LRREnergyInformation electricInfo = selectedLevCar.getElectricEnergyInformation();
            if (electricInfo != null) {
                // May override the halo visibility that displayHaloImage just set.
                updateHaloImage(electricInfo);
                // Expects getChargingInfo to be non-null whenever electric information exists.
                setPluggedState(electricInfo.getChargingInfo().isPlugged());
                // Rounded to the nearest whole value for a bar whose max is 100. For example, 57.5
                // becomes 58. ProgressBar clamps values outside 0 to 100.
                electricRate = (int) Math.round(electricInfo.getChargingLevel());
                electricRange = electricInfo.getAutonomy();
            } else {
                setPluggedState(false);
                electricRange = -1;
            }
            setTxtElectricRange(electricRange);

            LRREnergyInformation fuelInfo = selectedLevCar.getFuelEnergyInformation();
            LRRVehicleService vehicleService = selectedLevCar.getVehicleService();
            // With no known service type, the car's type decides the fuel section. ELECTRIC hides
            // it, HYBRID shows it and sets the fuel rate, and any other type leaves both as they
            // are. The fuel bar therefore stays at 0 unless the type is HYBRID.
            if (vehicleService == null || selectedLevCar.getVehicleService().getType() == null
                    || selectedLevCar.getVehicleService().getType() == LRRServiceType.UNKNOWN) {
                fuelRangeSection.setVisibility(isFullElectricVehicle() ? View.GONE : View.VISIBLE);
            } else {
                switch (selectedLevCar.getVehicleService().getType()) {
                    case ELECTRIC:
                        fuelRangeSection.setVisibility(View.GONE);
                        break;

                    case HYBRID:
                        if (fuelInfo != null) {
                            fuelRate = (int) Math.round(fuelInfo.getChargingLevel());
                        }
                        fuelRangeSection.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }
            // Prefers the fuel autonomy and falls back to the vehicle's overall autonomy when
            // there is no fuel information.
            setTxtTotalRange(fuelInfo == null ? selectedLevCar.getAutonomy() : fuelInfo.getAutonomy());

            progressElectricRate.setProgress(electricRate);
            progressFuelRate.setProgress(fuelRate);

            // Demo data carries its own timestamp. Live data uses the newest of the per-subsystem
            // timestamps from getLastUpdate.
            Date lastUpdate = SharedPreferencesHelper.getInstance(getContext()).isLevDemoEnabled() ?
                    selectedLevCar.getLastUpdate()
                    : getLastUpdate(selectedLevCar);
            if (lastUpdate != null) {
                // Date (abbreviated month, with year) and time are formatted separately, then
                // combined by the string resource in setTxtLastState.
                String formatedDate = DateUtils.formatDateTime(getContext(), lastUpdate.getTime(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
                String formatedTime = DateUtils.formatDateTime(getContext(), lastUpdate.getTime(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_TIME);
                setTxtLastState(formatedDate, formatedTime);
            } else {
                setTxtLastState(null, null);
            }
        } else {
            clearDashboard();
        }

    }

    /**
     * Three brand checks hide the halo; any other brand shows it. updateHaloImage may change this
     * again once electric data arrives.
     */
    private void displayHaloImage() {
        if (isOpel() || isPeugeot() || isCitroen()) {
            imgCarHalo.setVisibility(View.INVISIBLE);
        } else {
            imgCarHalo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only for one brand: shows imgMyAc, anchors the car image's start to the guideline and adds a
     * start margin of 20 px to the halo. The casts need the car image inside a ConstraintLayout
     * and the halo inside a RelativeLayout.
     */
    private void displayMyImage() {
        if (isCitroen()) {
            imgMyAc.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageDashboardCar.getLayoutParams();
            layoutParams.startToStart = R.id.guideline;
            imageDashboardCar.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams haloParams = (RelativeLayout.LayoutParams) imgCarHalo.getLayoutParams();
            haloParams.setMarginStart(20);
            imgCarHalo.setLayoutParams(haloParams);
        }
    }

    /**
     * Returns the latest non-null timestamp among precondition, fuel and electric information, or
     * null if none exists. For example, fuel at 10:00 and electric at 10:05 gives 10:05.
     */
    private Date getLastUpdate(LRRVehicleInformation vehicleInformation) {
        List<Date> dateList = new ArrayList<>();
        if (vehicleInformation == null) {
            return null;
        }

        if (vehicleInformation.getPrecondInformation() != null) {
            Date date = vehicleInformation.getPrecondInformation().getLastUpdate();
            if (date != null)
                dateList.add(date);
        }

        if (vehicleInformation.getFuelEnergyInformation() != null) {
            Date date = vehicleInformation.getFuelEnergyInformation().getLastUpdate();
            if (date != null)
                dateList.add(date);
        }

        if (vehicleInformation.getElectricEnergyInformation() != null) {
            Date date = vehicleInformation.getElectricEnergyInformation().getLastUpdate();
            if (date != null)
                dateList.add(date);
        }

        // Collections.max throws on an empty list, hence the emptiness check.
        return dateList.isEmpty() ? null : Collections.max(dateList);
    }

    /**
     * One brand shows the halo and the others hide it, except that charging in progress always
     * shows it with the green image. Every other state uses the light image.
     */
    private void updateHaloImage(LRREnergyInformation electricInfo) {
        if (isDS()) {
            imgCarHalo.setVisibility(View.VISIBLE);
        } else {
            imgCarHalo.setVisibility(View.INVISIBLE);
        }

        // A null charging info or charging state would throw here, so both must be set.
        switch (electricInfo.getChargingInfo().getChargingState()) {
            case DISCONNECTED:
                imgCarHalo.setImageResource(R.drawable.add_car_halo_lev_light);
                break;

            case INPROGRESS:
                imgCarHalo.setVisibility(View.VISIBLE);
                imgCarHalo.setImageResource(R.drawable.add_car_halo_lev_green);
                break;

            case FINISHED:
                imgCarHalo.setImageResource(R.drawable.add_car_halo_lev_light);
                break;

            case UNKNOWN:
            case STOPPED:
                imgCarHalo.setImageResource(R.drawable.add_car_halo_lev_light);

            case FAILURE:
                imgCarHalo.setImageResource(R.drawable.add_car_halo_lev_light);
                break;

            default:
                imgCarHalo.setImageResource(R.drawable.add_car_halo_lev_light);
                break;
        }
    }

    /**
     * Method used to init the progressbars with the different levels.
     *
     * @param view Parent view containing the progressbars
     */
    private void initRangeProgressBars(ViewGroup view) {
        // Init electric range progressbar
        ProgressBarLevelDividerDrawable electricLevelDrawable = new ProgressBarLevelDividerDrawable(
                4,
                getResources().getColor(R.color.electric_range_fill_color),
                getResources().getColor(R.color.electric_range_bg_color),
                getResources().getColor(R.color.electric_range_dot_color),
                6,
                true);

        // Each drawable is built before its bar is looked up. Both bars share the same divider
        // arguments and differ only in colours.
        progressElectricRate = view.findViewById(com.peldeto.mym.mypeugeot.R.id.progress_dashboard_electrical_range);
        progressElectricRate.setProgressDrawable(electricLevelDrawable);


        // Init fuel range progressbar
        ProgressBarLevelDividerDrawable fuelLevelDrawable = new ProgressBarLevelDividerDrawable(
                4,
                getResources().getColor(R.color.fuel_range_fill_color),
                getResources().getColor(R.color.fuel_range_bg_color),
                getResources().getColor(R.color.fuel_range_dot_color),
                6,
                true);

        progressFuelRate = view.findViewById(R.id.progress_dashboard_fuel_range);
        progressFuelRate.setProgressDrawable(fuelLevelDrawable);

        // A max of 100 matches the rounded level values updateUI sets.
        progressElectricRate.setMax(100);
        progressFuelRate.setMax(100);

        // Needs fuelRangeSection already bound. With no selected car the section stays visible.
        boolean isFullElectricVehicle = isFullElectricVehicle();
        fuelRangeSection.setVisibility(isFullElectricVehicle ? View.GONE : View.VISIBLE);
    }

    /**
     * False when no car is selected; otherwise true only when the car's type code equals 4.
     */
    private boolean isFullElectricVehicle() {
        return getSelectedCar() != null &&
                getSelectedCar().getTypeVehicle() == 4;
    }

    // ------------------------------------------------------------------------------------------------------------------------
    // Setters/Getters
    // ------------------------------------------------------------------------------------------------------------------------

    public void setSelectedLevCar(LRRVehicleInformation levInfo) {
        // Only stores the data; updateUI must be called to show it.
        selectedLevCar = levInfo;
    }

    public void setTxtLastState(String lastUpdateDate, String lastUpdateTime) {
        // A null date shows "-", and the time is then ignored. Otherwise date and time fill the
        // Common_Last_State_Date format. The view is made visible in both cases.
        String formatedText = lastUpdateDate == null ? "-" : String.format(getString(R.string.Common_Last_State_Date), lastUpdateDate, lastUpdateTime);
        txtLastState.setText(formatedText);
        txtLastState.setVisibility(View.VISIBLE);
    }

    public void setPluggedState(boolean isPluggedIn) {
        // When not plugged, the icon is hidden. When plugged, the small plug drawable is loaded,
        // tinted and shown.
        if (!isPluggedIn) {
            imgPluggedState.setVisibility(View.INVISIBLE);
        } else {
            Drawable pluggedDrawable = ContextCompat.getDrawable(getContext(),
                    isPluggedIn ? R.drawable.ic_plugged_small : R.drawable.ic_unplugged_small);
            // getDrawable may return null; the tint is then skipped and the image is cleared.
            if (pluggedDrawable != null) {
                DrawableCompat.setTint(pluggedDrawable, ContextCompat.getColor(getContext(),
                        isPluggedIn ? R.color.lev_dashboard_plugged_text_color : R.color.lev_dashboard_unplugged_text_color));
            }
            imgPluggedState.setImageDrawable(pluggedDrawable);
            imgPluggedState.setVisibility(View.VISIBLE);
        }
    }

    public void setTxtElectricRange(double electricRange) {
        // The unit label is rewritten on each call so it follows the current unit setting.
        this.txtElectricRangeUnit.setText(UnitService.getInstance(getContext()).getDistanceUnit());
        double electricRangeConverted = UnitService.getInstance(getContext()).getDistance((float) electricRange);
        // The converted value is truncated, not rounded, so 12.9 shows 12. A negative result shows
        // "_".
        this.txtElectricRange.setText(String.format("%s", electricRangeConverted < 0 ? "_" : String.valueOf((int) electricRangeConverted)));
    }

    public void setTxtTotalRange(double totalRange) {
        this.txtTotalRangeUnit.setText(UnitService.getInstance(getContext()).getDistanceUnit());
        // Same conversion and display rules as setTxtElectricRange, applied to the total range
        // views.
        double electricRangeConverted = UnitService.getInstance(getContext()).getDistance((float) totalRange);
        this.txtTotalRange.setText(String.format("%s", electricRangeConverted < 0 ? "_" : String.valueOf((int) electricRangeConverted)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the worker thread and interrupts a demo load that is still running.
        executor.shutdownNow();
    }
}
