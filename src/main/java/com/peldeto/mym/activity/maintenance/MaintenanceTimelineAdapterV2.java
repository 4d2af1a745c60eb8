/*
 * Builds and renders a vertical maintenance timeline for a car in a RecyclerView: periodic
 * maintenance steps, technical checks, a today row showing mileage and alerts, header, footer and
 * welcome rows, and in OV mode intervention rows with a registration date. setItems or setItemsOV
 * wraps every entry in an ItemWrapper with a date, sorts the rows newest first, finds the today
 * marker and sets shared flags (todayPosition, hasNextMaintenanceSoon, isTodayHighlighted,
 * currentAlerts). getItemViewType reads those flags to pick a row type. onCreateViewHolder
 * inflates a layout for that type, ViewHolder looks up only that layout's child views, and
 * onBindViewHolder sends each holder to a bindView method. Taps go to the OnClickAdapterV2Listener
 * given to setOnClickListener, so one of the two setters must run before rows bind, and the
 * listener should be set before rows are tapped.
 */
package com.peldeto.mym.activity.maintenance;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.base.domain.repository.CarRepository;
import com.base.utils.CalendarUtilsKt;
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.koin.java.KoinJavaComponent;

/**
 * Because the rows are sorted by date in descending order, an index below todayPosition is a later
 * date (upcoming) and an index above it is an earlier date (past). getItemViewType and the binders
 * depend on this.
 */
public class MaintenanceTimelineAdapterV2 extends RecyclerView.Adapter<MaintenanceTimelineAdapterV2.ViewHolder> {

	/**
	 * Row type codes. getItemViewType returns them, and onCreateViewHolder, onBindViewHolder and
	 * the ViewHolder constructor each switch on them, so a new type has to be handled in all four
	 * places.
	 */
	private static final int TYPE_ITEM_TODAY = 0;
	private static final int TYPE_ITEM_MAINTENANCE_FUTURE = 2;
	private static final int TYPE_ITEM_MAINTENANCE_FUTURE_SOON = 3;
	private static final int TYPE_ITEM_MAINTENANCE_PAST_PERFORMED = 4;
	private static final int TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM = 5;
	private static final int TYPE_ITEM_TODAY_WITH_ALERTS = 6;
	private static final int TYPE_ITEM_TECHNICAL_CHECK_FUTURE = 7;
	private static final int TYPE_ITEM_TECHNICAL_CHECK_PAST = 8;
	private static final int TYPE_ITEM_HEADER = 9;
	private static final int TYPE_ITEM_FOOTER = 10;
	private static final int TYPE_ITEM_WELCOME = 11;

	/**
	 * Types used by the OV timeline built in setItemsOV: InterventionOV rows map to the first
	 * three and to MAINTENANCE_OV_PAST, and the "REGISTRATION" and "TODAY_OV" string markers map
	 * to the last two.
	 */
	private static final int TYPE_ITEM_TECHNICAL_OV = 12;
	private static final int TYPE_ITEM_MAINTENANCE_OV = 13;
	private static final int TYPE_ITEM_TIMING_BELT_OV = 14;
	private static final int TYPE_ITEM_MAINTENANCE_OV_PAST = 15;
	private static final int TYPE_ITEM_REGISTRATION_DATE = 16;
	private static final int TYPE_ITEM_TODAY_OV = 17;


	/**
	 * Compared with CalendarUtilsKt.getDifferenceDays from now. A step 20 days ahead gives 20 <=
	 * 30 and counts as soon, 45 days ahead does not, and a negative difference also passes the
	 * test.
	 */
	private static final int NEXT_MAINTENANCE_ALERT_RANGE = 30; // days

