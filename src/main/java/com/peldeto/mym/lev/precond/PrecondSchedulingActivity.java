/*
 * Lets the user edit one preconditioning schedule and hands the result back to the calling
 * activity. Days are picked with seven checkable text views and the time with a TimePicker.
 * onCreate reads the schedule and its list index from the Intent, or builds a default schedule,
 * and keeps a copy as the baseline. Every day tap and time change goes through
 * precondScheduleChanged. That method rebuilds the schedule's days from selectedDays and enables
 * the validate button only when at least one day is chosen and the schedule differs from the
 * baseline. Validating returns the edited schedule and the unchanged index with RESULT_OK.
 */
package com.peldeto.mym.lev.precond;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.enums.LRRRecurrence;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.lev.RemoteServiceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <ul>
 * Main responsibilities
 * <li>set scheduling time and days/time settings for conditioning</li>
 * </ul>
 */
public class PrecondSchedulingActivity extends BaseActivity {

    /**
     * Request codes for the caller's startActivityForResult; this activity never reads them
     * itself.
     */
    public static final int REQUEST_SCHEDULE_UPDATE = 100;
    public static final int REQUEST_SCHEDULE_CREATE = 200;

    /**
     * Extra keys used both for the incoming schedule and index and for the result Intent.
     */
    public static final String EXTRA_SCHEDULE = "extra_schedule_object";
    public static final String EXTRA_SCHEDULE_INDEX = "extra_schedule_index";

