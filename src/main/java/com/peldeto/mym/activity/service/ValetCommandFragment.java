/*
 * Collects a valet pickup date and time, a return time and an optional VIP code, asks the
 * back-office service whether an offer is available, then creates the mission once the user
 * confirms the price. The pickers write both the visible labels and the chargeDate and
 * restitutionDate calendars. Validation turns those calendars into epoch seconds for
 * checkOfferServiceValet. Results come back through the onEvent handlers: a success opens
 * OfferPriceDialog with this fragment as its listener, and onConfirmClicked sends
 * createMissionServiceValet. That creation event then opens a web view for a non-empty URL and
 * finishes the screens.
 */
package com.peldeto.mym.activity.service;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.peldeto.bouser.mym.bo.OfferBO;
import com.peldeto.bouser.mym.event.BOCheckOfferErrorEvent;
import com.peldeto.bouser.mym.event.BOCheckOfferSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.event.BOCreateOfferErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOCreateOfferSuccessEvent;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Composant representing the Valet Command screen
 */
public class ValetCommandFragment extends BaseFragment implements ReservationListener {
    ScrollView scrollView;
    EditText codeVIP;
    EditText phoneNumber;
    TextView dateCharge;
    TextView timeCharge;
    TextView dateRestitution;
    TextView timeRestitution;
    Button btn_validate;
    TextView error_textView;
    /**
     * The loader most recently shown; each showProgressLoader replaces it, and hideProgressLoader
     * cancels only this one.
     */
    private ProgressDialog progress;
    /**
     * Read once when the view is created, and sent with both the offer check and the mission
     * creation.
     */
    public String email;
    /**
     * Pickup moment, built up field by field: the date picker sets year, month and day, and the
     * time picker sets hour and minute. It starts at the moment the view was created.
     */
    Calendar chargeDate;
    /**
     * Return moment: it gets the same day as the pickup from the date picker and its own hour and
     * minute from the return time picker.
     */
    Calendar restitutionDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup layoutPageMap = (ViewGroup) inflater.inflate(
                R.layout.valet_comand_fragment, container, false);

        scrollView = layoutPageMap.findViewById(R.id.scrollView);

