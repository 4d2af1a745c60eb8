/*
 * Lets the user book a club offer by choosing a date, a time and a number of places, plus an
 * optional request text. newInstance puts the offer and a type flag in the arguments, onCreateView
 * reads them and binds the views, and onViewCreated calls init to fill the header and wire the
 * pickers. Each picker stores its value in the shared selectedDate or nbrPlaces, sets its flag and
 * calls enableReservation, so the validate button is enabled only when all three have been chosen.
 * Validating shows a loader and sends the booking; the onEvent handlers then hide the loader and
 * close the activity on success or show the error code.
 */
package com.peldeto.mym.activity.clubs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldeto.bouser.mym.bo.ClubOfferBO;
import com.peldeto.bouser.mym.event.BOBookClubEventErrorEvent;
import com.peldeto.bouser.mym.event.BOBookClubEventSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.UIUtils;

import java.util.Calendar;
import java.util.Date;

public class OfferReserveFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    private static String EVENT = "EVENT";
    private static String TYPE = "TYPE";

    ClubOfferBO clubOfferBO;

    ProgressDialog progress;

    TextView placesTextView;
    TextView dateTextView;
    TextView timeTextView;
    TextView mandatoryTextView;
    Button validate;
    TextView demandeTextView;
    ScrollView scrollView;

    TextView addressLabel;
    TextView title;
    TextView subTitle;

    /**
     * Set once by the time, date and places pickers; enableReservation needs all three.
     */
    boolean timeIsSetted = false;
    boolean dateIsSetted = false;
    boolean placesIsSetted = false;
    /**
     * Count of places booked, derived from the chosen row in showPlaceDialog.
     */
    int nbrPlaces = 0;
    /**
     * Created when the fragment is; the date and time pickers overwrite only their own fields, so
     * they can be used in any order, while the seconds and milliseconds keep their values from
     * creation.
     */
    Calendar selectedDate = Calendar.getInstance();
    private boolean isEvent = true;

    public static OfferReserveFragment newInstance(ClubOfferBO clubOfferBO, boolean isEvent) {
        OfferReserveFragment fragment = new OfferReserveFragment();
        Bundle args = new Bundle();
        args.putParcelable(EVENT, clubOfferBO);
        args.putBoolean(TYPE, isEvent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the enabled state and the button styling from UIUtils in step.
     */
    private void enableReservation(){
        if(timeIsSetted && dateIsSetted && placesIsSetted) {
            validate.setEnabled(true);
            UIUtils.enableButton(getContext(), validate, true);
        }
        else {
            validate.setEnabled(false);
            UIUtils.enableButton(getContext(), validate, false);
        }
    }

    /**
     * The loader stays visible until an onEvent handler or the no-connectivity catch hides it.
     */
    private void reservationAction(){
        showLoader();
        try {

            taggingRepository.pushClickEvent("DSCLUB_BENEFIT", "CLICK_CLUB_BENEFIT_CONFIRM_FORM_BUTTON", "CONFIRM_CLUB_BENEFIT_FORM", "");

            // Sends the selected date and time as one Date taken from selectedDate, and the free
            // text of the request field.
            BOUserService.getInstance(getActivity()).bookClubOffer(
                    getUserEmail(),
                    carRepository.getSelectedCarVin(),
                    false,
                    clubOfferBO.getId(),
                    nbrPlaces,
                    selectedDate.getTime(),
                    demandeTextView.getText().toString());
        } catch (NoConnectivityException e) {
            hideLoader();
            showNetworkError();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reserves_offer_page, container, false);

        // The arguments must come from newInstance, otherwise the offer is missing.
        clubOfferBO = getArguments().getParcelable(EVENT);
        isEvent = getArguments().getBoolean(TYPE);

        placesTextView = view.findViewById(R.id.placesTextView);
        dateTextView = view.findViewById(R.id.dateTextView);
        timeTextView = view.findViewById(R.id.timeTextView);
        mandatoryTextView = view.findViewById(R.id.mandatoryTextView);
        demandeTextView = view.findViewById(R.id.demandeTextView);
        scrollView = view.findViewById(R.id.scrollView);
        addressLabel = view.findViewById(R.id.address);
        title = view.findViewById(androidx.work.R.id.title);
        subTitle = view.findViewById(R.id.subTitle);
        validate = view.findViewById(com.peldeto.mym.mypeugeot.R.id.btnValidate);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {

        // Expects a non-null subtitle; an empty one hides the view.
        if(clubOfferBO.getSubtitle().isEmpty()){
            subTitle.setVisibility(View.GONE);
        }
        else{
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(clubOfferBO.getSubtitle());
        }

        // Built from an optional date line and an optional location; with both, e.g. "Paris -
        // France\n<date> <time>". With only a date the text begins with a line break; with neither
        // the label is hidden.
        String addressStr = "";
        if(clubOfferBO.getDate() != null)
            addressStr+="\n"+ getActivity().getString(R.string.Common_Date_At_Mileage,
                        DateUtils.formatDateTime(getActivity(), clubOfferBO.getDate().getTime(), DateUtils.FORMAT_SHOW_YEAR),
                        DateUtils.formatDateTime(getActivity(), clubOfferBO.getDate().getTime(), DateUtils.FORMAT_SHOW_TIME));

        if(clubOfferBO.getLocation() != null){
            // Prepended, so the location comes before the date line.
            addressStr = clubOfferBO.getLocation().getCity() + " - " + clubOfferBO.getLocation().getCountry() + addressStr;
        }

        if(addressStr.isEmpty()) {
            addressLabel.setVisibility(View.GONE);
        }
        else
            addressLabel.setText(addressStr);

        title.setText(clubOfferBO.getTitle());

        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateCalendar(dateTextView);
            }
        });

        timeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeCalendar(timeTextView);
            }
        });

        placesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPlaceDialog(placesTextView, clubOfferBO.getAmount());
            }
        });

        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reservationAction();
            }
        });

        // Marks the mandatory-field hint with a leading asterisk.
        mandatoryTextView.setText("*" + mandatoryTextView.getText());

        // Styles the button as disabled until the three pickers have been used.
        UIUtils.enableButton(getContext(), validate, false);
    }

    private void showTimeCalendar(final TextView textView) {
        hideKeyBoard();
        // The dialog opens on the current time, in 24-hour mode.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Zero-pads both parts, e.g. 9 and 5 become "09:05".
                textView.setText( String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute));
                timeIsSetted = true;
                selectedDate.set(Calendar.HOUR_OF_DAY, selectedHour);
                selectedDate.set(Calendar.MINUTE, selectedMinute);
                enableReservation();
            }
        }, hour, minute, true);
        mTimePicker.show();
    }

    /**
     * The parameter shadows the field, hence the qualified assignment in the click handler.
     */
    public void showPlaceDialog(final TextView placesTextView, int nbrPlaces) {
        hideKeyBoard();

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.places_item);

        // Row 0 is the single-place label; rows for 2 up to nbrPlaces follow, so row index plus
        // one is the count. With an amount of 3 the rows are one, 2, 3, and tapping index 2 books
        // 3 places; with an amount below 2 only the single row appears.
        arrayAdapter.add(getString(R.string.Events_Reservation_Popup_ForOne));
        for(int i = 2; i<=nbrPlaces; i++)
        {
            arrayAdapter.add(getString(R.string.Events_Reservation_Popup_ForMany, Integer.toString(i)));
        }

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                placesTextView.setText(strName);
                placesIsSetted = true;
                OfferReserveFragment.this.nbrPlaces = which + 1;
                enableReservation();
            }
        });
        builderSingle.show();
    }

    private void showDateCalendar(final TextView textView) {
        hideKeyBoard();
        Calendar mcurrentTime = Calendar.getInstance();
        int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        int month = mcurrentTime.get(Calendar.MONTH);
        int year = mcurrentTime.get(Calendar.YEAR);
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Month from the picker is zero-based, so January (0) shows as "01"; a four-digit
                // year prints unchanged.
                textView.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear+1)) + "/" + String.format("%02d", year));
                dateIsSetted = true;
                selectedDate.set(Calendar.YEAR, year);
                selectedDate.set(Calendar.MONTH, monthOfYear);
                selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                enableReservation();
            }
        }, year, month, day);
        // Choices run from now to the end of the offer's validity, which must be set.
        datePicker.getDatePicker().setMaxDate(clubOfferBO.getValidity().getEnd().getTime());
        datePicker.getDatePicker().setMinDate(new Date().getTime());
        datePicker.show();
    }

    /**
     * Success closes the hosting activity.
     */
    public void onEvent(BOBookClubEventSuccessEvent event){
        hideLoader();
        getActivity().finish();
    }

    public void onEvent(BOBookClubEventErrorEvent error){
        hideLoader();
        showError(null, error.getErrorCode());
    }

    @Override
    public void showLoader() {
        // Non-indeterminate and cancelable; the default frame is cleared to transparent and
        // replaced by the custom loader layout.
        progress = ProgressDialog.show(getActivity(), null, null, false, true);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progress.setContentView(R.layout.loader_view);
    }

    public void hideLoader() {
        // Guards against hideLoader running before any loader was shown.
        if (null != progress) {
            progress.cancel();
        }
    }

    /**
     * Hides the soft keyboard of the focused view, such as the request field, before a dialog
     * opens.
     */
    private void hideKeyBoard(){
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
