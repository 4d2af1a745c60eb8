/*
 * Builds and renders a vehicle maintenance timeline for a RecyclerView, sorted newest date first,
 * with a TODAY row between upcoming entries above and past entries below. setItems wraps
 * maintenance steps, technical checks and a TODAY marker in ItemWrapper objects, sorts them by
 * date, adds year section rows, a header and a footer, and computes shared state such as
 * todayPosition, hasNextMaintenanceSoon, isTodayHighlighted and the menu flags of the rows.
 * getItemViewType classifies each row from that state, onCreateViewHolder inflates the matching
 * layout and ViewHolder looks up its views. The bind methods then fill text, icons and click
 * handlers that forward to the registered OnClickListener. setItems must run before binding,
 * because view types depend on todayPosition and on the alert list it stores.
 */
package com.peldeto.mym.activity.maintenance;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.base.data.datasources.PimsFacadeDataSource;
import com.base.domain.repository.CarRepository;
import com.base.utils.CalendarUtilsKt;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.koin.java.KoinJavaComponent;

public class MaintenanceTimelineAdapterDezoomed extends RecyclerView.Adapter<MaintenanceTimelineAdapterDezoomed.ViewHolder> {
	/**
	 * Marker string stored as the wrapped item of the TODAY row; getItemViewType treats any String
	 * other than HEADER, FOOTER or SECTION as a today row.
	 */
	private static final String TYPE_ITEM_TODAY_S = "TODAY";

	/**
	 * View type ids returned by getItemViewType. RecyclerView recycles holders per id, so state a
	 * bind method leaves behind, such as the hidden views of warranty rows, only carries over to
	 * rows of the same type.
	 */
	private static final int TYPE_ITEM_TODAY = 0;
	private static final int TYPE_ITEM_WARRANTY = 1;
	private static final int TYPE_ITEM_MAINTENANCE_FUTURE = 2;
	private static final int TYPE_ITEM_MAINTENANCE_FUTURE_SOON = 3;
	private static final int TYPE_ITEM_MAINTENANCE_PAST_PERFORMED = 4;
	private static final int TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM = 5;
	private static final int TYPE_ITEM_TODAY_WITH_ALERTS = 6; // Today's maintenance line with alerts
	private static final int TYPE_ITEM_TECHNICAL_CHECK_FUTURE = 7;
    private static final int TYPE_ITEM_TECHNICAL_CHECK_PAST = 8;
	private static final int TYPE_ITEM_HEADER = 9;
	private static final int TYPE_ITEM_FOOTER = 10;
	private static final int TYPE_ITEM_SECTION = 11;
	private static final int TYPE_ITEM_MAINTENANCE_PAST_NO_NEED_PERFORM = 12;


	/**
	 * Number of days ahead within which a step counts as due soon and is drawn in the alert
	 * colour; a getDifferenceDays result of 30 or less qualifies.
	 */
	private static final int NEXT_MAINTENANCE_ALERT_RANGE = 30;

	/**
	 * Backing list of the adapter. It is the same list passed to the constructor, not a copy, so
	 * removeAll and setItems also change the caller's list.
	 */
	private List<ItemWrapper> items;

    private Context context;

	/**
	 * Alerts from the last setItems call. A non-empty list switches the TODAY row to its alert
	 * layout and highlights it, and the alert binder reads the first element.
	 */
	private List<AlertBO> currentAlerts;

	private int resSelectableItemBackground;

	/**
	 * Index of the TODAY row in items, counting the header row. Rows with a smaller index have
	 * later dates and are treated as upcoming; rows with a larger index are treated as past.
	 */
	private int todayPosition;

	/**
	 * Mileage shown on the TODAY row and passed back through onMileageClickListener.
	 */
	private long carMileage;

	/**
	 * Vehicle id passed to the alert title lookup when exactly one alert is shown.
	 */
	private String vin;

	/**
	 * When true, the TODAY row shows the edit icon and forwards clicks as mileage edits; when
	 * false, its mileage text gets a styled span and the row has no click handler.
	 */
	private boolean isMileageEditable;

	/**
	 * Set by setItems when there are alerts, when the nearest upcoming step is due soon, or when a
	 * pending non-warranty step lies below TODAY; it selects the alert colours of the TODAY row.
	 */
	private boolean isTodayHighlighted;

	private OnClickListener onClickListener;

