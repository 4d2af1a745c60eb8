/*
 * Shows the details of a maintenance step or vehicle inspection already declared as performed, and
 * lets the user edit or cancel that declaration. newInstance stores the item in the fragment
 * arguments. onCreateView inflates the layout and binds the views. onActivityCreated then reads
 * the item back and fills in date, mileage, cost, comment, the operation list, the collapsible
 * list control and the header, in that order. Cancelling goes through a confirmation dialog and a
 * removal request on BOUserService; the outcome arrives through the two onEventMainThread handlers
 * and, on success, reaches the host activity through onCanceled.
 */
package com.peldeto.mym.activity.maintenance;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceOperationBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent;
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.animation.ExpandAnimation;
import com.peldeto.mym.mypeugeot.R;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.FontManager;

/**
 * The fragment that displays the details of an already declared operation
 */
public class MaintenancePerformedDetailsFragment extends BaseFragment {

    /*************************************************************************************
     * STATIC CONST
     *************************************************************************************/
    private static final String EXTRA_BO = "EXTRA_BO";
    /**
     * Alpha for the cost and comment fields: half opacity while they show the undefined
     * placeholder, full opacity once they show a real value.
     */
    private static final float OPACITY_UNDEFINED = 0.5F;
    private static final float OPACITY_DEFINED = 1.0F;

    /*************************************************************************************
     * DATA
     *************************************************************************************/
    private AbstractMaintenanceBO abstractMaintenanceBO;

    /*************************************************************************************
     * VIEWS
     *************************************************************************************/

    private TextView txtTitle;
    private TextView txtHeaderSubtitle;
    private TextView txtSubtitle;
    private TextView txtDate;
    private TextView txtMileage;
    private TextView txtComment;
    private TextView txtCost;
    private ViewGroup groupOperations;

    /**
     * Whether the operation list is expanded; it is flipped on each tap before the expand
     * animation is built, so the animation and the arrow rotation both read the new state.
     */
    private boolean isExpanded;

    /*************************************************************************************
     * SETUP
     *************************************************************************************/
    private MaintenancePerformedDetailsFragmentListener mListener;
    /**
     * Inflated layout, kept so initHeader and initExpandAnimation can look up views after
     * onCreateView has returned.
     */
    private ViewGroup root;

