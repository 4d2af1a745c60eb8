/*
 * Shows one dashboard statistic (distance, average consumption, fuel cost or duration) as a card
 * with the current total and a previous-period total. For fuel cost, when the selected car has no
 * positive price per liter, it shows instead a card that opens a fuel-price dialog. onCreate reads
 * the type from the arguments that newInstance stored, and onCreateView picks the layout and binds
 * views. It then calls refreshView, which loads a StatsResult and hands it to init and
 * initTitlesAndIcone. Saving a price runs on an AsyncTask that updates the car, gives its unpriced
 * trips the new price and then notifies the RefreshCostListner so the host can rebuild the cost
 * card.
 */
package com.peldeto.mym.activity.dashboard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldeto.carprotocol.interfaces.bo.TripBO;
import com.peldeto.carprotocol.strategy.exception.UnknownCarException;
import com.peldeto.carprotocol.strategy.service.CarProtocolStrategyService;
import com.base.domain.entities.StatTypeData;
import com.base.utils.ConstantsKt;
import com.peldeto.gtm.GTMService;
import com.peldeto.mmx.loginfo.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.stat.StatsActivity;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.dialog.TripFuelPriceDialogFragment;
import com.peldeto.mym.stats.EnumTypeData;
import com.peldeto.mym.stats.StatisticsHelper;
import com.peldeto.mym.stats.StatsResult;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.StatButtomViewItemDuration;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.service.UserProfileService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DataFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the EnumTypeData and onCreate reads it back.
     */
    public static String DATA_TYPE = "DATA_TYPE";

    private StatButtomViewItemDuration totalGroupe, lastTotalGroupe;
    private ImageView icon;
    private TextView dataName;
    private TextView lastTitle;
    private TextView total;
    private TextView totalUnit;
    private TextView lastTotal;
    private TextView lastUnit;
    private StatsResult result;
    private StatisticsHelper statHelper;
    private CarProtocolStrategyService carProtocolService;
    private UserCarBO currentCar;
    private UserProfileService userProfileService;
    private ProgressDialog progressDialog;
    /**
     * Kept only in a field, not in the arguments, so a fragment rebuilt through the empty
     * constructor has it null and onPostExecute then skips the refresh.
     */
    public RefreshCostListner refreshListner;

    /**
     * Set only in onCreate from the arguments; it stays null when the fragment was created without
     * them.
     */
    EnumTypeData typeData;

    /**
     * Factory to instantiate the fragment for the given data type.
     *
     * @return A new instance of fragment.
     **/
    public static DataFragment newInstance(EnumTypeData type) {
        DataFragment fragment = new DataFragment();
        Bundle args = new Bundle();
        args.putSerializable(DATA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the one-argument factory, but also registers the listener that is called after a
     * fuel price is saved.
     */
    public static DataFragment newInstance(EnumTypeData type, RefreshCostListner refreshListner) {
        DataFragment fragment = new DataFragment();
        fragment.refreshListner = refreshListner;
        Bundle args = new Bundle();
        args.putSerializable(DATA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public DataFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            typeData = (EnumTypeData) getArguments().getSerializable(DATA_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reads the connected user's selected car on every view creation, so a rebuilt card sees a
        // price saved earlier.
        String email = UserProfileService.getInstance(getContext()).getConnectedUser();
        currentCar = UserProfileService.getInstance(getContext()).getSelectedCar(email);
        carProtocolService = CarProtocolStrategyService.getInstance(getActivity());
        userProfileService = UserProfileService.getInstance(getActivity());
        View view;
        // CONDITION FOR FUEL COST DATA
        if (typeData == EnumTypeData.FUEL_COST && currentCar.getPricePerLiter() <= 0.0f) {
            view = inflater.inflate(R.layout.fragment_dashboard_data_no_fuel_price, container, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEditFuelPrice(v);
                }
            });

        } else {
            if (typeData == EnumTypeData.DURATION) {
                //initialize the xml view
               view = inflater.inflate(R.layout.fragment_dashboard_data_time, container, false);
               // Duration values are drawn by StatButtomViewItemDuration wrappers around the total
               // and lastTotal groups. The TextView fields therefore stay null for this type, and
               // every later method branches on DURATION.
               totalGroupe = new StatButtomViewItemDuration(getActivity(), ((ViewGroup) view.findViewById(R.id.total)));
               lastTotalGroupe = new StatButtomViewItemDuration(getActivity(), ((ViewGroup) view.findViewById(R.id.lastTotal)));
            } else {
               view = inflater.inflate(R.layout.fragment_dashboard_data_others, container, false);
                //initialize the current total view
               lastTotal = (TextView) view.findViewById(R.id.lastTotal);
               lastUnit = (TextView) view.findViewById(R.id.lastUnit);
               total = (TextView) view.findViewById(R.id.total);
               totalUnit = (TextView) view.findViewById(R.id.totalUnit);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStatActivity();
                }
            });

            //inflate the common views
            icon = (ImageView) view.findViewById(R.id.icon);
            dataName = (TextView) view.findViewById(R.id.dataName);
            // set the titles

            lastTitle = (TextView) view.findViewById(R.id.lastTitle);

            //refresh data
            refreshView();
        }
        return view;
    }

    private void openStatActivity() {
        // The type travels under the key "STAT_TYPE_KEYs". The activity is started from the host
        // activity, so the result with ConstantsKt.REQUEST_CODE goes to the activity's
        // onActivityResult.
        Intent mIntent = new Intent(getActivity(), StatsActivity.class);
        mIntent.putExtra("STAT_TYPE_KEYs", typeData);
        getActivity().startActivityForResult(mIntent, ConstantsKt.REQUEST_CODE);
    }

    /***
     * get result and refresh it
     */
    private void refreshView() {
        // The helper is a shared instance and is reset before each getStats call.
        statHelper = StatisticsHelper.getInstance();
        statHelper.reset();
        // Maps one enum to the other by constant name, e.g. FUEL_COST becomes
        // StatTypeData.FUEL_COST. A name missing from StatTypeData makes valueOf throw
        // IllegalArgumentException.
        result = statHelper.getStats(getContext(), StatTypeData.valueOf(typeData.name()));
        // init must run before the titles are set, because initTitlesAndIcone blanks the
        // previous-period values; in the reverse order init would write them back.
        init();
    }

    /***
     * within this methode we will initialize data that we get from calculation
     */
    private void init() {
        if (typeData == EnumTypeData.DURATION) {
            initDurationData();
        } else {
            initOtherTypeData();
        }
        initTitlesAndIcone();
    }

    /***
     * fills the data views with "-" placeholders
     */
    private void initEmptyDataView() {
        // Reads the unit and previous-period fields from result, so a StatsResult must already be
        // loaded.
        if (typeData == EnumTypeData.DURATION) {
            initEmptyDurationData();
        } else {
            initEmptyOtherTypeData();
        }
    }

    private void initTitlesAndIcone() {
        // When isCitroen() is true the period label is used as given, even null; otherwise it is
        // uppercased only when non-null.
        if (isCitroen()) {
            lastTitle.setText(result.getPreviousPeriod());
        } else {
            if (result.getPreviousPeriod() != null) {
                lastTitle.setText(result.getPreviousPeriod().toUpperCase());
            }
        }

        // The previous period counts as absent when its label is null or empty or its total is
        // exactly 0. For example, a total of 0.0 hides the column even when a label exists, by
        // clearing the title and either hiding the duration group or blanking the text views.
        if (result.getPreviousPeriod() == null || result.getPreviousPeriod().equals("") || result.getTotalPreviousPeriod() == 0) {
            lastTitle.setText("");
            if (typeData == EnumTypeData.DURATION) {
                lastTotalGroupe.hide();
            } else {
                lastTotal.setText("");
                lastUnit.setText("");
            }

        }

        // Sets the icon and name for each type; the name is uppercased unless isCitroen() returns
        // true.
        switch (typeData) {
            case DISTANCE:
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_dashboard_autonomie));
                if (isCitroen()) {
                    dataName.setText(getResources().getString(R.string.Dashboard_TotalDistance));
                } else {
                    dataName.setText(getResources().getString(R.string.Dashboard_TotalDistance).toUpperCase());
                }
                break;
            case AVERAGE_CONSUMPTION:
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_dashboard_conso));
                if (isCitroen()) {
                    dataName.setText(getResources().getString(R.string.Dashboard_Consumption));
                } else {
                    dataName.setText(getResources().getString(R.string.Dashboard_Consumption).toUpperCase());
                }
                break;
            case FUEL_COST:
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_dashboard_cout));
                if (isCitroen()) {
                    dataName.setText(getResources().getString(R.string.Dashboard_TotalCost));
                } else {
                    dataName.setText(getResources().getString(R.string.Dashboard_TotalCost).toUpperCase());

                }
                break;
            case DURATION:
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_dashboard_chrono));
                if (isCitroen()) {
                    dataName.setText(getResources().getString(R.string.Dashboard_TotalTime));
                } else {
                    dataName.setText(getResources().getString(R.string.Dashboard_TotalTime).toUpperCase());
                }
                break;
            default:
                break;
        }
    }

    private void initOtherTypeData() {
        // Both totals use the same unit string from the result.
        total.setText(result.getFormattedTotal());
        totalUnit.setText(result.getUnit());
        lastTotal.setText(result.getFormattedTotalPreviousPeriod());
        lastUnit.setText(result.getUnit());
        // Uses the same absence test as initTitlesAndIcone, so the current total moves whenever
        // the previous column is blanked.
        if (result.getPreviousPeriod() == null || result.getPreviousPeriod().equals("") || result.getTotalPreviousPeriod() == 0) {
            centerViews();
        }
    }

    private void initEmptyOtherTypeData() {

        // Puts "-" placeholders in the values while the units still come from result.
        total.setText("-");
        totalUnit.setText(result.getUnit());
        lastTotal.setText("-");
        lastUnit.setText(result.getUnit());
        if (result.getPreviousPeriod() == null || result.getPreviousPeriod().equals("") || result.getTotalPreviousPeriod() == 0) {
            centerViews();
        }
    }

    private void initEmptyDurationData() {
        totalGroupe.setEmptyData();
        lastTotalGroupe.setEmptyData();
        if (result.getPreviousPeriod() == null || result.getPreviousPeriod().equals("") || result.getTotalPreviousPeriod() == 0) {
            // Duration cards center through the wrapper's own centerInParent instead of
            // centerViews.
            totalGroupe.centerInParent();
        }

    }

    private void initDurationData() {
        totalGroupe.setData(result.getTotal());
        lastTotalGroupe.setData(result.getTotalPreviousPeriod());
        if (result.getPreviousPeriod() == null || result.getPreviousPeriod().equals("") || result.getTotalPreviousPeriod() == 0) {
            totalGroupe.centerInParent();
        }
    }

    /**
     * Can call in case we have no lastTotal data and rebase total data to the center.
     */
    private void centerViews() {
        // The casts require total and totalUnit to sit directly in a RelativeLayout; any other
        // parent type throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) total.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) totalUnit.getLayoutParams();

        // Converts 15dp and 19dp to pixels for the screen density; at density 2.0 these become
        // 30px and 38px.
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        layoutParams1.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, getResources().getDisplayMetrics());

        // Setting the params again makes each view request a layout with the changed margins.
        total.setLayoutParams(layoutParams);
        totalUnit.setLayoutParams(layoutParams1);

    }

    /**
     * Public and reached by tapping the no-price card. A positive current price selects the
     * "Future" message and any other price the "First" one, and the current price is passed to the
     * dialog as its starting value.
     */
    public void onClickEditFuelPrice(View view) {
        String dialogMessage;
        if (currentCar.getPricePerLiter() > 0.0f) {
            dialogMessage = getString(R.string.Vehicle_FuelPricePopup_Message_Future);
        } else {
            dialogMessage = getString(R.string.Vehicle_FuelPricePopup_Message_First);
        }
        TripFuelPriceDialogFragment dialogFragment = TripFuelPriceDialogFragment.newInstance(currentCar.getPricePerLiter(), dialogMessage);
        dialogFragment.setListener(new TripFuelPriceDialogFragment.TripFuelPriceDialogFragmentListener() {
            @Override
            public void onValidate(String inputValue) {
                // The analytics click event is pushed before the save starts.
                GTMService.getInstance(getContext()).pushClickEvent("Driving", "input::FuelCost", "set-fuel-cost-trips");
                saveFuelPriceValue(inputValue);
            }
        });
        // The dialog goes through the child fragment manager, so it belongs to this fragment; the
        // keyboard is then opened on the tapped view.
        dialogFragment.show(getChildFragmentManager(), "dialog-fuelprice");

        UIUtils.openKeyboard(view);
    }

    private void saveFuelPriceValue(String value) {
        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
        // thread. The progress dialog is indeterminate and kept in a field so onPostExecute can
        // dismiss it.
        new AsyncTask<String, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(getContext(), "", getString(R.string.Common_WorkInProgress), true);
            }

            @Override
            protected Void doInBackground(String... value) {
                setFuelPrice(value[0]);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Refreshes only when a listener was given; TripsProvider is refreshed first so
                // the rebuilt cost card reads the updated trips.
                if (refreshListner != null) {
                    TripsProvider.refreshProvider(getContext());
                    refreshListner.refreshCostFragment();
                }
            }
        }.execute(value);
    }

    private void setFuelPrice(String value) {
        // Float.valueOf expects a '.' decimal separator, so input such as "1,5" throws
        // NumberFormatException, which this method does not catch.
        float costValue = Float.valueOf(value);
        // A zero or negative price saves nothing, yet onPostExecute still dismisses the dialog and
        // runs the refresh.
        if (costValue > 0) {
            currentCar.setPricePerLiter(costValue);
            userProfileService.updateUserCar(currentCar);
            try {
                // Only trips without a positive price take the new one. For example, trips priced
                // 0, 1.6 and -1 with input 1.8 become 1.8, 1.6 and 1.8, and only the first and
                // third are passed to updateTrips.
                List<TripBO> trips = carProtocolService.listTrips(currentCar.getVin());
                List<TripBO> tripsToUpdate = new ArrayList<>();
                for (TripBO t : trips) {
                    if (t.getPricePerLiter() <= 0) {
                        t.setPricePerLiter(costValue);
                        tripsToUpdate.add(t);
                    }
                }
                carProtocolService.updateTrips(currentCar.getVin(), tripsToUpdate);
            } catch (UnknownCarException e) {
                Logger.get().e(getClass(), "saveFuelPriceValue", "No Protocol for car", e);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clear the support Fragment's child fragment manager through reflection
        try {
            // Uses reflection to null the support Fragment's private mChildFragmentManager after
            // super.onDetach. The field name must exist in the support library in use; otherwise
            // NoSuchFieldException is rethrown as RuntimeException from onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


}
