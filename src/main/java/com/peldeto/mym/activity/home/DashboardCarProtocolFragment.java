/*
 * Shows live data for a connected car: the fuel-level bar, fuel autonomy, mileage, average
 * consumption over the last seven days, time of the last update and a teasing message.
 * onCreateView binds the views and builds a one-decimal number format. onActivityCreated fetches
 * the preferences helper. refreshData feeds refreshDashboard, which uses both of those, so it has
 * to run after them. refreshData stores the selected car for the teasing message and falls back to
 * the car's own mileage when no car info is given.
 */
package com.peldeto.mym.activity.home;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UnitService;

import java.text.NumberFormat;
import java.util.Date;

public class DashboardCarProtocolFragment extends AbstractDashboardCarFragment {

    /**
     * Dash placeholder written where a value is missing.
     */
    private static final String TEXT_NO_DATA = "\u2014";
    /**
     * The average covers this many days and the number is also shown in the consumption label.
     */
    private static final int CONSO_ON_NUMBER_OF_DAYS = 7;

    private ViewGroup          root;
    private ProgressBar        progressFuelLevel;
    private TextView           txtLastUpdate;
    private TextView           txtMileage;
    private TextView           txtMileageUnitLabel;
    private TextView           txtConso;
    private TextView           txtConsoUnit;
    private TextView           txtConsoLabel;
    private TextView           txtFuelAutonomy;
    private TextView           txtFuelUnit;
    private NumberFormat       numberFormatOneDec;

    private SharedPreferencesHelper sharedPreferencesHelper;
    private UserCarBO          selectedCar;
    private UserContractBO     btaContract;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.layout_home_dashboard_link, container, false);

        View txtDashboardMy = root.findViewById(R.id.txt_dashboard_my);
        progressFuelLevel = root.findViewById(R.id.progress_dashboard_fuel);
        txtLastUpdate = root.findViewById(R.id.txt_date);
        txtFuelAutonomy = root.findViewById(R.id.txt_dashboard_fuel_autonomy_value);
        // This view may be absent from the layout; refreshDashboard checks for null and then folds
        // the unit into the autonomy text instead.
        txtFuelUnit = root.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_unit);

        txtMileage = root.findViewById(R.id.txt_dashboard_mileage_value);
        txtMileageUnitLabel = root.findViewById(R.id.txt_dashboard_mileage_unit);
        txtConso = root.findViewById(R.id.txt_dashboard_consumption_value);
        txtConsoLabel = root.findViewById(R.id.txt_dashboard_consumption_label);
        txtConsoUnit = root.findViewById(R.id.txt_dashboard_consumption_unit);

        imageDashboardCar = root.findViewById(com.peldeto.mym.mypeugeot.R.id.img_dashboard);

        if (isCitroen()) {
            // Unlike the other dashboards, the label is never hidden here, so it keeps its layout
            // default when isCitroen() is false.
            txtDashboardMy.setVisibility(View.VISIBLE);
        }
        if (isDS()) {
            root.findViewById(R.id.img_car_halo).setVisibility(View.VISIBLE);
        }

        // Uses the default locale's grouping and decimal symbol with at most one fraction digit,
        // e.g. 5.37 becomes "5.4".
        numberFormatOneDec = NumberFormat.getInstance();
        numberFormatOneDec.setMaximumFractionDigits(1);

        return root;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(ctx);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void refreshData(UserCarBO selectedCar, CarInfoBO carInfoBO) {
        this.selectedCar = selectedCar;
        refreshImage(selectedCar);
        if (carInfoBO != null) {
            refreshDashboard(carInfoBO.getFuelLevel(), carInfoBO.getFuelAutonomy(), carInfoBO.getMileage(), carInfoBO.getDateInfo());
        } else {
            // Missing car info passes -1 for fuel level and autonomy so both fail the range check,
            // takes mileage from the car record, and passes a null date so the update line is
            // hidden.
            refreshDashboard(-1, -1, selectedCar.getMileage(), null);
        }
    }

    private void refreshDashboard(float fuelLevel, float fuelAutonomy, float mileage, Date lastUpdate) {

        // ProgressBar
        if (fuelLevel >= 0 && fuelLevel <= 100 && fuelAutonomy >= 0) {
            progressFuelLevel.setVisibility(View.VISIBLE);
            progressFuelLevel.getProgressDrawable().setLevel(progressFuelLevel.getProgress() * 100);
            progressFuelLevel.setProgress((int) fuelLevel);
        } else {
            // Invalid data resets the bar to empty but leaves its visibility as it was.
            progressFuelLevel.setProgress(0);
        }

        // Fuel unit
        if (txtFuelUnit != null) {
            txtFuelUnit.setText(UnitService.getInstance(getContext()).getDistanceUnit());
        }

        if (!(fuelLevel >= 0 && fuelLevel <= 100 && fuelAutonomy >= 0)) {
            // When a separate unit view exists it holds the unit, so the value text carries no
            // unit; otherwise the unit is appended to the value or the placeholder.
            if (txtFuelUnit != null) {
                txtFuelAutonomy.setText(" " + TEXT_NO_DATA + " ");
            } else {
                txtFuelAutonomy.setText(String.format("%s  %s", TEXT_NO_DATA, UnitService.getInstance(getContext()).getDistanceUnit()));
            }
        } else {
            if (txtFuelUnit != null) {
                txtFuelAutonomy.setText(UnitService.getInstance(getContext()).getFormattedDistance(fuelAutonomy));
            } else {
                txtFuelAutonomy.setText(UnitService.getInstance(getContext()).getRoundedDistanceWithUnit(fuelAutonomy));
            }
        }

        // Mileage
        txtMileage.setText(UnitService.getInstance(getContext()).getFormattedDistance((long) mileage));
        txtMileageUnitLabel.setText(UnitService.getInstance(getContext()).getDistanceUnit());

        // Consumption
        txtConsoLabel.setText(getString(R.string.Dashboard_Consumption) + " /" + CONSO_ON_NUMBER_OF_DAYS + getString(R.string.Common_Time_Day_Long_Plural));
        float avgConso = UnitService.getInstance(getContext()).getAverageConsumptionLastDays(getSelectedCar().getVin(), CONSO_ON_NUMBER_OF_DAYS, 1L, null);
        // An average of zero or below is treated as no data and shown as the dash.
        if (avgConso > 0) {
            txtConso.setText(numberFormatOneDec.format(avgConso));
        } else {
            txtConso.setText(TEXT_NO_DATA);
        }
        txtConsoUnit.setText(UnitService.getInstance(getContext()).getAverageConsumptionUnit());

        // Dernier update
        if (lastUpdate != null) {
            txtLastUpdate.setVisibility(View.VISIBLE);
            // The update line combines two formats of the same timestamp: the date with the year,
            // and the time of day.
            txtLastUpdate.setText(getString(R.string.Dashboard_Update, DateUtils.formatDateTime(getContext(),
                    lastUpdate.getTime(), DateUtils.FORMAT_SHOW_YEAR),
                    DateUtils.formatDateTime(getContext(), lastUpdate.getTime(),
                            DateUtils.FORMAT_SHOW_TIME)));
        } else {
            txtLastUpdate.setVisibility(View.GONE);
        }

        refreshTeasingMessage(root, selectedCar, sharedPreferencesHelper, btaContract);
    }

}
