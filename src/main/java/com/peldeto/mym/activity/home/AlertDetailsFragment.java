/*
 * Shows a list of vehicle alerts in a RecyclerView, with a sliding-up contact panel and an
 * optional price banner. newInstance packs the alerts, price and operations into the fragment
 * arguments. onCreateView binds the views and makes touches on the list collapse the panel.
 * onActivityCreated restores the data, picks the label prefix, attaches a ContactSheetFragment
 * child, then either hides the price banner or reloads operations for the first alert before
 * creating the adapter. onResume wires the contact button, which hands the current operations and
 * alerts to that child sheet just before expanding it.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.maintenance.ContactSheetFragment;
import com.peldeto.mym.activity.scanmycar.ScanMyCarLaunchActivity;
import com.peldeto.mym.activity.scanmycar.ScanMyCarServiceManager;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.DividerItemDecoration;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Displays the details of an alert or a list of grouped alerts
 */
public class AlertDetailsFragment extends BaseFragment {

    /**
     * Argument and saved-state keys shared by newInstance, onActivityCreated and
     * onSaveInstanceState.
     */
    public static final String EXTRA_OPERATION = "EXTRA_OPERATION";
    public static final String EXTRA_BO_LIST = "EXTRA_BO_LIST";
    public static final String EXTRA_PRICE = "EXTRA_PRICE";
    /**
     * Prepended to resource names for O2C-eligible cars, e.g. "O2C_ShortAlertVehicle_007" instead
     * of "ShortAlertVehicle_007".
     */
    public static final String EXTRA_PREFIX_LABELS_O2C = "O2C_";
    /**
     * Empty unless onActivityCreated finds the car O2C-eligible; the adapter reads it on every
     * bind.
     */
    private String prefixLabels = "";
    private ArrayList<AlertBO> alertBOs;
    private RecyclerView recyclerView;
    /**
     * Passed to the contact sheet on expand; replaced by a fresh lookup in onActivityCreated when
     * the price is positive.
     */
    private List<OperationBO> operationBOs;
    private Button btnContact;
    private View priceView;
    private SlidingUpPanelLayout slidingPaneLayout;
    private TextView txtPriceValue, txtPriceUnit;

