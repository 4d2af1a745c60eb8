/*
 * A dialog fragment for picking a time of day. newInstance stores the title and an initial "HH:mm"
 * time in the arguments, and onCreateDialog builds an AlertDialog with a custom title view and an
 * inflated TimePicker. timeResult follows the picker as "%02d:%02d". The validate button hands it
 * to the listener, if set, and dismisses the dialog. The listener is a plain field, not an
 * argument, so it is not restored when the fragment is recreated.
 */
package com.peldeto.mym.view;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.base.utils.CalendarUtilsKt;
import com.peldeto.mym.R;

public class TimePickerDialogFragment extends DialogFragment {

    private static final String EXTRA_INITIAL_TIME = "EXTRA_INITIAL_TIME";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";

    private TimePicker timePicker;
    private Button btnValidateTime;
    private OnValidateTimeListener listener;
    private AlertDialog dialog;
    private String timeResult;

    /**
     * Arguments survive fragment recreation, which is why the title and time travel in the Bundle
     * rather than in fields.
     */
    public static TimePickerDialogFragment newInstance(String title,String initialTime){

        TimePickerDialogFragment fragment = new TimePickerDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_INITIAL_TIME, initialTime);
        arguments.putString(EXTRA_TITLE, title);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        TextView titleTxtView = new TextView(getContext());
        titleTxtView.setText(getArguments().getString(EXTRA_TITLE));
        titleTxtView.setPadding(10,10,10,10);
        titleTxtView.setGravity(Gravity.CENTER);
        titleTxtView.setTextColor(getContext().getColor(R.color.color_title_time_picker));
        titleTxtView.setTextSize(20);

        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.MyBase_TimePicker);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw)
                .setCustomTitle(titleTxtView);


        // Falls back to midnight when no initial time was passed.
        String defaultTime = getArguments().getString(EXTRA_INITIAL_TIME, "00:00");

        // On a 12-hour device the stored string first passes through
        // CalendarUtilsKt.get24HoursFormat, and the result is then parsed.
        if(!android.text.format.DateFormat.is24HourFormat(getContext())){
            defaultTime = CalendarUtilsKt.get24HoursFormat(defaultTime);
        }

        int initialHour = 0;
        int initialMinute = 0;



        // "07:30" gives 7 and 30, and trim allows " 9: 05". Text without exactly one colon, or
        // with non-numeric parts, leaves 0:00.
        String[] time = defaultTime.split(":");
        if(time.length == 2){

            try{

                initialHour = Integer.valueOf(time[0].trim());
                initialMinute = Integer.valueOf(time[1].trim());
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }


        // Seeds timeResult so that validating without touching the picker returns the initial
        // time.
        setTimeResult(initialHour, initialMinute);

        View view =  getActivity().getLayoutInflater().inflate(R.layout.time_picker_dialog, null);
        timePicker = view.findViewById(R.id.timePicker);
        setInitialHour(initialHour);
        setInitialMinute(initialMinute);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        // Each change of the picker rewrites timeResult, so it always matches what is shown.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                setTimeResult(hourOfDay,minute);
            }
        });

        btnValidateTime = view.findViewById(R.id.btn_validate_time);
        btnValidateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is not kept when the fragment is recreated, so it may be missing.
                if (listener != null) {
                    listener.onValidate(timeResult);
                }
                // dialog is assigned below, before the dialog can be shown, so it is set by the
                // time a click arrives.
                dialog.dismiss();
            }
        });

        builder.setView(view);
        dialog = builder.create();


        return dialog;
    }

    private void setInitialHour(int initialHour) {
        // setHour and setMinute exist from API 23 (M); older versions need the deprecated
        // setCurrentHour and setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(initialHour);
        } else {
            timePicker.setCurrentHour(initialHour);
        }

    }

    private void setInitialMinute(int initialMinute) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setMinute(initialMinute);
        } else {
            timePicker.setCurrentMinute(initialMinute);
        }
    }

    public interface OnValidateTimeListener {
        void onValidate(String time);
    }

    /**********************************************
     //                 Setters                  //
     *********************************************/

    public void setOnValidateTimeListener(OnValidateTimeListener listener) {
        this.listener = listener;
    }

    public void setTimeResult(int hour,int minute) {
        // getResources needs the fragment attached to a context, and the configuration locale
        // decides the digits. For example, 9 and 5 become "09:05".
        this.timeResult = String.format(getResources().getConfiguration().locale,"%02d:%02d",hour,minute);
    }
}
