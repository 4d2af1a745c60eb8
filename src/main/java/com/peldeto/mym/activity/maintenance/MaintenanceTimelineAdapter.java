/*
 * Shows a car's maintenance timeline in a RecyclerView. setItems wraps each maintenance step with
 * a date, adds one String marker for today, sorts everything newest first and records where that
 * marker lands. getItemViewType then picks one of seven row kinds from the wrapped object, its
 * category and performed flag, and its distance from the marker. onCreateViewHolder and
 * onBindViewHolder inflate and fill the matching layout. The marker index, alert list, mileage and
 * highlight flags are fields shared by every binder, so they must be set before rows are bound.
 * Taps go through OnClickListener, and nothing happens while no listener is set.
 */
package com.peldeto.mym.activity.maintenance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.carprotocol.interfaces.bo.AlertBO;
import com.peldeto.carprotocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.CalendarUtils;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitUtils;
import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MaintenanceTimelineAdapter extends RecyclerView.Adapter<MaintenanceTimelineAdapter.ViewHolder> {

    /**
     * Upper bound for the day difference CalendarUtils.getDifferenceDays reports between now and
     * the nearest step above today; at or below it, hasNextMaintenanceSoon is set.
     */
    private static final int NEXT_MAINTENANCE_ALERT_RANGE = 30; // in days

    /**
     * View type ids returned by getItemViewType and kept in ViewHolder.type; FUTURE, FUTURE_SOON
     * and PAST_NEED_PERFORM share one layout, and the ViewHolder constructor decides which child
     * views each id looks up.
     */
    private static final int TYPE_ITEM_TODAY = 0;
    private static final int TYPE_ITEM_WARRANTY = 1;
    private static final int TYPE_ITEM_MAINTENANCE_FUTURE = 2;
    private static final int TYPE_ITEM_MAINTENANCE_FUTURE_SOON = 3; // item that is the next maintenance
    private static final int TYPE_ITEM_MAINTENANCE_PAST_PERFORMED = 4;
    private static final int TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM = 5; // item that is the current waiting past maintenance
    private static final int TYPE_ITEM_TODAY_WITH_ALERTS = 6;

    /**
     * Same list instance the constructor received; removeAll and setItems clear and refill it in
     * place instead of replacing it, so any other holder of that list sees the same rows.
     */
    private List<ItemWrapper> items;

    private Context context;
    /**
     * Set by setItems when alerts exist, the next step is within range, or an unperformed step
     * that is not category 1 lies below today; only the simple today row reads it.
     */
    private boolean isTodayHighlighted;
    /**
     * Resolved once in the constructor and reused as the background of the highlighted past row
     * and of the today-with-alerts row.
     */
    private int resSelectableItemBackground;
    private long carMileage;
    private String vin;
    /**
     * Index of the TODAY marker after sorting: rows above hold later dates, rows below earlier
     * ones. Positions are compared against it throughout, e.g. todayPosition - 1 is the nearest
     * upcoming step and todayPosition + 1 the most recent past one.
     */
    private int todayPosition;
    /**
     * Alerts given to setItems; when non-null and non-empty the marker row becomes
     * TYPE_ITEM_TODAY_WITH_ALERTS.
     */
    private List<AlertBO> currentAlerts;
    private OnClickListener onClickListener;
    private boolean isMileageEditable;
    /**
     * True when a row exists above today and its date is within NEXT_MAINTENANCE_ALERT_RANGE days
     * of now; false when today is the first row, which also keeps index todayPosition - 1 from
     * being read.
     */
    private boolean hasNextMaintenanceSoon;

    /**
     * Keeps a reference to the given list rather than a copy; setItems later clears and refills
     * it.
     */
    public MaintenanceTimelineAdapter(Context context, List<ItemWrapper> items) {
        this.context = context;
        this.items = items;
        resSelectableItemBackground = UIUtils.getAppCompatSselectableItemBackground(context);
    }

    /**
     * Picks the layout for the view type; the ViewHolder constructor then looks up only the child
     * views that kind needs.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {
            case TYPE_ITEM_WARRANTY:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_warranty, parent, false);
                break;
            case TYPE_ITEM_TODAY:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_today_simple, parent, false);
                break;
            case TYPE_ITEM_MAINTENANCE_PAST_PERFORMED:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_past, parent, false);
                break;
            case TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline, parent, false);
                break;
            case TYPE_ITEM_MAINTENANCE_FUTURE:
            case TYPE_ITEM_MAINTENANCE_FUTURE_SOON:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline, parent, false);
                break;
            case TYPE_ITEM_TODAY_WITH_ALERTS:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_today_with_alerts, parent, false);
                break;
            default:
                break;
        }
        return new ViewHolder(v, viewType);
    }

    /**
     * Dispatches on holder.type rather than on getItemViewType(position), so a holder whose type
     * was rewritten to TYPE_ITEM_TODAY in its constructor is bound as a simple today row.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        switch (holder.type) {
            case TYPE_ITEM_WARRANTY:
                bindViewWarrantyDate(holder, position);
                break;
            case TYPE_ITEM_TODAY://View time with number of km
                bindViewTodaySimple(holder, position);
                break;
            case TYPE_ITEM_MAINTENANCE_FUTURE:
                bindViewMaintenanceStepFutureNormal(holder, position);
                break;
            case TYPE_ITEM_MAINTENANCE_FUTURE_SOON: // future but highlighted, display alert picto and contact
                bindViewMaintenanceStepFutureSoon(holder, position);
                break;
            case TYPE_ITEM_MAINTENANCE_PAST_PERFORMED:
                bindViewMaintenanceStepPastPerformed(holder, position);
                break;
            case TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM:// Text + not declared mode
                bindViewMaintenanceStepPastNeedPerform(holder, position);
                break;
            case TYPE_ITEM_TODAY_WITH_ALERTS:
                bindViewTodayWithAlerts(holder);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Chooses the row kind in two passes. First the String marker becomes a today row, with alerts
     * or not, and a step becomes warranty for category 1, past-performed if performed (even above
     * today), or past-need-perform if below today; anything else stays future. Second, a future
     * row right above today becomes future-soon when hasNextMaintenanceSoon is set. Example:
     * todayPosition 2, no alerts, unperformed steps: 0 future, 1 future-soon if soon, 2 today, 3
     * past-need-perform.
     */
    @Override
    public int getItemViewType(final int position) {
        ItemWrapper itemWrapper = items.get(position);
        Object item = itemWrapper.getWrappedItem();
        int itemType = TYPE_ITEM_MAINTENANCE_FUTURE;
        // first condition
        if (item instanceof String) {
            if (currentAlerts != null && !currentAlerts.isEmpty()) {
                itemType = TYPE_ITEM_TODAY_WITH_ALERTS;
            } else {
                itemType = TYPE_ITEM_TODAY;
            }
        } else if (item instanceof MaintenanceStepBO) {
            if (1 == ((MaintenanceStepBO) item).getCategory()) {
                itemType = TYPE_ITEM_WARRANTY;
            } else if (((MaintenanceStepBO) item).isPerformed()) {
                itemType = TYPE_ITEM_MAINTENANCE_PAST_PERFORMED;
            } else if (position > todayPosition) {
                itemType = TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM;
            }
        }
        // 2nd condition
        if (TYPE_ITEM_MAINTENANCE_FUTURE == itemType &&
                position == (todayPosition - 1)) {
            // the item just before today is marked as soon when the next maintenance is close
            if (hasNextMaintenanceSoon) {
                itemType = TYPE_ITEM_MAINTENANCE_FUTURE_SOON;
            }
        }
        return itemType;
    }

    /**
     * Plain upcoming step; the contact action appears only for the row just above today, which is
     * bound here when hasNextMaintenanceSoon is false.
     */
    private void bindViewMaintenanceStepFutureNormal(final ViewHolder holder, int position) {
        MaintenanceStepBO maintenanceStepBO = (MaintenanceStepBO) items.get(position).getWrappedItem();
        holder.iconPicto.setImageResource(R.drawable.ic_maintenance_picto_car);
        colorItem(holder, R.color.maintenanceItemColorTimelineFuture);
        initCommonMaintenanceStepFuture(holder, position, maintenanceStepBO);
        initContact(holder, position == (todayPosition - 1));
    }

    /**
     * Nearest upcoming step inside the alert range: alert icon, highlighted colour, and the
     * contact action always shown.
     */
    private void bindViewMaintenanceStepFutureSoon(final ViewHolder holder, int position) {
        MaintenanceStepBO maintenanceStepBO = (MaintenanceStepBO) items.get(position).getWrappedItem();
        holder.iconTime.setImageResource(R.drawable.ic_maintenance_picto_alert);
        holder.iconPicto.setImageResource(R.drawable.ic_maintenance_picto_car);
        colorItem(holder, R.color.maintenanceItemTodayBackgroundHighlighted);
        initCommonMaintenanceStepFuture(holder, position, maintenanceStepBO);
        initContact(holder, true);
    }

    /**
     * Fills the parts both future rows share. txtDate prefers Maintenance_Calculated with date and
     * distance, falls back to distance alone, then date alone; with neither it is not written. The
     * declarable flag is computed once and captured by the click callback.
     */
    private void initCommonMaintenanceStepFuture(final ViewHolder holder, int position, MaintenanceStepBO maintenanceStepBO) {
        holder.txtTitle.setText(context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel));

        String date = null;
        if (maintenanceStepBO.getDateComputed() != null) {
            date = DateUtils.formatDateTime(context, maintenanceStepBO.getDateComputed().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        }
        if (date != null && maintenanceStepBO.getMileageComputed() > 0) {
            holder.txtDate.setText(context.getString(R.string.Maintenance_Calculated, date, UnitUtils.getFormattedDistanceWithUnit(context, maintenanceStepBO.getMileageComputed())));
        } else if (maintenanceStepBO.getMileageComputed() > 0) {
            holder.txtDate.setText(UnitUtils.getFormattedDistanceWithUnit(context, maintenanceStepBO.getMileageComputed()));
        } else if (date != null) {
            holder.txtDate.setText(date);
        }
        displayDateTheo(holder, maintenanceStepBO);
        final boolean isStepDeclarable = isStepDeclarable(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClickListener(position, isStepDeclarable);
                }
            }
        });
        // Sets up the overflow menu and installs an item click listener that reports the same
        // position and flag, taking the place of the one set just above.
        initItemClickAndItemMenu(holder, position);
    }

    /**
     * Unperformed step below today. The one right under today gets the highlighted colour, the
     * selectable background and the contact action; older ones use the passed colours with a
     * ripple added.
     */
    private void bindViewMaintenanceStepPastNeedPerform(final ViewHolder holder, int position) {
        MaintenanceStepBO maintenanceStepBO = (MaintenanceStepBO) items.get(position).getWrappedItem();
        holder.iconTime.setImageResource(R.drawable.ic_maintenance_picto_alert);
        holder.iconPicto.setImageResource(R.drawable.ic_maintenance_picto_car);
        // Both branches set the icon colour and the row background, since a recycled holder of
        // this type may last have been bound through the other branch.
        if (position == (todayPosition + 1)) {
            colorItem(holder, R.color.maintenanceItemTodayBackgroundHighlighted);
            holder.itemView.setBackgroundResource(resSelectableItemBackground);
        } else {
            colorItem(holder, R.color.maintenanceItemColorPassedIcon);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.maintenanceItemColorPassed));
            UIUtils.addRippleToBackground(holder.itemView);
        }
        holder.txtDate.setText(R.string.Maintenance_Declaration_NotRealised);
        holder.txtTitle.setText(context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel));
        displayDateTheo(holder, maintenanceStepBO);

        initContact(holder, position == (todayPosition + 1));
        initItemClickAndItemMenu(holder, position);
    }

    /**
     * Performed step with passed colours and a ripple; the date line is written only when a
     * computed date and a positive computed mileage both exist, as "date - distance".
     */
    private void bindViewMaintenanceStepPastPerformed(final ViewHolder holder, int position) {
        MaintenanceStepBO maintenanceStepBO = (MaintenanceStepBO) items.get(position).getWrappedItem();
        holder.iconPicto.setImageResource(R.drawable.ic_maintenance_picto_car);
        colorItem(holder, R.color.maintenanceItemColorPassedIcon);
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.maintenanceItemColorPassed));
        UIUtils.addRippleToBackground(holder.itemView);

        String date = null;
        if (maintenanceStepBO.getDateComputed() != null) {
            date = DateUtils.formatDateTime(context, maintenanceStepBO.getDateComputed().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        }
        if (date != null && maintenanceStepBO.getMileageComputed() > 0) {
            holder.txtDate.setText(date + " - " + UnitUtils.getFormattedDistanceWithUnit(context, maintenanceStepBO.getMileageComputed()));
        }

        holder.txtTitle.setText(context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel));
        displayDateTheo(holder, maintenanceStepBO);
        initItemClickAndItemMenu(holder, position);
    }

    /**
     * Today marker when alerts exist. Unlike the simple row, the mileage click sits on
     * txtDateLine2 alone, while a tap on the whole row opens the alerts with the list and the
     * title shown.
     */
    private void bindViewTodayWithAlerts(final ViewHolder holder) {
        holder.iconPicto.setImageResource(R.drawable.ic_maintenance_picto_alert);
        colorItem(holder, R.color.maintenanceItemTodayBackgroundHighlighted);
        holder.itemView.findViewById(R.id.group_today).setBackgroundColor(ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted));
        holder.txtDate.setText(R.string.Common_Today);
        String mileageString = UnitUtils.getLongDistanceWithUnit(context, carMileage);
        holder.txtDateLine2.setText(mileageString);
        if (isMileageEditable) {
            UIUtils.spanTextApperanceTextView(holder.txtDateLine2, mileageString, mileageString, R.style.MaintenanceItem_Today_TextMileageEditable);
            holder.txtDateLine2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (onClickListener != null) {
                        onClickListener.onMileageClickListener(carMileage);
                    }
                }
            });
        } else {
            UIUtils.spanTextApperanceTextView(holder.txtDateLine2, mileageString, mileageString, R.style.MaintenanceItem_Today_TextToday);
            holder.txtDateLine2.setOnClickListener(null);
        }

        holder.itemView.setBackgroundResource(resSelectableItemBackground);

        //alerts
        holder.groupAlerts.removeAllViews();
        // The list holds at least one alert here, since getItemViewType picks this kind only when
        // it is non-empty. One alert is named in the title; several get a count title plus one
        // inflated row each, added to groupAlerts after it was emptied so a recycled holder drops
        // its old rows.
        if (currentAlerts.size() == 1) {
            holder.txtTitle.setText(CarProtocolStrategyService.getInstance(holder.iconPicto.getContext()).getAlertTitle(vin, currentAlerts.get(0)));
        } else {
            holder.txtTitle.setText(holder.txtTitle.getContext().getString(R.string.Home_Alerts_Multiple, String.valueOf(currentAlerts.size())));
            for (int i = 0; i < currentAlerts.size(); i++) {
                TextView viewAlert = (TextView) LayoutInflater.from(context).inflate(R.layout.item_maintenance_today_alert_title, holder.groupAlerts, false);
                viewAlert.setText(CarProtocolStrategyService.getInstance(holder.iconPicto.getContext()).getAlertTitle(vin, currentAlerts.get(i)));
                holder.groupAlerts.addView(viewAlert);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (onClickListener != null) {
                    onClickListener.onAlertsClickListener(currentAlerts, holder.txtTitle.getText().toString());
                }
            }
        });
        holder.txtContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (onClickListener != null) {
                    onClickListener.onContactClickListener();
                }
            }
        });
    }

    /**
     * Today marker without alerts. The label is Today when the marker date is the current day,
     * otherwise the formatted marker date. With editable mileage the whole row reports a mileage
     * click, styled for alert when today is highlighted; otherwise the row click listener is
     * removed.
     */
    private void bindViewTodaySimple(final ViewHolder holder, int position) {
        if (isTodayHighlighted) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.maintenanceItemTodayBackground));
        }

        Date updateDate = getItems().get(position).getDate();
        if (DateUtils.isToday(updateDate.getTime())) {
            holder.txtDate.setText(context.getString(R.string.Common_Today));
        } else {
            holder.txtDate.setText(DateUtils.formatDateTime(context, getItems().get(position).getDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
        }

        String mileageString = UnitUtils.getFormattedDistanceWithUnit(context, carMileage);
        holder.txtDateLine2.setText(mileageString);
        if (isMileageEditable) {
            if (isTodayHighlighted) {
                UIUtils.spanTextApperanceTextView(holder.txtDateLine2, mileageString, mileageString, R.style.MaintenanceItem_Today_TextMileageEditableAlert);
            } else {
                UIUtils.spanTextApperanceTextView(holder.txtDateLine2, mileageString, mileageString, R.style.MaintenanceItem_Today_TextMileageEditable);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (onClickListener != null) {
                        onClickListener.onMileageClickListener(carMileage);
                    }
                }
            });
        } else {
            UIUtils.spanTextApperanceTextView(holder.txtDateLine2, mileageString, mileageString, R.style.MaintenanceItem_Today_TextToday);
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Warranty row: the computed date when present, and a description fixed at zero distance. It
     * binds no menu, contact or click handler, matching the views its holder looks up.
     */
    private void bindViewWarrantyDate(final ViewHolder holder, int position) {
        holder.iconPicto.setImageResource(R.drawable.ic_maintenance_picto_car);
        colorItem(holder, R.color.maintenanceItemColorPassedIcon);

        MaintenanceStepBO maintenanceStepBO = (MaintenanceStepBO) items.get(position).getWrappedItem();
        holder.txtTitle.setText(R.string.MaintenanceTimeline_StartGuarantyLabel);
        String date = null;
        if (maintenanceStepBO.getDateComputed() != null) {
            date = DateUtils.formatDateTime(context, maintenanceStepBO.getDateComputed().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        }
        if (date != null) {
            holder.txtDate.setText(date);
        }
        String distance = "0 " + context.getString(R.string.Common_DistanceUnit);
        holder.txtDescription.setText(distance);
    }

    /**
     * Tints the circle behind the picto with the colour and the picto itself white. mutate() gives
     * this view its own drawable state so the filter does not spread to other views sharing that
     * drawable. iconTime is null-checked because findViewById returns null when a layout lacks the
     * id.
     */
    private void colorItem(final ViewHolder holder, @ColorRes int colorResId) {
        int currentColor = ContextCompat.getColor(context, colorResId);

        holder.iconPicto.getBackground().mutate();
        holder.iconPicto.getBackground().setColorFilter(currentColor, PorterDuff.Mode.SRC_IN);
        holder.iconPicto.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        holder.borderVertical.setBackgroundColor(currentColor);
        if (holder.iconTime != null) {
            holder.iconTime.setColorFilter(currentColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Describes the theoretical schedule: the age with a year label, plus the theoretical mileage
     * in the default locale's number format when positive. Example: age 2 and mileageTheo 30000
     * give "2 " plus the plural label and "30,000" in an English locale.
     */
    private void displayDateTheo(final ViewHolder holder, final MaintenanceStepBO maintenanceStepBO) {
        String years = maintenanceStepBO.getAge() + " " + getYearsPlurals(maintenanceStepBO.getAge());
        if (maintenanceStepBO.getMileageTheo() > 0) {
            holder.txtDescription.setText(context.getString(R.string.MaintenanceTimeline_StepDateDistance, years, String.valueOf(NumberFormat.getInstance().format(maintenanceStepBO.getMileageTheo()))));
        } else {
            holder.txtDescription.setText(years);
        }
    }

    /**
     * Shows or hides the contact action and its divider together; every caller's holder type looks
     * up both views.
     */
    private void initContact(final ViewHolder holder, boolean isDisplayed) {
        if (isDisplayed) {
            holder.txtContact.setVisibility(View.VISIBLE);
            holder.txtContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (onClickListener != null) {
                        onClickListener.onContactClickListener();
                    }
                }
            });
            holder.dividerContact.setVisibility(View.VISIBLE);
        } else {
            holder.dividerContact.setVisibility(View.GONE);
            holder.txtContact.setVisibility(View.GONE);
        }
    }

    /**
     * The overflow menu is shown only for declarable rows and made INVISIBLE otherwise, so it
     * still takes up its space in the row. Every row passed here also gets an item click reporting
     * its position and declarable flag.
     */
    private void initItemClickAndItemMenu(final ViewHolder holder, final int position) {
        final boolean isStepDeclarable = isStepDeclarable(position);
        if (isStepDeclarable) {
            holder.iconMore.setVisibility(View.VISIBLE);
            holder.iconMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemMenuClickListener(holder.iconMore, position);
                    }
                }
            });
        } else {
            holder.iconMore.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClickListener(position, isStepDeclarable);
                }
            }
        });
    }

    /**
     * Declarable rows are the nearest upcoming step and the two nearest past rows. Example:
     * todayPosition 3 makes positions 2, 4 and 5 declarable, whatever their type.
     */
    private boolean isStepDeclarable(int position) {
        return position == (todayPosition + 1) || position == (todayPosition + 2) || position == (todayPosition - 1);
    }

    /**
     * Used by the sort to put a category 2 step first among items on the same day; the TODAY
     * marker never counts as one.
     */
    private static boolean isCategory2Step(ItemWrapper wrapper) {
        return wrapper.getWrappedItem() instanceof MaintenanceStepBO
                && 2 == ((MaintenanceStepBO) wrapper.getWrappedItem()).getCategory();
    }

    /**
     * Gives the plural label only for ages above one; zero and one get the singular.
     */
    private String getYearsPlurals(int age) {
        return age > 1 ? context.getString(R.string.Common_Time_Year_Long_Plural) : context.getString(R.string.Common_Time_Year_Long);
    }

    public List<ItemWrapper> getItems() {
        return items;
    }

    /**
     * Rebuilds the timeline: stores the inputs, wraps and sorts the items, finds today, derives
     * the highlight flags, then adds all rows and notifies. todayPosition and the flags are set
     * before the insert notification because getItemViewType reads them when rows are laid out.
     */
    public void setItems(final String vin, List<MaintenanceStepBO> steps, final long mileage, final List<AlertBO> alerts, final Date todayDate, final boolean isMileageEditable) {
        removeAll();

        this.vin = vin;
        this.carMileage = mileage;
        this.currentAlerts = alerts;
        this.isMileageEditable = isMileageEditable;
        List<ItemWrapper> itemsToAdd = new ArrayList<>();

        // A step is placed by its computed date when it has one, otherwise by its theoretical
        // date.
        for (MaintenanceStepBO maintenanceStepBO : steps) {
            if (maintenanceStepBO.getDateComputed() != null) {
                itemsToAdd.add(new ItemWrapper(maintenanceStepBO, maintenanceStepBO.getDateComputed()));
            } else {
                itemsToAdd.add(new ItemWrapper(maintenanceStepBO, maintenanceStepBO.getDateTheo()));
            }
        }

        // Exactly one String marker is added; getItemViewType and the search below recognise it by
        // type, not by its text.
        itemsToAdd.add(new ItemWrapper("TODAY", todayDate));

        // Order by date, most recent first; on the same day, a category 2 step goes before the other item
        Collections.sort(itemsToAdd, new Comparator<ItemWrapper>() {
            @Override
            public int compare(ItemWrapper lhs, ItemWrapper rhs) {
                // Sorts newest date first, so future steps sit above TODAY and past steps below
                // it. When the two dates fall on the same day, a category 2 step sorts before an
                // item that is not one, and two items of the same kind compare as equal.
                if (CalendarUtils.getInstance().isSameDay(rhs.getDate(), lhs.getDate())) {
                    boolean lhsCategory2 = isCategory2Step(lhs);
                    boolean rhsCategory2 = isCategory2Step(rhs);
                    return lhsCategory2 == rhsCategory2 ? 0 : (lhsCategory2 ? -1 : 1);
                }
                // Reversed comparison gives descending order. Collections.sort is stable, so items
                // that compare equal keep insertion order: a same-day step that is not category 2
                // stays above the TODAY marker, which was appended last.
                return rhs.getDate().compareTo(lhs.getDate());
            }
        });

        //find the position of today
        for (int i = 0; i < itemsToAdd.size(); i++) {
            // No break: the last String found wins, which is the single marker added above.
            if (itemsToAdd.get(i).getWrappedItem() instanceof String) {
                todayPosition = i;
            }
        }

        //next maintenance within TODAY + 30
        hasNextMaintenanceSoon = todayPosition > 0
                && CalendarUtils.getDifferenceDays(new Date(), itemsToAdd.get(todayPosition - 1).getDate()) <= NEXT_MAINTENANCE_ALERT_RANGE;

        // condition 2nd display alert on today date
        boolean notPerformedPastStep = false;
        // Rows below today are cast straight to MaintenanceStepBO, which holds because the only
        // String sits at todayPosition; the first unperformed step that is not category 1 ends the
        // scan.
        for (int i = todayPosition + 1; i < itemsToAdd.size(); i++) {
            MaintenanceStepBO step = (MaintenanceStepBO) itemsToAdd.get(i).getWrappedItem();
            if (!step.isPerformed() && 1 != step.getCategory()) {
                notPerformedPastStep = true;
                break;
            }
        }

        //highlight today if alert, next step soon or past step not performed
        isTodayHighlighted = (currentAlerts != null && !currentAlerts.isEmpty())
                || hasNextMaintenanceSoon
                || notPerformedPastStep;
        // Appended only once every flag is known; the range starts at 0 because removeAll emptied
        // the list at the start.
        items.addAll(itemsToAdd);
        notifyItemRangeInserted(0, items.size());
    }

    /**
     * Empties the shared list and reports a full change; setItems calls it first.
     */
    public void removeAll() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Index found by the last setItems; 0 before any call.
     */
    public int getTodayPosition() {
        return todayPosition;
    }

    public void setOnClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Holds the child views of one row kind. Fields a kind does not look up stay null, so each
     * binder must touch only the fields its type fills.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        int type;

        // Common fields
        TextView txtTitle;
        TextView txtDate;
        TextView txtDescription;
        ImageView iconPicto;

        // TYPE_ITEM_TODAY ||
        // TYPE_ITEM_TODAY_WITH_ALERTS
        TextView txtDateLine2;

        // TYPE_ITEM_MAINTENANCE_FUTURE ||
        // TYPE_ITEM_MAINTENANCE_FUTURE_SOON ||
        // TYPE_ITEM_MAINTENANCE_PAST_PERFORMED ||
        // TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM
        ImageButton iconMore;

        // TYPE_ITEM_MAINTENANCE_FUTURE ||
        // TYPE_ITEM_MAINTENANCE_FUTURE_SOON ||
        // TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM
        View dividerContact;
        TextView txtContact;

        ImageView iconTime;
        View borderVertical;

        // TYPE_ITEM_TODAY_WITH_ALERTS
        ViewGroup groupAlerts;

        /**
         * Looks up views by type. TYPE_ITEM_TODAY and any unknown type take the last branch, which
         * fills only the two date lines and records the type as TYPE_ITEM_TODAY.
         */
        public ViewHolder(View view, int type) {
            super(view);
            this.type = type;
            if (TYPE_ITEM_MAINTENANCE_FUTURE == type
                    || TYPE_ITEM_MAINTENANCE_FUTURE_SOON == type) {

                bindCommon();

                txtDescription = (TextView) view.findViewById(R.id.txtDescription);
                iconMore = (ImageButton) view.findViewById(R.id.img_menu);
                dividerContact = view.findViewById(R.id.divider1);
                txtContact = (TextView) view.findViewById(R.id.actionRDV);
                return;
            }
            if (TYPE_ITEM_MAINTENANCE_PAST_PERFORMED == type
                    ) {
                bindCommon();
                iconMore = (ImageButton) view.findViewById(R.id.img_menu);
                txtDescription = (TextView) view.findViewById(R.id.txtDescription);
                return;
            }
            if (TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM == type
                    ) {
                bindCommon();
                iconMore = (ImageButton) view.findViewById(R.id.img_menu);
                txtDescription = (TextView) view.findViewById(R.id.txtDescription);
                dividerContact = view.findViewById(R.id.divider1);
                txtContact = (TextView) view.findViewById(R.id.actionRDV);
                return;
            }
            if (type == TYPE_ITEM_WARRANTY) {
                bindCommon();
                txtDescription = (TextView) view.findViewById(R.id.txtDescription);

            } else if (type == TYPE_ITEM_TODAY_WITH_ALERTS) {
                bindCommon();
                txtDescription = (TextView) view.findViewById(R.id.txtDescription);
                txtDateLine2 = (TextView) view.findViewById(R.id.txtTimeLine2);
                groupAlerts = (ViewGroup) view.findViewById(R.id.container_alerts);
                txtContact = (TextView) view.findViewById(R.id.actionRDV);

            } else {
                this.type = TYPE_ITEM_TODAY;
                txtDate = (TextView) view.findViewById(R.id.txtTime);
                txtDateLine2 = (TextView) view.findViewById(R.id.txtTimeLine2);
                return;
            }
        }

        /**
         * Looks up the views shared by every layout except the simple today one: date, title, time
         * icon, picto and vertical border.
         */
        private void bindCommon() {
            txtDate = (TextView) itemView.findViewById(R.id.txtTime);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            iconTime = (ImageView) itemView.findViewById(R.id.imgTime);
            iconPicto = (ImageView) itemView.findViewById(R.id.imgPicto);
            borderVertical = itemView.findViewById(R.id.border_vertical);
        }
    }

    /**
     * Pairs a timeline entry, either a MaintenanceStepBO or the TODAY String, with the date it is
     * sorted by.
     */
    static class ItemWrapper {
        private Object item;
        private Date date;

        public ItemWrapper(final Object item, final Date date) {
            this.item = item;
            this.date = date;
        }

        public Object getWrappedItem() {
            return item;
        }

        public Date getDate() {
            return date;
        }
    }

    /**
     * Callbacks for taps on the timeline; every call site checks the listener for null first.
     */
    public interface OnClickListener {
        void onContactClickListener();

        /**
         * Receives the current alert list and the title text shown on the today row.
         */
        void onAlertsClickListener(final List<AlertBO> alerts, final String serviceTitle);

        /**
         * Receives the bound position and the result of isStepDeclarable for it.
         */
        void onItemClickListener(int adapterPosition, boolean isStepDeclarable);

        /**
         * Receives the overflow button that was tapped and the row position.
         */
        void onItemMenuClickListener(View view, final int adapterPosition);

        /**
         * Receives the mileage shown on the today row.
         */
        void onMileageClickListener(final long carMileage);
    }
}
