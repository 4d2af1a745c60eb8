/*
 * Shows the dashboard for a car without the connected protocol: current mileage plus the next
 * maintenance, as a distance row and a day-count row. refreshData is the entry point. It fetches
 * the last maintenance record from BOUserService, in either the standard or the OV form depending
 * on UIUtils.isOV, and reduces it to a pair of remaining distance and remaining days.
 * refreshDashboard then formats that pair into the views. The isDay and isMileAge fields carry the
 * result of the lookup into setTypeDashboard, which uses them to decide which row shows what.
 * onCreateView must have bound the views before refreshData runs.
 */
package com.peldeto.mym.activity.home;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV;
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV.InterventionOV;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

import java.util.Date;

public class DashboardCarNoProtocolFragment extends AbstractDashboardCarFragment {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, which fits in int arithmetic before being widened to long.
     */
    private static final long MILLISECONDS_IN_DAY = 24 * 60 * 60 * 1000;

    private TextView   txtKilometrage;
    private TextView   secondRawTxtIn;
    private TextView   firstRawTxtIn;
    private TextView   txtMileageUnit;
    /**
     * isDay and isMileAge are cleared before each maintenance lookup and set from the step or
     * intervention it finds.
     */
    private boolean    isDay;
    private boolean    isMileAge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup dashboardView = (ViewGroup) inflater.inflate(R.layout.layout_home_dashboard_noneligible, container, false);

        View txtDashboardMy = dashboardView.findViewById(R.id.txt_dashboardNE_my);
        imageDashboardCar = dashboardView.findViewById(R.id.img_dashboardNE);

        txtKilometrage = dashboardView.findViewById(R.id.txt_dashboard_mileage_value);
        secondRawTxtIn = dashboardView.findViewById(R.id.txt_dashboard_entretien_ou);
        firstRawTxtIn = dashboardView.findViewById(R.id.txt_dashboard_entretien_dans);
        // The second row starts as an opening parenthesis plus the "in" label until
        // refreshDashboard overwrites it.
        secondRawTxtIn.setText("(" + getResources().getString(R.string.Dashboard_In));
        
        // The label is only visible when isCitroen() is true; otherwise it is INVISIBLE, so it
        // still takes layout space.
        if (isCitroen()) {
            txtDashboardMy.setVisibility(View.VISIBLE);
        } else {
            txtDashboardMy.setVisibility(View.INVISIBLE);
        }
        if (isDS()) {
            dashboardView.findViewById(R.id.img_car_halo).setVisibility(View.VISIBLE);
        }

        txtMileageUnit = dashboardView.findViewById(R.id.txt_dashboard_mileage_unit);