	/**
	 * Resolved through Koin when the adapter is created. The alert price and last-operation
	 * lookups take the VIN from this repository's selected car, not from the vin field.
	 */
	private final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);
	private Context context;
	/**
	 * The same list object passed to the constructor. removeAll clears it and the setters refill
	 * it in place, so the caller sees every change.
	 */
	private List<ItemWrapper> items;
	/**
	 * Set by setItems only. A non-empty list turns the plain today marker into the alerts row, and
	 * bindViewTodayWithAlerts reads its first element.
	 */
	private List<AlertBO> currentAlerts;
	/**
	 * Recomputed by both setters: true when the nearest upcoming maintenance row above today is at
	 * most 30 days away. getItemViewType and bindViewTechnicalOV use it to choose the past or soon
	 * variants.
	 */
	private boolean hasNextMaintenanceSoon;
	/**
	 * Picks the alert colour set in bindViewTodaySimple. setItems also turns it on for current
	 * alerts, unperformed past steps or technical check alerts, while setItemsOV uses only the
	 * soon flag.
	 */
	private boolean isTodayHighlighted;
	private boolean showWelcome;
	/**
	 * Written by setItems from the preferred dealer of business EnumBusiness.APV, using
	 * DealerHelper.isDealerPRDV.
	 */
	private boolean dealerWithPRDV;
	/**
	 * Mileage shown on the today row and passed to onMileageClickListener when the mileage is
	 * tapped.
	 */
	private long carMileage;
	private boolean isMileageEditable;
	private OnClickAdapterV2Listener onClickListener;
	private int resSelectableItemBackground;
	/**
	 * Index of the today marker in the sorted rows, plus one for the header row. addWelcomeView
	 * inserts its row at index 0 without changing this value.
	 */
	private int todayPosition;
	private String vin;
	private List<OperationBO> operationBOs;

	public MaintenanceTimelineAdapterV2(Context context, List<ItemWrapper> items) {
		this.context = context;
		this.items = items;
		// The theme's selectable item background is resolved once, here, through UIUtils.
		this.resSelectableItemBackground = UIUtils.getAppCompatSselectableItemBackground(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;

		switch (viewType) {
			case TYPE_ITEM_TODAY:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_today_simple_v2, parent, false);
				break;
			case TYPE_ITEM_TODAY_OV:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_today_simple_ov_v2, parent, false);
				view.setClickable(false);
				break;
			case TYPE_ITEM_MAINTENANCE_FUTURE:
			case TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_v2, parent, false);
				break;
			case TYPE_ITEM_MAINTENANCE_FUTURE_SOON:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_v2, parent, false);
				break;

			case TYPE_ITEM_MAINTENANCE_PAST_PERFORMED:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_past_v2, parent, false);
				break;

			case TYPE_ITEM_TODAY_WITH_ALERTS:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_today_with_alerts_v2, parent, false);
				break;
			case TYPE_ITEM_HEADER:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_header, parent, false);
				view.setClickable(false);
				break;
			case TYPE_ITEM_FOOTER:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_footer, parent, false);
				view.setClickable(false);
				break;
			case TYPE_ITEM_WELCOME:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_intro_v2, parent, false);
				break;
			case TYPE_ITEM_TECHNICAL_CHECK_FUTURE:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_technical_check_timeline_v2, parent, false);
				break;
			case TYPE_ITEM_TECHNICAL_CHECK_PAST:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_technical_check_timeline_past_v2, parent, false);
				break;
			case TYPE_ITEM_TECHNICAL_OV:
			case TYPE_ITEM_MAINTENANCE_OV_PAST:
			case TYPE_ITEM_TIMING_BELT_OV:
			case TYPE_ITEM_MAINTENANCE_OV:
				// All four OV intervention types share one layout. bindViewTechnicalOV then sets
				// the title, date text, icon and contact visibility for each.
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ov_timeline, parent, false);
				view.setClickable(false);

				break;
			case TYPE_ITEM_REGISTRATION_DATE:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ov_registration_timeline, parent, false);
				view.setClickable(false);
				break;
		}
		return new ViewHolder(view, viewType);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		switch (holder.type) {
			case TYPE_ITEM_MAINTENANCE_PAST_PERFORMED:
				bindViewMaintenanceStepPastPerformed(holder, position);
				break;
			case TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM:
				bindViewMaintenanceStepPastNeedPerform(holder, position);
				break;
			case TYPE_ITEM_MAINTENANCE_FUTURE_SOON:
				bindViewMaintenanceStepFutureSoon(holder, position);
				break;
			case TYPE_ITEM_TODAY:
			case TYPE_ITEM_TODAY_OV:
				bindViewTodaySimple(holder, position);
				break;
			case TYPE_ITEM_TODAY_WITH_ALERTS:
				bindViewTodayWithAlerts(holder, position);
				break;
			case TYPE_ITEM_MAINTENANCE_FUTURE:
				bindViewMaintenanceStepFutureNormal(holder, position);
				break;
			case TYPE_ITEM_TECHNICAL_CHECK_FUTURE:
				bindViewTechnicalCheckFuture(holder, position);
				break;
			case TYPE_ITEM_TECHNICAL_CHECK_PAST:
				bindViewTechnicalCheckPast(holder, position);
				break;
			case TYPE_ITEM_TIMING_BELT_OV:
			case TYPE_ITEM_TECHNICAL_OV:
			case TYPE_ITEM_MAINTENANCE_OV:
			case TYPE_ITEM_MAINTENANCE_OV_PAST:
				bindViewTechnicalOV(holder, position);
				break;
			case TYPE_ITEM_REGISTRATION_DATE:
				bindViewWarrantyDate(holder, position);
				break;
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}


	@Override
	public int getItemViewType(int position) {


		Object item = items.get(position).getWrappedItem();
		int viewType;
		// Cas des items "spéciaux" à la timeline : debut, today, fin, welcome
		if (item instanceof String) {
			// spécial timeline
			switch ((String) item) {
				case "HEADER":
					viewType = TYPE_ITEM_HEADER;
					break;
				case "FOOTER":
					viewType = TYPE_ITEM_FOOTER;
					break;
				case "WELCOME":
					viewType = TYPE_ITEM_WELCOME;
					break;
				case "REGISTRATION":
					viewType = TYPE_ITEM_REGISTRATION_DATE;
					break;
				case "TODAY_OV":
					viewType = TYPE_ITEM_TODAY_OV;
					break;
				default:
					if (currentAlerts != null && !currentAlerts.isEmpty()) { // today avec ALERTES
						viewType = TYPE_ITEM_TODAY_WITH_ALERTS;
					} else {  // item today "normal"
						viewType = TYPE_ITEM_TODAY;
					}
					break;
			}
		} else if (item instanceof MaintenanceStepBO) {// step maintenance location flags
			// Performed steps always take the performed-past layout, whatever their position.
			if (((MaintenanceStepBO) item).isPerformed()) {
				viewType = TYPE_ITEM_MAINTENANCE_PAST_PERFORMED;
			} else if (position > todayPosition && !hasNextMaintenanceSoon) {
				viewType = TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM;

			} else {
				viewType = TYPE_ITEM_MAINTENANCE_FUTURE;
			}
		} else if (item instanceof TechnicalCheckBO) {
			// Technical checks are split only by side of today: below it they use the past layout,
			// at or above it the future layout.
			if (position > todayPosition) {
				viewType = TYPE_ITEM_TECHNICAL_CHECK_PAST;
			} else {
				viewType = TYPE_ITEM_TECHNICAL_CHECK_FUTURE;
			}
		} else if (item instanceof MaintenanceInfoOV.InterventionOV) {
			// For id 200, the row directly above today, any row below it, and every row while a
			// maintenance is soon use the past-style OV layout. Other rows use the plain
			// maintenance OV layout.
			if (((MaintenanceInfoOV.InterventionOV) item).getId() == 200) {
				if (position > todayPosition || position == todayPosition - 1 || hasNextMaintenanceSoon) {
					viewType = TYPE_ITEM_MAINTENANCE_OV_PAST;
				} else {
					viewType = TYPE_ITEM_MAINTENANCE_OV;
				}
			} else if (((MaintenanceInfoOV.InterventionOV) item).getId() == 220) {
				viewType = TYPE_ITEM_TIMING_BELT_OV;
			} else {
				viewType = TYPE_ITEM_TECHNICAL_OV;
			}
		} else {
			viewType = TYPE_ITEM_MAINTENANCE_FUTURE;
		}
		// This adjustment runs only when UIUtils.isOV(context) is false. The cast at the end
		// expects a MaintenanceStepBO whenever a FUTURE row lies below today.
		if (!UIUtils.isOV(context)) {
			// Only the row directly above today can become FUTURE_SOON. With todayPosition 2, that
			// is position 1, and only while hasNextMaintenanceSoon is true.
			if (TYPE_ITEM_MAINTENANCE_FUTURE == viewType && position == todayPosition - 1 && hasNextMaintenanceSoon) {
				viewType = TYPE_ITEM_MAINTENANCE_FUTURE_SOON;
			} else {
				// non perfomée et sans date dans le passé
				if (TYPE_ITEM_MAINTENANCE_FUTURE == viewType && position > todayPosition) {
					viewType = ((MaintenanceStepBO) item).isPerformed() ? TYPE_ITEM_MAINTENANCE_PAST_PERFORMED : TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM;
				}
			}
		}
		return viewType;
	}

	/**
	 * Precondition: the background view's current drawable must be a GradientDrawable, because it
	 * is recoloured in place. Both branches set every colour and icon, so a recycled holder never
	 * keeps the other state.
	 */
	private void bindViewTodaySimple(ViewHolder holder, int position) {
		GradientDrawable backgroundShapeDrawable = (GradientDrawable) holder.background.getBackground().getCurrent();
		if (isTodayHighlighted) {
			backgroundShapeDrawable.setColor(ContextCompat.getColor(context, R.color.ToDayBackgroundColorAlert));
			holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_fleche_alert);
			holder.toDayTriangleIcon.setBackgroundResource(R.drawable.ic_fleche_alert);
			holder.txtDate.setTextColor(ContextCompat.getColor(context, R.color.TodayDateColorAlert));
			holder.txtDateLine2.setTextColor(ContextCompat.getColor(context, R.color.TodayDateColorAlert));
		} else {
			backgroundShapeDrawable.setColor(ContextCompat.getColor(context, R.color.ToDayBackgroundColor));
			holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_fleche);
			holder.toDayTriangleIcon.setBackgroundResource(R.drawable.ic_fleche_a);
			holder.txtDate.setTextColor(ContextCompat.getColor(context, R.color.TodayDateColor));
			holder.txtDateLine2.setTextColor(ContextCompat.getColor(context, R.color.TodayDateColor));
		}

		// The marker's date was taken when the list was built. If the list is still shown after
		// midnight, the row shows that date instead of the Today label.
		if (DateUtils.isToday(getItems().get(position).getDate().getTime())) {
			holder.txtDate.setText(context.getString(R.string.Common_Today));
		} else {
			holder.txtDate.setText(DateUtils.formatDateTime(context, getItems().get(position).getDate().getTime(),
					DateUtils.FORMAT_SHOW_YEAR
							| DateUtils.FORMAT_ABBREV_MONTH
							| DateUtils.FORMAT_SHOW_DATE
			));


		}
		String carMileageStr = UnitService.getInstance(context).getRoundedDistanceWithUnit(carMileage);
		holder.txtDateLine2.setText(carMileageStr);
		// In OV mode the mileage is neither editable nor clickable, and the editable icon keeps
		// its layout visibility.
		if (!UIUtils.isOV(context)) {
			if (isMileageEditable) {
				holder.editableIcon.setVisibility(View.VISIBLE);
				// This handler calls onClickListener without a null check, so the listener must be
				// set before the row can be tapped.
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickListener.onMileageClickListener(carMileage);
					}
				});

			} else {
				holder.editableIcon.setVisibility(View.GONE);
				UIUtils.spanTextApperanceTextView(holder.txtDateLine2, carMileageStr, carMileageStr, R.style.MaintenanceItem_Today_TextToday);
				// Clearing the click is needed because holders are recycled: a holder that earlier
				// showed editable mileage would otherwise keep that handler.
				holder.itemView.setOnClickListener(null);
			}

		}

	}

	/**
	 * Relies on currentAlerts being non-empty, which getItemViewType ensures before choosing this
	 * type, since get(0) below reads the first alert. The alert colours are applied on every bind.
	 */
	private void bindViewTodayWithAlerts(ViewHolder holder, int position) {
		GradientDrawable backgroundShapeDrawable = (GradientDrawable) holder.background.getBackground().getCurrent();
		backgroundShapeDrawable.setColor(ContextCompat.getColor(context, R.color.ToDayBackgroundColorAlert));

		holder.iconPicto.setVisibility(View.GONE);
		holder.imgPictoDetail.setBackgroundResource(R.drawable.ic_rond_fleche_alert);
		holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_fleche_alert);
		holder.toDayTriangleIcon.setBackgroundResource(R.drawable.ic_fleche_alert);
		holder.alerTxtTime.setTextColor(context.getResources().getColor(R.color.MaintenanceTimeLineTitleColorAlert));

		holder.txtDate.setText(R.string.Common_Today);
		String carMileageStr = UnitService.getInstance(context).getRoundedDistanceWithUnit(carMileage);
		holder.txtDateLine2.setText(carMileageStr);
		// Stays 0 unless exactly one alert is shown, in which case it becomes that alert's minimum
		// operation price.
		int price = 0;
		if (isMileageEditable) {
			holder.editableIcon.setVisibility(View.VISIBLE);
			UIUtils.spanTextApperanceTextView(holder.txtDateLine2, carMileageStr, carMileageStr, R.style.MaintenanceItem_Today_TextMileageEditable);
			holder.txtDateLine2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickListener.onMileageClickListener(carMileage);
				}
			});
		} else {
			holder.editableIcon.setVisibility(View.GONE);
			UIUtils.spanTextApperanceTextView(holder.txtDateLine2, carMileageStr, carMileageStr, R.style.MaintenanceItem_Today_TextToday);
			holder.txtDateLine2.setOnClickListener(null);
		}
		// Both dates are formatted the same way and compared as strings, so the check works at
		// calendar-day precision for the device locale.
		String dateAlertStr = DateUtils.formatDateTime(context, currentAlerts.get(0).getDateAlert().getTime(),
				DateUtils.FORMAT_SHOW_YEAR
						| DateUtils.FORMAT_ABBREV_MONTH
						| DateUtils.FORMAT_SHOW_DATE
		);
		String todayDateStr = DateUtils.formatDateTime(context, Calendar.getInstance().getTimeInMillis(),
				DateUtils.FORMAT_SHOW_YEAR
						| DateUtils.FORMAT_ABBREV_MONTH
						| DateUtils.FORMAT_SHOW_DATE
		);
		if (currentAlerts.size() > 0) {
			// An alert dated today shows its date; an older alert, such as one from yesterday,
			// shows the Common_Since text built around that date.
			if (dateAlertStr.equalsIgnoreCase(todayDateStr)) { // today
				holder.alerTxtTime.setText(dateAlertStr);
			} else {// past date
				holder.alerTxtTime.setText(context.getString(R.string.Common_Since, dateAlertStr));
			}
		} else {
			holder.priceView.setVisibility(View.GONE);
		}
		// Empties the alert container of the recycled holder before this bind.
		holder.groupAlerts.removeAllViews();
		if (currentAlerts.size() == 1) {
			AlertBO currentAlert = currentAlerts.get(0);
			// Builds a string resource name from the alert code padded to three digits, so code 7
			// gives ShortAlertVehicle_007. Locale.FRANCE is passed so the digit formatting does
			// not depend on the device locale.
			String label = "ShortAlertVehicle_" + String.format(Locale.FRANCE, "%03d", currentAlert.getCode());
			holder.txtTitle.setText(UIUtils.getStringResourceByName(context, label));
			holder.priceView.setVisibility(View.GONE);
			TextView priceTextView = holder.priceView.findViewById(R.id.price);
			TextView priceUnitTextView = holder.priceView.findViewById(R.id.unit);
			// The minimum price for the alert code is looked up for the current user and the
			// repository's selected car. The price view itself stays hidden.
			price = BOUserService.getInstance(context).getMinOperationPriceForAlert(currentAlerts.get(0).getCode(), MymService.getInstance().getUserEmail(), carRepository.getSelectedCarVin());

		} else { // plusieurs alertes
			holder.priceView.setVisibility(View.GONE);
			// With several alerts the title shows the count, formatted with no decimals, for
			// example 3 for three alerts.
			holder.txtTitle.setText(holder.txtTitle.getContext().getString(R.string.Home_Alerts_Multiple, UnitService.getInstance(context).getNumberFormatNoDec().format(currentAlerts.size())));

		}
		// Copied into an effectively final local so the anonymous click handlers can capture it.
		int finalPrice = price;
		// The last user operations for the first alert's code are fetched when the row is tapped,
		// not when it is bound, and the row's current title goes to the listener.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onAlertsClickListener(currentAlerts, holder.txtTitle.getText().toString(),
							finalPrice, BOUserService.getInstance(context)
									.getLastUserOperations
											(MymService.getInstance().getUserEmail(),
													carRepository.getSelectedCarVin(),
													0,
													Collections.singletonList(currentAlerts.get(0).getCode())));
				}
			}
		});
		// The contact link passes the same price and operations, with no step and the full alert
		// list, through onContactClickListener.
		holder.txtContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onContactClickListener(finalPrice, BOUserService.getInstance(context)
							.getLastUserOperations
									(MymService.getInstance().getUserEmail(),
											carRepository.getSelectedCarVin(),
											0,
											Collections.singletonList(currentAlerts.get(0).getCode())), null, currentAlerts);
				}
			}
		});


	}

	/**
	 * Sets the regular icons first. initCommonMaintenanceStepFuture then swaps in the alert icon
	 * when the step is 30 days or fewer away, and the contact link is shown without highlight.
	 */
	private void bindViewMaintenanceStepFutureNormal(ViewHolder holder, int position) {
		MaintenanceStepBO step = (MaintenanceStepBO) items.get(position).getWrappedItem();
		holder.iconPicto.setImageResource(R.drawable.ic_maintenance_bg_time);
		holder.imgPictoDetail.setImageResource(R.drawable.ic_maintenance_picto_car);
		initCommonMaintenanceStepFuture(holder, position, step);
		initContact(holder, true, false, step);
	}

	/**
	 * Alert checks get the alert icon and colour, and the contact link is hidden. The date reads
	 * as a relative duration built by getEstimatedString without the estimate wording.
	 */
	private void bindViewTechnicalCheckFuture(ViewHolder holder, int position) {
		TechnicalCheckBO step = (TechnicalCheckBO) items.get(position).getWrappedItem();
		if (step.isAlert()) {
			holder.iconPicto.setImageResource(R.drawable.ic_b_g_entretien_alerte);
			holder.imgPictoDetail.setImageResource(R.drawable.ic_technical_check_picto);
			holder.txtDate.setTextColor(context.getResources().getColor(R.color.MaintenanceTimeLineTitleColorAlert));
		} else {
			holder.iconPicto.setImageResource(R.drawable.ic_maintenance_bg_time);
			holder.imgPictoDetail.setImageResource(R.drawable.ic_technical_check_picto);
			holder.txtDate.setTextColor(context.getResources().getColor(R.color.MaintenanceTimeLineTitleColor));
		}
		initContact(holder, false, true, step);
		String dateStr = getEstimatedString(step.getTheoricDate(), false);
		holder.txtDate.setText(dateStr);
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onTechnicalCheckItemClickListener(position);
				}
			}
		});
		// Replaces the row click set just above with the shared handler, which for a technical
		// check also calls onTechnicalCheckItemClickListener and adds the menu button.
		initItemClickAndItemMenu(holder, position);

	}

	/**
	 * The soon row reuses the common future setup, then overwrites its date text with the
	 * to-be-done label and shows the contact link highlighted.
	 */
	private void bindViewMaintenanceStepFutureSoon(ViewHolder holder, int position) {
		MaintenanceStepBO step = (MaintenanceStepBO) items.get(position).getWrappedItem();
		holder.priceView.setVisibility(View.GONE);
		initCommonMaintenanceStepFuture(holder, position, step);
		holder.txtDate.setText(R.string.Maintenance_ToBeDone);
		initContact(holder, true, true, step);
	}

	/**
	 * Date text rules: when both a computed date and a mileage exist, a relative estimate is
	 * shown; mileage alone shows the rounded distance; a date alone shows the formatted date; with
	 * neither, txtDate is left as it was.
	 */
	private void initCommonMaintenanceStepFuture(ViewHolder holder, int position, MaintenanceStepBO step) {
		holder.txtTitle.setText(context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel));
		String dateStr = null;
		if (step.getDateComputed() != null) {
			dateStr = DateUtils.formatDateTime(context, step.getDateComputed().getTime(),
					DateUtils.FORMAT_SHOW_YEAR
							| DateUtils.FORMAT_ABBREV_MONTH
							| DateUtils.FORMAT_SHOW_DATE
			);
		}
		if (dateStr != null && step.getMileageComputed() > 0) {
			String dateEstimatedStr = getEstimatedString(step.getDateComputed(), true);
			holder.txtDate.setText(dateEstimatedStr);
		} else {
			if (step.getMileageComputed() > 0) {
				holder.txtDate.setText(UnitService.getInstance(context).getRoundedDistanceWithUnit(step.getMileageComputed()));
			} else if (dateStr != null) {
				holder.txtDate.setText(dateStr);
			}
		}


		// Days from now to the computed date. Within 30 days, or already past, the alert icon and
		// colour are used; 45 days away keeps the normal colour and whatever icon the caller set.
		long delay = CalendarUtilsKt.getDifferenceDays(new Date(), step.getDateComputed());
		if (delay <= NEXT_MAINTENANCE_ALERT_RANGE) {
			holder.iconPicto.setImageResource(R.drawable.ic_b_g_entretien_alerte);
			holder.imgPictoDetail.setImageResource(R.drawable.ic_maintenance_picto_car);
			holder.txtDate.setTextColor(context.getResources().getColor(R.color.MaintenanceTimeLineTitleColorAlert));
		} else {
			holder.txtDate.setTextColor(context.getResources().getColor(R.color.MaintenanceTimeLineTitleColor));
		}

		displayDateTheo(holder, step);
		boolean hasMenu = items.get(position).hasMenu;
		// hasMenu is captured at bind time for this handler. initItemClickAndItemMenu then
		// installs the final row handler, which passes the same value.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onMaintenanceItemClickListener(position, hasMenu);
				}
			}
		});
		initItemClickAndItemMenu(holder, position);

	}

	/**
	 * Months are compared by calendar year and month only, ignoring the day. Example: month 3 now
	 * and month 5 of next year gives 12 + 5 - 3 = 14 months, which is over 12, so 14 / 12 = 1 year
	 * with the singular label.
	 */
	private String getEstimatedString(Date itemDate, boolean isEstim) {
		Date now = new Date();
		int nowMonths = now.getYear() * 12 + now.getMonth();
		int itemMonth = itemDate.getYear() * 12 + itemDate.getMonth();
		int monthDiff = itemMonth - nowMonths;
		String dateEstimatedStr;
		// In the same month, whole days are counted, truncated toward zero. Zero or fewer gives
		// the to-be-done label, 1 takes the singular day label, and 2 or more take the plural.
		if (monthDiff == 0) {
			// Integer conversion drops partial days: 36 hours ahead gives 1 day, and 20 hours
			// ahead gives 0, which shows the to-be-done label.
			long differenceDays = java.util.concurrent.TimeUnit.DAYS.convert(itemDate.getTime() - now.getTime(), java.util.concurrent.TimeUnit.MILLISECONDS);
			String dateDaysStr = context.getString(R.string.Common_Time_Day_Long);
			if (differenceDays > 1) {
				dateDaysStr = context.getString(R.string.Common_Time_Day_Long_Plural);
			}
			if (differenceDays <= 0) { // today
				dateEstimatedStr = context.getString(R.string.Maintenance_ToBeDone);
			} else { // in few days
				dateEstimatedStr = isEstim ? context.getString(R.string.Common_Estimated_In, UnitService.getInstance(context).getNumberFormatNoDec().format(differenceDays) + " " + dateDaysStr) :
						context.getString(R.string.Common_In_Duration, UnitService.getInstance(context).getNumberFormatNoDec().format(differenceDays) + " " + dateDaysStr);
			}
		} else if (monthDiff <= 12) {
			String dateMonthStr = " " + context.getString(R.string.Common_Time_Month_Long);
			dateEstimatedStr = isEstim ? context.getString(R.string.Common_Estimated_In, UnitService.getInstance(context).getNumberFormatNoDec().format(monthDiff) + dateMonthStr) :
					context.getString(R.string.Common_In_Duration, UnitService.getInstance(context).getNumberFormatNoDec().format(monthDiff) + dateMonthStr);
		} else if (monthDiff > 12) {
			int dateYears = (monthDiff) / 12;
			// The years value is formatted with the number format in the estimate text but with
			// String.valueOf in the other text.
			dateEstimatedStr = isEstim ? context.getString(R.string.Common_Estimated_In, String.valueOf(UnitService.getInstance(context).getNumberFormatNoDec().format(dateYears) + " " + getYearsPlurals(dateYears))) :
					context.getString(R.string.Common_In_Duration, String.valueOf(dateYears) + " " + getYearsPlurals(dateYears));
		} else {
			dateEstimatedStr = "";
		}
		return dateEstimatedStr;
	}


	/**
	 * The step is shown as not done, in the alert colour, with a visible contact link. This
	 * layout's price view is hidden on every bind.
	 */
	private void bindViewMaintenanceStepPastNeedPerform(ViewHolder holder, int position) {
		MaintenanceStepBO step = (MaintenanceStepBO) items.get(position).getWrappedItem();
		holder.iconPicto.setImageResource(R.drawable.ic_b_g_entretien_alerte);
		holder.imgPictoDetail.setImageResource(R.drawable.ic_maintenance_picto_car);
		holder.txtDate.setText(R.string.Maintenance_Declaration_NotRealised);
		holder.txtDate.setTextColor(context.getResources().getColor(R.color.MaintenanceTimeLineTitleColorAlert));
		holder.txtTitle.setText(context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel));
		displayDateTheo(holder, step);
		initContact(holder, true, false, step);
		holder.priceView.setVisibility(View.GONE);
		initItemClickAndItemMenu(holder, position);
	}

	/**
	 * The date and distance are written only when both exist. Otherwise txtDate keeps its layout
	 * or recycled text. This holder has no contact or price views, so none are touched here.
	 */
	private void bindViewMaintenanceStepPastPerformed(ViewHolder holder, int position) {
		MaintenanceStepBO step = (MaintenanceStepBO) items.get(position).getWrappedItem();
		String dateStr = null;
		if (step.getDateComputed() != null) {
			dateStr = DateUtils.formatDateTime(context, step.getDateComputed().getTime(),
					DateUtils.FORMAT_SHOW_YEAR
							| DateUtils.FORMAT_ABBREV_MONTH
							| DateUtils.FORMAT_SHOW_DATE
			);
		}
		if (dateStr != null && step.getMileageComputed() > 0) {
			holder.txtDate.setText(dateStr + " - " + UnitService.getInstance(context).getRoundedDistanceWithUnit(step.getMileageComputed()));
		}
		holder.txtTitle.setText(context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel));
		displayDateTheo(holder, step);
		initItemClickAndItemMenu(holder, position);
	}

	/**
	 * In both branches the contact link is hidden, since initContact receives false for
	 * visibility. Only the icon and colour follow the alert flag.
	 */
	private void bindViewTechnicalCheckPast(ViewHolder holder, int position) {
		TechnicalCheckBO TechnicalCheckBO = (TechnicalCheckBO) items.get(position).getWrappedItem();
		if (TechnicalCheckBO.isAlert()) {
			holder.iconPicto.setImageResource(R.drawable.ic_b_g_entretien_alerte);
			holder.imgPictoDetail.setImageResource(R.drawable.ic_technical_check_picto);
			holder.txtDate.setTextColor(context.getResources().getColor(R.color.MaintenanceTimeLineTitleColorAlert));
			initContact(holder, false, true, TechnicalCheckBO);
		} else {
			holder.iconPicto.setImageResource(R.drawable.ic_maintenance_bg_time);
			holder.imgPictoDetail.setImageResource(R.drawable.ic_technical_check_picto);
			holder.txtDate.setTextColor(context.getResources().getColor(R.color.MaintenanceTimeLineTitleColor));
			initContact(holder, false, true, TechnicalCheckBO);

		}
		// An unperformed check reads as not done. A performed one shows its theoretical date,
		// formatted.
		if (!TechnicalCheckBO.isPerformed()) {
			holder.txtDate.setText(R.string.Maintenance_Declaration_NotRealised);

		} else {
			holder.txtDate.setText(DateUtils.formatDateTime(context, TechnicalCheckBO.getTheoricDate().getTime(),
					DateUtils.FORMAT_SHOW_YEAR
							| DateUtils.FORMAT_ABBREV_MONTH
							| DateUtils.FORMAT_SHOW_DATE
			));

		}

		UIUtils.addRippleToBackground(holder.itemView);
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onTechnicalCheckItemClickListener(position);
				}
			}
		});
		// Installs the shared row click and the menu button, replacing the row listener set just
		// above with one that takes the same technical-check path.
		initItemClickAndItemMenu(holder, position);
	}

	/**
	 * The view type is computed again here so the texts and icon match the position rules. The
	 * intervention's label is used only for technical and timing-belt rows.
	 */
	private void bindViewTechnicalOV(ViewHolder holder, int position) {
		MaintenanceInfoOV.InterventionOV dataOv = (MaintenanceInfoOV.InterventionOV) items.get(position).getWrappedItem();
		int viewType = getItemViewType(position);
		String title = null;
		String desc = null;
		int icon = 0;
		boolean isContactVisible = false;

		if (viewType == TYPE_ITEM_TECHNICAL_OV) {
			title = dataOv.getLabel();
			desc = DateUtils.formatDateTime(context, getItems().get(position).getDate().getTime(),
					DateUtils.FORMAT_SHOW_YEAR
							| DateUtils.FORMAT_ABBREV_MONTH
							| DateUtils.FORMAT_SHOW_DATE
			);
			icon = R.drawable.ic_technical_ov_bg;
		} else if (viewType == TYPE_ITEM_MAINTENANCE_OV) {
			title = context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel);
			desc = DateUtils.formatDateTime(context, getItems().get(position).getDate().getTime(),
					DateUtils.FORMAT_SHOW_YEAR
							| DateUtils.FORMAT_ABBREV_MONTH
							| DateUtils.FORMAT_SHOW_DATE
			);
			icon = R.drawable.ic_maintenance_ov_bg;
			isContactVisible = true;
		} else if (viewType == TYPE_ITEM_MAINTENANCE_OV_PAST) {
			title = context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel);
			// For the past-style maintenance row, text depends on position. With todayPosition 3:
			// row 2 and row 4 show not realised, and row 1 shows to-be-done only while a
			// maintenance is soon; otherwise desc stays null and the date text is empty.
			if (position <= todayPosition && position != todayPosition - 1) {
				if (hasNextMaintenanceSoon) {
					desc = context.getString(R.string.Maintenance_ToBeDone);
				}
			} else {
				desc = context.getString(R.string.Maintenance_Declaration_NotRealised);

			}
			icon = R.drawable.ic_maintenance_ov_bg_past;
			isContactVisible = true;
		} else if (viewType == TYPE_ITEM_TIMING_BELT_OV) {
			title = dataOv.getLabel();
			desc = DateUtils.formatDateTime(context, getItems().get(position).getDate().getTime(),
					DateUtils.FORMAT_SHOW_YEAR
							| DateUtils.FORMAT_ABBREV_MONTH
							| DateUtils.FORMAT_SHOW_DATE
			);
			icon = R.drawable.ic_maintenance_ov_bg;
		}

		// An icon of 0 keeps the layout's own image.
		if (icon != 0) {
			holder.iconPicto.setImageResource(icon);
		}

		// Only maintenance OV rows show the contact link. This method sets its visibility but
		// attaches no click handler.
		if (isContactVisible) {
			holder.txtContact.setVisibility(View.VISIBLE);
		} else {
			holder.txtContact.setVisibility(View.GONE);
		}
		holder.txtDate.setText(desc);
		holder.txtTitle.setText(title);

	}

	/**
	 * The registration row shows its date inside the start-of-guarantee text, with the
	 * registration icon. Its ViewHolder branch supplies toDayRoundedIcon.
	 */
	private void bindViewWarrantyDate(ViewHolder holder, int position) {
		String startGuaranty = DateUtils.formatDateTime(context, getItems().get(position).getDate().getTime(),
				DateUtils.FORMAT_SHOW_YEAR
						| DateUtils.FORMAT_ABBREV_MONTH
						| DateUtils.FORMAT_SHOW_DATE
		);
		holder.toDayRoundedIcon.setImageResource(R.drawable.ic_rond_fleche_registration);
		holder.txtDate.setText(context.getString(R.string.MaintenanceTimeline_StartGuarantyLabel, startGuaranty));
	}


	/**
	 * Shows the step's theoretical interval as formatted years and months. When a theoretical
	 * mileage above 0 exists, the distance is added after the Common_Or word.
	 */
	private void displayDateTheo(ViewHolder holder, MaintenanceStepBO step) {
		String age = UnitService.getInstance(context).getFormattedYearsAndMonths(context, step.getAge());
		if (step.getMileageTheo() > 0) {  // display Age / km
			holder.txtDescription.setText(age + " " + context.getString(R.string.Common_Or) + " " + UnitService.getInstance(context).getRoundedDistanceWithUnit(step.getMileageTheo()));

		} else { // display only age
			holder.txtDescription.setText(age);
		}

	}

	/**
	 * Hidden links get no handler. A maintenance step sends its packages' minimum price, a new
	 * list holding its OperationBO (empty when absent) and the step itself. Any other item sends
	 * price 0, an empty list and no step.
	 */
	private void initContact(ViewHolder holder, boolean isVisible, boolean isHighlighted, AbstractMaintenanceBO item) {
		if (isVisible) {
			holder.txtContact.setVisibility(View.VISIBLE);
			holder.txtContact.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onClickListener != null) {
						if (item instanceof MaintenanceStepBO) {
							if (((MaintenanceStepBO) item).getOperationBO() != null) {
								onClickListener.onContactClickListener(((MaintenanceStepBO) item).getPackagesMinimalPrice(), new ArrayList<>(Collections.singletonList(((MaintenanceStepBO) item).getOperationBO())), (MaintenanceStepBO) item, null);
							} else {
								onClickListener.onContactClickListener(((MaintenanceStepBO) item).getPackagesMinimalPrice(), new ArrayList<>(), (MaintenanceStepBO) item, null);
							}
						} else {
							onClickListener.onContactClickListener(0, new ArrayList<>(0), null, null);
						}
					}
				}
			});
			// The highlight colour is applied only when the caller asks for it and the UIUtils
			// brand check on the context passes; otherwise the colour comes from the
			// MaintenanceItem_TextAction2 style.
			if (isHighlighted && UIUtils.isPeugeot(context)) {
				holder.txtContact.setTextColor(ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted));
			} else {
				holder.txtContact.setTextColor(UIUtils.getTextColor(context, R.style.MaintenanceItem_TextAction2));
			}

		} else {
			holder.txtContact.setVisibility(View.GONE);
		}
	}

	/**
	 * The menu button is made INVISIBLE rather than GONE, so rows keep the same layout width. The
	 * position captured is the bind-time index in items, including header and welcome rows.
	 */
	private void initItemClickAndItemMenu(ViewHolder holder, int position) {
		boolean hasMenu = items.get(position).hasMenu();
		if (hasMenu) {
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
			public void onClick(View v) {
				if (onClickListener != null) {
					// Every wrapped item that is not a maintenance step is reported as a technical
					// check click.
					if (items.get(position).getWrappedItem() instanceof MaintenanceStepBO) {
						onClickListener.onMaintenanceItemClickListener(position, hasMenu);
					} else {
						onClickListener.onTechnicalCheckItemClickListener(position);
					}
				}
			}
		});
	}


	/**
	 * Counts above 1 take the plural year label; 0 and 1 take the singular.
	 */
	private String getYearsPlurals(int dateYears) {
		if (dateYears > 1) return context.getString(R.string.Common_Time_Year_Long_Plural);
		else return context.getString(R.string.Common_Time_Year_Long);
	}

	/**
	 * Returns the adapter's live list, not a copy.
	 */
	public List<ItemWrapper> getItems() {
		return items;
	}

	/**
	 * Pairs a row's content with the date used to sort it. The content is a String marker, a
	 * MaintenanceStepBO, a TechnicalCheckBO or an InterventionOV, and hasMenu starts false until a
	 * setter enables it.
	 */
	static class ItemWrapper {

		private Object item;
		private Date date;
		private boolean hasMenu;

		public ItemWrapper(Object item, Date date) {
			this.item = item;
			this.date = date;
			hasMenu = false;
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
	 * Keeps at most one upcoming and one overdue maintenance step, plus overdue, alert and next
	 * technical checks, around a TODAY marker. It then sorts, computes the flags, adds header,
	 * footer and possibly welcome rows, and inserts everything. Steps of category 1 and performed
	 * steps are never added.
	 */
	public void setItems(String vin, List<MaintenanceStepBO> stepBOs, List<TechnicalCheckBO> technicalCheckBOS, long mileageAgeKm, List<AlertBO> currentAlerts, Date today, boolean isMileageEditable, List<OperationBO> operationBOs) {
		removeAll();
		this.vin = vin;
		this.carMileage = mileageAgeKm;
		this.currentAlerts = currentAlerts;
		this.isMileageEditable = isMileageEditable;
		this.operationBOs = operationBOs;
		DealerBO dealerBO = DealerHelper.getPreferedDealer(EnumBusiness.APV);
		if (dealerBO != null && DealerHelper.isDealerPRDV(dealerBO)) {
			dealerWithPRDV = true;
		} else {
			dealerWithPRDV = false;
		}
		List<ItemWrapper> data = new ArrayList<>();
		// Trie des maintenance (wrapper)
		boolean nextFutureMaintenanceAdded = false;
		MaintenanceStepBO firstpastMaintenancePerformedNeeded = null;
		for (MaintenanceStepBO step : stepBOs) {
			long diffDays = 0;
			// The computed date takes priority; the theoretical date is used only when no computed
			// date exists.
			Date stepDate = step.getDateComputed() != null ? step.getDateComputed() : step.getTheoricDate();
			diffDays = stepDate.getTime() - today.getTime();
			// diffDays holds milliseconds, converted to whole days with truncation toward zero. A
			// date 20 hours ahead gives 0 and still counts as due, while 36 hours ago gives -1.
			long diffDaysFromToday = java.util.concurrent.TimeUnit.DAYS.convert(diffDays, java.util.concurrent.TimeUnit.MILLISECONDS);
			// Every later match overwrites the earlier one, so the last overdue step in input
			// order is the one kept.
			if (!step.isPerformed() && diffDaysFromToday <= 0 && 1 != step.getCategory()) {
				firstpastMaintenancePerformedNeeded = step;
			} else if (!step.isPerformed() && stepDate.compareTo(today) >= 0 && !nextFutureMaintenanceAdded && 1 != step.getCategory()) {
				ItemWrapper itemWrapper = new ItemWrapper(step, stepDate);
				itemWrapper.setHasMenu(true);
				data.add(itemWrapper);
				nextFutureMaintenanceAdded = true;
			}
		}
		if (firstpastMaintenancePerformedNeeded != null && 1 != firstpastMaintenancePerformedNeeded.getCategory()) {
			Date stepDate = firstpastMaintenancePerformedNeeded.getDateComputed() != null ? firstpastMaintenancePerformedNeeded.getDateComputed() : firstpastMaintenancePerformedNeeded.getTheoricDate();
			ItemWrapper itemWrapper = new ItemWrapper(firstpastMaintenancePerformedNeeded, stepDate);
			itemWrapper.setHasMenu(true);
			// Inserting at the front matters only among rows with equal sort keys.
			// Collections.sort is stable, so on the same day this step stays ahead of the other
			// rows that compare equal.
			data.add(0, itemWrapper);
		}
		// The marker is dated with the current time, not the today argument. Sorting and the later
		// day difference use this instant.
		data.add(new ItemWrapper("TODAY", new Date()));

		boolean nextTechnicalCheckAdded = false;
		TechnicalCheckBO firstPastTechnicalCheckPerformedNeeded = null;
		ItemWrapper itemWrapper;
		if (technicalCheckBOS != null) {
			for (TechnicalCheckBO TechnicalCheckBO : technicalCheckBOS) {
				long diffDays = 0;
				diffDays = TechnicalCheckBO.getTheoricDate().getTime() - today.getTime();
				long diffDaysFromToday = java.util.concurrent.TimeUnit.DAYS.convert(diffDays, java.util.concurrent.TimeUnit.MILLISECONDS);
				// Only checks at least one full day in the past count as overdue, and the last one
				// in input order is kept.
				if (!TechnicalCheckBO.isPerformed() && diffDaysFromToday < 0) {
					firstPastTechnicalCheckPerformedNeeded = TechnicalCheckBO;
				} else if (TechnicalCheckBO.isAlert()) {
					itemWrapper = new ItemWrapper(TechnicalCheckBO, TechnicalCheckBO.getTheoricDate());
					itemWrapper.setHasMenu(true);
					data.add(itemWrapper);
				} else if (TechnicalCheckBO.getTheoricDate().compareTo(today) > 0 && !nextTechnicalCheckAdded) {
					itemWrapper = new ItemWrapper(TechnicalCheckBO, TechnicalCheckBO.getTheoricDate());
					itemWrapper.setHasMenu(true);
					data.add(itemWrapper);
					nextTechnicalCheckAdded = true;
				}
			}
		}
		// ajout du dernier contrôle technique passé à réaliser
		if (firstPastTechnicalCheckPerformedNeeded != null) {
			itemWrapper = new ItemWrapper(firstPastTechnicalCheckPerformedNeeded, firstPastTechnicalCheckPerformedNeeded.getTheoricDate());
			itemWrapper.setHasMenu(true);
			data.add(0, itemWrapper);
		}

		// Sorts newest first. On the same day, a category 2 step goes before the other rows, which
		// compare as equal.
		Collections.sort(data, new Comparator<ItemWrapper>() {
			// Tri par date décroissante ; à date égale, ordre selon le type de l'élément
			public int compare(ItemWrapper ord1, ItemWrapper ord2) {
				if (CalendarUtilsKt.isSameDay(ord2.getDate(), ord1.getDate())) {
					boolean ord1IsCategory2 = ord1.getWrappedItem() instanceof MaintenanceStepBO && 2 == ((MaintenanceStepBO) ord1.getWrappedItem()).getCategory();
					boolean ord2IsCategory2 = ord2.getWrappedItem() instanceof MaintenanceStepBO && 2 == ((MaintenanceStepBO) ord2.getWrappedItem()).getCategory();
					// Example: a category 2 step and the TODAY marker on the same day give
					// Boolean.compare(false, true) = -1, so the step sorts first and lands above
					// today.
					return Boolean.compare(ord2IsCategory2, ord1IsCategory2);
				} else {
					return ord2.getDate().compareTo(ord1.getDate());
				}
			}
		});

		// At this point the TODAY marker is the only String row, so this finds its index.
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getWrappedItem() instanceof String) {  // TODAY
				this.todayPosition = i;
			}
		}
		// Recherche maintenance à venir
		hasNextMaintenanceSoon = false;
		// Walks upward from the row just above today, so the nearest upcoming step decides the
		// flag. A step 12 days away sets it to true.
		if (todayPosition > 0) {
			for (int i = todayPosition - 1; i >= 0; i--) {
				if (data.get(i).getWrappedItem() instanceof MaintenanceStepBO) {
					hasNextMaintenanceSoon = CalendarUtilsKt.getDifferenceDays(new Date(), data.get(i).getDate()) <= NEXT_MAINTENANCE_ALERT_RANGE;
					break;
				}
			}
		}
		// Recherche des maintenances non effectuées
		boolean hasMaintenancePastNotPerformed = false;
		// Rows below today are older, so any unperformed step of category other than 1 there marks
		// missed maintenance.
		for (int i = todayPosition + 1; i < data.size(); i++) {
			if (data.get(i).getWrappedItem() instanceof MaintenanceStepBO) {
				MaintenanceStepBO maintenanceStepBO = (MaintenanceStepBO) data.get(i).getWrappedItem();
				if (!maintenanceStepBO.isPerformed() && 1 != maintenanceStepBO.getCategory()) {
					hasMaintenancePastNotPerformed = true;
					break;
				}
			}
		}
		// Recherche des contrôles techniques en alerte
		boolean hasTechnicalCheckAlert = false;
		// Reads the input list rather than the rows, so an alert on any check counts, even one
		// that was not added.
		if (technicalCheckBOS != null) {
			for (TechnicalCheckBO TechnicalCheckBO : technicalCheckBOS) {
				if (TechnicalCheckBO.isAlert()) {
					hasTechnicalCheckAlert = true;
					break;
				}
			}
		}
		// Alerte sur l'element today
		isTodayHighlighted = ((currentAlerts != null && !currentAlerts.isEmpty()) || hasNextMaintenanceSoon || hasMaintenancePastNotPerformed || hasTechnicalCheckAlert);
		// Always true here, since TODAY was added. The header and footer are added after sorting,
		// so their dates never affect order.
		if (data.size() > 0) {
			todayPosition++; // shift header
			data.add(0, new ItemWrapper("HEADER", today));
			data.add(new ItemWrapper("FOOTER", today));
		}

		// The welcome row, when added, goes in front of the header.
		addWelcomeView(data);
		items.addAll(data);
		notifyItemRangeInserted(0, items.size() - 1);

	}

	/**
	 * Adds every intervention with a parsable due date, the registration date and a TODAY_OV
	 * marker, then sorts newest first. Unlike setItems, it adds no footer and reads no alerts.
	 */
	public void setItemsOV(String vin, List<MaintenanceInfoOV.InterventionOV> stepBOs, Date registrationDate, long mileageAgeKm) {
		removeAll();
		this.vin = vin;
		this.carMileage = mileageAgeKm;
		List<ItemWrapper> data = new ArrayList<>();

		// Trie des maintenance (wrapper)
		for (MaintenanceInfoOV.InterventionOV interventionOV : stepBOs) {
			// Parses the yyyy-MM-dd due date as midnight in the default time zone. A due date that
			// cannot be parsed drops only that intervention after printing the stack trace.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date stepDate = simpleDateFormat.parse(interventionOV.getDue().getDateDue());
				ItemWrapper itemWrapper = new ItemWrapper(interventionOV, stepDate);
				itemWrapper.setHasMenu(true);
				data.add(itemWrapper);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}


		// REGISTRAION WARRANTY DATE
		data.add(new ItemWrapper("REGISTRATION", registrationDate));

		data.add(new ItemWrapper("TODAY_OV", new Date()));
		// The comparator returns 0 for two markers on the same day, and the stable sort keeps
		// their insertion order: REGISTRATION before TODAY_OV.
		Collections.sort(data, new Comparator<ItemWrapper>() {
			// Tri par date décroissante ; à date égale, ordre selon le type de l'élément
			public int compare(ItemWrapper ord1, ItemWrapper ord2) {
				if (CalendarUtilsKt.isSameDay(ord2.getDate(), ord1.getDate())) {
					// On the same day, OV interventions are ordered before the String markers.
					boolean ord1IsOV = ord1.getWrappedItem() instanceof MaintenanceInfoOV.InterventionOV;
					if (!(ord2.getWrappedItem() instanceof MaintenanceInfoOV.InterventionOV)) { //ord2 est today ou technical check
						return ord1IsOV ? -1 : 0;
					} else {
						return ord1IsOV ? 0 : 1;
					}
				} else {
					return ord2.getDate().compareTo(ord1.getDate());
				}
			}
		});

		// Only the TODAY_OV marker sets todayPosition.
		for (int i = 0; i < data.size(); i++) {
			if ("TODAY_OV".equals(data.get(i).getWrappedItem())) {  // TODAY
				this.todayPosition = i;
			}
		}
		// Recherche maintenance à venir
		hasNextMaintenanceSoon = false;
		// The nearest intervention above TODAY_OV, whatever its id, decides whether a maintenance
		// is soon.
		if (todayPosition > 0) {
			for (int i = todayPosition - 1; i >= 0; i--) {
				if (data.get(i).getWrappedItem() instanceof MaintenanceInfoOV.InterventionOV) {
					hasNextMaintenanceSoon = CalendarUtilsKt.getDifferenceDays(new Date(), data.get(i).getDate()) <= NEXT_MAINTENANCE_ALERT_RANGE;
					break;
				}
			}
		}

		// Alerte sur l'element today
		if (hasNextMaintenanceSoon) {
			isTodayHighlighted = true;
		} else {
			isTodayHighlighted = false;
		}

		// Always true, since two markers were added. The header here carries the registration
		// date.
		if (data.size() > 0) {
			todayPosition++; // shift header
			data.add(0, new ItemWrapper("HEADER", registrationDate));
		}

		addWelcomeView(data);
		items.addAll(data);
		notifyItemRangeInserted(0, items.size() - 1);

	}


	/**
	 * Shows the welcome row only the first time: the preference is written at once, so every later
	 * call, even in the same session, finds it set and skips the row.
	 */
	private void addWelcomeView(List<ItemWrapper> data) {
		if (UserProfileService.getInstance().getUserPreference(MymService.getInstance().getUserEmail(), "WELCOME_INTRO") == null) {
			UserProfileService.getInstance().updateUserPreference(MymService.getInstance().getUserEmail(), "WELCOME_INTRO", "1");
			data.add(0, new ItemWrapper("WELCOME", new Date()));
			showWelcome = true;
		}
	}

	/**
	 * The flag is cleared before the removal attempt, so a failed removal is never retried. An
	 * empty list or a non-String first row throws inside the try and is logged.
	 */
	void removeWelcomeView() {
		if (showWelcome) {
			try {
				showWelcome = false;
				// Only the welcome row at index 0 is removed; a header there is left alone.
				if ("WELCOME".equalsIgnoreCase((String) items.get(0).getWrappedItem())) {
					items.remove(0);
					notifyItemRemoved(0);
				}
			} catch (Exception e) {
				Logger.get().w(getClass(), " ", "removeWelcomeView", "Could not remove welcome view", e);
			}
		}
	}

	public boolean showWelcome() {
		return showWelcome;
	}

	/**
	 * Clears the shared list and refreshes the whole view. Both setters call this first, so rows
	 * never accumulate across calls.
	 */
	public void removeAll() {
		items.clear();
		notifyDataSetChanged();
	}

	public int getTodayPosition() {
		return todayPosition;
	}

	public void setOnClickListener(OnClickAdapterV2Listener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * Looks up only the child views its layout type needs, and the rest stay null. Binders must
	 * touch only the fields for their type; for example, a performed-past holder has no contact or
	 * price view.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {

		ImageView imgPictoDetail;
		int type;
		ImageButton iconMore;
		TextView txtDescription;
		TextView txtContact;
		View priceView;
		TextView txtDateLine2;
		ViewGroup groupAlerts;
		LinearLayout background;
		ImageView toDayRoundedIcon;
		ImageView toDayTriangleIcon;
		TextView alerTxtTime;
		ImageView editableIcon;
		TextView txtDate;
		TextView txtTitle;
		ImageView iconPicto;
		View borderVertical;
		ImageView fleshImg;

		public ViewHolder(View v, int type) {
			super(v);
			this.type = type;
			// The price view is hidden as soon as the holder is created, and FUTURE_SOON hides it
			// again on every bind.
			if (TYPE_ITEM_MAINTENANCE_FUTURE == type || TYPE_ITEM_MAINTENANCE_FUTURE_SOON == type) {
				bindCommon();
				txtDescription = (TextView) v.findViewById(R.id.txtDescription);
				iconMore = (ImageButton) v.findViewById(R.id.img_menu);
				txtContact = (TextView) v.findViewById(R.id.actionRDV);
				priceView = v.findViewById(R.id.priceView);
				priceView.setVisibility(View.GONE);
			} else if (TYPE_ITEM_MAINTENANCE_PAST_PERFORMED == type) { // item with more btn in the past
				bindCommon();
				iconMore = (ImageButton) v.findViewById(R.id.img_menu);
				txtDescription = (TextView) v.findViewById(R.id.txtDescription);
			} else if (TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM == type) { // item with more btn in the past
				bindCommon();
				iconMore = (ImageButton) v.findViewById(R.id.img_menu);
				txtDescription = (TextView) v.findViewById(R.id.txtDescription);
				txtContact = (TextView) v.findViewById(R.id.actionRDV);
				priceView = v.findViewById(R.id.priceView);
			} else if (type == TYPE_ITEM_TODAY_WITH_ALERTS) {
				bindCommon();
				txtDescription = (TextView) v.findViewById(R.id.txtDescription);
				txtDateLine2 = (TextView) v.findViewById(R.id.txtTimeLine2);
				groupAlerts = (ViewGroup) v.findViewById(R.id.container_alerts);
				txtContact = (TextView) v.findViewById(R.id.actionRDV);
				background = (LinearLayout) v.findViewById(R.id.background);
				toDayRoundedIcon = (ImageView) v.findViewById(R.id.toDayRoundedIcon);
				toDayTriangleIcon = (ImageView) v.findViewById(R.id.toDayTriangleIcon);
				alerTxtTime = (TextView) v.findViewById(R.id.alerTxtTime);
				editableIcon = (ImageView) v.findViewById(R.id.editableIcon);
				priceView = v.findViewById(R.id.priceView);
				priceView.setVisibility(View.GONE);
			} else if (TYPE_ITEM_TECHNICAL_CHECK_FUTURE == type || TYPE_ITEM_TECHNICAL_CHECK_PAST == type) {
				bindCommon();
				iconMore = (ImageButton) v.findViewById(R.id.img_menu);
				txtContact = (TextView) v.findViewById(R.id.actionRDV);
			} else if (TYPE_ITEM_TECHNICAL_OV == type || TYPE_ITEM_MAINTENANCE_OV_PAST == type || TYPE_ITEM_TIMING_BELT_OV == type || TYPE_ITEM_MAINTENANCE_OV == type) {
				txtDate = (TextView) v.findViewById(R.id.txtTime);
				txtTitle = (TextView) v.findViewById(R.id.txtTitle);
				txtDateLine2 = (TextView) v.findViewById(R.id.txtTimeLine2);
				background = (LinearLayout) v.findViewById(R.id.background);
				iconPicto = (ImageView) v.findViewById(R.id.imgPicto);
				borderVertical = v.findViewById(R.id.border_vertical);
				fleshImg = (ImageView) v.findViewById(R.id.fleshImg);
				iconMore = (ImageButton) v.findViewById(R.id.img_menu);
				txtContact = (TextView) v.findViewById(R.id.actionRDV);

			} else {
				editableIcon = (ImageView) v.findViewById(R.id.editableIcon);
				txtDate = (TextView) v.findViewById(R.id.txtTime);
				txtDateLine2 = (TextView) v.findViewById(R.id.txtTimeLine2);
				background = (LinearLayout) v.findViewById(R.id.background);
				toDayRoundedIcon = (ImageView) v.findViewById(R.id.toDayRoundedIcon);
				toDayTriangleIcon = (ImageView) v.findViewById(R.id.toDayTriangleIcon);

			}

		}

		/**
		 * Reads from itemView, which the super constructor has already set, so it must run after
		 * super(v).
		 */
		private void bindCommon() {
			txtDate = (TextView) itemView.findViewById(R.id.txtTime);
			txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
			iconPicto = (ImageView) itemView.findViewById(R.id.imgPicto);
			borderVertical = itemView.findViewById(R.id.border_vertical);
			imgPictoDetail = (ImageView) itemView.findViewById(R.id.imgPictoDetail);
			fleshImg = (ImageView) itemView.findViewById(R.id.fleshImg);

		}


	}

	/**
	 * Callbacks for row taps. Adapter positions are indexes in items, counting header and welcome
	 * rows, as captured when the row was bound.
	 */
	public interface OnClickAdapterV2Listener {


		void onMaintenanceItemClickListener(int adapterPosition, boolean hasMenu);

		void onAlertsClickListener(List<AlertBO> currentAlerts, String label, int price, List<OperationBO> operationBOs);

		void onMileageClickListener(long currentMileage);

		void onContactClickListener(int price, List<OperationBO> operationBOs, MaintenanceStepBO step, List<AlertBO> currentAlerts);

		void onTechnicalCheckItemClickListener(int adapterPosition);

		void onItemMenuClickListener(View view, int adapterPosition);
	}
}
