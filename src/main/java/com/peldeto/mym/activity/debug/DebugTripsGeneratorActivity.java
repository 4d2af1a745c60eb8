/*
 * A debug form that writes synthetic trips for the selected car. onCreate binds the views and
 * fills in defaults: a 30-day range ending today, 1000 start mileage, 30 trips, maintenance due in
 * 1000 km and 30 days, fuel level 70, and navigation checked. The two date buttons open
 * DatePickerDialogs through the Activity's showDialog/onCreateDialog pair. A picked date updates
 * both the button label and startDate or endDate. validate parses the form, works out the alert
 * string, can clear the per-VIN "last seen trip" preferences, and passes everything to
 * TripGeneratorCEA or TripGeneratorAltran depending on whether the car is CEA eligible.
 */
package com.peldeto.mym.activity.debug;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.UIUtils;

import java.util.Calendar;

public class DebugTripsGeneratorActivity extends BaseActivity {
    
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog; any other id makes
     * onCreateDialog return null.
     */
    private static final int DIALOG_START_DATE = 998;
    private static final int DIALOG_END_DATE = 999;

    private Button btnStartDate;
    private Button btnEndDate;
    private EditText editStartMileage;
    private EditText editTripCount;
    private EditText editAlerts;
    private EditText editFuelLevel;
    private EditText editMaintenanceDays;
    private EditText editMaintenanceDistance;
    private CheckBox checkboxMaintenancePassed;

    private Calendar startDate;
    private Calendar endDate;
    private CheckBox checkboxNavigation;
    private CheckBox checkboxDestination;
    private CheckBox checkboxReset;
    private CheckBox checkboxClearAlerts;