        return dashboardView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Refreshes as soon as the activity exists, so the views bound in onCreateView are already
        // present.
        refreshData(getSelectedCar());
    }

    /**
     * A null car is logged and ignored, leaving the views with whatever they last showed.
     */
    public void refreshData(UserCarBO selectedCar) {
        if (selectedCar == null) {
            Logger.get().w(getClass(), "", "refreshData", "selectedCar is null");
            return;
        }
        txtMileageUnit.setText(UnitService.getInstance(getContext()).getDistanceUnit());
        refreshImage(selectedCar);
        // first is the distance left to the next maintenance and second is the days left; either
        // is negative when nothing usable was found.
        Pair<Long, Long> pairDistanceMaintenanceAndDayDue = getMaintenancePairInfo(selectedCar);
        refreshDashboard(getSelectedCar().getMileage(), pairDistanceMaintenanceAndDayDue.first, pairDistanceMaintenanceAndDayDue.second);
    }

    /**
     * Both flags are cleared first so a previous car's result cannot decide the layout. The lookup
     * methods then set them again.
     */
    private Pair<Long, Long> getMaintenancePairInfo(UserCarBO selectedCar) {
        isDay = false;
        isMileAge = false;
        if (!UIUtils.isOV(getActivity())) {
            MaintenanceBO maintenance = BOUserService.getInstance(getContext()).getLastUserCarMaintenanceInfo(getUserEmail(), selectedCar.getVin());
            return getNextMaintenanceDateAndMileage(maintenance, selectedCar.getMileage());
        }
        MaintenanceInfoOV maintenance = BOUserService.getInstance(getContext()).getLastUserCarMaintenanceInfoOV(getUserEmail(), selectedCar.getVin());
        return getNextMaintenanceDateAndMileageOV(maintenance, selectedCar.getMileage());
    }

    /**
     * Current mileage is always written. The day count decides the final text, because its else
     * branch runs last and replaces the rows with "-" placeholders whenever days is negative, even
     * if the distance branch wrote them just before.
     */
    private void refreshDashboard(long currentMileage, long mileageMaintenanceDue, long dayMaintenanceDue) {
        String sKilometrage = UnitService.getInstance(getContext()).getFormattedDistance(currentMileage);
        txtKilometrage.setText(sKilometrage);

        if (mileageMaintenanceDue >= 0) {
            setTypeDashboard(mileageMaintenanceDue, dayMaintenanceDue);
        }
        if (dayMaintenanceDue >= 0) {
            setTypeDashboard(mileageMaintenanceDue, dayMaintenanceDue);
        } else {
            firstRawTxtIn.setText(getResources().getString(R.string.Maintenance_Duration, "-", "-"));
            secondRawTxtIn.setText("(" + getResources().getString(R.string.Maintenance_Distance, "-", "-") + ")");
        }
    }

    /**
     * Picks the first step in list order whose computed date is still ahead and whose category is
     * 2. With no such step, it returns (-1 - currentMileage, -1). For example, at 27,500 that is
     * (-27,501, -1), so refreshDashboard shows placeholders. Otherwise distance is the step's
     * computed mileage minus the current mileage, e.g. 30,000 - 27,500 = 2,500.
     */
    private Pair<Long, Long> getNextMaintenanceDateAndMileage(MaintenanceBO maintenance, long currentMileage) {
        Date now = new Date();
        MaintenanceStepBO nextStep = null;
        if (maintenance != null && maintenance.getSteps() != null ) {
            // first future step of category 2
            for (MaintenanceStepBO step : maintenance.getSteps()) {
                // Steps with no computed date are skipped. Steps are taken in list order, not
                // sorted by date.
                if (step.getDateComputed() != null && step.getDateComputed().getTime() > now.getTime() && 2 == step.getCategory()) {
                    nextStep = step;
                    break;
                }
            }
        }
        long remainingDays = -1;
        long maintenanceMileage = -1;
        if (nextStep != null) {
            if (nextStep.isTypeDay()) {
                            isDay = true;
                        }
            if (nextStep.isTypeMileage()) {
                isMileAge = true;

                            }
            // A step flagged as neither day nor mileage type is shown as mileage-led by default.
            if(!isDay  && !isMileAge) {
                            isMileAge = true;
                        }
            if (nextStep.getDateComputed() != null && nextStep.getDateComputed().getTime() > 0) {
                // Integer division truncates toward zero, so a date 36 hours ahead gives
                // 129,600,000 / 86,400,000 = 1 day.
                remainingDays = (nextStep.getDateComputed().getTime() - now.getTime()) / MILLISECONDS_IN_DAY;
            }
            maintenanceMileage = nextStep.getMileageComputed();
        }

        return new Pair<>(maintenanceMileage - currentMileage, remainingDays);
    }


    /**
     * Considers only interventions whose due date is ahead and whose due mileage is above the
     * current mileage. The first one found becomes the candidate. A later one replaces it only
     * when it is strictly earlier in both date and mileage. For example, with A (day 30, 20,000)
     * then B (day 20, 25,000), A stays because B is not lower in mileage. With no candidate, the
     * result is (-1 - currentMileage, -1).
     */
    private Pair<Long, Long> getNextMaintenanceDateAndMileageOV(MaintenanceInfoOV maintenance, long currentMileage) {
        Date now = new Date();
        InterventionOV nextInterventions = null;
        if (maintenance != null && maintenance.getInterventions() != null ) {
            for (InterventionOV intervention : maintenance.getInterventions()) {
                // Interventions without a due object or a due date are skipped.
                if (intervention.getDue() != null && intervention.getDateDue() != null
                        && intervention.getDateDue().getTime() > now.getTime()
                        && intervention.getDue().getMileageDue() > currentMileage) {
                    if(nextInterventions == null
                            || (intervention.getDateDue().getTime() < nextInterventions.getDateDue().getTime()
                                && intervention.getDue().getMileageDue() < nextInterventions.getDue().getMileageDue())) {
                        nextInterventions = intervention;
                    }
                }
            }
        }
        long remainingDays = -1;
        long maintenanceMileage = -1;
        if (nextInterventions != null) {
            if (nextInterventions.getDateDue() != null && nextInterventions.getDateDue().getTime() > 0) {
                remainingDays = (nextInterventions.getDateDue().getTime() - now.getTime()) / MILLISECONDS_IN_DAY;
            }
            maintenanceMileage = nextInterventions.getDue().getMileageDue();
        }

        // Always sets day-led; both flags are cleared before each lookup.
        isDay = true;
        return new Pair<>(maintenanceMileage - currentMileage, remainingDays);
    }

    /**
     * Builds the distance text and the duration text, styles the number inside each with
     * HomeTextValue, then places them on the two rows. Mileage-led puts distance first and the
     * duration in parentheses second; day-led swaps them. If neither flag is set, both rows keep
     * their previous text.
     */
    private void setTypeDashboard(long maintenanceMileageKm, long maintenanceDelayDays) {
        String sDistanceToMaintenance = UnitService.getInstance(getContext()).getFormattedDistance(maintenanceMileageKm);
        String sDashboardDistance = getResources().getString(R.string.Maintenance_Distance,
                sDistanceToMaintenance,
                UnitService.getInstance(getContext()).getDistanceUnit());

        SpannableStringBuilder spannable = new SpannableStringBuilder(sDashboardDistance);
        // indexOf finds the first occurrence, so the span lands on the first place the formatted
        // number appears in the template string.
        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.HomeTextValue),
                sDashboardDistance.indexOf(sDistanceToMaintenance),
                sDashboardDistance.indexOf(sDistanceToMaintenance) + sDistanceToMaintenance.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String sDaysToMaintenance = UnitService.getInstance(getContext()).getNumberFormatNoDec().format(maintenanceDelayDays);
        String sDaysDurationUnit;
        String sDashboardDistanceDuration;
        // Only counts above 1 use the plural unit; 0 and 1 both take the singular.
        if(maintenanceDelayDays > 1) {
             sDaysDurationUnit = getString(R.string.Common_Time_Day_Long_Plural);
            sDashboardDistanceDuration = getResources().getString(R.string.Maintenance_Duration,
                    sDaysToMaintenance,
                    sDaysDurationUnit);
        }
        else
        {
            sDaysDurationUnit = getString(R.string.Common_Time_Day_Long);
            sDashboardDistanceDuration = getResources().getString(R.string.Maintenance_Duration,
                    sDaysToMaintenance,
                    sDaysDurationUnit);
        }

        SpannableStringBuilder spannableDuration = new SpannableStringBuilder(sDashboardDistanceDuration);
        // An empty formatted number would give a zero-length span, so styling is skipped.
        if (!sDaysToMaintenance.isEmpty()) {
            spannableDuration.setSpan(new TextAppearanceSpan(getContext(), R.style.HomeTextValue),
                    sDashboardDistanceDuration.indexOf(sDaysToMaintenance),
                    sDashboardDistanceDuration.indexOf(sDaysToMaintenance) + sDaysToMaintenance.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isMileAge) {
                spannableDuration.insert(0, "(");
                spannableDuration.append(")");
                firstRawTxtIn.setText(spannable);
                secondRawTxtIn.setText(spannableDuration);
            } else if (isDay) {
             spannable.insert(0, "(");
             spannable.append(")");
            firstRawTxtIn.setText(spannableDuration);
            secondRawTxtIn.setText(spannable);
        }
    }

}
