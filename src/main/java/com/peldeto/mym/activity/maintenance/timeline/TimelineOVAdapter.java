/*
 * Shows a vehicle maintenance timeline in a RecyclerView, turning each ItemTimeline into a row
 * whose layout is chosen from the item's integer type. Data enters only through refreshAdapter,
 * which copies the items, stores the zoom and mileage-editable flags, then asks the view to rebind
 * everything. getItemViewType reads the zoom flag, so the same type-3 item can get one of two
 * layouts, and onCreateViewHolder and onBindViewHolder switch on that same value to inflate and
 * then cast the matching holder. Each holder casts the item to its subclass and fills its views.
 * Clicks go back to the caller through OnTimelineOVAdapterListener, either via one shared listener
 * keyed by view id or via a per-row listener on intervention rows.
 */
package com.peldeto.mym.activity.maintenance.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemAlert;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemDecoratorYear;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemInterventionOV;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemRegistration;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemTimeline;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemToday;
import com.peldeto.mym.utilities.SpannableUtils;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.ImageTimelineView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TimelineOVAdapter extends RecyclerView.Adapter {

    // View type of a type-3 row shown without zoom, kept apart from the zoomed layout.
    private static final int VIEW_TYPE_INTERVENTION_DEZOOM = -3;

    /**
     * The adapter's own list of rows, refilled in place by refreshAdapter and read by position in
     * getItemCount, getItemViewType and onBindViewHolder, so its order is the on-screen order.
     */
    private List<ItemTimeline> listItemTimeline = new ArrayList<>();
    /**
     * Read on every getItemViewType call, so a new value only affects rows that are created or
     * rebound after refreshAdapter notifies the view.
     */
    private boolean isZoom = false;
    private OnTimelineOVAdapterListener onTimelineOVAdapterListener;
    /**
     * Read by TodayViewHolder at bind time to show or hide the edit-mileage icon, so all today
     * rows follow the value from the last refreshAdapter call.
     */
    private boolean isMileageEditable;

    /**
     * One instance is shared by the today row's edit icon and the alert row's root view, and it
     * tells them apart by view id. A click on a view with any other id does nothing.
     */
    private View.OnClickListener onClickListener = v -> {
        final int id = v.getId();

        if (id == R.id.iv_edit_miliage) {
            onTimelineOVAdapterListener.onClickEditMileage();
        } else if (id == R.id.root_alert) {
            onTimelineOVAdapterListener.onClickAlert();
        }
    };

    public TimelineOVAdapter(OnTimelineOVAdapterListener onTimelineOVAdapterListener) {
        this.onTimelineOVAdapterListener = onTimelineOVAdapterListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0, 5 and 6 get a holder here but have no case in onBindViewHolder, so their rows
        // show their layouts exactly as inflated.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View welcomeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_intro_v2, parent, false);
                holder = new WelcomeViewHolder(welcomeView);
                break;
            case 1:
                View todayView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_today, parent, false);
                holder = new TodayViewHolder(todayView);
                break;
            case 2:
                View registrationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_registration, parent, false);
                holder = new RegistrationViewHolder(registrationView);
                break;
            case 3:
                // The layout chosen here must match the cast in onBindViewHolder, which switches
                // on the view type the same way. getItemViewType derives it from isZoom.
                View interventionOVView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_intervention_ov, parent, false);
                holder = new InterventionOVViewHolder(interventionOVView);
                break;
            // Reached only when getItemViewType has rewritten type 3 because zoom is off.
            case VIEW_TYPE_INTERVENTION_DEZOOM:
                View interventionDezoomView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_intervention_dezoom, parent, false);
                holder = new InterventionDezoomViewHolder(interventionDezoomView);
                break;
            case 4:
                View decoratorYear = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_decorator_year, parent, false);
                holder = new DecoratorYearViewHolder(decoratorYear);
                break;
            // Header and footer reuse DecoratorYearViewHolder only as a container. Its bindView
            // casts to ItemDecoratorYear, but it is never called for types 5 and 6.
            case 5:
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_header, parent, false);
                holder = new DecoratorYearViewHolder(header);
                break;
            case 6:
                View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_footer, parent, false);
                holder = new DecoratorYearViewHolder(footer);
                break;
            case 7:
                View alert = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_alert, parent, false);
                holder = new AlertViewHolder(alert);
                break;
        }


        return holder;
    }

    /**
     * On lie l'item a la vue.
     *
     * @param holder   viewholder
     * @param position position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each case casts the holder by view type, and the holder then casts the item to its
        // subclass. An item's type number must therefore match its class, or a ClassCastException
        // follows.
        ItemTimeline itemTimeline = listItemTimeline.get(position);

        // Switching on getItemViewType rather than on the raw item type keeps binding in step with
        // the holder RecyclerView created for this position, including the zoom rewrite.
        switch (getItemViewType(position)) {

            case 1:
                ((TodayViewHolder) holder).bindView(itemTimeline);
                break;
            case 2:
                ((RegistrationViewHolder) holder).bindView(itemTimeline);
                break;
            case 3:
                ((InterventionOVViewHolder) holder).bindView(itemTimeline);
                break;
            case VIEW_TYPE_INTERVENTION_DEZOOM:
                ((InterventionDezoomViewHolder) holder).bindView(itemTimeline);
                break;
            case 7:
                ((AlertViewHolder) holder).bindView(itemTimeline);
                break;
            case 4:
                ((DecoratorYearViewHolder) holder).bindView(itemTimeline);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listItemTimeline.size();
    }

    /**
     * On regarde quel type de view est demandée
     *
     * @param position position
     * @return type de view
     */
    @Override
    public int getItemViewType(int position) {
        int type = listItemTimeline.get(position).getTypeItemTimeline();
        // Example: a type-3 item gives -3 when isZoom is false and 3 when it is true. Every other
        // type passes through unchanged. The negative constant cannot collide with the
        // non-negative types used in the switches.
        return (type == 3 && !isZoom) ? VIEW_TYPE_INTERVENTION_DEZOOM : type;
    }

    /**
     * The items are copied element by element into the adapter's list, so the caller can reuse or
     * change its own list later without changing the rows. Both flags are set before
     * notifyDataSetChanged, so the full rebind already sees the new view types and the new
     * edit-icon visibility.
     */
    public void refreshAdapter(List<ItemTimeline> listItemTimeline, boolean isZoom, boolean isMileageEditable) {
        this.listItemTimeline.clear();
        this.listItemTimeline.addAll(listItemTimeline);
        this.isZoom = isZoom;
        this.isMileageEditable = isMileageEditable;
        this.notifyDataSetChanged();
    }

    class DecoratorYearViewHolder extends RecyclerView.ViewHolder {
        private TextView tvYear;

        public DecoratorYearViewHolder(View itemView) {
            super(itemView);
            tvYear = itemView.findViewById(R.id.tv_year);
        }

        void bindView(ItemTimeline itemTimeline) {
            ItemDecoratorYear itemDecoratorYear = (ItemDecoratorYear) itemTimeline;
            // A "yyyy" pattern turns the item's date into its four-digit year, using the default
            // time zone. A new formatter is built on each bind.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            sdf.format(itemDecoratorYear.getDate());
            tvYear.setText(sdf.format(itemDecoratorYear.getDate()));
        }
    }

    class WelcomeViewHolder extends RecyclerView.ViewHolder {

        public WelcomeViewHolder(View itemView) {
            super(itemView);
        }
    }

    class TodayViewHolder extends RecyclerView.ViewHolder {
        private Context ctx;
        private TextView tvTextToday;
        private ImageTimelineView ivImage;
        private ImageView ivEditMileage;

        public TodayViewHolder(View itemView) {
            super(itemView);
            ctx = itemView.getContext();
            tvTextToday = itemView.findViewById(R.id.tv_today);
            ivImage = itemView.findViewById(R.id.iv_intervention);
            ivEditMileage = itemView.findViewById(R.id.iv_edit_miliage);
        }

        void bindView(ItemTimeline itemTimeline) {
            ItemToday itemToday = (ItemToday) itemTimeline;

            // The label is the localized word for today when the date falls on the current day
            // according to DateUtils.isToday. Otherwise it is the date with an abbreviated month
            // and the year.
            long todayDate = itemToday.getDate().getTime();
            String todayText = ctx.getString(R.string.Common_Today);

            if (!DateUtils.isToday(todayDate)) {
                todayText = DateUtils.formatDateTime(ctx, todayDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
            }

            String mileageUnit = UnitService.getInstance(ctx).getRoundedDistanceWithUnit(itemToday.getMileage());

            // The distance string from UnitService for the item's mileage is passed after a
            // leading space as the second part of the span.
            tvTextToday.setText(SpannableUtils.setBoldSpan(todayText, " " + mileageUnit, 1));

            // Both the background and the icon are set in each branch, so a recycled holder never
            // keeps the look of the other state.
            if (itemToday.isNextMaintenanceSoon()) {
                tvTextToday.setBackgroundResource(R.drawable.icon_timeline_today_to_be_done);
                ivImage.setImageResource(R.drawable.ic_rond_fleche_alert);
            } else {
                tvTextToday.setBackgroundResource(R.drawable.icon_timeline_today);
                ivImage.setImageResource(R.drawable.ic_rond_fleche);
            }

            // The listener and the visibility are set again on every bind, so a recycled holder
            // takes the current adapter-wide edit flag.
            ivEditMileage.setOnClickListener(onClickListener);
            ivEditMileage.setVisibility(isMileageEditable ? View.VISIBLE : View.GONE);
        }
    }

    class RegistrationViewHolder extends RecyclerView.ViewHolder {
        private Context ctx;
        private TextView tvTextRegistration;

        public RegistrationViewHolder(View itemView) {
            super(itemView);
            ctx = itemView.getContext();
            tvTextRegistration = itemView.findViewById(R.id.tv_registration);
        }

        void bindView(ItemTimeline itemTimeline) {
            ItemRegistration itemRegistration = (ItemRegistration) itemTimeline;
            // The registration date is formatted like the other rows and inserted as the format
            // argument of the label string.
            String guarantyDate = DateUtils.formatDateTime(ctx, itemRegistration.getDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
            tvTextRegistration.setText(ctx.getString(R.string.MaintenanceTimeline_StartGuarantyLabel, guarantyDate));

        }
    }

    class InterventionOVViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private Context ctx;
        private ImageTimelineView ivIcon;
        private TextView tvDate, tvState, tvType, tvContact;

        public InterventionOVViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ctx = itemView.getContext();
            ivIcon = itemView.findViewById(R.id.iv_intervention);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvState = itemView.findViewById(R.id.tv_state);
            tvType = itemView.findViewById(R.id.tv_type);
            tvContact = itemView.findViewById(R.id.tv_contact);
        }

        void bindView(ItemTimeline itemTimeline) {
            ItemInterventionOV itemInterventionOV = (ItemInterventionOV) itemTimeline;
            String date = DateUtils.formatDateTime(ctx, itemInterventionOV.getDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
            tvDate.setText(date);
            // Holders are recycled, so contact and state are hidden and the date shown on every
            // bind, and changed again only for id 200. Without this, a previous row's values would stay visible.
            tvContact.setVisibility(View.GONE);
            tvState.setVisibility(View.GONE);
            tvDate.setVisibility(View.VISIBLE);


            // Only ids 200, 220 and 208 set the type text and the icon.
            switch (itemInterventionOV.getId()) {
                case 200:
                    // For id 200, states 1 and 2 replace the date with a state text and use the
                    // past background, and any other state keeps the date. Example: state 2 hides
                    // the date, shows Maintenance_Declaration_NotRealised and sets
                    // ic_maintenance_ov_bg_past. The contact line is shown for id 200 whatever the
                    // state.
                    if (itemInterventionOV.getState() == 1
                            || itemInterventionOV.getState() == 2) {
                        tvDate.setVisibility(View.GONE);
                        switch (itemInterventionOV.getState()) {
                            case 1:
                                tvState.setText(R.string.Maintenance_ToBeDone);
                                break;
                            case 2:
                                tvState.setText(R.string.Maintenance_Declaration_NotRealised);
                                break;
                        }
                        tvState.setVisibility(View.VISIBLE);
                        ivIcon.setImageResource(R.drawable.ic_maintenance_ov_bg_past);

                    } else {
                        tvDate.setVisibility(View.VISIBLE);
                        ivIcon.setImageResource(R.drawable.ic_maintenance_ov_bg);
                    }
                    tvContact.setVisibility(View.VISIBLE);
                    tvContact.setText(R.string.Maintenance_Packages_Meeting);
                    tvType.setText(R.string.MaintenanceTimeline_PeridodicEventLabel);
                    break;
                case 220:
                    tvType.setText(R.string.MaintenanceTimeline_TheoricEventLabel_TimingBelt);
                    ivIcon.setImageResource(R.drawable.ic_maintenance_ov_bg);
                    break;
                case 208:
                    tvType.setText(R.string.MaintenanceTimeline_VehicleInspection_Label);
                    ivIcon.setImageResource(R.drawable.ic_technical_ov_bg);
                    break;
            }

            // A new listener is attached on each bind, replacing the previous one. Every
            // intervention row, whatever its id, reports the same callback. The null check lets
            // these rows be clicked even when the adapter was built without a listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTimelineOVAdapterListener != null) {
                        onTimelineOVAdapterListener.onTechnicalCheckItemClickListener();
                    }
                }
            });

        }
    }

    class InterventionDezoomViewHolder extends RecyclerView.ViewHolder {
        private TextView tvValue;

        public InterventionDezoomViewHolder(View itemView) {
            super(itemView);
            tvValue = itemView.findViewById(R.id.tv_value);
        }

        void bindView(ItemTimeline itemTimeline) {
            // The compact, unzoomed row shows only the item's label, appended to a fixed prefix.
            ItemInterventionOV itemInterventionOV = (ItemInterventionOV) itemTimeline;
            tvValue.setText("test dezoom " + itemInterventionOV.getLabel());
        }
    }

    class AlertViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate, tvState;
        private Context ctx;
        private View view;

        public AlertViewHolder(View itemView) {
            super(itemView);
            ctx = itemView.getContext();
            view = itemView.findViewById(R.id.root_alert);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvState = itemView.findViewById(R.id.tv_state);
        }

        void bindView(ItemTimeline itemTimeline) {
            ItemAlert itemAlert = (ItemAlert) itemTimeline;
            String date = DateUtils.formatDateTime(ctx,
                    itemAlert.getDate().getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
            // The formatted date goes in as the format argument of Alerts_Date.
            tvDate.setText(ctx.getString(R.string.Alerts_Date, date));
            final int alertCount = itemAlert.getListAlert().size();

            final String alertType;

            // With exactly one alert, the text is a string resource looked up by a built name, and
            // the code is zero-padded to three digits. For example, code 7 gives
            // ShortAlertVehicle_007. Locale.FRANCE keeps that name independent of the device
            // locale. get(0) is reached only when the size is 1.
            if (alertCount == 1) {
                String alertName = "ShortAlertVehicle_" + String.format(Locale.FRANCE, "%03d", itemAlert.getListAlert().get(0).getCode());
                alertType = UIUtils.getStringResourceByName(ctx, alertName);
            } else {
                // Zero alerts and two or more both land here. For example, 3 alerts pass "3" into
                // Home_Alerts_Multiple.
                alertType = ctx.getString(R.string.Home_Alerts_Multiple, String.valueOf(alertCount));
            }

            tvState.setText(alertType);

            // The root view carries id root_alert, which makes the shared listener call
            // onClickAlert.
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Implemented by the screen that owns the adapter and passed to the constructor. Each of the
     * three methods is one kind of row click the adapter reports.
     */
    public interface OnTimelineOVAdapterListener {
        void onTechnicalCheckItemClickListener();

        void onClickEditMileage();

        void onClickAlert();
    }
}