	/**
	 * Resolved from the Koin container when the adapter is built, so both dependencies must be
	 * registered before construction.
	 */
	private final PimsFacadeDataSource pimsFacadeDataSource = KoinJavaComponent.get(PimsFacadeDataSource.class);
	private final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);


	/**
	 * True when the first maintenance step above TODAY is due within NEXT_MAINTENANCE_ALERT_RANGE
	 * days; it can turn the row directly above TODAY into the FUTURE_SOON type.
	 */
	private boolean hasNextMaintenanceSoon;

    public MaintenanceTimelineAdapterDezoomed(Context context, List<ItemWrapper> items) {
        this.context = context;

        this.items = items;
	    this.resSelectableItemBackground = UIUtils.getAppCompatSselectableItemBackground(context);
    }

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case TYPE_ITEM_MAINTENANCE_FUTURE_SOON:
            case TYPE_ITEM_MAINTENANCE_FUTURE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_dezoomed, parent, false);
                break;
            case TYPE_ITEM_TODAY_WITH_ALERTS:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_today_simple_with_alert_zoomed_v2, parent, false);
                break;
            case TYPE_ITEM_MAINTENANCE_PAST_PERFORMED:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_dezoomed, parent, false);
                break;
            case TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_dezoomed, parent, false);
                break;
            case TYPE_ITEM_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_header, parent, false);
                v.setClickable(false);
                break;
            case TYPE_ITEM_FOOTER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_empty_footer, parent, false);
                v.setClickable(false);
                break;
            case TYPE_ITEM_SECTION:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_year_section, parent, false);
                break;
            case TYPE_ITEM_TECHNICAL_CHECK_FUTURE:
            case TYPE_ITEM_TECHNICAL_CHECK_PAST:
            case TYPE_ITEM_MAINTENANCE_PAST_NO_NEED_PERFORM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_dezoomed, parent, false);
                break;
            case TYPE_ITEM_WARRANTY:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_dezoomed, parent, false);
                break;
            case TYPE_ITEM_TODAY:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_today_simple_zoomed_v2, parent, false);
                break;
            default:
                v = null;
        }
        return new ViewHolder(v, viewType);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Dispatches on the type saved in the holder at creation, which matches getItemViewType
		// for this position. Header and footer rows have no case and keep their inflated content.
		switch (holder.type) {
			case TYPE_ITEM_TODAY:
                bindViewTodaySimple(holder, position);
				break;
			case TYPE_ITEM_WARRANTY:
                bindViewWarrantyDate(holder, position);
				break;
			case TYPE_ITEM_MAINTENANCE_FUTURE:
                bindViewMaintenanceStepFutureNormal(holder, position);
				break;
			case TYPE_ITEM_MAINTENANCE_FUTURE_SOON:
				bindViewMaintenanceStepFutureSoon(holder, position);
				break;
			case TYPE_ITEM_MAINTENANCE_PAST_PERFORMED:
                bindViewMaintenanceStepPastPerformed(holder, position);
				break;
			case TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM:
				bindViewMaintenanceStepPastNeedPerform(holder, position);
				break;
			case TYPE_ITEM_TODAY_WITH_ALERTS:
                bindViewTodayWithAlerts(holder, position);
				break;
			case TYPE_ITEM_TECHNICAL_CHECK_FUTURE:
				bindViewTechnicalCheckFuture(holder, position);
				break;
            case TYPE_ITEM_TECHNICAL_CHECK_PAST:
                bindViewTechnicalCheckPast(holder, position);
                break;
            case TYPE_ITEM_SECTION:
                bindViewSection(holder, position);
                break;
			case TYPE_ITEM_MAINTENANCE_PAST_NO_NEED_PERFORM:
                bindViewMaintenanceStepPastNoNeedPerform(holder, position);
                break;
		}
	}

	@Override
    public int getItemCount() {
        return this.items.size();
    }

	/**
	 * Classifies a row from its wrapped object and from its position relative to todayPosition, so
	 * it depends on the state setItems computed.
	 */
	@Override
	public int getItemViewType(int position) {
		Object item = items.get(position).getWrappedItem();
		int type;
		// String wrappers are layout markers. The TODAY marker reaches the last two branches,
		// which choose the alert variant only when currentAlerts is non-empty.
		if (item instanceof String) {
            if (item.equals("HEADER"))
                type = TYPE_ITEM_HEADER;
            else if (item.equals("FOOTER"))
                type = TYPE_ITEM_FOOTER;
            else if (item.equals("SECTION"))
                type = TYPE_ITEM_SECTION;
            else if (this.currentAlerts != null && !this.currentAlerts.isEmpty())
                type = TYPE_ITEM_TODAY_WITH_ALERTS;
            else {
                type = TYPE_ITEM_TODAY;
            }
        } else if (item instanceof MaintenanceStepBO) {
			MaintenanceStepBO maintenanceStepBO = (MaintenanceStepBO) item;
			// Category 1 marks the warranty start. It is tested first, so the warranty row keeps
			// its own look whatever its performed flag.
			if (1 == maintenanceStepBO.getCategory()) {
				type = TYPE_ITEM_WARRANTY;
			} else if (maintenanceStepBO.isPerformed()) {
				type = TYPE_ITEM_MAINTENANCE_PAST_PERFORMED;
			} else if(position > todayPosition){
				// check if is "need perform" or have next "need perform"
				type = TYPE_ITEM_MAINTENANCE_FUTURE;
				// A row below TODAY is in the past. The scan goes down from TODAY to just before
				// the footer, and the first unperformed step it finds decides: if that step is
				// this row, it is the overdue step drawn in red; otherwise this row is an older
				// pending step drawn grey. Example: with todayPosition 4, a performed step at 5
				// and unperformed steps at 6 and 8, position 6 gets type 5 and position 8 gets
				// type 12.
				for (int i = todayPosition; i < items.size() - 1; i++) {
					Object item_i = items.get(i).getWrappedItem();
					if (item_i instanceof MaintenanceStepBO) {
						MaintenanceStepBO maintenanceStepBO_i = (MaintenanceStepBO) item_i;
						if (!maintenanceStepBO_i.isPerformed()) {
							if(position == i){
								type = TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM;
							} else {
								type = TYPE_ITEM_MAINTENANCE_PAST_NO_NEED_PERFORM;
							}
							break;
						}
					}
				}
			} else {
				// future
				type = TYPE_ITEM_MAINTENANCE_FUTURE;
			}
		} else if (item instanceof TechnicalCheckBO) {
			// Technical checks use the same split: below TODAY they get the past type, at or above
			// it the future type.
			if (position > todayPosition) {
				type = TYPE_ITEM_TECHNICAL_CHECK_PAST;
			} else {
				type = TYPE_ITEM_TECHNICAL_CHECK_FUTURE;
			}
		} else {
			type = TYPE_ITEM_MAINTENANCE_FUTURE;
		}

		// Only the row directly above TODAY, the nearest upcoming entry, can become FUTURE_SOON,
		// and only when setItems found the nearest upcoming step due soon.
		if (TYPE_ITEM_MAINTENANCE_FUTURE == type && position == todayPosition - 1 && hasNextMaintenanceSoon) {
			type = TYPE_ITEM_MAINTENANCE_FUTURE_SOON;
		}

		return type;
	}

	/**
	 * Binds an upcoming maintenance step other than the soon-due row directly above TODAY.
	 */
	private void bindViewMaintenanceStepFutureNormal(ViewHolder holder, int position) {
		final MaintenanceStepBO maintenanceStepBO = (MaintenanceStepBO) items.get(position).getWrappedItem();

		if(maintenanceStepBO.isPerformed()){
            holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_timeline_check);
        } else {
            holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_timeline_gris);
        }

		// The shared setup below fills the label, the colours and the click handling.
		initCommonMaintenanceStepFuture(holder, position, maintenanceStepBO);
	}

	/**
	 * Binds a technical check at or above TODAY. The click forwards its position, and
	 * initItemClickAndItemMenu then installs an equivalent handler, because setItems gives every
	 * technical check a menu.
	 */
	private void bindViewTechnicalCheckFuture(ViewHolder holder, int position) {
		final TechnicalCheckBO technicalCheckBO = (TechnicalCheckBO) items.get(position).getWrappedItem();

		holder.txtDate.setText(R.string.MaintenanceTimeline_VehicleInspection_Label);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onTechnicalCheckItemClickListener(position);
				}
			}
		});

		if(technicalCheckBO.isAlert()) {
			// red arrow
            holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_fleche_alert);

			// text color
            holder.txtDate.setTextColor(this.context.getResources().getColor(R.color.MaintenanceTimeLineTitleColorAlert));
        } else {
			// black arrow
            holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_fleche);

			// text color
            holder.txtDate.setTextColor(this.context.getResources().getColor(R.color.MaintenanceZoomedTimeLineTitleColor));
        }

		initItemClickAndItemMenu(holder, position);
	}

	/**
	 * Binds the step directly above TODAY when it is due soon. It runs the same shared setup,
	 * whose date test applies the alert colours.
	 */
	private void bindViewMaintenanceStepFutureSoon(ViewHolder holder, int position) {
		final MaintenanceStepBO maintenanceStepBO = (MaintenanceStepBO) items.get(position).getWrappedItem();

		initCommonMaintenanceStepFuture(holder, position, maintenanceStepBO);
	}

	/**
	 * Shared setup for upcoming steps. The label combines the theoretical age with the theoretical
	 * mileage, and the colour comes from the computed due date.
	 */
	private void initCommonMaintenanceStepFuture(ViewHolder holder, int position, final MaintenanceStepBO maintenanceStepBO) {
		holder.txtDate.setText(this.context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel_YearAndMileage, displayDateTheo(maintenanceStepBO), UnitService.getInstance(this.context).getRoundedDistanceWithUnit(maintenanceStepBO.getMileageTheo())));

		// The click reports whether the row has a menu, so the listener can tell whether the step
		// is declarable. If the row has a menu, initItemClickAndItemMenu later replaces this
		// handler with one that passes true.
		final boolean stepDeclarable = items.get(position).hasMenu;
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onMaintenanceItemClickListener(position, stepDeclarable);
				}
			}
		});

		// Days are counted from the moment of binding, so the colour can change when the same data
		// is rebound on a later day.
		Date currentDate = new Date();
		Date dueDate = maintenanceStepBO.getDateComputed();

		long diffInDays = CalendarUtilsKt.getDifferenceDays(currentDate, dueDate);
		// Due in 30 days or fewer, or already overdue, shows in alert red.
		if (diffInDays <= NEXT_MAINTENANCE_ALERT_RANGE) {
			// red arrow
            holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_fleche_alert);

			//text color
            holder.txtDate.setTextColor(this.context.getResources().getColor(R.color.MaintenanceTimeLineTitleColorAlert));
        } else {
			// black arrow
            holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_fleche);

			//text color
            holder.txtDate.setTextColor(this.context.getResources().getColor(R.color.MaintenanceZoomedTimeLineTitleColor));
        }

		initItemClickAndItemMenu(holder, position);
	}

	/**
	 * Binds the most recent unperformed step below TODAY, the overdue one. The listener is cleared
	 * first so that a recycled handler doesn't remain; if the row has a menu,
	 * initItemClickAndItemMenu installs a new one.
	 */
	private void bindViewMaintenanceStepPastNeedPerform(ViewHolder holder, int position) {
		final MaintenanceStepBO maintenanceStepBO = (MaintenanceStepBO) items.get(position).getWrappedItem();
		holder.itemView.setOnClickListener(null);

		// red arrow
        holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_fleche_alert);

		// text
        holder.txtDate.setText(this.context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel_YearAndMileage, displayDateTheo(maintenanceStepBO), UnitService.getInstance(this.context).getRoundedDistanceWithUnit(maintenanceStepBO.getMileageTheo())));
        holder.txtDate.setTextColor(this.context.getResources().getColor(R.color.MaintenanceTimeLineTitleColorAlert));

		// onclick
		initItemClickAndItemMenu(holder, position);
	}

	/**
	 * Binds the older unperformed steps below the overdue one, drawn grey with the theoretical
	 * label. The row is clickable only if setItems gave it a menu.
	 */
	private void bindViewMaintenanceStepPastNoNeedPerform(ViewHolder holder, int position) {
		final MaintenanceStepBO maintenanceStepBO = (MaintenanceStepBO) items.get(position).getWrappedItem();
		holder.itemView.setOnClickListener(null);

		// grey icon
        holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_timeline_gris);

		// text
        holder.txtDate.setText(this.context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel_YearAndMileage, displayDateTheo(maintenanceStepBO), UnitService.getInstance(this.context).getRoundedDistanceWithUnit(maintenanceStepBO.getMileageTheo())));

		// onclick
		initItemClickAndItemMenu(holder, position);
	}

	/**
	 * Binds a performed step, preferring the recorded date and mileage over the theoretical ones.
	 */
	private void bindViewMaintenanceStepPastPerformed(ViewHolder holder, int position) {
		final MaintenanceStepBO maintenanceStepBO = (MaintenanceStepBO) items.get(position).getWrappedItem();
		holder.itemView.setOnClickListener(null);

		// green check icon
        holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_timeline_check);

		// ripple and text
        UIUtils.addRippleToBackground(holder.itemView);

		// The recorded date is shown only together with a computed mileage above 0. When
		// getDateComputed is null or the mileage is 0, the row falls back to the theoretical age
		// and mileage.
		String textDate = (maintenanceStepBO.getDateComputed() != null) ? DateUtils.formatDateTime(context, maintenanceStepBO.getDateComputed().getTime(),
				DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR) : null;
		if (textDate != null && maintenanceStepBO.getMileageComputed() > 0) {
            holder.txtDate.setText(this.context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel_YearAndMileage, textDate, UnitService.getInstance(this.context).getRoundedDistanceWithUnit(maintenanceStepBO.getMileageComputed())));
        } else {
            holder.txtDate.setText(this.context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel_YearAndMileage, displayDateTheo(maintenanceStepBO), UnitService.getInstance(this.context).getRoundedDistanceWithUnit(maintenanceStepBO.getMileageTheo())));
        }

		// onclick
		initItemClickAndItemMenu(holder, position);
	}

    /**
     * Shows the year of the section marker's date. setItems dated the marker 5 seconds before the
     * oldest entry of that year, so the label matches the entries just above it in the
     * newest-first list.
     */
    private  void bindViewSection(ViewHolder holder, int position) {
	    final Date date = items.get(position).getDate();
        holder.year.setText(String.valueOf( CalendarUtilsKt.getYear(date)));
    }

	/**
	 * Binds a technical check below TODAY. An alert takes precedence over the performed state;
	 * otherwise a green or grey icon shows whether the check was done.
	 */
	private void bindViewTechnicalCheckPast(ViewHolder holder, final int position) {
		final TechnicalCheckBO technicalCheckBO = (TechnicalCheckBO) items.get(position).getWrappedItem();

		holder.txtDate.setText(R.string.MaintenanceTimeline_VehicleInspection_Label);

		UIUtils.addRippleToBackground(holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onTechnicalCheckItemClickListener(position);
                }
            }
        });

        if(technicalCheckBO.isAlert()) {
            holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_fleche_alert);
            holder.txtDate.setTextColor(this.context.getResources().getColor(R.color.MaintenanceTimeLineTitleColorAlert));
        } else {
            if(technicalCheckBO.isPerformed()) {
                // green rounded check icon
                holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_timeline_check);
            } else {
                // grey rounded check icon
                holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_timeline_gris);
            }

            holder.txtDate.setTextColor(this.context.getResources().getColor(R.color.MaintenanceZoomedTimeLineTitleColor));
        }

		// onclick
		initItemClickAndItemMenu(holder, position);
	}

	/**
	 * Binds the TODAY row and its alert line. It reads the first element of currentAlerts, which
	 * getItemViewType ensures is non-empty for this type.
	 */
	private void bindViewTodayWithAlerts(final ViewHolder holder, int position) {
		bindViewTodaySimple(holder, position);

        holder.alertToDayRoundedIcon.setImageResource(R.drawable.ic_rond_fleche_alert);
        holder.alertTxtDate.setTextColor(this.context.getResources().getColor(R.color.MaintenanceTimeLineTitleColorAlert));
        // A single alert shows its own title; several alerts show their count.
        if (this.currentAlerts.size() == 1) {
            holder.alertTxtDate.setText(this.pimsFacadeDataSource.getAlertTitle(this.vin, this.currentAlerts.get(0)));
        } else if (this.currentAlerts.size() > 1) {
            holder.alertTxtDate.setText(context.getString(R.string.Home_Alerts_Multiple, UnitService.getInstance(context).getNumberFormatNoDec().format(this.currentAlerts.size())));
        }

		// onclick

        final int finalPrice = BOUserService.getInstance(this.context).getMinOperationPriceForAlert(
                this.currentAlerts.get(0).getCode(), MymService.getInstance().getUserEmail(), this.carRepository.getSelectedCarVin());
        // The minimum price is looked up once, at bind time, for the first alert's code, while the
        // last user operations are fetched when the row is clicked. This handler replaces the
        // mileage handler set by bindViewTodaySimple, so a TODAY row with alerts opens the alerts
        // even when the mileage is editable.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onAlertsClickListener(currentAlerts, holder.alertTxtDate.getText().toString(), finalPrice,
                            BOUserService.getInstance(context).getLastUserOperations(MymService.getInstance().getUserEmail(), carRepository.getSelectedCarVin(),
                                    0, Collections.singletonList(currentAlerts.get(0).getCode())));
                }
            }
        });
	}

	/**
	 * Binds the TODAY row. The alert binder calls it first and then overrides the row click
	 * handler it sets.
	 */
	private void bindViewTodaySimple(ViewHolder holder, int position) {
		// change background color
		GradientDrawable shape = (GradientDrawable) holder.background.getBackground().getCurrent();
		// The current state of the background drawable must be a GradientDrawable; its colour is
		// changed in place.
		if (isTodayHighlighted) {
			shape.setColor(ContextCompat.getColor(this.context, R.color.ToDayBackgroundColorAlert));

			holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_fleche_alert);
			holder.toDayTriangleIcon.setBackgroundResource(R.drawable.ic_fleche_alert);
		} else {
			shape.setColor(ContextCompat.getColor(this.context, R.color.ToDayBackgroundColor));

			holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_fleche);
			holder.toDayTriangleIcon.setBackgroundResource(R.drawable.ic_fleche_a);
		}

		// first line and second line
		if(DateUtils.isToday(getItems().get(position).getDate().getTime())) {
			// The TODAY marker carries the time at which setItems ran, so a list bound again on a
			// later day shows that date instead of the word for today.
			holder.txtDate.setText(this.context.getString(R.string.Common_Today));
		}
		else {
			holder.txtDate.setText(DateUtils.formatDateTime(this.context, getItems().get(position).getDate().getTime(),
					DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
		}

		String carMileageStr = UnitService.getInstance(this.context).getRoundedDistanceWithUnit(this.carMileage);
        holder.txtDateLine2.setText(carMileageStr);
		// The handler reads carMileage at click time, so it reports the value from the latest
		// setItems.
		if(this.isMileageEditable) {
            holder.editableIcon.setVisibility(View.VISIBLE);
			// onclick
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaintenanceTimelineAdapterDezoomed.this.onClickListener.onMileageClickListener(
                            MaintenanceTimelineAdapterDezoomed.this.carMileage);
                }
            });
        }
		else {
            holder.editableIcon.setVisibility(View.GONE);
			// mileage text appearance
            UIUtils.spanTextApperanceTextView(holder.txtDateLine2, carMileageStr, carMileageStr, R.style.MaintenanceItem_Today_TextToday);
			// onclick
            holder.itemView.setOnClickListener(null);
        }
	}

	/**
	 * Binds the warranty start step: its label plus the wrapper date. It hides the line below, the
	 * upper arrow view and the details arrow, and sets no click handler.
	 */
	private void bindViewWarrantyDate(ViewHolder holder, int position) {
		// grey icon
        holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_timeline_gris);

		holder.txtDate.setText(this.context.getString(R.string.MaintenanceTimeline_StartGuarantyLabel) + " - " +
				DateUtils.formatDateTime(this.context, getItems().get(position).getDate().getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));

		// hide element
        holder.lineViewDown.setVisibility(View.INVISIBLE);
        holder.flesh.setVisibility(View.INVISIBLE);
        holder.imgArrowDetails.setVisibility(View.GONE);
	}

	/**
	 * Installs a row click handler only when the wrapper has a menu; otherwise the caller's
	 * handler, or the cleared one, stays in place. The handler looks up the item again at click
	 * time, forwards a maintenance step as declarable and anything else as a technical check.
	 */
	private void initItemClickAndItemMenu(ViewHolder holder, final int position) {
        final boolean stepDeclarable = items.get(position).hasMenu();

		// Menu and click
		if (stepDeclarable) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onClickListener != null) {
						Object item = items.get(position).getWrappedItem();
						if(item instanceof MaintenanceStepBO) {
							onClickListener.onMaintenanceItemClickListener(position, stepDeclarable);
						} else {
							onClickListener.onTechnicalCheckItemClickListener(position);

						}
					}
				}
			});
		}
	}

	/**
	 * Returns the singular year word for 1 or less and the plural word above 1; for example, 0 and
	 * 1 give the singular and 2 gives the plural.
	 */
	private String getYearsPlurals(int nb) {
		String plurals = this.context.getString(R.string.Common_Time_Year_Long);
		if (nb > 1) {
			plurals = this.context.getString(R.string.Common_Time_Year_Long_Plural);
		}

		return plurals;
	}

	/**
	 * Formats the step's theoretical age as years and months, which is the date part of the
	 * theoretical label.
	 */
	private String displayDateTheo(MaintenanceStepBO maintenanceStepBO) {
		return UnitService.getInstance(this.context).getFormattedYearsAndMonths(this.context, maintenanceStepBO.getAge());
	}

	/**
	 * Holds the view references a row needs. Which fields are looked up depends on the view type
	 * and the rest stay null, so each bind method uses only the fields that its type's lookup
	 * fills.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView txtDate;
		TextView txtDateLine2;
		ImageView toDayRoundedIcon;
		ImageView toDayTriangleIcon;
		ImageView alertToDayRoundedIcon;
		TextView alertTxtDate;
		LinearLayout background;
		ImageView editableIcon;
		View lineViewDown;
		View flesh;
		View imgArrowDetails;
		int type;
		TextView year;

		public ViewHolder(View itemView, int type) {
			super(itemView);

			this.type = type;
			// Header and footer rows also take the normal lookup; views their layouts don't
			// contain stay null.
			if (type == TYPE_ITEM_TODAY) {
				bindTodayView();
			} else if (type == TYPE_ITEM_TODAY_WITH_ALERTS) {
                bintAlertTOdayView();
			} else if (type == TYPE_ITEM_SECTION) {
                bindSectionItem();
            } else {
                bindNormalItem();
            }
		}

        private void bindTodayView() {
            txtDateLine2 = itemView.findViewById(R.id.txtTimeLine2);
            background = itemView.findViewById(R.id.background);
            toDayRoundedIcon = itemView.findViewById(R.id.toDayRoundedIcon);
            toDayTriangleIcon = itemView.findViewById(R.id.toDayTriangleIcon);
            editableIcon = itemView.findViewById(R.id.editableIcon);
            txtDate = itemView.findViewById(R.id.txtTime);
        }

        /**
         * The alert today layout holds the today views plus the alert line.
         */
        private void bintAlertTOdayView() {
            bindTodayView();
            alertToDayRoundedIcon = itemView.findViewById(R.id.alerttoDayRoundedIcon);
            alertTxtDate = itemView.findViewById(R.id.alerttxtTime);
        }

        private void bindSectionItem() {
            year = itemView.findViewById(R.id.year);
        }

        private void bindNormalItem() {
            txtDate = itemView.findViewById(R.id.txtTime);
            toDayRoundedIcon = itemView.findViewById(R.id.toDayRoundedIcon);
            lineViewDown = itemView.findViewById(R.id.lineViewDown);
            flesh = itemView.findViewById(R.id.upFlesh);
            imgArrowDetails = itemView.findViewById(R.id.imageButton);
        }
	}

	/**
	 * Pairs a timeline object with the date used for sorting, plus a flag for rows that get a
	 * menu-aware click. The wrapped object is a MaintenanceStepBO, a TechnicalCheckBO or a String
	 * marker.
	 */
	static class ItemWrapper {
	    private Object item;
	    private Date date;
	    private boolean hasMenu;

		/**
		 * Rows start without a menu; setItems turns the flag on where needed.
		 */
		public ItemWrapper(Object item, Date date) {
			this.item = item;
			this.date = date;
			this.hasMenu = false;
		}

		public Object getWrappedItem() {
			return item;
		}

		public Date getDate() {
			return date;
		}

		public boolean hasMenu() {
            return hasMenu;
        }

		public void setHasMenu(boolean hasMenu) {
			this.hasMenu = hasMenu;
		}
	}

    /**
     * Returns the live backing list, not a copy.
     */
    public List<ItemWrapper> getItems() {
        return items;
    }

	/**
	 * Rebuilds the whole timeline. maintenanceSteps must not be null, while technicalChecks and
	 * currentAlerts may be. Every wrapped entry needs a non-null date, because the sort compares
	 * the dates directly.
	 */
	public void setItems(String vin, List<MaintenanceStepBO> maintenanceSteps, List<TechnicalCheckBO> technicalChecks, long carMileage,
						 List<AlertBO> currentAlerts, Date lastCarStateDate, boolean isMileageEditable) {
		// Clears the old rows and notifies first, so that the range insert at the end starts from
		// an empty list.
		removeAll();

		this.vin = vin;
		this.carMileage = carMileage;
		this.currentAlerts = currentAlerts;
		this.isMileageEditable = isMileageEditable;

		// wrap items
		List<ItemWrapper> wrappedList = new ArrayList<>();
		for (MaintenanceStepBO maintenanceStepBO : maintenanceSteps) {
			// A step sorts by its computed date when that is set, and by its theoretical date
			// otherwise.
			Date date = (maintenanceStepBO.getDateComputed() != null) ? maintenanceStepBO.getDateComputed() : maintenanceStepBO.getTheoricDate();
			wrappedList.add(new ItemWrapper(maintenanceStepBO, date));
		}

		// The TODAY marker is dated now, which places it between the past and the upcoming entries
		// after the sort.
		wrappedList.add(new ItemWrapper(TYPE_ITEM_TODAY_S, new Date()));

		if (technicalChecks != null) {
			for (TechnicalCheckBO technicalCheckBO : technicalChecks) {
                Date date = technicalCheckBO.getTheoricDate();

				ItemWrapper device = new ItemWrapper(technicalCheckBO, date);
				// Every technical check gets a menu, so its row always has a click handler.
				device.setHasMenu(true);
				wrappedList.add(device);
			}
		}

		// Sorts newest first. Collections.sort is stable, so entries with equal dates keep their
		// insertion order: steps, then TODAY, then checks.
		Collections.sort(wrappedList, new Comparator<ItemWrapper>() {
			@Override
			public int compare(ItemWrapper iw1, ItemWrapper iw2) {
				return iw2.getDate().compareTo(iw1.getDate());
			}
		});

		int currentYear = 0;

		List<ItemWrapper> wrappedSectionList = new ArrayList<>();
		if (wrappedList.size() > 1) {
			// Walks from the second-oldest entry towards the newest. Whenever the year rises, a
			// SECTION marker dated 5 seconds before that entry is added, so after sorting it sits
			// just below the oldest entry of that year. Example: newest-first dates Mar 2025, Jun
			// 2024, Jan 2024 and May 2023 give a section after Jan 2024 and one after Mar 2025,
			// and none below May 2023.
			for (int i = wrappedList.size() - 2/*Skip the last item*/; i >= 0; i--) {
				int yearI = CalendarUtilsKt.getYear(wrappedList.get(i).getDate());

				if (yearI > currentYear) {
                    wrappedSectionList.add(new ItemWrapper("SECTION", new Date(wrappedList.get(i).getDate().getTime() - TimeUnit.SECONDS.toMillis(5))));
					currentYear = yearI;
				}
			}
		}

		wrappedList.addAll(wrappedSectionList);

		//sort by date
		Collections.sort(wrappedList, new Comparator<ItemWrapper>() {
			@Override
			public int compare(ItemWrapper iw1, ItemWrapper iw2) {
				return iw2.getDate().compareTo(iw1.getDate());
			}
		});

		// TODAY position in wrapped list
		for (int i = 0; i < wrappedList.size(); i++) {
			Object wrappedItem = wrappedList.get(i).getWrappedItem();
			if (wrappedItem instanceof String && ((String) wrappedItem).equals(TYPE_ITEM_TODAY_S)) {
				todayPosition = i;
			}
		}

		// Check whether the next maintenance is due within a month
		hasNextMaintenanceSoon = false;
		// Walks upward from the entry just above TODAY to the nearest maintenance step, skipping
		// technical checks. That step gets a menu if it is unperformed, and it alone decides
		// hasNextMaintenanceSoon.
		if (todayPosition > 0) {
			for (int i = todayPosition - 1; i >= 0; i--) {
				Object wrappedItem = wrappedList.get(i).getWrappedItem();
				if (wrappedItem instanceof MaintenanceStepBO) {
					if (!((MaintenanceStepBO) wrappedItem).isPerformed()) {
						wrappedList.get(i).setHasMenu(true);
					}

					Date currentDate = new Date();
                    Date dueDate = wrappedList.get(i).getDate();

					long diffInDays = CalendarUtilsKt.getDifferenceDays(currentDate, dueDate);
					// Due within 30 days, including dates already passed, which give a negative
					// difference. If no upcoming step exists, hasNextMaintenanceSoon stays
					// false.
					hasNextMaintenanceSoon = diffInDays <= NEXT_MAINTENANCE_ALERT_RANGE;
					break;
				}
			}
		}

		// Compute "TODAY" highlighted and next maintenance menu
		boolean nextMaintenanceExists = false;
		// Walks down from TODAY into the past. Each maintenance step passed gets a menu, up to and
		// including the first unperformed step that is not the warranty start; that step counts as
		// pending and stops the scan. If no such step exists, the index ends at the list size.
		int flagPositionWrappedList = todayPosition + 1;
		for (; flagPositionWrappedList < wrappedList.size(); flagPositionWrappedList++) {
			Object wrappedItem = wrappedList.get(flagPositionWrappedList).getWrappedItem();
			if (wrappedItem instanceof MaintenanceStepBO) {
				wrappedList.get(flagPositionWrappedList).setHasMenu(true);

				// highlight "TODAY" for a pending maintenance that isn't the warranty start
				MaintenanceStepBO maintenanceStepBO = (MaintenanceStepBO) wrappedItem;
				if (!maintenanceStepBO.isPerformed() && 1 != maintenanceStepBO.getCategory()) {
					nextMaintenanceExists = true;
					break;
				}
			}
		}
		// Example: no alerts, the nearest upcoming step due in 45 days and every past step
		// performed give false, so TODAY keeps its normal colours.
		isTodayHighlighted = (currentAlerts != null && !currentAlerts.isEmpty()) || hasNextMaintenanceSoon || nextMaintenanceExists;

		// Compute next maintenance, considering technical check elements
		for (int i = flagPositionWrappedList + 1; i < wrappedList.size(); i++) {
			Object wrappedItem = wrappedList.get(i).getWrappedItem();
			if (wrappedItem instanceof MaintenanceStepBO) {
                wrappedList.get(i).setHasMenu(true);
				break;
			}
		}

		// Always true here, since TODAY was added. The header and footer are placed by index, not
		// by the sort, and todayPosition moves down by one for the header.
		if (wrappedList.size() > 0) {
			todayPosition++;
            wrappedList.add(0, new ItemWrapper("HEADER", lastCarStateDate));
            wrappedList.add(new ItemWrapper("FOOTER", lastCarStateDate));
		}

		items.addAll(wrappedList);

		// Announces every row as newly inserted after the earlier clear.
		notifyItemRangeInserted(0, items.size());
	}

	/**
	 * Empties the shared backing list and redraws.
	 */
	public void removeAll() {
		this.items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Index of the TODAY row in the adapter, header included; it is meaningful after setItems.
	 */
	public int getTodayPosition() {
		return todayPosition;
	}

	/**
	 * The listener is read when a click happens, so it can be set after the rows are bound.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * Callbacks raised by row clicks; each position passed is an adapter position that counts the
	 * header.
	 */
	public interface OnClickListener {
		void onMaintenanceItemClickListener(int pos, boolean isDeclarable);

		void onTechnicalCheckItemClickListener(int pos);

		void onContactClickListener();

		void onItemMenuClickListener(View view, int pos);

		void onMileageClickListener(long carMileage);

		void onAlertsClickListener(List<AlertBO> currentAlerts, String expectedId, int expectedPrice, List<OperationBO> lastOperations);
	}
}
