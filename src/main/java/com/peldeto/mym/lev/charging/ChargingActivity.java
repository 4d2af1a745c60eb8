/*
 * Shows a vehicle's electric charging status and lets the user switch between instant and deferred
 * charging or change the deferred start time. updateUI reads the cached vehicle data from
 * RemoteServiceManager and fills range, level, remaining time, speed, plug icon, the next deferred
 * time and the charge switch. User input comes in through the switch listener and the time picker,
 * and goes out either to RemoteServiceManager.scheduleCharging or, in demo mode, to DemoManager
 * plus a local update and a success event. The sendCommandEnabled flag detaches the switch
 * listener while updateUI sets the switch, so redrawing never sends a command.
 */
package com.peldeto.mym.lev.charging;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.base.utils.AppUtils;
import com.base.utils.CalendarUtilsKt;
import com.obreno.mmx.longrangeremote.enums.LRRChargingMode;
import com.obreno.mmx.longrangeremote.enums.LRRChargingState;
import com.obreno.mmx.longrangeremote.model.LRRChargingInformation;
import com.obreno.mmx.longrangeremote.model.LRREnergyInformation;
import com.obreno.mmx.longrangeremote.model.LRRTime;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.ChargeLocatorServiceParam;
import com.peldeto.mym.R;
import com.peldeto.mym.dialog.ChargeLocatorServiceOnBoardingDialogFragment;
import com.peldeto.mym.events.RemoteSuccessEvent;
import com.peldeto.mym.lev.LevActivity;
import com.peldeto.mym.lev.RemoteServiceManager;
import com.peldeto.mym.lev.demo.data.DemoManager;
import com.peldeto.mym.lev.demo.utils.AppExecutorKt;
import com.peldeto.mym.lev.events.RemoteSendCommandEvent;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.BatteryLevelProgress;
import com.peldeto.mym.view.TimePickerDialogFragment;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

public class ChargingActivity extends LevActivity {

    private static final String TAG = ChargingActivity.class.getSimpleName();
    /**
     * 37800 seconds is 10 hours 30 minutes; timeConversion shows any remaining time at or above
     * this as "> 10" hours "30" minutes.
     */
    private static final int BATTERY_TIME_10H_30S = 37800;
    /**
     * Intent extra key carrying "BEV" or "PHEV" to the charging tips FAQ screen.
     */
    private static final String LEV_CAR_TYPE = "LEV_CAR_TYPE";

    private TextView txtImmediateCharging;
    private TextView txtDeferredCharging;
    private TextView txtChargingStateRange;
    private TextView txtChargingRangeUnit;
    private TextView txtChargingStateRate;
    private TextView txtChargingRateUnit;
    private TextView txtRemainingChargeDuration;
    private TextView txtLastUpdateDate;
    private TextView txtNextDeferredChargingTime;
    private TextView txtDeferredChargingDisabled;
    private ImageView iconInfoCharging;
    private ImageView imgPluggedState;
    private ImageView imgEdit;
    private TextView txtChargingSpeed;
    private TextView txtChargingMode;
    private BatteryLevelProgress chargingProgress;
    private SwitchCompat chargingSwitch;
    /**
     * Whether the switch listener is attached; setSendCommandEnabled keeps the field and the
     * listener in step.
     */
    private boolean sendCommandEnabled;
    /**
     * Set to true in onCreate; setEditTimeEnabled reads it to decide whether the time text and
     * edit icon open the picker.
     */
    private boolean isSetChargingTimeEnabled;
    private LinearLayout findStationLayout;
    private ImageView chargeLocatorIcon;

    /**
     * A checked switch means deferred, because setChargingSwitchState checks it for the
     * non-instant side. So checked tags a remote charge and sends isOnDemandCharge true, which
     * becomes startNow false.
     */
    CompoundButton.OnCheckedChangeListener chargingSwitchCheckedChangeListener = (buttonView, isChecked) -> {
        taggingRepository.pushClickEvent("REMOTELEV",
                "CLICK_CHARGE_OPTION",
                isChecked ? "ACTIVATE_REMOTE_CHARGE" : "ACTIVATE_INSTANT_CHARGE","");
        performSwitchCharge(isChecked);
    };

