/*
 * Shows a car's mobility-pass balance, consumption deadline, contract id and event history, with a
 * rent button that opens an external link when the response carries one. onStart empties the info
 * block, shows the loader and asks the user service for data on the selected car's VIN. The answer
 * arrives through one of the two onEvent methods: the success one dismisses the loader and fills
 * the views through initView(MobilityPassV1), the error one dismisses it and shows the error. The
 * click listener is rebuilt in each onStart and dropped in onStop. urlRentCar is shared between
 * the fill step and the click handler.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldeto.bouser.mym.event.BOMobilityPassV1ErrorEvent;
import com.peldeto.bouser.mym.event.BOMobilityPassV1SuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.bouser.mym.rest.mapping.MobilityPassV1;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.WordUtils;
import com.peldeto.mym.view.InfoContractView;
import com.peldeto.mym.view.ItemExpandableView;
import com.peldeto.mym.view.ItemMobilityPassV1View;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class MobilityPassV1Fragment extends BaseFragment {

    private TextView tvMessage;
    private TextView btnRentCar;
    private InfoContractView icvInfoContract;
    private ItemExpandableView ievMobilityPassV1;

    /**
     * Set from the response in initView(MobilityPassV1) and parsed by the click handler, so it
     * holds a link only after a success event with a non-empty rent URL.
     */
    private String urlRentCar = null;

    private View.OnClickListener onClickListener;

    /**
     * The arguments bundle stays empty because everything shown is fetched in onStart for the
     * selected car.
     */
    public static MobilityPassV1Fragment newInstance() {
        Bundle args = new Bundle();
        MobilityPassV1Fragment fragment = new MobilityPassV1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_mobility_pass_v1, container, false);
        // Fields must be bound before initView, which writes into tvMessage.
        findViewById(viewGroup);
        initView();
        return viewGroup;
    }

    private void findViewById(View v) {
        tvMessage = v.findViewById(R.id.mobility_pass_v1_message);
        btnRentCar = v.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_rent);
        icvInfoContract = v.findViewById(R.id.icv_info_contract);
        ievMobilityPassV1 = v.findViewById(R.id.iev_mobility_pass_v1);
    }

    private void initView() {
        // The message text takes the app name as its format argument.
        tvMessage.setText(getString(R.string.Flexilease_Text, getString(R.string.app_name)));
    }

    private void setListener() {
        btnRentCar.setOnClickListener(onClickListener);
    }

    /**
     * Runs on every return to the foreground, so the request is sent again each time. The info
     * block is emptied first so the add calls in initView(MobilityPassV1) start from a clean
     * block.
     */
    @Override
    public void onStart() {
        super.onStart();
        showLoader();
        icvInfoContract.clear();
        try {
            BOUserService.getInstance(getContext()).getMobilityPassV1(getSelectedCar().getVin());
        } catch (NoConnectivityException e) {
            e.printStackTrace();
            dismissLoader();
            showNetworkError();
        }
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == com.peldeto.mym.mypeugeot.R.id.btn_rent) {
                    // The tagging event is pushed before the external link is opened.
                    taggingRepository.pushClickEvent("FLEXILEASE",
                            "CLICK_FLEXILEASE_RENT",
                            "OPEN_FLEXILEASE_RENT",
                            "");

                    // ACTION_VIEW with the rent URL lets the system choose an app that handles the
                    // link.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlRentCar));
                    startActivity(intent);
                }
            }
        };
        setListener();
    }

    public void onEvent(BOMobilityPassV1SuccessEvent event) {
        dismissLoader();
        // The loader is dismissed before the views are filled with the response.
        initView(event.getMobilityPassV1());
    }

    private void initView(MobilityPassV1 mobilityPassV1) {

        // The first row pairs a label formatted with today's date, in the device locale's medium
        // style, with the balance turned into text by WordUtils.
        icvInfoContract.add(getString(R.string.Flexilease_Balance, DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date())),
                getString(R.string.Flexilease_Points, WordUtils.convertDoubleToString(mobilityPassV1.getBalance())));

        // A missing expiration date still adds the deadline row, with an empty value.
        String expirationDate = "";
        if (mobilityPassV1.getExpirationDate() != null) {
            expirationDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(mobilityPassV1.getExpirationDate());
        }
        icvInfoContract.add(getString(R.string.Flexilease_Conso_Deadline), expirationDate);
        icvInfoContract.add(getString(R.string.Flexilease_Contract_Label), mobilityPassV1.getSubscriptionId());


        // URL rent
        urlRentCar = mobilityPassV1.getUrlRent();
        // A null or empty URL hides the button. Otherwise it is shown and the listener built in
        // onStart is attached.
        if (urlRentCar == null || "".equals(urlRentCar)) {
            btnRentCar.setVisibility(View.GONE);
        } else {
            btnRentCar.setVisibility(View.VISIBLE);
            btnRentCar.setOnClickListener(onClickListener);
        }

        List<MobilityPassV1.Event> list = mobilityPassV1.getEvents();

        View body = ievMobilityPassV1.getBody();

        // A null or empty event list reveals the empty message inside the expandable view's body.
        // Otherwise the container is made visible and filled.
        if (list == null || list.isEmpty()) {
            View emptyMsg = body.findViewById(R.id.tv_msg_empty);
            emptyMsg.setVisibility(View.VISIBLE);
        } else {
            LinearLayout container = body.findViewById(com.peldeto.mym.mypeugeot.R.id.container);
            container.setVisibility(View.VISIBLE);
            displayEvent(container, list);
        }
    }

    /**
     * The container is cleared first so a repeated response does not stack rows. One
     * ItemMobilityPassV1View is added per event, in list order, and only the first gets
     * showDivider; for example, three events give three rows with a divider on the first.
     */
    private void displayEvent(LinearLayout container, List<MobilityPassV1.Event> eventList) {
        container.removeAllViews();

        boolean firstItem = true;
        for (MobilityPassV1.Event event : eventList) {
            ItemMobilityPassV1View view = new ItemMobilityPassV1View(getContext());
            view.setView(event);
            if (firstItem) {
                view.showDivider();
                firstItem = false;
            }
            container.addView(view);
        }
    }

    public void onEvent(BOMobilityPassV1ErrorEvent event) {
        Log.d("devuser", "onEvent: error");
        dismissLoader();
        // The loader is dismissed and the error label and code from the event are shown.
        showError(event.getErrorLabel(), event.getErrorCode());
    }


    @Override
    public void onStop() {
        super.onStop();
        // Drops the listener; the next onStart builds a new one.
        onClickListener = null;
    }
}
