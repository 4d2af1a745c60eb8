/*
 * Shows one maintenance step: a header with its computed date and mileage, optional maintenance
 * figures reported by the car, a bulleted list of operations, a sliding contact panel and an
 * optional PrefereTotalView block. The step and its declarable flag come from the arguments bundle
 * built by newInstance, or from the saved state when there are no arguments. onActivityCreated
 * commits the contact child fragment, binds the views, restores the state, wires the listeners and
 * then fills the header, the operations, the price banner and the prefer block in that order.
 * onResume then hands the step to the contact sheet, which it finds by the tag used in that
 * earlier transaction.
 */
package com.peldeto.mym.activity.maintenance;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.BulletSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceOperationBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.PrefereTotalView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment qui affiche le détail d'une étape de maintenance avec la possibilité de la déclarer.
 */
public class MaintenanceDetailsFragment extends BaseFragment {

    /**
     * The same keys are used both for the arguments bundle and for the saved-state bundle, so the
     * two stay interchangeable when the state is restored.
     */
    private static final String EXTRA_BO = "EXTRA_BO";
    private static final String EXTRA_STEP_DECLARABLE = "EXTRA_STEP_DECLARABLE";

    /**
     * Kept from onCreateView so that initPreferTotal can look up its view without calling getView
     * again.
     */
    private ViewGroup root;

    private View priceView;
    private TextView txtTitle;
    private TextView txtInfoSmartApps;
    private ImageView imgPicto;
    private LinearLayout listOperations;
    private TextView txtPrice;
    private ImageView imgHelp;
    private ImageView titleHelpImage;


    private ViewGroup panelActions;
    private SlidingUpPanelLayout slidingPaneLayout;

    /**
     * Both values are filled in onActivityCreated and written back in onSaveInstanceState; every
     * later method reads maintenanceStepBO without a null check except populateListOperations.
     */
    private MaintenanceStepBO maintenanceStepBO;
    private boolean isStepDeclarable;