    /**
     * Compares the picked time with the text on screen and sends a command only when they differ,
     * so confirming the unchanged time does nothing.
     */
    TimePickerDialogFragment.OnValidateTimeListener validateTimeListener = time -> {
        if (!time.contentEquals(txtNextDeferredChargingTime.getText())) {
            setChargingTime(time);
        }
    };

    /**
     * Opens the picker seeded with the displayed time, or with an empty string when there is none.
     * The "dialog-timepicker" tag must match the lookup in onCreate so a recreated picker gets its
     * listener back.
     */
    View.OnClickListener deferredChargeEditListener = view -> {
        TimePickerDialogFragment timePickerDialogFragment = TimePickerDialogFragment.newInstance(getString(R.string.Select_Time),
                txtNextDeferredChargingTime.getText() != null ? txtNextDeferredChargingTime.getText().toString() : "");
        timePickerDialogFragment.setOnValidateTimeListener(validateTimeListener);
        timePickerDialogFragment.show(getSupportFragmentManager(), "dialog-timepicker");
    };

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charging_activity);
        // A time picker recreated with this screen gets its listener back.
        TimePickerDialogFragment timePicker = (TimePickerDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog-timepicker");
        if (timePicker != null) {
            timePicker.setOnValidateTimeListener(validateTimeListener);
        }
        taggingRepository.pushOpenScreenEvent("HOME_REMOTELEV_CHARGE", "");
        // The toolbar id comes from a different R class than the other views in this layout.
        Toolbar toolbar = (Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        ((TextView) findViewById(R.id.txt_charging_title)).setText(R.string.LEV_Home_Charge);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        iconInfoCharging = findViewById(R.id.icon_info_charging);
        imgPluggedState = findViewById(R.id.img_charger_plugged_state);
        chargingSwitch = findViewById(R.id.sw_chargin_switch);
        chargingProgress = findViewById(R.id.batteryLevel);
        txtImmediateCharging = findViewById(R.id.txt_immediate_charging);
        txtDeferredCharging = findViewById(R.id.txt_deferred_charging);
        txtDeferredChargingDisabled = findViewById(R.id.txt_deferred_charging_disabled);
        txtChargingStateRange = findViewById(R.id.txt_charging_state_range);
        txtChargingRangeUnit = findViewById(R.id.txt_charging_range_unit);
        txtChargingStateRate = findViewById(R.id.txt_charging_state_rate);
        txtChargingRateUnit = findViewById(R.id.txt_charging_rate_unit);
        txtRemainingChargeDuration = findViewById(R.id.txt_remainig_charge_duration);
        txtChargingSpeed = findViewById(R.id.txt_charging_speed);
        txtChargingMode = findViewById(R.id.txt_charging_mode);
        txtLastUpdateDate = findViewById(R.id.txt_last_state_date);
        // notificationView, swipeRefreshLayout, iconRefresh and progressLayout are not declared in
        // this class, so these assignments fill fields that come from LevActivity.
        notificationView = findViewById(R.id.notification);
        imgEdit = findViewById(R.id.img_edit);
        txtNextDeferredChargingTime = findViewById(R.id.txt_deferred_charging_time);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting defers the first refresh until the layout has been attached and measured.
        swipeRefreshLayout.post(() -> refreshData(false, false));

        iconRefresh = findViewById(R.id.icon_refresh_charging);
        progressLayout = findViewById(R.id.layout_overlay_progressBar);
        findStationLayout = findViewById(R.id.search_station);
        chargeLocatorIcon = findViewById(R.id.charge_locator_icon);

        // Must be set before any updateUI call reaches setEditTimeEnabled, or the time text stays
        // unclickable.
        isSetChargingTimeEnabled = true;
        // Puts the screen in a neutral state before data arrives: dashes everywhere, switch
        // disabled on the instant side, charging animation off.
        resetUI();

        // The info icon that opens the charging tips depends on a stored preference.
        if (SharedPreferencesHelper.getInstance(this).isChargingTipsFaqEnable()) {
            iconInfoCharging.setVisibility(View.VISIBLE);
        } else {
            iconInfoCharging.setVisibility(View.GONE);
        }
        handleIconInfoChargingClick();
    }

    private void handleIconInfoChargingClick() {
        iconInfoCharging.setOnClickListener(view -> {
            taggingRepository.pushClickEvent("CHARGE_INFORMATION", "CLICK_INFORMATION",
                    "OPEN_CHARGING_BOARD", "");
            startActivity(ActivityHelperKt.intentToWithExtras(this,Activities.FaqChargingTipsActivity.INSTANCE,
                    LEV_CAR_TYPE,getSelectedCarType()));
        });
    }

    /**
     * Maps the vehicle type to the FAQ extra: ELECTRIC gives "BEV"; any other type, or no vehicle
     * info at all, gives "PHEV".
     */
    private String getSelectedCarType() {
        LRRVehicleInformation vehicleInformation =
                RemoteServiceManager.getInstance(this).getVehicleInfo();
        if (vehicleInformation == null) {
            return "PHEV";
        }
        switch (vehicleInformation.getVehicleService().getType()) {
            case ELECTRIC:
                return "BEV";
            default:
                return "PHEV";
        }
    }

    @Override protected void onStart() {
        super.onStart();
        // While a charging command is pending, the screen shows the in-progress notice and
        // overlay, and onResume skips updateUI so the display is not rebuilt mid-command.
        if (RemoteServiceManager.getInstance(this).isCommandChargingInProgress()) {
            Drawable icon = getDrawable(R.drawable.icon_com_vh);
            showSendCommandDisplay(icon, getString(R.string.LEV_Command_In_Progress), true);
            showOverlayProgress(true);

        }
        // The refresh icon toggles: a tap starts a refresh when none is running and stops it
        // otherwise.
        iconRefresh.setOnClickListener(view -> {
            if (!isRefreshing) {
                setRefreshing(true, true);
            } else {
                setRefreshing(false, false);
            }
        });
    }

    @Override public void onResume() {
        super.onResume();
        // Re-evaluated on each resume, so an install or uninstall of the locator app done while
        // away changes the click target.
        showChargeLocationServiceIfAvailable();
        if (!RemoteServiceManager.getInstance(this).isCommandChargingInProgress()) {
            updateUI();
        }

    }

    /**
     * Rebuilds every charging widget from the cached vehicle info.
     */
    @Override public void updateUI() {
        boolean isPlugged;
        LRREnergyInformation energy;
        // Detaching the switch listener first keeps setChargingSwitchState's setChecked from
        // firing performSwitchCharge. When vehicle info is null the method returns with commands
        // still off.
        setRefreshing(false, false);
        setSendCommandEnabled(false);
        LRRVehicleInformation vehicleInfo =
                RemoteServiceManager.getInstance(this).getVehicleInfo();
        if (vehicleInfo == null) {
            return;
        }
        energy = vehicleInfo.getElectricEnergyInformation();
        if (energy != null) {
            if (energy.getLastUpdate() != null) {
                Date lastUpdate = energy.getLastUpdate();
                // The date shows day, abbreviated month and year, and the time uses the
                // abbreviated time format; setTxtLastState puts both into the localized "last
                // state" string.
                setTxtLastState(
                        DateUtils.formatDateTime(this, lastUpdate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR),
                        DateUtils.formatDateTime(this, lastUpdate.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_TIME));
            } else {
                setTxtLastState(null, null);
            }
            LRRChargingInformation chargingInfo = energy.getChargingInfo();
            isPlugged = chargingInfo.isPlugged();
            // Picks the plugged or unplugged icon; setChargingMode runs after this and swaps in
            // the fast-charge icon for QUICK mode, so this order decides which icon wins.
            imgPluggedState.setImageDrawable(ContextCompat.getDrawable(this, isPlugged ? R.drawable.ic_plugged_big : R.drawable.ic_unplugged_big));
            setChargingRange(energy.getAutonomy());
            setChargingRate(energy.getChargingLevel());
            setChargingMode(chargingInfo.getChargingMode());
            chargingProgress.setProgress(energy.getChargingLevel());

            // The charging state switch below only runs when a deferred date exists. Without one,
            // the switch, speed and remaining time keep their previous values and the edit
            // controls are not refreshed.
            if (chargingInfo.getNextDeferedChargingDate() != null) {
                LRRTime chargingTime = chargingInfo.getNextDeferedChargingDate();
                // "%2d" pads with spaces, so 7 h 5 min gives " 7: 5". setNextDeferredChargingTime
                // trims each part before parsing and reformats it as "07:05".
                setNextDeferredChargingTime(String.format(new CultureConfigurationService(this).getCurrentLocale(), "%2d:%2d", chargingTime.getHours(), chargingTime.getMinutes()));

                setEditTimeEnabled();
                switch (chargingInfo.getChargingState()) {
                    case INPROGRESS:
                        setRemainingChargeDuration(chargingInfo.getRemainingTime());
                        setChargingSpeed(chargingInfo.getChargingRate());
                        // During a charge the switch sits on instant and is enabled only outside
                        // QUICK mode, so a fast charge cannot be switched. The green rate color
                        // set next replaces the one setChargingSwitchState just applied.
                        setChargingSwitchState(chargingInfo.getChargingMode() != LRRChargingMode.QUICK, true);
                        setChargingRateColor(R.color.chargingGreen);
                        chargingProgress.setCharging(true);
                        break;
                    case STOPPED:
                    case UNKNOWN:
                        setRemainingChargeDuration(-1);
                        setChargingSpeed(-1);
                        // Stopped or unknown: the switch is usable only with the cable in, and
                        // shows instant when unplugged, deferred when plugged.
                        setChargingSwitchState(chargingInfo.isPlugged(), !chargingInfo.isPlugged());
                        setChargingRateColor(R.color.chargingBlue);

                        break;
                    case FAILURE:
                    case DISCONNECTED:
                        setRemainingChargeDuration(-1);
                        setChargingSpeed(-1);
                        // Failure or disconnection disables the switch. No rate color is set here,
                        // so the rate keeps the color from the previous update.
                        setChargingSwitchState(false, !chargingInfo.isPlugged());
                        break;
                    case FINISHED:
                        setRemainingChargeDuration(-1);
                        setChargingSpeed(-1);
                        setChargingSwitchState(chargingInfo.isPlugged(), !chargingInfo.isPlugged());
                        setChargingRateColor(R.color.chargingGreen);
                        break;
                }
            } else {
                UIUtils.showToast(this, "No Default Next Defered Charging Date set !!", Toast.LENGTH_SHORT);
                setNextDeferredChargingTime(null);
            }

        }
        // Reattaches the switch listener now that the widgets reflect the data.
        setSendCommandEnabled(true);
    }

    /**
     * Sends a new deferred start time given as "hour:minute".
     */
    private void setChargingTime(String time) {
        LRRVehicleInformation vehicle = RemoteServiceManager.getInstance(this).getVehicleInfo();

        // The demo path posts the send event, then in a delayed block stores the time in
        // DemoManager on an IO thread and, separately, writes it into the in-memory vehicle so
        // updateUI shows it right away.
        if (isLevDemoEnabled()) {
            EventBus.getDefault().post(new RemoteSendCommandEvent());

            runCommandDelayed(() -> {
                AppExecutorKt.ioThread(() -> {
                    DemoManager.getInstance(getApplicationContext()).setChargingTime(vehicle, time);
                    return Unit.INSTANCE;
                });

                LRRTime remotTime =
                        new LRRTime(CalendarUtilsKt.getHours(time), CalendarUtilsKt.getMinutes(time));
                vehicle.getElectricEnergyInformation()
                        .getChargingInfo()
                        .setNextDeferedChargingDate(remotTime);

                hideNotification();
                showOverlayProgress(false);
                updateUI();
                EventBus.getDefault().post(new RemoteSuccessEvent(vehicle,
                        getString(R.string.Common_Cmd_Success),
                        false));
            });
        } else {
            // The new time is shown before the command is sent, so the display changes even if no
            // command goes out.
            setNextDeferredChargingTime(time);
            LRREnergyInformation energy = vehicle.getElectricEnergyInformation();
            // The command is skipped when energy, charging info or its state is missing.
            if (energy != null && energy.getChargingInfo() != null && energy.getChargingInfo().getChargingState() != null) {
                String[] timeSplit = time.split(":");

                LRRTime chargingTime =
                        new LRRTime(Integer.parseInt(timeSplit[0]), Integer.parseInt(timeSplit[1]));
                Drawable icon = getDrawable(R.drawable.icon_com_vh);
                showSendCommandDisplay(icon,
                        getString(R.string.LEV_Command_In_Progress),
                        true);
                showOverlayProgress(true);
                LRRChargingInformation chargingInformation =
                        energy.getChargingInfo();
                // The schedule is sent as deferred only when the car is plugged in and neither
                // charging nor finished; for example, plugged and STOPPED gives true, plugged and
                // INPROGRESS gives false.
                boolean deferred = chargingInformation.isPlugged() &&
                        chargingInformation.getChargingState() != LRRChargingState.INPROGRESS &&
                        chargingInformation.getChargingState() != LRRChargingState.FINISHED;

                RemoteServiceManager.getInstance(this).scheduleCharging(this, true, deferred, chargingTime);
            }
        }
    }

    /**
     * isOnDemandCharge is the switch's checked state, where true is the deferred side.
     */
    private void performSwitchCharge(boolean isOnDemandCharge) {
        LRRVehicleInformation vehicle = RemoteServiceManager.getInstance(this).getVehicleInfo();
        // When commands are off, the change is not sent and commands are turned back on for the
        // next change.
        if (!isSendCommandEnabled()) {
            setSendCommandEnabled(true);
            return;
        }

        EventBus.getDefault().post(new RemoteSendCommandEvent());

        if (isLevDemoEnabled()) {
            runCommandDelayed(() -> {
                AppExecutorKt.ioThread(() -> {
                    // In demo mode the deferred side maps to STOPPED and the instant side to
                    // INPROGRESS, both in DemoManager on an IO thread and in the cached vehicle
                    // that updateUI then reads.
                    DemoManager.getInstance(getApplicationContext())
                            .setChargingState(vehicle,
                                    isOnDemandCharge ? LRRChargingState.STOPPED : LRRChargingState.INPROGRESS);
                    return Unit.INSTANCE;
                });

                vehicle.getElectricEnergyInformation()
                        .getChargingInfo()
                        .setChargingState(isOnDemandCharge ? LRRChargingState.STOPPED :
                                LRRChargingState.INPROGRESS);
                hideNotification();
                showOverlayProgress(false);
                updateUI();
                EventBus.getDefault().post(new RemoteSuccessEvent(vehicle,
                        getString(R.string.Common_Cmd_Success),
                        false));
            });
        } else {
            // The first flag is startNow, true when the switch is set to instant. The second flag is
            // whether the cable is plugged in. No time is passed, so the stored schedule time is
            // not changed.
            RemoteServiceManager.getInstance(this)
                    .scheduleCharging(this, !isOnDemandCharge, vehicle.getElectricEnergyInformation()
                            .getChargingInfo()
                            .isPlugged(), null);
        }
    }

    /**
     * @param time The new charging time (format hour:minute)
     */
    private void setNextDeferredChargingTime(String time) {
        // Null shows "--:--". Otherwise each part is trimmed and parsed, so " 7: 5" and "7:05"
        // both become "07:05".
        if (time == null) {
            txtNextDeferredChargingTime.setText("--:--");
        } else {
            String[] timeSplit = time.split(":");
            int hour = Integer.parseInt(timeSplit[0].trim());
            int minute = Integer.parseInt(timeSplit[1].trim());
            String formattedTime = String.format(getResources().getConfiguration().locale, "%02d:%02d", hour, minute);
            // In 12-hour mode the last two characters of the converted text are drawn at 30% size.
            if (!DateFormat.is24HourFormat(this)) {
                SpannableString spannableString = new SpannableString(CalendarUtilsKt.get12HoursFormat(formattedTime));
                RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.3f);
                spannableString.setSpan(relativeSizeSpan, spannableString.length() - 2,
                        spannableString.length(), 0);
                txtNextDeferredChargingTime.setText(spannableString);
            } else {
                txtNextDeferredChargingTime.setText(formattedTime);
            }
        }
    }

    /**
     * A null date shows "-" and ignores time; otherwise both fill the localized format string. The
     * field is made visible in both cases.
     */
    public void setTxtLastState(String date, String time) {
        if (date == null) {
            txtLastUpdateDate.setText("-");
        } else {
            txtLastUpdateDate.setText(String.format(getString(R.string.Common_Last_State_Date),
                    date,
                    time));
        }
        txtLastUpdateDate.setVisibility(View.VISIBLE);
    }




    private void resetUI() {
        setChargingSwitchState(false, true);
        setChargingRange(-1);
        setChargingRate(-1);
        setChargingSpeed(-1);
        setRemainingChargeDuration(-1);
        chargingProgress.setCharging(false);
        txtDeferredChargingDisabled.setVisibility(View.INVISIBLE);
    }

    /**
     * Colors both the rate value and its unit label, so they always match.
     */
    private void setChargingRateColor(int color) {
        txtChargingStateRate.setTextColor(ContextCompat.getColor(this, color));
        txtChargingRateUnit.setTextColor(ContextCompat.getColor(this, color));
    }

    /**
     * Update the charging switch state according to the remote charge state and cable connection.
     *
     * @param enabled  True to enable switch.
     * @param instant True if Instant switch is on, False if deferred switch is on.
     */
    void setChargingSwitchState(boolean enabled, boolean instant) {
        // Checked means deferred, so instant true leaves the switch unchecked.
        chargingSwitch.setChecked(!instant);
        chargingSwitch.setEnabled(enabled);
        chargingSwitch.setClickable(enabled);
        // Enabled: the track and rate text take the instant or deferred color, and the instant
        // title gets the normal color. The deferred title's color is left to
        // deferredChargeEnabled.
        if (enabled) {
            int thumbColor = ContextCompat.getColor(this, instant ? R.color.immediateCharging : R.color.deferredCharging);
            setChargingRateColor(!instant ? R.color.deferredCharging : R.color.immediateCharging);
            chargingSwitch.getTrackDrawable().setColorFilter(thumbColor, PorterDuff.Mode.SRC_IN);
            txtImmediateCharging.setTextColor(ContextCompat.getColor(this, R.color.charge_screen_charge_title_Color));
        } else {
            // Disabled: the track turns gray and both titles take the disabled color.
            chargingSwitch.getTrackDrawable()
                    .setColorFilter(ContextCompat.getColor(this, R.color.disabledColor),
                            PorterDuff.Mode.SRC_IN);
            txtImmediateCharging.setTextColor(ContextCompat.getColor(this,
                    R.color.charge_screen_charge_title_disabled_Color));
            txtDeferredCharging.setTextColor(ContextCompat.getColor(this, R.color.charge_screen_charge_title_disabled_Color));
        }
        chargingSwitch.getThumbDrawable()
                .setColorFilter(ContextCompat.getColor(this, R.color
                        .chargingSwitchThumbColor), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Sets the deferred title color and shows the "deferred disabled" notice when deferred
     * charging is not available.
     */
    void deferredChargeEnabled(boolean enabled) {
        txtDeferredCharging.setTextColor(ContextCompat.getColor(this, enabled ? R.color.charge_screen_charge_title_Color : R.color.charge_screen_charge_title_disabled_Color));
        txtDeferredChargingDisabled.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);

    }

    private void setChargingMode(LRRChargingMode mode) {
        // QUICK mode shows the fast-charge icon and label and disables deferred charging; any
        // other mode, including null, clears the label and enables it.
        if (mode == LRRChargingMode.QUICK) {
            imgPluggedState.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_plugged_fast_big));
            txtChargingMode.setText(getString(R.string.LEV_Charging_Station_Fast));
            deferredChargeEnabled(false);
        } else {
            txtChargingMode.setText("");
            deferredChargeEnabled(true);

        }
    }

    /**
     * @param newRate The new charging rate
     */
    private void setChargingRate(double newRate) {
        // Negative means unknown and shows "-"; otherwise the value is cut to an int, so 87.9
        // shows "87".
        txtChargingStateRate.setText(newRate < 0 ? "-" : String.valueOf((int) newRate));
    }

    /**
     * @param newRange The new autonomy
     */
    private void setChargingRange(double newRange) {
        // The unit label is set even when the value is unknown, so the dash always has a unit next
        // to it.
        txtChargingRangeUnit.setText(UnitService.getInstance(this).getDistanceUnit());
        if (newRange < 0) {
            txtChargingStateRange.setText("-");
        } else {
            // The range is converted to the user's distance unit, then cut to a whole number.
            double range = UnitService.getInstance(this).getDistance((float) newRange);
            txtChargingStateRange.setText(String.valueOf((int) range));
        }
    }

    /**
     * @param remainingTime The new remaining time (seconds)
     */
    private void setRemainingChargeDuration(long remainingTime) {
        txtRemainingChargeDuration.setText(timeConversion(remainingTime));
        txtRemainingChargeDuration.setVisibility(View.VISIBLE);
    }

    /**
     * @param chargingSpeed The new charging speed
     */
    private void setChargingSpeed(double chargingSpeed) {
        int chargingSpeedText;
        // The miles label is chosen by comparing the unit string with the miles string; any other
        // unit uses the kilometres label.
        if (UnitService.getInstance(this)
                .getDistanceUnit()
                .equals(getString(R.string.Common_Distance_Mi))) {
            chargingSpeedText = R.string.LEV_Charging_Speed_In_Mi;
        } else {
            chargingSpeedText = R.string.LEV_Charging_Speed_In_Km;
        }

        double speed = UnitService.getInstance(this).getDistance((float) chargingSpeed);
        // A converted speed of zero or less shows "-" inside the label; otherwise it is cut to an
        // int.
        txtChargingSpeed.setText(speed <= 0 ? getString(chargingSpeedText, "-") : getString(chargingSpeedText, String.valueOf((int) speed)));
        txtChargingSpeed.setVisibility(View.VISIBLE);
    }

    public boolean isSendCommandEnabled() {
        return sendCommandEnabled;
    }

    public void setSendCommandEnabled(boolean sendCommandEnabled) {
        this.sendCommandEnabled = sendCommandEnabled;
        // With the listener null, setChecked calls made while redrawing do not reach
        // performSwitchCharge.
        chargingSwitch.setOnCheckedChangeListener(sendCommandEnabled ? chargingSwitchCheckedChangeListener : null);
    }

    /**
     * Enable / Disable the possibility to edit the charging time.
     */
    private void setEditTimeEnabled() {
        // When editing is off, the icon and time go to half opacity and lose their click listener.
        imgEdit.setAlpha(isSetChargingTimeEnabled ? 1 : 0.5f);
        imgEdit.setEnabled(isSetChargingTimeEnabled);
        imgEdit.setOnClickListener(isSetChargingTimeEnabled ? deferredChargeEditListener : null);
        txtNextDeferredChargingTime.setAlpha(isSetChargingTimeEnabled ? 1 : 0.5f);
        txtNextDeferredChargingTime.setEnabled(isSetChargingTimeEnabled);
        txtNextDeferredChargingTime.setOnClickListener(isSetChargingTimeEnabled ? deferredChargeEditListener : null);
    }
    /**
     * @param seconds Time to convert in seconds
     * @return time Formatted string
     */
    private String timeConversion(long seconds) {
        // Zero or negative shows "-" for both parts. For 5430 seconds, hours are 1 and minutes are
        // 90 − 60 = 30, giving "1" and "30"; 37800 or more gives "> 10" and "30".
        if (seconds <= 0) {
            return getString(R.string.LEV_Charging_Remaining_Time, "-", "-");
        } else if (seconds >= BATTERY_TIME_10H_30S) {
            return getString(R.string.LEV_Charging_Remaining_Time, "> 10", "30");
        } else {
            long minutes = (TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(seconds))) % 60;
            return getString(R.string.LEV_Charging_Remaining_Time, String.valueOf(TimeUnit.SECONDS.toHours(seconds)),
                    String.format(Locale.getDefault(), "%02d", minutes));
        }
    }

    public void showChargeLocationServiceIfAvailable() {
        ChargeLocatorServiceParam chargeLocatorServiceParam = SharedPreferencesHelper.getInstance(this).getChargeLocatorService();
        // The find-station entry is hidden when no locator service is configured or its package
        // name is null or empty.
        if ((chargeLocatorServiceParam == null) || (chargeLocatorServiceParam.getPackageName() == null) || (chargeLocatorServiceParam.getPackageName().isEmpty())) {
            findStationLayout.setVisibility(View.GONE);
        } else {
            findStationLayout.setVisibility(View.VISIBLE);
            String appName = chargeLocatorServiceParam.getAppName();
            int drawableSrc = 0;
            try {
                if (chargeLocatorServiceParam.getIcon() != null) {
                    // The icon name is lowercased and looked up as a drawable in this app; a
                    // result of 0 means no match.
                    drawableSrc = getResources().getIdentifier(chargeLocatorServiceParam.getIcon().toLowerCase(), "drawable", getPackageName());
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }

            if (drawableSrc != 0) {
                chargeLocatorIcon.setVisibility(View.VISIBLE);
                chargeLocatorIcon.setImageResource(drawableSrc);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                chargeLocatorIcon.setVisibility(View.INVISIBLE);
            }
            // The click target depends on whether the locator app is installed, and the onboarding
            // dialog is considered each time this runs.
            checkFreeToMoveApplicationInstalled(chargeLocatorServiceParam.getPackageName());
            showOnboardingChargeLocatorService(drawableSrc, appName);
        }
    }

    public void checkFreeToMoveApplicationInstalled(String packageName) {
        AppUtils appUtils = KoinJavaComponent.get(AppUtils.class);
        final boolean isActive = appUtils.isPackageInstalled(packageName);

        //set onClickListener
        if (isActive) {
            // When the app is installed, a tap opens it through its launch intent; if it has none,
            // the tap does nothing.
            findStationLayout.setOnClickListener(v -> {
                Intent appIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                if (appIntent != null) {
                    startActivity(appIntent);
                }
            });
        } else {
            // Without the app, a tap opens the in-app screen that introduces the locator service.
            findStationLayout.setOnClickListener(v -> startActivity(new Intent(ChargingActivity.this, IntroduceChargeLocatorServiceActivity.class)));
        }
    }

    private void showOnboardingChargeLocatorService(int drawableSrc, String appName) {
        // The dialog shows only while the stored flag is true, and the flag is then cleared, so it
        // appears once until the flag is set again.
        if (SharedPreferencesHelper.getInstance(this).isChargeLocatorOnboardingShown()) {
            ChargeLocatorServiceOnBoardingDialogFragment onBoardingDialogFragment =
                    new ChargeLocatorServiceOnBoardingDialogFragment();
            onBoardingDialogFragment.show(getSupportFragmentManager(),
                    ChargeLocatorServiceOnBoardingDialogFragment.class.getSimpleName());
            SharedPreferencesHelper.getInstance(this)
                    .setChargeLocatorOnboardingShown(false);
        }

    }
}