    CheckedTextView txtSun, txtMon, txtTue, txtWed, txtThi, txtFri, txtSat;
    Button btnValidateSchedule;
    TimePicker tpScheduleTime;
    /**
     * Calendar day indexes as strings, matching the tags of the day views. This list, not the
     * checked state of the views, is what the schedule's days are rebuilt from.
     */
    List<String> selectedDays = new ArrayList<>();
    PrecondScheduling schedule;
    /**
     * Stays -1 when the caller passes no index, and is sent back unchanged so the caller knows
     * which entry the result belongs to.
     */
    int index = -1;
    /**
     * Snapshot taken before any edit; an edit that returns the schedule to this state disables the
     * validate button again.
     */
    PrecondScheduling srcSchedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.precond_scheduling_activity);

        Toolbar toolbar = findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.LEV_Precond_Scheduling_Title);

        Intent intent = getIntent();

        schedule = intent.getParcelableExtra(EXTRA_SCHEDULE);
        index = intent.getIntExtra(EXTRA_SCHEDULE_INDEX, -1);

        // With no schedule extra, the default uses the current hour and minute, no days, disabled
        // and daily. Because it has no days, the validate button starts disabled.
        if (schedule == null) {
            Calendar now = Calendar.getInstance();
            schedule = new PrecondScheduling(new LRRDays[0], now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                    false, LRRRecurrence.DAILY.ordinal());
        }
        // getCopy gives the baseline its own day array, so later edits to schedule cannot change
        // it.
        srcSchedule = schedule.getCopy();

        tpScheduleTime = findViewById(R.id.tpScheduleTime);
        btnValidateSchedule = findViewById(R.id.btn_validate_schedule);

        txtMon = findViewById(R.id.txt_mon);
        txtMon.setOnClickListener(onDayClickListener);
        txtTue = findViewById(R.id.txt_tue);
        txtTue.setOnClickListener(onDayClickListener);
        txtWed = findViewById(R.id.txt_wed);
        txtWed.setOnClickListener(onDayClickListener);
        txtThi = findViewById(R.id.txt_thi);
        txtThi.setOnClickListener(onDayClickListener);
        txtFri = findViewById(R.id.txt_fri);
        txtFri.setOnClickListener(onDayClickListener);
        txtSat = findViewById(R.id.txt_sat);
        txtSat.setOnClickListener(onDayClickListener);
        txtSun = findViewById(R.id.txt_sun);
        txtSun.setOnClickListener(onDayClickListener);

        tpScheduleTime.setIs24HourView(DateFormat.is24HourFormat(this));
        // setHour and setMinute exist only from API 23; older releases use the deprecated
        // setCurrentHour and setCurrentMinute.
        if (Build.VERSION.SDK_INT >= 23) {
            tpScheduleTime.setHour(schedule.getHour());
            tpScheduleTime.setMinute(schedule.getMinutes());
        } else {
            tpScheduleTime.setCurrentHour(schedule.getHour());
            tpScheduleTime.setCurrentMinute(schedule.getMinutes());
        }
        // Registered after the initial time is set, so loading the schedule's own time does not
        // count as an edit.
        tpScheduleTime.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            schedule.setHour(hourOfDay);
            schedule.setMinutes(minute);
            precondScheduleChanged();

        });

        btnValidateSchedule.setOnClickListener(onValidateScheduleListener);

        // Runs after the button is bound because addElement calls precondScheduleChanged, which
        // sets btnValidateSchedule's state and style.
        initCheckedDays();

        // Sets only the enabled flag. Colour and text style come from the precondScheduleChanged
        // calls made while days were restored, when at least one day was restored.
        btnValidateSchedule.setEnabled(selectedDays == null || selectedDays.size() <= 0 || schedule.equals(srcSchedule) ? false : true);

    }

    /**
     * initialize scheduled days thanks to schedule settings
     */
    private void initCheckedDays() {
        LRRDays[] days = schedule.getOccurrence();
        // With no days, nothing is checked and selectedDays stays empty.
        if (days == null || days.length == 0) return;
        ViewGroup daysContainer = findViewById(R.id.days_container);
        for (LRRDays day : days) {
            if (day == null) continue;
            // Days are matched to views through their calendar index, which the layout uses as
            // each view's tag. An index of -1 has no view and is skipped.
            String calVal = String.valueOf(RemoteServiceManager.getCalendarDayIndex(day));
            if (calVal.equals("-1")) continue;
            CheckedTextView txt = (CheckedTextView) daysContainer.findViewWithTag(calVal);
            selectDay(txt);
            addElement(calVal);
        }
    }

    /**
     * @return selected days using LRRDays class
     */
    private LRRDays[] getDays() {
        // Converts each tag back to LRRDays in selection order. For example, tapping the views
        // tagged "3" then "1" yields the days for calendar indexes 3 and 1 in that order; equals
        // ignores this order.
        LRRDays[] result = new LRRDays[selectedDays.size()];
        for (int i = 0; i < selectedDays.size(); i++) {
            result[i] = RemoteServiceManager.getDayFromCalendarIndex(Integer.parseInt(selectedDays.get(i)));
        }
        return result;
    }

    private View.OnClickListener onValidateScheduleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            taggingRepository.pushClickEvent("REMOTELEV", "CLICK_VALIDATE_BUTTON", "SCHEDULE_CLIM", "");


            // returns updated schedule
            Intent data = new Intent();
            // precondScheduleChanged has already kept schedule in step with the view, so it is
            // returned as is.
            data.putExtra(EXTRA_SCHEDULE, schedule);
            data.putExtra(EXTRA_SCHEDULE_INDEX, index);
            setResult(RESULT_OK, data);

            finish();
        }
    };

    private View.OnClickListener onDayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String dayIndex = (String) v.getTag();
            CheckedTextView txt = (CheckedTextView) v;
            // The view's checked state decides whether the tap removes or adds its tag.
            if (txt.isChecked()) {
                removeElement(dayIndex);
                txt.setChecked(false);
                txt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                addElement(dayIndex);
                selectDay(txt);
            }
            // update the view with new state
            precondScheduleChanged();

        }
    };

    private void selectDay(CheckedTextView txt) {
        txt.setChecked(true);
        Drawable img = ContextCompat.getDrawable(this, R.drawable.icon_check);
        DrawableCompat.setTint(img, ContextCompat.getColor(this, R.color.clim_precond_tint_Color));
        txt.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
    }

    private void addElement(String dayIndex) {
        // ArrayList.add returns true on every call, so each addition re-evaluates the button.
        if (selectedDays.add(dayIndex)) {
            precondScheduleChanged();
        }
    }

    private void removeElement(String dayIndex) {
        // remove returns false when the tag was not in the list, and then nothing is re-evaluated.
        if (selectedDays.remove(dayIndex)) {
            precondScheduleChanged();
        }
    }

    /**
     * called on precondition scheduling
     * <p>set/update the precondition scheduling according to user actions on the view</p>
     */
    private void precondScheduleChanged() {
        // The days are rebuilt from selectedDays on every change, and a new array replaces the old
        // one rather than being edited, so srcSchedule's separate array is untouched.
        schedule.setOccurrence(getDays());
        if (selectedDays != null && selectedDays.size() > 0 && !schedule.equals(srcSchedule)) {
            btnValidateSchedule.setEnabled(true);
            btnValidateSchedule.setBackgroundColor(ContextCompat.getColor(this, R.color.button_activated));
            if (Build.VERSION.SDK_INT >= 23)
                btnValidateSchedule.setTextAppearance(R.style.clim_precond_button_style_activated);
            else
                btnValidateSchedule.setTextAppearance(getApplicationContext(), R.style.clim_precond_button_style_activated);

        } else {
            btnValidateSchedule.setEnabled(false);
            btnValidateSchedule.setBackgroundColor(ContextCompat.getColor(this, R.color.button_desactivated));
            if (Build.VERSION.SDK_INT >= 23)
                btnValidateSchedule.setTextAppearance(R.style.clim_precond_button_style_disactivated);
            else
                btnValidateSchedule.setTextAppearance(getApplicationContext(), R.style.clim_precond_button_style_disactivated);
        }
    }
}