    /**
     * @param maintenanceStepBO Étape de maintenance à afficher
     * @param isStepDeclarable  indique si l'étape peut être déclarée ou non
     * @return MaintenanceDetailsFragment
     */
    public static MaintenanceDetailsFragment newInstance(MaintenanceStepBO maintenanceStepBO, boolean isStepDeclarable) {
        // The step is stored as a Parcelable in the arguments rather than a field, so it can be
        // read back after the system recreates the fragment.
        MaintenanceDetailsFragment fragment = new MaintenanceDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BO, maintenanceStepBO);
        args.putBoolean(EXTRA_STEP_DECLARABLE, isStepDeclarable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_maintenance_details, container, false);
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Performed and declarable gives the performed-step menu, declarable only gives the
        // standard menu, and a step that cannot be declared gets no menu items.
        if (maintenanceStepBO.isPerformed() && isStepDeclarable) {
            inflater.inflate(R.menu.menu_maintenance_item_performed, menu);
        } else if (isStepDeclarable) {
            inflater.inflate(R.menu.menu_maintenance_item, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With the flag set to false the framework does not request the menu for this fragment, so
        // onCreateOptionsMenu is not reached from this setup.
        setHasOptionsMenu(false);


        FragmentManager childFragmentManager = getChildFragmentManager();
        // The contact sheet is registered under its simple class name; initSlidingPanel looks it
        // up by that same tag, so both places must keep using the same string.
        childFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container_contact, ContactSheetFragment.newInstance(-1.0f, false), ContactSheetFragment.class.getSimpleName())
                .commit();


        // initialisation des composants graphiques
        slidingPaneLayout = (SlidingUpPanelLayout) getView().findViewById(R.id.sliding_layout);
        panelActions = (ViewGroup) slidingPaneLayout.findViewById(R.id.panel_maintenance);
        txtTitle = (TextView) getView().findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
        txtInfoSmartApps = (TextView) getView().findViewById(R.id.txt_info_smartapps);
        imgPicto = (ImageView) getView().findViewById(R.id.imgPicto);
        listOperations = (LinearLayout) getView().findViewById(R.id.list);
        TextView txtDeclare = (TextView) getView().findViewById(R.id.btn_declare);
        imgHelp = (ImageView) getView().findViewById(R.id.helpImage);
        titleHelpImage = (ImageView)getView().findViewById(R.id.titleHelpImage);

        priceView = getView().findViewById(R.id.priceView);
        txtPrice = (TextView) getView().findViewById(R.id.price);
        TextView txtCurrency = (TextView) getView().findViewById(R.id.unit);

        // The currency label is set from the default price unit even though hidePriceBanner later
        // hides the whole price view.
        txtCurrency.setText(UnitService.getInstance(getContext()).getDefaultPriceUnit());

        // Arguments take precedence: the saved-state bundle is read only when the fragment has no
        // arguments at all.
        if (getArguments() != null) {
            this.maintenanceStepBO = getArguments().getParcelable(EXTRA_BO);
            this.isStepDeclarable = getArguments().getBoolean(EXTRA_STEP_DECLARABLE);
        } else {
            if (savedInstanceState != null && savedInstanceState.getParcelable(EXTRA_BO) != null) {
                this.maintenanceStepBO = savedInstanceState.getParcelable(EXTRA_BO);
                this.isStepDeclarable = savedInstanceState.getBoolean(EXTRA_STEP_DECLARABLE);
            }
        }
        // The theoretical date and the rounded distance are added to the activity title only when
        // the theoretical mileage is above zero, giving a title shaped like "Title (date /
        // distance)".
        if (maintenanceStepBO.getMileageTheo() > 0) {
            getActivity().setTitle(getString(R.string.MaintenanceDetails_Title) + " (" + displayDateTheo(maintenanceStepBO) + " / " + UnitService.getInstance(getContext()).getRoundedDistanceWithUnit(maintenanceStepBO.getMileageTheo()) + ")");
        }

        if (txtDeclare != null) {
            txtDeclare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires the fragment to be hosted by an Activity, and the result
                    // comes back to that activity, not to this fragment.
                    MaintenanceDeclarationActivity.launchActivityForResult((Activity) getContext(), maintenanceStepBO);
                }
            });

            // On a step that cannot be declared the button is hidden, while its listener stays
            // attached.
            if (!isStepDeclarable) {
                txtDeclare.setVisibility(View.GONE);
            }
        }
        // Both help icons open the same dialog; initHeader and hideCarInfo keep only one of them
        // visible at a time.
        if (imgHelp != null) {
            imgHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHelpButtonClicked();
                }
            });
        }
        if (titleHelpImage != null) {
            titleHelpImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHelpButtonClicked();
                }
            });
        }
        // A tap on the faded area above the expanded panel collapses it again.
        slidingPaneLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });


        // These calls come last because they need the bound views and the restored
        // maintenanceStepBO.
        initHeader();
        populateListOperations();
        hidePriceBanner();
        initPreferTotal();
    }


    /**
     * The collapsed panel height is set to 55 dp converted to pixels; at a density of 2.0 that is
     * 110 px.
     */
    private void hidePriceBanner() {
        priceView.setVisibility(View.GONE);

        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getActivity().getResources().getDisplayMetrics());
        slidingPaneLayout.setPanelHeight(px);
    }

    private void onHelpButtonClicked() {
        // The dialog offers only a dismiss button; its listener does nothing, so pressing it
        // simply closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.MaintenanceDetails_HelpTitle))
                .setMessage(getString(R.string.MaintenanceDetails_Help))
                .setNegativeButton(getString(R.string.user_response_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saving both values lets the saved-state branch of onActivityCreated rebuild the screen
        // when no arguments are present.
        savedInstanceState.putParcelable(EXTRA_BO, maintenanceStepBO);
        savedInstanceState.putBoolean(EXTRA_STEP_DECLARABLE, isStepDeclarable);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the contact listener and the contact sheet data are set again
        // each time the fragment returns to the foreground.
        initSlidingPanel();
    }

    /**
     * initialisation du Header
     */
    private void initHeader() {
        // les paramètres pour le header
        imgPicto.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        // Change le fond du picto
        if (imgPicto.getBackground() != null) {
            // The background tint is applied only when the picto has a background drawable, while
            // the icon itself is always tinted white above.
            imgPicto.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.maintenanceDetailsHeaderBackground), PorterDuff.Mode.SRC_IN);
        }

        // The header uses the computed date and mileage, not the theoretical ones shown in the
        // activity title.
        String distance = UnitService.getInstance(getContext()).getDistanceWithUnit(maintenanceStepBO.getMileageComputed());

        String date = DateUtils.formatDateTime(getContext(), maintenanceStepBO.getDateComputed().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        String title = getString(R.string.MaintenanceDetails_Estimated) + " " + getString(R.string.Common_Date_At_Mileage, date, distance);

        // The full title and its Estimated prefix are both passed so that UIUtils can size the
        // prefix by the 0.9f factor.
        UIUtils.spanRelativeSizeTextView(txtTitle, title, getString(R.string.MaintenanceDetails_Estimated), 0.9f);

        //Get Car info Smartapps
        MaintenanceBO bo = BOUserService.getInstance(getContext()).getLastUserCarMaintenanceInfo(getUserEmail(), carRepository.getSelectedCarVin());

        // For an eligible car, the values reported by the car overwrite the next-maintenance
        // fields of the stored info in memory; this happens only when both objects exist.
        if (MymUserCarBOEligibility.isCEAEligible(getSelectedCar()) || getSelectedCar().isSmartAppsV1Compatible()) {
            CarInfoBO cioBo = MMXCarHelper.getLastCarInfo(getContext(), carRepository.getSelectedCarVin());
            // Get CarInfo infos
            if (cioBo != null && bo != null) {

                bo.setCarMaintenancePassed(cioBo.isMaintenancePassed());
                bo.setCarNextMaintenanceDays(cioBo.getNextMaintenanceDays());
                bo.setCarNextMaintenanceDistance(cioBo.getNextMaintenanceDistance());
            }
        }

        // The vehicle block is shown only for a compatible car that has stored maintenance info;
        // otherwise the help icon moves next to the title.
        if (MMXCarHelper.getSelectedCar(getContext()).isNoneCompatible() || bo == null) {
            hideCarInfo();
        } else {
            txtInfoSmartApps.setVisibility(View.VISIBLE);
            imgHelp.setVisibility(View.VISIBLE);
            titleHelpImage.setVisibility(View.GONE);

            String carLastMark = null;
            String carNextMark = null;

            // carLastMark receives the mileage of the next maintenance, computed as stored mileage
            // plus remaining distance; for example 42000 + 8000 gives 50000 with its unit.
            if (bo.getCarNextMaintenanceDistance() > 0 && !bo.isCarMaintenancePassed()) {
                String nextDate = UnitService.getInstance(getContext()).getDistanceWithUnit(bo.getMileage() + bo.getCarNextMaintenanceDistance());

                carLastMark = nextDate;
            }

            // carNextMark receives the formatted date of the next maintenance; both marks stay
            // null once the maintenance is reported as passed.
            if (bo.getCarNextMaintenanceAsDate() != null && !bo.isCarMaintenancePassed()) {
                String nextDate = DateUtils.formatDateTime(getContext(), bo.getCarNextMaintenanceAsDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR);

                carNextMark = nextDate;
            }

            // Both marks give a date-at-mileage line, a single mark is shown alone, a passed
            // maintenance shows the to-be-done text, and no data at all hides the block.
            if (carLastMark != null && carNextMark != null) {
                final String distanceUnit = getString(R.string.Common_Date_At_Mileage, carNextMark, carLastMark);
                txtInfoSmartApps.setText(getString(R.string.MaintenanceDetails_VehicleInfo) + " :\n" + distanceUnit);
            } else if (carNextMark != null) {
                txtInfoSmartApps.setText(getString(R.string.MaintenanceDetails_VehicleInfo) + " :\n" + carNextMark);
            } else if (carLastMark != null) {
                txtInfoSmartApps.setText(getString(R.string.MaintenanceDetails_VehicleInfo) + " :\n" + carLastMark);
            } else if( bo.isCarMaintenancePassed()) {
                txtInfoSmartApps.setText(getString(R.string.MaintenanceDetails_VehicleInfo) + " :\n" + getString(R.string.Maintenance_ToBeDone));
            } else {
                hideCarInfo();
            }
        }
    }

    /**
     * Shows the help icon beside the title instead of beside the vehicle text.
     */
    private void hideCarInfo(){
        imgHelp.setVisibility(View.GONE);
        txtInfoSmartApps.setVisibility(View.GONE);
        titleHelpImage.setVisibility(View.VISIBLE);
    }

    private void initSlidingPanel() {
        // affiche le panel de contact
        if (maintenanceStepBO.isPerformed()) {
            // A performed step gets no contact panel, and the contact sheet then receives no step
            // data.
            panelActions.setVisibility(View.GONE);
        } else {
            panelActions.setVisibility(View.VISIBLE);

            // The contact button toggles the panel: collapsed becomes expanded, and any other
            // state becomes collapsed.
            TextView txtContact = (TextView) getView().findViewById(com.peldeto.mym.mypeugeot.R.id.btn_contact);
            txtContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SlidingUpPanelLayout.PanelState.COLLAPSED == slidingPaneLayout.getPanelState()) {
                        slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else {
                        slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                }
            });


            // The sheet is given the step's single operation wrapped in a mutable list, along with
            // the step itself.
            ContactSheetFragment contactSheetFragment = (ContactSheetFragment) getChildFragmentByTag(ContactSheetFragment.class.getSimpleName());
            contactSheetFragment.setDataForMaintenanceStep(
                    -1.0f,
                    new ArrayList<OperationBO>(Collections.singletonList((maintenanceStepBO.getOperationBO()))),
                    maintenanceStepBO
            );
        }
    }


    /**
     * populate la list des operation de l'étape de maintenance.
     */
    private void populateListOperations() {
        // A step with no operations list leaves the container empty.
        if (maintenanceStepBO != null && maintenanceStepBO.getOperations() != null) {
            for (MaintenanceOperationBO op : maintenanceStepBO.getOperations()) {
                // Each row is inflated without being attached, so it can still be skipped when the
                // operation has no title.
                ViewGroup operation = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_maintenace_operation, listOperations, false);

                TextView titleTxt = (TextView) operation.getChildAt(0);
                TextView detailsTxt = (TextView) operation.getChildAt(1);

                if (!TextUtils.isEmpty(op.getTitle())) {
                    SpannableString spannableString = new SpannableString(op.getTitle());
                    // The bullet span covers the whole title text, with a gap width of 15.
                    spannableString.setSpan(new BulletSpan(15), 0, op.getTitle().length(), 0);
                    titleTxt.setText(spannableString);

                    if (op.getDetails() != null && !op.getDetails().isEmpty()) {
                        // Details are prefixed and joined with a dash per line; ["oil", "filter"]
                        // becomes " - oil\n - filter".
                        detailsTxt.setText(" - " + TextUtils.join("\n - ", op.getDetails()));
                    } else {
                        detailsTxt.setVisibility(View.GONE);
                    }

                    listOperations.addView(operation);
                }
            }
        }
    }


    /**
     * The block is shown only when the prefer option is enabled in Parameters; otherwise it is
     * hidden and no logo is loaded.
     */
    private void initPreferTotal() {

        PrefereTotalView prefereTotal = (PrefereTotalView) root.findViewById(R.id.prefere_total);

        if (Parameters.getInstance(getContext()).isPrefereTotal()) {

            prefereTotal.loadLogo(Parameters.getInstance(getContext()).getUrlPreferTotalLogo());
            prefereTotal.setOnClickInfoListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), WebviewSimpleActivity.class);
                    // The webview activity receives its title and its URL through the arg_title
                    // and arg_url extras.
                    intent.putExtra("arg_title", mRes.getString(R.string.Prefer_Total_Title, mRes.getString(R.string.brand_name)));
                    intent.putExtra("arg_url", Parameters.getInstance(getContext()).getUrlPrefereTotal());
                    startActivity(intent);
                }
            });

        } else {
            prefereTotal.setVisibility(View.GONE);
        }

    }

}