        codeVIP = layoutPageMap.findViewById(R.id.codeVIP);
        phoneNumber = layoutPageMap.findViewById(R.id.phoneNumber);
        dateCharge = layoutPageMap.findViewById(R.id.dateCharge);
        timeCharge = layoutPageMap.findViewById(R.id.timeCharge);
        dateRestitution = layoutPageMap.findViewById(R.id.dateRestitution);
        timeRestitution = layoutPageMap.findViewById(R.id.timeRestitution);
        btn_validate = layoutPageMap.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate);
        error_textView = layoutPageMap.findViewById(R.id.error_textView);
        codeVIP.setHintTextColor(getResources().getColor(R.color.valetVipHintCOlor));
        phoneNumber.setHintTextColor(getResources().getColor(R.color.valetVipHintCOlor));

        chargeDate = Calendar.getInstance();
        restitutionDate = Calendar.getInstance();

        email = getUserEmail();

        // Scrolls to the end of the form whenever the VIP code field gains focus; losing focus
        // does nothing.
        codeVIP.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });


        dateCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateCalendar();
            }
        });

        timeCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeCalendar(timeCharge, true);
            }
        });

        timeRestitution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeCalendar(timeRestitution, false);
            }
        });

        btn_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only check is that all four labels have left their placeholder text. The
                // tagging event below is pushed on both branches.
                if (datesWereSelected()){
                    launchCheckOfferRequest();
                } else {
                    setErrorDatesViews();
                }
                taggingRepository.pushClickEvent("DS_SERVICES_VALET_PARKING","CLICK_CHECKAVAILABILITY", "FORM_CONFIRM", "");
            }
        });

        return layoutPageMap;
    }

    private void launchCheckOfferRequest() {
        // Clears any earlier error styling before the request so that only a new error event can
        // bring it back.
        hideErrorView();
        setNormalColorDatesViews();
        showProgressLoader();
        // Epoch seconds, not milliseconds; see dateToTimeStamp.
        long dateCharge = dateToTimeStamp(chargeDate);
        long dateRestitution = dateToTimeStamp(restitutionDate);

        try {
            BOUserService.getInstance(getContext()).checkOfferServiceValet(dateCharge,
                    dateRestitution,
                    "",
                    "",
                    "",
                    codeVIP.getText().toString(),
                    email);
        } catch (NoConnectivityException e) {
            // The service throws this synchronously, so the loader has to be dismissed here;
            // otherwise the result arrives later as an event.
            hideProgressLoader();
            showNetworkError();
        }
    }

    private boolean datesWereSelected() {
        // Compares each label with the localized placeholder strings, so a label still showing
        // Common_Date or Common_Time counts as unselected.
        return !dateCharge.getText().toString().equals(getString(R.string.Common_Date)) &&
                !timeCharge.getText().toString().equals(getString(R.string.Common_Time)) &&
                !dateRestitution.getText().toString().equals(getString(R.string.Common_Date)) &&
                !timeRestitution.getText().toString().equals(getString(R.string.Common_Time));
    }

    private void showDateCalendar() {
        // The picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Both labels get the same day, for example dayOfMonth 5 and monthOfYear 2 give
                // "05/03/" followed by the year, because the picker's month is zero-based.
                dateCharge.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear+1)) + "/" + year);
                dateRestitution.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear+1)) + "/" + year);
                // Only the date fields change, so a time picked earlier is kept on both calendars.
                chargeDate.set(Calendar.YEAR, year);
                chargeDate.set(Calendar.MONTH, monthOfYear);
                chargeDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                restitutionDate.set(Calendar.YEAR, year);
                restitutionDate.set(Calendar.MONTH, monthOfYear);
                restitutionDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    public void initTimePicker(TimePickerDialog timePickerDialog){

    }

    /**
     * view is the label that receives the chosen time; isChargeTime selects which calendar is
     * updated.
     */
    private void showTimeCalendar(final TextView view, final boolean isChargeTime) {
        final Calendar c = Calendar.getInstance();
        int minute = c.get(Calendar.MINUTE); // current minute
        int hour = c.get(Calendar.HOUR_OF_DAY); // current hour

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker picker, int hourOfDay,
                                  int minute) {
                // Zero-padded 24-hour text, for example hour 9 and minute 5 give "09:05".
                view.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));

                if (isChargeTime){
                    chargeDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    chargeDate.set(Calendar.MINUTE, minute);
                    // Zeroing seconds and milliseconds puts the timestamp on a whole minute
                    // instead of carrying over the seconds from when the calendar was created.
                    chargeDate.set(Calendar.SECOND, 0);
                    chargeDate.set(Calendar.MILLISECOND, 0);
                } else {
                    restitutionDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    restitutionDate.set(Calendar.MINUTE, minute);
                    restitutionDate.set(Calendar.SECOND, 0);
                    restitutionDate.set(Calendar.MILLISECOND, 0);
                }
            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * Offer available: dismiss the loader and show its pricing for confirmation.
     */
    public void onEvent(BOCheckOfferSuccessEvent event){
        hideProgressLoader();
        showConfirmationDialog(event.getOffer());
    }

    /**
     * Offer refused or failed: mark the date labels and show the error text.
     */
    public void onEvent(BOCheckOfferErrorEvent event){
        hideProgressLoader();
        setErrorDatesViews();
        showErrorView();
    }

    /**
     * Mission created: an empty URL just closes the screens, while any other URL is opened in
     * WebviewReservationtActivity first. ServicesActivity is finished through its static reference
     * only when that reference is set.
     */
    public void onEvent(BOCreateOfferSuccessEvent event){
        hideProgressLoader();
        String url = event.getUrl();
        if("".equals(url)){
            if (ServicesActivity.activity != null) ServicesActivity.activity.finish();
            getActivity().finish();
        }else {
            WebviewReservationtActivity.launchActivity(getActivity(), url);
            if (ServicesActivity.activity != null) ServicesActivity.activity.finish();
            getActivity().finish();
        }
    }

    /**
     * Creation failed: only the error text is shown, and the date labels keep their colour.
     */
    public void onEvent(BOCreateOfferErrorEvent event){
        hideProgressLoader();
        showErrorView();
    }

    /**
     * Colours the pickup date, pickup time and return time labels; setNormalColorDatesViews resets
     * the same three.
     */
    private void setErrorDatesViews() {
        dateCharge.setTextColor(getResources().getColor(R.color.service_date_error_color));
        timeCharge.setTextColor(getResources().getColor(R.color.service_date_error_color));
        timeRestitution.setTextColor(getResources().getColor(R.color.service_date_error_color));
    }

    private void setNormalColorDatesViews() {
        dateCharge.setTextColor(getResources().getColor(R.color.service_date_normal_color));
        timeCharge.setTextColor(getResources().getColor(R.color.service_date_normal_color));
        timeRestitution.setTextColor(getResources().getColor(R.color.service_date_normal_color));
    }

    private void showErrorView(){
        error_textView.setVisibility(View.VISIBLE);
    }

    private void hideErrorView(){
        error_textView.setVisibility(View.GONE);
    }

    /**
     * Milliseconds divided by 1000 with integer truncation, for example 1,700,000,000,123 ms gives
     * 1,700,000,000 s.
     */
    private long dateToTimeStamp(Calendar calendar){
        long dateString = calendar.getTime().getTime();
        Timestamp timeStamp = new Timestamp(dateString);
        return timeStamp.getTime()/1000;
    }

    private void showProgressLoader() {
        // The arguments give an indeterminate, cancelable dialog. The transparent background and
        // loader_view content mean only the custom loader is visible.
        progress = ProgressDialog.show(getActivity(), null, null, false, true);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.setContentView(R.layout.loader_view);
    }

    private void hideProgressLoader(){
        // The null check covers an event arriving before any loader was ever shown.
        if (progress != null){
            progress.cancel();
        }
    }

    /**
     * Only the pricing is passed, under the key "price". Registering this fragment as listener
     * routes the confirmation back to onConfirmClicked.
     */
    private void showConfirmationDialog(final OfferBO offer) {
        OfferPriceDialog offerPriceDialog = new OfferPriceDialog();

        Bundle data = new Bundle();

        data.putSerializable("price", offer.getPricing());

        offerPriceDialog.setArguments(data);
        offerPriceDialog.setListener(this);

        offerPriceDialog.show(getChildFragmentManager(), "Dialog Fragment");
    }

    @Override
    public void onConfirmClicked() {
        // MRS and MISS map to their own codes; any other title, or none at all, is sent as "MR".
        String title;

        if (getUser().getTitle() != null) {
            switch (getUser().getTitle()) {
                case MRS:
                    title = "MRS";
                    break;
                case MISS:
                    title = "MISS";
                    break;
                default:
                    title = "MR";
                    break;
            }
        }else{
            title = "MR";
        }

        showProgressLoader();

        // The calendars are read again here, so the mission uses whatever times the pickers hold
        // at confirmation.
        long dateCharge = dateToTimeStamp(chargeDate);
        long dateRestitution = dateToTimeStamp(restitutionDate);

        try {
            // Same dates and VIP code as the check, plus the user's title, names and phone and the
            // selected car's VIN and short model.
            BOUserService.getInstance(getContext()).createMissionServiceValet(dateCharge,
                    dateRestitution,
                    "",
                    "",
                    "",
                    codeVIP.getText().toString(),
                    email,
                    title,
                    getUser().getLastName(),
                    getUser().getFirstName(),
                    getUser().getPhone(),
                    getSelectedCar().getVin(),
                    getSelectedCar().getShortModel());
        } catch (NoConnectivityException e) {
            hideProgressLoader();
            showNetworkError();
        }
    }
}