    /**
     * Captured once in onCreate and used for the title and the preference keys. The generators are
     * instead given carRepository.getSelectedCarVin() read again at validation time.
     */
    private String vin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_trips_generator);

        btnStartDate = findViewById(R.id.btn_start);
        btnEndDate = findViewById(R.id.btn_end);
        Button btnValidate = findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate);
        editStartMileage = findViewById(R.id.edit_start_mileage);
        editTripCount = findViewById(R.id.edit_count);
        editFuelLevel = findViewById(R.id.edit_fuel_level);
        editMaintenanceDays = findViewById(R.id.edit_days_maintenance);
        editMaintenanceDistance = findViewById(R.id.edit_distance_maintenance);
        editAlerts = findViewById(R.id.edit_alerts);
        checkboxDestination = findViewById(R.id.checkbox_destination);
        checkboxNavigation = findViewById(R.id.checkbox_navigation);
        checkboxReset = findViewById(R.id.checkbox_reset);
        checkboxClearAlerts = findViewById(R.id.checkbox_alerts_clear);
        checkboxMaintenancePassed = findViewById(R.id.checkbox_maintenance_passed);
        
        TextView tv = findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
        vin = carRepository.getSelectedCarVin();
        tv.setText("Trips for current car (" + vin + ")");

        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        btnEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DIALOG_END_DATE);
            }
        });

        btnStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DIALOG_START_DATE);
            }
        });

        // Both Calendars start at the current instant, so the default range ends now and starts 30
        // days earlier at the same time of day. Calendar.add carries over into the previous month
        // or year as needed.
        endDate = Calendar.getInstance();
        startDate = Calendar.getInstance();
        startDate.add(Calendar.DAY_OF_MONTH,-30);
        showDate(btnStartDate, "Start date : ", startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
        showDate(btnEndDate, "End date : ", endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        checkboxNavigation.setChecked(true);
        editStartMileage.setText("1000");
        editTripCount.setText("30");
        editMaintenanceDistance.setText("1000");
        editMaintenanceDays.setText("30");
        editFuelLevel.setText("70");
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity.showDialog builds a dialog through onCreateDialog only the first time an id is
        // shown and reuses it afterwards. The initial date is therefore read from endDate once,
        // and later openings show the dialog's own last selection.
        if (id == DIALOG_END_DATE) {
            return new DatePickerDialog(this, 
            		new DatePickerDialog.OnDateSetListener() {
	                        @Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                showDate(btnEndDate, "End date : ", year, monthOfYear, dayOfMonth);
                                // The button label is updated before the field, and both use the
                                // same picked values, so label and stored date always agree.
                                endDate = toCalendar(year,monthOfYear,dayOfMonth);
	                        }
                    }, endDate.get(Calendar.YEAR),
                    endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        } else if (id == DIALOG_START_DATE) {
            return new DatePickerDialog(this, 
            		new DatePickerDialog.OnDateSetListener() {
	                        @Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                showDate(btnStartDate, "Start date : ", year, monthOfYear, dayOfMonth);
                                startDate = toCalendar(year,monthOfYear,dayOfMonth);
	                        }
                    }, startDate.get(Calendar.YEAR),
                    startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }

    /**
     * Starts from now and replaces only year, month and day, so the current time of day is kept.
     * For example, picking day 5 at 14:30 yields 14:30 on that day. Month is zero-based, as
     * DatePicker supplies it.
     */
    private Calendar toCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar;
    }

    /**
     * Calendar and DatePicker months are zero-based, so one is added for display. For example,
     * month 0 and day 5 show as "5/1/" followed by the year.
     */
    private void showDate(TextView txt, String prefix, int year,
                          int month, int day) {
        txt.setText(new StringBuilder().append(prefix).append(day)
        .append("/").append(month + 1).append("/").append(year));
    }

    /**
     * Generation runs only on API 21 and above. TripGeneratorAltran relies on ThreadLocalRandom,
     * which Android provides from that level.
     */
    private void validate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float startMileage;
            int tripCount;
            int fuelLevel;
            int maintenanceDays;
            int maintenanceDistance;
            // An empty or non-numeric field throws NumberFormatException here. The method then
            // stops with a toast before any preference or trip is touched. Start mileage accepts
            // decimals; the other four fields must be integers.
            try {
                startMileage = Float.parseFloat(editStartMileage.getText().toString());
                tripCount = Integer.parseInt(editTripCount.getText().toString());
                fuelLevel = Integer.parseInt(editFuelLevel.getText().toString());
                maintenanceDays = Integer.parseInt(editMaintenanceDays.getText().toString());
                maintenanceDistance = Integer.parseInt(editMaintenanceDistance.getText().toString());
            } catch (NumberFormatException e) {
                UIUtils.showToast(this, "Numeric fields must hold valid numbers", Toast.LENGTH_LONG);
                return;
            }
            String alerts;
            alerts = editAlerts.getEditableText().toString();
            // An empty field with "clear alerts" checked becomes "0", which TripGeneratorAltran
            // treats as "delete all alerts, insert none". An empty field without the checkbox
            // passes "" and leaves stored alerts alone. Non-empty text is passed unchanged
            // whatever the checkbox says.
            if (TextUtils.isEmpty(alerts) && checkboxClearAlerts.isChecked()) {
                alerts = "0";
            }
            // The reset checkbox does two things: it removes these two per-VIN preferences for the
            // current user, and it is passed as the generator's first argument, which in
            // TripGeneratorAltran deletes the existing trips.
            if (checkboxReset.isChecked()) {
                String login = getUserEmail();
                UserProfileService.getInstance().removeUserPreference(login, "PREF_BADGER_LAST_SEEN_TRIP_DATE_" + vin);
                UserProfileService.getInstance().removeUserPreference(login, "PREF_LAST_SEEN_TRIP_DATE_" + vin);
            }
            // Both generators take the same argument list. Only the storage behind them differs,
            // chosen by the car's CEA eligibility.
            if (MymUserCarBOEligibility.isCEAEligible(getSelectedCar())) {
                TripGeneratorCEA tripGeneratorCEA = new TripGeneratorCEA(this);
                tripGeneratorCEA.generateTrips(checkboxReset.isChecked(),
                        carRepository.getSelectedCarVin(),
                        startDate.getTime(),
                        endDate.getTime(),
                        startMileage,
                        tripCount,
                        fuelLevel,
                        alerts,
                        maintenanceDays,
                        maintenanceDistance,
                        checkboxMaintenancePassed.isChecked(),
                        checkboxNavigation.isChecked(),
                        checkboxDestination.isChecked());
            } else {
                TripGeneratorAltran tripGeneratorAltran = new TripGeneratorAltran(this);
                tripGeneratorAltran.generateTrips(checkboxReset.isChecked(),
                        carRepository.getSelectedCarVin(),
                        startDate.getTime(),
                        endDate.getTime(),
                        startMileage,
                        tripCount,
                        fuelLevel,
                        alerts,
                        maintenanceDays,
                        maintenanceDistance,
                        checkboxMaintenancePassed.isChecked(),
                        checkboxNavigation.isChecked(),
                        checkboxDestination.isChecked());
            }
        } else {
            UIUtils.showToast(this,"Not supported for Android 4.x",Toast.LENGTH_LONG);
        }
    }

}