    public static MaintenancePerformedDetailsFragment newInstance(AbstractMaintenanceBO abstractMaintenanceBO) {
        MaintenancePerformedDetailsFragment fragment = new MaintenancePerformedDetailsFragment();
        Bundle extras = new Bundle();
        // The item is cast to its concrete type before being stored; anything that is not a
        // MaintenanceStepBO takes the TechnicalCheckBO branch, so any other subtype fails the cast
        // with ClassCastException.
        if (abstractMaintenanceBO instanceof MaintenanceStepBO)
            extras.putParcelable(EXTRA_BO, (MaintenanceStepBO) abstractMaintenanceBO);
        else extras.putParcelable(EXTRA_BO, (TechnicalCheckBO) abstractMaintenanceBO);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only views are bound here; the data is filled in onActivityCreated, which relies on
        // these fields already being set.
        root = (ViewGroup) inflater.inflate(com.peldeto.mym.R.layout.fragment_maintenance_details_performed, container, false);
        txtTitle = root.findViewById(R.id.txt_title);
        txtSubtitle = root.findViewById(R.id.txt_subtitle);
        txtHeaderSubtitle = root.findViewById(R.id.txt_description);
        txtDate = root.findViewById(com.peldeto.mym.R.id.txt_date);
        txtMileage = root.findViewById(com.peldeto.mym.R.id.txt_mileage);
        txtComment = root.findViewById(com.peldeto.mym.R.id.txt_comment);
        txtCost = root.findViewById(com.peldeto.mym.R.id.txt_cost);
        groupOperations = root.findViewById(com.peldeto.mym.R.id.list);
        root.findViewById(com.peldeto.mym.R.id.icon_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting context is cast to Activity so the declaration screen is started for
                // a result, which is delivered to the host activity.
                MaintenanceDeclarationActivity.launchActivityForResult((Activity) getContext(), abstractMaintenanceBO);
            }
        });
        root.findViewById(com.peldeto.mym.R.id.icon_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelDeclaration();
            }
        });
        // When the brand check passes, the four field labels switch to the bold brand typeface
        // loaded through FontManager.
        if (isCitroen()) {
            Typeface tf = FontManager.getInstance().getTypeface(getContext(), getString(com.peldeto.mym.R.string.brand_font_bold));
            ((TextView) root.findViewById(com.peldeto.mym.R.id.txt_label_cost)).setTypeface(tf);
            ((TextView) root.findViewById(com.peldeto.mym.R.id.txt_label_mileage)).setTypeface(tf);
            ((TextView) root.findViewById(com.peldeto.mym.R.id.txt_label_date)).setTypeface(tf);
            ((TextView) root.findViewById(com.peldeto.mym.R.id.txt_label_comment)).setTypeface(tf);
        }
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails at attach time, with a message
            // naming the host, rather than later when onCanceled is called.
            mListener = (MaintenancePerformedDetailsFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + MaintenancePerformedDetailsFragmentListener.class.getSimpleName());
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read only here; a null item leaves every view as inflated, with no
        // operations, header or expand handling.
        abstractMaintenanceBO = getArguments().getParcelable(EXTRA_BO);
        if (abstractMaintenanceBO != null) {

            getActivity().setTitle("");
            if (abstractMaintenanceBO instanceof MaintenanceStepBO) {
                txtSubtitle.setText(com.peldeto.mym.R.string.Maintenance_Declaration_Title);
                // A maintenance step shows its computed date and mileage, while a vehicle
                // inspection shows its theoretical date and its performed mileage; both dates use
                // the abbreviated month with the year.
                txtDate.setText(DateUtils.formatDateTime(getContext(), ((MaintenanceStepBO) abstractMaintenanceBO).getDateComputed().getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH));
                txtMileage.setText(UnitService.getInstance(getContext()).getRoundedDistanceWithUnit(((MaintenanceStepBO) abstractMaintenanceBO).getMileageComputed()));
            } else {
                txtSubtitle.setText(com.peldeto.mym.R.string.VehicleInspection_Declaration_Title);
                txtDate.setText(DateUtils.formatDateTime(getContext(), abstractMaintenanceBO.getTheoricDate().getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH));
                txtMileage.setText(UnitService.getInstance(getContext()).getRoundedDistanceWithUnit(((TechnicalCheckBO) abstractMaintenanceBO).getPerformedMileage()));
            }

            // Only a strictly positive cost is formatted with its currency unit; a cost of 0 or
            // below shows the undefined placeholder at alpha 0.5.
            if (abstractMaintenanceBO.getPerformedCost() > 0) {
                txtCost.setText(UnitService.getInstance(getContext()).getFormattedPriceWithUnit(abstractMaintenanceBO.getPerformedCost()));
                txtCost.setAlpha(OPACITY_DEFINED);
            } else {
                txtCost.setText(com.peldeto.mym.R.string.TripsCategory_Undefined);
                txtCost.setAlpha(OPACITY_UNDEFINED);
            }

            // TextUtils.isEmpty covers both null and an empty string, so either one shows the
            // placeholder at half opacity.
            if (TextUtils.isEmpty(abstractMaintenanceBO.getPerformedComment())) {
                txtComment.setText(com.peldeto.mym.R.string.TripsCategory_Undefined);
                txtComment.setAlpha(OPACITY_UNDEFINED);
            } else {
                txtComment.setAlpha(OPACITY_DEFINED);
                txtComment.setText(abstractMaintenanceBO.getPerformedComment());
            }

            // Operation rows are added before initExpandAnimation hides the list, so the collapsed
            // group already holds its children when it is first expanded.
            populateListOperations();
            initExpandAnimation();
            initHeader();


        }
    }

    /**
     * Only delegates to the base class; the hosting activity forwards its results to the attached
     * fragments.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*************************************************************************************
     * ACTION DELETE DECARATION
     *************************************************************************************/
    private void onCancelDeclaration() {

        ((BaseActivity) getActivity()).showConfirmDialog(getString(com.peldeto.mym.R.string.Maintenance_Declaration_Cancel_Confirm, txtDate.getText().toString()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation text embeds the date already shown in txtDate. Only the request
                // is sent here, and the overlay is shown after the call, so a
                // NoConnectivityException skips the overlay and shows the network error instead.
                try {
                    BOUserService.getInstance(getContext()).removeMaintenancePerformed(getUserEmail(), getSelectedCar().getVin(), abstractMaintenanceBO);
                    showOverlayProgress(true);
                } catch (NoConnectivityException e) {
                    showNetworkError();
                }
            }
        });
    }

    /**
     * Successful removal: hides the overlay, sets the service's force-reload flag, marks the item
     * as not performed and hands it to the listener, which decides what to show next.
     */
    public void onEventMainThread(BORemoveMaintenancePerformedSuccessEvent event) {
        showOverlayProgress(false);
        BOUserService.getInstance(getContext()).setForceReload(true);
        abstractMaintenanceBO.setPerformed(false);
        mListener.onCanceled(abstractMaintenanceBO);
    }


    /**
     * Failed removal: hides the overlay and shows an error whose message is looked up from the
     * event's error code; the item keeps its performed state.
     */
    public void onEventMainThread(BORemoveMaintenancePerformedErrorEvent event) {
        showOverlayProgress(false);
        showError(getString(com.peldeto.mym.R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }

    /*************************************************************************************
     * ACTIONS
     *************************************************************************************/
    private void initHeader() {
        // The pictogram is tinted white and its background, when present, takes the header
        // background colour; SRC_IN recolours only the drawn shapes.
        ImageView imgPicto = root.findViewById(com.peldeto.mym.R.id.imgPicto);
        imgPicto.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        if (imgPicto.getBackground() != null)
            imgPicto.getBackground().setColorFilter(ContextCompat.getColor(getContext(), com.peldeto.mym.R.color.maintenanceDetailsHeaderBackground), PorterDuff.Mode.SRC_IN);
        if (abstractMaintenanceBO instanceof MaintenanceStepBO) {
            txtTitle.setText(getString(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel));
            imgPicto.setImageResource(com.peldeto.mym.R.drawable.ic_maintenance_picto_car);
        } else {
            txtTitle.setText(getString(com.peldeto.mym.R.string.MaintenanceTimeline_VehicleInspection_Label));
            imgPicto.setImageResource(com.peldeto.mym.R.drawable.ic_technical_check_picto);
        }
        TextView txtTitle = root.findViewById(R.id.txt_title);
        String subtitle;

        if (abstractMaintenanceBO instanceof MaintenanceStepBO) {
            // The header subtitle is set only for a step with a positive theoretical mileage; for
            // a mileage of 15000 it reads as the theoretical date text, the localized "or" word,
            // then 15000 formatted with its distance unit. In every other case txtHeaderSubtitle
            // keeps its layout text.
            if (((MaintenanceStepBO) abstractMaintenanceBO).getMileageTheo() > 0) {
                subtitle = displayDateTheo((MaintenanceStepBO) abstractMaintenanceBO) + " " + getString(com.peldeto.mym.R.string.Common_Or) + " " + UnitService.getInstance(getContext()).getRoundedDistanceWithUnit(((MaintenanceStepBO) abstractMaintenanceBO).getMileageTheo());
                txtHeaderSubtitle.setText(subtitle);
            } else
                txtTitle.setText(getString(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel));


        }
    }

    private void populateListOperations() {
        // Rows are built only for a maintenance step with a non-null operation list, in list
        // order; an inspection or a null list leaves the group empty.
        if (abstractMaintenanceBO instanceof MaintenanceStepBO && ((MaintenanceStepBO) abstractMaintenanceBO).getOperations() != null)
            for (MaintenanceOperationBO operation : ((MaintenanceStepBO) abstractMaintenanceBO).getOperations()) {
                ViewGroup operationView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(com.peldeto.mym.R.layout.item_maintenace_operation, groupOperations, false);
                // Row children are read by position: child 0 is the title, child 1 the details.
                TextView txtTitle = (TextView) operationView.getChildAt(0);
                TextView txtDetail = (TextView) operationView.getChildAt(1);
                // A non-empty title gets a bullet span with a 15-pixel gap over its whole text; an
                // empty title leaves the inflated text.
                if (!TextUtils.isEmpty(operation.getTitle())) {
                    SpannableString string = new SpannableString(operation.getTitle());
                    BulletSpan span = new BulletSpan(15);
                    string.setSpan(span, 0, operation.getTitle().length(), 0);
                    txtTitle.setText(string);
                }
                // Details are joined one per line with a dash prefix, so [Oil, Filter] becomes " -
                // Oil" and " - Filter" on two lines; a null or empty list hides the details view,
                // leaving only the title.
                if (operation.getDetails() != null && !operation.getDetails().isEmpty()) {
                    txtDetail.setText(" - " + TextUtils.join("\n - ", operation.getDetails()));
                } else
                    txtDetail.setVisibility(View.GONE);
                groupOperations.addView(operationView);
            }
    }

    private void initExpandAnimation() {
        final ViewGroup groupExpandable = groupOperations;
        final ImageView imgExpand = root.findViewById(com.peldeto.mym.R.id.icon_expand);
        TextView txtExpand = root.findViewById(com.peldeto.mym.R.id.txt_expand);
        // Inspections have no operation list, so the expand label, divider and arrow are hidden
        // and no click handler is set.
        if (abstractMaintenanceBO instanceof TechnicalCheckBO) {
            txtExpand.setVisibility(View.GONE);
            root.findViewById(com.peldeto.mym.R.id.divider2).setVisibility(View.GONE);
            root.findViewById(com.peldeto.mym.R.id.icon_expand).setVisibility(View.GONE);
        } else {

            // Steps start collapsed: the group is hidden and the arrow is turned 180 degrees.
            isExpanded = false;
            groupExpandable.setVisibility(View.GONE);
            imgExpand.setRotation(180);
            txtExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling first means ExpandAnimation receives the target state: true
                    // expands, false collapses.
                    isExpanded = !isExpanded;
                    final ExpandAnimation expandAnimation = new ExpandAnimation(groupExpandable, isExpanded);
                    expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            RotateAnimation rotateAnimation;
                            // The arrow rotation direction follows the new state, runs for the
                            // expand animation's duration, and fill-after holds its end angle.
                            if (!isExpanded)
                                rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            else
                                rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setDuration(expandAnimation.getDuration());
                            rotateAnimation.setFillAfter(true);
                            imgExpand.startAnimation(rotateAnimation);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    groupExpandable.startAnimation(expandAnimation);
                }
            });
        }


    }

    /*************************************************************************************
     * INTERFACE
     *************************************************************************************/
    public interface MaintenancePerformedDetailsFragmentListener {
        /**
         * Called after a removal succeeds, with the item already marked as not performed.
         */
        void onCanceled(AbstractMaintenanceBO abstractMaintenanceBO);
    }
}