    /**
     * operationBOs is cast to ArrayList before being stored, so the caller must pass an ArrayList
     * or null, or the cast throws ClassCastException.
     */
    public static AlertDetailsFragment newInstance(ArrayList<AlertBO> alertBOs, int price, List<OperationBO> operationBOs) {
        AlertDetailsFragment f = new AlertDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_BO_LIST, alertBOs);
        args.putParcelableArrayList(EXTRA_OPERATION, (ArrayList<? extends Parcelable>) operationBOs);
        args.putInt(EXTRA_PRICE, price);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alert_details, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        btnContact = (Button) rootView.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_contact);
        priceView = rootView.findViewById(R.id.priceView);
        txtPriceValue = (TextView) rootView.findViewById(R.id.price);
        txtPriceUnit = (TextView) rootView.findViewById(R.id.unit);
        slidingPaneLayout = rootView.findViewById(R.id.sliding_layout);

        // While the panel is open, any touch on the list collapses it and consumes the event so
        // the list doesn't react; once collapsed, returning false lets the list handle touches
        // normally.
        rootView.findViewById(R.id.recyclerView).setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if ((SlidingUpPanelLayout.PanelState.COLLAPSED!=slidingPaneLayout.getPanelState()))
                {
                    slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    return true;
                }
                return false;
            }
        });


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A price of 0 (also the default) takes the branch that hides the banner.
        int price = 0;
        // On first creation everything comes from the arguments; after recreation, alerts and
        // price come from saved state, but operations always come from the arguments because
        // onSaveInstanceState does not store them.
        if (null == savedInstanceState) {
            alertBOs = getArguments().getParcelableArrayList(EXTRA_BO_LIST);
            price = getArguments().getInt(EXTRA_PRICE);
            operationBOs = getArguments().getParcelableArrayList(EXTRA_OPERATION);
        } else {
            operationBOs = getArguments().getParcelableArrayList(EXTRA_OPERATION);
            alertBOs = savedInstanceState.getParcelableArrayList(EXTRA_BO_LIST);
            price = savedInstanceState.getInt(EXTRA_PRICE);
        }

        // Must be set before the adapter below is created, since row labels are built from it.
        if (MymUserCarBOEligibility.isO2CEligible(getSelectedCar())) {
            prefixLabels = EXTRA_PREFIX_LABELS_O2C;
        }

        // executePendingTransactions runs the replace immediately, so the contact sheet is
        // attached under its class-name tag when this method returns; the button handler looks it
        // up by that tag.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container_contact, ContactSheetFragment.newInstance(-1, true), ContactSheetFragment.class.getSimpleName()).commit();
        getChildFragmentManager().executePendingTransactions();


        // Without a price the banner is removed and the panel's collapsed height becomes 55dp in
        // pixels, e.g. 144.375 px at density 2.625, truncated to 144 by the cast.
        if (price <= 0) {
            priceView.setVisibility(View.GONE);
            // convert 55dp to pixels
            int newHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 55, getActivity().getResources().getDisplayMetrics()
            );
            slidingPaneLayout.setPanelHeight(newHeight);
        } else {
            // With a price, operations are reloaded for the selected VIN filtered to the first
            // alert's code, so alertBOs must be non-empty here or get(0) throws.
            operationBOs = BOUserService.getInstance(getActivity()).getLastUserOperations(getUserEmail(), carRepository.getSelectedCarVin(), 0, Collections.singletonList(alertBOs.get(0).getCode()));
            txtPriceValue.setText(Integer.toString(price));
            txtPriceUnit.setText(UnitService.getInstance(getActivity()).getDefaultPriceUnit());
            priceView.findViewById(R.id.baniereDescription).setBackgroundColor(Color.WHITE);
        }
        // The adapter is created last so it sees the final alertBOs and prefixLabels.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider_light, false, false));
        recyclerView.setAdapter(new AlertsAdapter(alertBOs, carRepository.getSelectedCarVin()));
    }

    /**
     * Toggles the panel: when collapsed, the contact sheet first receives the current operations
     * and alerts, then the panel expands; in any other state it collapses. Called from onResume,
     * so each resume replaces the listener.
     */
    private void initSlidingPanel() {

        btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (SlidingUpPanelLayout.PanelState.COLLAPSED==slidingPaneLayout.getPanelState())
                {
                    ContactSheetFragment contactSheetFragment = (ContactSheetFragment) getChildFragmentByTag(ContactSheetFragment.class.getSimpleName());
                    if (null != contactSheetFragment) {
                        contactSheetFragment.setDataForAlerts(-1, operationBOs, alertBOs);
                    }
                    slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

                }
                else
                {
                    slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //ANALYTICS
        taggingRepository.pushOpenScreenEvent("MAINTENANCE_ALERT_DETAIL", "");

        initSlidingPanel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the alerts and the price from the arguments; operations are not stored and are
        // taken from the arguments again on restore.
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(EXTRA_BO_LIST, alertBOs);
        outState.putInt(EXTRA_PRICE, getArguments().getInt(EXTRA_PRICE));
    }

    /**
     * Inner (non-static) class: binding reads prefixLabels, pimsFacadeDataSource and the selected
     * car from the fragment, so it needs the fragment attached to a context.
     */
    class AlertsAdapter extends RecyclerView.Adapter<AlertsAdapter.AlertViewHolder> {

        private final List<AlertBO> alerts;
        private final String vin;
        private int colorDateIcon;

        AlertsAdapter(ArrayList<AlertBO> alerts, String vin) {
            this.alerts = alerts;
            this.vin = vin;
            // Resolved once here and reused for every row's icon tint.
            colorDateIcon = ContextCompat.getColor(getContext(), R.color.colorAlertDateIcon);
        }

        @Override
        public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alert_details, parent, false);
            return new AlertViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AlertViewHolder holder, int position) {
            AlertBO alertBO = alerts.get(position);

            // The code is parsed as an integer and zero-padded to three digits, e.g. code "7"
            // gives "ShortAlertVehicle_007"; a non-numeric code throws NumberFormatException here,
            // before the try block.
            String labelAlertTitle =prefixLabels + "ShortAlertVehicle_" + String.format("%03d", Integer.valueOf(alertBO.getCode()));
            holder.txtTitle.setText(UIUtils.getStringResourceByName(getContext(),labelAlertTitle));

            String labelAlertDescr =prefixLabels + "AlertVehicle_" + String.format("%03d", Integer.valueOf(alertBO.getCode()));
            holder.txtDescription.setText(UIUtils.getStringResourceByName(getContext(),labelAlertDescr));

            // Cleared first because holders are recycled; if neither a trip nor an alert date is
            // available, the text stays empty.
            holder.txtDate.setText("");
            TripBO tripBO;
            try {
                // With a trip, the day comes from the trip's end info but the hour from the alert
                // date; today is detected by comparing formatted date strings, showing "date -
                // time" for today and the Alerts_Date text with a leading newline otherwise.
                tripBO = pimsFacadeDataSource.getTripData(vin, alertBO.getIdTrip());
                if (null != tripBO) {
                    String tripDate = DateUtils.formatDateTime(getContext(), tripBO.getCarInfoEnd().getDateInfo().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
                    String tripHour = DateUtils.formatDateTime(getContext(), alertBO.getDateAlert().getTime(), DateUtils.FORMAT_SHOW_TIME);
                    if (tripDate.equalsIgnoreCase(DateUtils.formatDateTime(getContext(), Calendar.getInstance().getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH))) {
                        holder.txtDate.setText(tripDate + " - " + tripHour);
                    } else {
                        tripDate = "\n" + tripDate + " - " + tripHour;
                        String dateOn = getString(R.string.Alerts_Date, tripDate);
                        holder.txtDate.setText(dateOn);
                    }
                } else {
                    // Without a trip, both the day and the hour come from the alert date, with the
                    // same today test.
                    if (alertBO.getDateAlert() != null) {
                        String tripDate = DateUtils.formatDateTime(getContext(), alertBO.getDateAlert().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
                        String tripHour = DateUtils.formatDateTime(getContext(), alertBO.getDateAlert().getTime(), DateUtils.FORMAT_SHOW_TIME);
                        if (tripDate.equalsIgnoreCase(DateUtils.formatDateTime(getContext(), Calendar.getInstance().getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH))) {
                            holder.txtDate.setText(tripDate + " - " + tripHour);
                        } else {
                            tripDate = "\n" + tripDate + " - " + tripHour;
                            String dateOn = getString(R.string.Alerts_Date, tripDate);
                            holder.txtDate.setText(dateOn);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception during the lookup or formatting is logged, and the date keeps
                // whatever text was set before the failure.
                Logger.get().e(this.getClass(), " ", "onBindViewHolder", "Unknown car protocol", e);
            }

            // The tint is reapplied on every bind with the colour cached in the constructor.
            holder.iconPicto.getBackground().setColorFilter(colorDateIcon, PorterDuff.Mode.SRC_IN);
            // The user-manual link appears only when scan-my-car is enabled for the selected car's
            // VIN, and then opens ScanMyCarLaunchActivity.
            if (ScanMyCarServiceManager.getInstance().isScanMyCarEnabled(getSelectedCar().getVin(), getActivity())) {
                holder.consultUserManual.setVisibility(View.VISIBLE);
                holder.consultUserManual.setOnClickListener(v -> startActivity(new Intent(getContext(), ScanMyCarLaunchActivity.class)));
            } else {
                holder.consultUserManual.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return alerts.size();
        }

        /**
         * Caches the row's child views, looked up once when the holder is created.
         */
        class AlertViewHolder extends RecyclerView.ViewHolder {

            TextView txtTitle;
            TextView txtDescription;
            TextView txtDate;
            ImageView iconPicto;
            ViewGroup groupHeader;
            TextView consultUserManual;

            AlertViewHolder(View view) {
                super(view);
                txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                txtDescription = (TextView) view.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_description);
                txtDate = (TextView) view.findViewById(R.id.txtTime);
                iconPicto = (ImageView) view.findViewById(R.id.imgPicto);
                groupHeader = (ViewGroup) view.findViewById(R.id.group_header);
                consultUserManual = (TextView) view.findViewById(R.id.consult_user_manual);
            }
        }
    }

}
