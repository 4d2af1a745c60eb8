/*
 * Builds the trips screen as an expandable RecyclerView list. Group 0 is always a dashboard header
 * with totals, a help card and category circles, and each later group holds the trips of one day
 * or one month. Each trip row uses a layout chosen by whether both its ends have valid
 * coordinates, and rows with coordinates start reverse geocoding of missing addresses while their
 * view type is looked up. The returned address events write the address into the trip, save it
 * through the car protocol service and redraw the row. Row taps, long taps and header controls go
 * to an OnAdapterItemClickListener, and adds, removes and updates recalculate the category
 * percentages before the header is redrawn.
 */
package com.peldeto.mym.activity.trips;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.adapter.ItemIdComposer;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.mmx.car.protocol.strategy.util.CarUtilities;
import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.location.ilocation.util.GeoUtils;
import com.peldeto.loginfo.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.CalendarUtils;
import com.peldeto.mym.utilities.ReverseGeocodingIntentService;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.UnitUtils;
import com.peldeto.mym.view.CircularTripCategoryLayout;
import com.peldeto.mym.view.TripsDashboardValueUnitViewGroup;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.smartapps.view.activities.TripsTutoActivity;
import com.peldeto.profile.util.Connectivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups use two view types, the header at position 0 and trip groups everywhere else, and
 * children use two types picked by GPS validity, so every position-based method here assumes that
 * items.get(0) is the header.
 */
class TripsExpandableAdapter
		extends AbstractExpandableItemAdapter<AbstractExpandableItemViewHolder, TripsExpandableAdapter.TripViewHolder> {

	/**
	 * User preference key for the help card; the value "false", compared case-insensitively, hides
	 * the card and the card's close button writes that value.
	 */
	public static final String SHOW_TRIPS_TUTO = "SHOW_TRIPS_TUTO";
	/**
	 * Maximum number of trip groups that expandFirstGroups opens, not counting the header.
	 */
	public static final int INIT_EXPANDED_COUNT = 3;

	/**
	 * Group view types; position 0 gets the header type and every other position gets the parent
	 * type.
	 */
	private static final int GROUP_TYPE_HEADER = 0;
	private static final int GROUP_TYPE_PARENT = 1;
	/**
	 * Child view types; the only rule on their values is that they differ, so
	 * onCreateChildViewHolder can tell the two row layouts apart.
	 */
	private static final int CHILD_WITH_GPS = 47;
	private static final int CHILD_WITHOUT_GPS = 49;
	/**
	 * Unit labels for the dashboard duration, indexed 0 month, 1 day, 2 hour and 3 empty, as
	 * picked in updateDashboard.
	 */
	private final String[] timeUnits;
	private final int selectableItemBackground;
	private final Context context;
	/**
	 * The list shown by the adapter, with the dashboard header placeholder (a TripGroup built with
	 * null) at index 0.
	 */
	private List<TripGroup> items;
	private DecimalFormat decimalFormat;
	private TripsProvider tripsProvider;
	private OnAdapterItemClickListener listener;
	private RecyclerViewExpandableItemManager mExpandableItemManager;
	private UserProfileService userProfileService;
	private String userEmail;
	private UserCarBO selectedCar;
	/**
	 * Trip ids whose start or end address lookup has been started and has not yet come back, so
	 * repeated binds of the same row do not send the same request twice.
	 */
	private Set<Long> pendingTripsGeocodeStartAddress;
	private Set<Long> pendingTripsGeocodeEndAddress;
	/**
	 * Trips picked by tap on the click zone or by long press; rows in this set are drawn with the
	 * selected background when bound.
	 */
	private Set<TripWrapper> selectedTrips;
	/**
	 * Trips whose row the user has opened in this adapter's lifetime; their unseen dot stays
	 * hidden even when they are newer than the last seen timestamp.
	 */
	private ArrayList<TripBO> showedTrips = new ArrayList<>();

	/**
	 * The caller's list is kept by reference and changed in place, so the caller sees the header
	 * inserted at index 0.
	 */
	public TripsExpandableAdapter(
			Context ctx,
			RecyclerViewExpandableItemManager expandableItemManager,
			List<TripGroup> items) {

		context = ctx;
		tripsProvider = TripsProvider.getInstance();
		mExpandableItemManager = expandableItemManager;

		this.items = items;
		this.items.add(0, new TripGroup(null));		// Add dashboard header

		decimalFormat = new DecimalFormat("#.#");
		// Index 3 is an empty string, so the last value added to the duration block has no unit
		// after it.
		timeUnits = new String[]{context.getString(R.string.Common_Time_Month_Short),
				context.getString(R.string.Common_Time_Day_Short),
				context.getString(R.string.Common_Time_Hour_Short), ""};

		// ExpandableItemAdapter requires stable ID, and also have to implement the getGroupItemId()/getChildItemId() methods appropriately.
		setHasStableIds(true);

		// get instances of services
		userProfileService = UserProfileService.getInstance();

		// The user email and selected car are read once here; later changes are not picked up by
		// this adapter instance.
		userEmail = MymService.getInstance().getUserEmail();
		selectedCar = MymService.getInstance().getSelectedCar();

		// Resolves the theme's selectableItemBackground drawable id so unselected rows can get the
		// ripple back after a selection color was set on a recycled view.
		int[] attrs = new int[]{R.attr.selectableItemBackground};
		TypedArray typedArray = context.obtainStyledAttributes(attrs);
		selectableItemBackground = typedArray.getResourceId(0, 0);
		typedArray.recycle();

		// Separate sets for start and end let both ends of one trip be in flight at once.
		pendingTripsGeocodeStartAddress = new HashSet<>();
		pendingTripsGeocodeEndAddress = new HashSet<>();

		selectedTrips = new HashSet<>();
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public int getChildCount(int groupPosition) {
		// The header group reports no children, so it never shows rows even if it were expanded.
		return getGroupItemViewType(groupPosition) == GROUP_TYPE_PARENT ? items.get(groupPosition).getChildrenCount() : 0;
	}

	/**
	 * Group ids follow the group object itself, so a group keeps its id when an earlier group is
	 * removed. They are cut to the range the item manager accepts.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		// This method need to return unique value within all group items.
		return System.identityHashCode(items.get(groupPosition)) & ItemIdComposer.MAX_GROUP_ID;
	}

	/**
	 * Child ids are trip ids, which keeps a row's id stable when trips are inserted above it in
	 * the same group.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// This method need to return unique value within this group.
		return items.get(groupPosition).getChildren().get(childPosition).getData().getIdTrip();
	}

	@Override
	public int getGroupItemViewType(int groupPosition) {
		// The type depends only on position, so anything inserted at index 0 would be drawn as the
		// header.
		return groupPosition == 0 ? GROUP_TYPE_HEADER : GROUP_TYPE_PARENT;
	}

	@Override
	public int getChildItemViewType(int groupPosition, int childPosition) {
		// Check if trip has GPS coordinates
		TripWrapper tripWrapper = items.get(groupPosition).getChildren().get(childPosition);
		TripBO trip = tripWrapper.getData();
		// A row counts as having GPS only when both the start and the end coordinates pass
		// GeoUtils.isValidCoordinates; one bad end gives the layout without addresses.
		boolean isCoordStartValid = GeoUtils.isValidCoordinates(trip.getCarInfoStart().getLatitude(), trip.getCarInfoStart().getLongitude());
		boolean isCoordEndValid = GeoUtils.isValidCoordinates(trip.getCarInfoEnd().getLatitude(), trip.getCarInfoEnd().getLongitude());

		int i;
		// Geocoding is started from here, so each time the list asks a GPS row for its type,
		// missing addresses may be requested; the pending sets keep this to one request per end at
		// a time.
		if (isCoordStartValid && isCoordEndValid) {
			geocodeAddresses(tripWrapper);
			i = CHILD_WITH_GPS;
		} else {
			i = CHILD_WITHOUT_GPS;
		}
		return i;
	}

	/**
	 * Header groups get the dashboard layout and trip groups the date and distance layout; any
	 * other type value throws.
	 */
	@Override
	public AbstractExpandableItemViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		AbstractExpandableItemViewHolder holder;

		switch (viewType) {
			case GROUP_TYPE_HEADER:
				View v1 = inflater.inflate(R.layout.layout_trips_header_v2, parent, false);
				holder = new TripDashboardViewHolder(v1);

				break;

			case GROUP_TYPE_PARENT:
				View v2 = inflater.inflate(R.layout.item_trips_parent_group, parent, false);
				holder = new TripParentViewHolder(v2);
				break;

			default:
				throw new IllegalStateException("Unexpected viewType (= " + viewType + ")");
		}

		return holder;
	}

	/**
	 * Both layouts share one holder class, so views missing from a layout stay null and are only
	 * touched in the bind branch for the matching type.
	 */
	@Override
	public TripViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		TripViewHolder holder;

		if (viewType == CHILD_WITH_GPS) {
			View vGps = inflater.inflate(R.layout.item_trip_child_with_gps, parent, false);
			holder = new TripViewHolder(vGps);
		} else {
			View vNoGps = inflater.inflate(R.layout.item_trip_child_without_gps, parent, false);
			holder = new TripViewHolder(vNoGps);
		}

		return holder;
	}

	@Override
	public boolean onCheckCanExpandOrCollapseGroup(AbstractExpandableItemViewHolder holder, int groupPosition, int x, int y, boolean expand) {
		// Only collapse group when the group is parent
		return getGroupItemViewType(groupPosition) == GROUP_TYPE_PARENT;
	}

	/**
	 * Binds a trip group's name and summed distance, or hands the header to updateDashboard.
	 */
	@Override
	public void onBindGroupViewHolder(AbstractExpandableItemViewHolder holder, int groupPosition, int viewType) {

		if (viewType == GROUP_TYPE_PARENT) {

			TripParentViewHolder parentViewHolder = (TripParentViewHolder) holder;
			TripGroup group = items.get(groupPosition);

			parentViewHolder.txtDate.setText(group.getName());
			parentViewHolder.txtDistance.setText(String.format("%s %s", decimalFormat.format(group.getSumDistance()), context.getString(R.string.Common_DistanceUnit)));

			// set expand icon
			final int expandState = holder.getExpandStateFlags();
			// The expand icon is reset only when the item manager flags the state as updated, so
			// binds that do not change the expand state leave the icon as it was.
			if ((expandState & RecyclerViewExpandableItemManager.STATE_FLAG_IS_UPDATED) != 0) {
				boolean isExpanded = (expandState & RecyclerViewExpandableItemManager.STATE_FLAG_IS_EXPANDED) != 0;
				parentViewHolder.iconExpand.setImageResource(isExpanded ? R.drawable.ic_trips_collapse :
						R.drawable.ic_trips_expand);
				parentViewHolder.iconExpand.setColorFilter(ContextCompat.getColor(context, R.color.tripsListExpand), PorterDuff.Mode.SRC_IN);
			}
		} else if (viewType == GROUP_TYPE_HEADER) {
			// Trips Dashboard
			TripDashboardViewHolder dashboardViewHolder = (TripDashboardViewHolder) holder;
			updateDashboard(dashboardViewHolder);
		}
	}

	/**
	 * Rebinds every header control from the provider's trips on each header bind; listeners are
	 * set again each time because the holder may be recycled.
	 */
	@SuppressWarnings("PointlessArithmeticExpression")
	private void updateDashboard(final TripDashboardViewHolder holder) {

		holder.txtPeriod.setText(context.getString(tripsProvider.getFilterDateLabelResId()));
		holder.txtPeriod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPeriodFilterClicked(holder.txtPeriod);
			}
		});

		holder.txtCategoryTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCategoryClicked();
			}
		});

		holder.iconMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMoreClicked(holder.iconMore);
			}
		});

		holder.statsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onStatClicked(holder.statsIcon);
			}
		});

		// Set None text
		holder.txtNone.setVisibility(View.GONE);
		holder.dividerNone.setVisibility(View.GONE);


		// Set Header KPI Labels
		holder.txtArray[0][0].setText(context.getString(R.string.TripDashboard_Avg_Consumption));
		// Average consumption, cost, distance and duration are all computed over
		// tripsProvider.getTripBOs() and are replaced with "-" further down when the trip list is
		// empty.
		holder.kpiConsoValue.setValue(decimalFormat.format(CarUtilities.getAverageConsumption(tripsProvider.getTripBOs(), 1f)));
		holder.kpiConsoValue.setUnit(UnitUtils.getConsumptionUnitLabel(context));

		holder.txtArray[1][0].setText(context.getText(R.string.VehicleSpecs_Cost));
		float totalCost = 0f;
		// Cost sums consumption times price per liter for each trip, e.g. trips of 5 and 3 units
		// at 2.0 give 16; a zero or negative sum shows "-".
		for (TripBO item : tripsProvider.getTripBOs()) totalCost += item.getPricePerLiter() * item.getConsumption();
		holder.kpiCostValue.setValue(totalCost > 0 ? decimalFormat.format(totalCost) : "-");
		holder.kpiCostValue.setUnit(context.getString(R.string.Common_Currency_Short));

		// With no fuel price on the selected car the cost gets an info icon and a click that opens
		// an explanation dialog; the else branch clears padding, icon and listener because the
		// holder may have been bound in the other state before.
		if (selectedCar.getPricePerLiter() <= 0f) {
			holder.kpiCostValue.setPadding(30, 0, 0, 0);
			holder.kpiCostValue.getTxtUnit().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trips_fuel_price_info, 0);
			holder.kpiFuelCostGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseActivity) context).showInfoDialog(
							null, context.getString(R.string.VehicleSpecs_FuelPrice_Popup));
				}
			});
		} else {
			holder.kpiCostValue.setPadding(0, 0, 0, 0);
			holder.kpiCostValue.getTxtUnit().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.kpiFuelCostGroup.setOnClickListener(null);
		}

		holder.txtArray[3][0].setText(context.getString(R.string.Common_Info_Distance));
		// The total distance is cast to int, so the fraction is dropped, e.g. 152.8 shows as 152.
		String distanceString = String.valueOf((int) CarUtilities.getTotalDistance(tripsProvider.getTripBOs()));
		String unitString = context.getString(R.string.Common_DistanceUnit);
		holder.kpiTotalDistanceValue.setValue(distanceString);
		holder.kpiTotalDistanceValue.setUnit(unitString);

		holder.kpiDurationLabel.setText(context.getString(R.string.Common_Info_Duration));
		holder.kpiDurationValuesGroup.removeAllViews();
		long elapsedTime = CarUtilities.getTotalTime(tripsProvider.getTripBOs());
		// getTotalTime is multiplied by 1000 before the split, so the split method receives
		// milliseconds.
		long[] timeValues = CalendarUtils.getInstance().getMonthsDaysHoursMinutesSeconds(elapsedTime * 1000);

		// [month, day, hour, min, sec]
		if (timeValues[0] > 0) {
			// With at least one month, month, day and hour are shown; else with at least one day,
			// day, hour and two-digit minutes; else hour and minutes, e.g. 0 months, 2 days, 5 h,
			// 7 min gives "2" day, "5" hour and "07" with no unit.
			addKPIDurationView(holder.kpiDurationValuesGroup, String.valueOf(timeValues[0 + 0]), timeUnits[0]);
			addKPIDurationView(holder.kpiDurationValuesGroup, String.valueOf(timeValues[0 + 1]), timeUnits[1]);
			addKPIDurationView(holder.kpiDurationValuesGroup, String.valueOf(timeValues[0 + 2]), timeUnits[3]);
		} else if (timeValues[0 + 1] > 0) {
			addKPIDurationView(holder.kpiDurationValuesGroup, String.valueOf(timeValues[0 + 1]), timeUnits[1]);
			addKPIDurationView(holder.kpiDurationValuesGroup, String.valueOf(timeValues[0 + 2]), timeUnits[2]);
			addKPIDurationView(holder.kpiDurationValuesGroup, String.format("%02d", timeValues[0 + 3]), timeUnits[3]);
		} else {
			addKPIDurationView(holder.kpiDurationValuesGroup, String.valueOf(timeValues[0 + 2]), timeUnits[2]);
			addKPIDurationView(holder.kpiDurationValuesGroup, String.format("%02d", timeValues[0 + 3]), timeUnits[3]);
		}

		// An empty trip list shows the "none" text and divider that were hidden above and
		// overwrites every KPI with "-"; the text depends on whether short trips exist.
		if (tripsProvider.getTrips().isEmpty()) {
			holder.dividerNone.setVisibility(View.VISIBLE);
			holder.txtNone.setVisibility(View.VISIBLE);
			holder.txtNone.setText(tripsProvider.isHasShortTrips() ? R.string.Trips_NoTrip : R.string.Trips_EmptyFilter);
			holder.kpiConsoValue.setValue("-");
			holder.kpiConsoValue.setUnit("");
			holder.kpiCostValue.setValue("-");
			holder.kpiCostValue.setUnit("");
			holder.kpiTotalDistanceValue.setValue("-");
			holder.kpiTotalDistanceValue.setUnit("");
			holder.kpiDurationValuesGroup.removeAllViews();
			addKPIDurationView(holder.kpiDurationValuesGroup, "-", "");
		}

		// Help card
		ViewGroup cardFirstStep = (ViewGroup) holder.cardFirstStep.getChildAt(0);

		// The help card is hidden if the user closed it before, or if there are short trips but
		// the filtered list is empty.
		if ("false".equalsIgnoreCase(userProfileService.getUserPreference(userEmail, SHOW_TRIPS_TUTO))
				|| (tripsProvider.isHasShortTrips() && tripsProvider.getTrips().isEmpty())) {
			holder.cardFirstStep.setVisibility(View.GONE);
		} else {
			holder.cardFirstStep.setVisibility(View.VISIBLE);
			holder.btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userProfileService.updateUserPreference(userEmail, SHOW_TRIPS_TUTO, "false");
					holder.cardFirstStep.setVisibility(View.GONE);
				}
			});

			cardFirstStep.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, TripsTutoActivity.class));
				}
			});
		}


		// Categories repartition
		String hasCategory = userProfileService.getUserPreference(userEmail, "HAS_CATEGORY");
		// Boolean.valueOf gives true only for "true" in any case, so a missing preference hides
		// the category circles.
		if (Boolean.valueOf(hasCategory)) {
			holder.groupCircles.setVisibility(View.VISIBLE);
			ViewGroup groupCircles = (ViewGroup) holder.groupCircles.getChildAt(1);
			updateCategoriesRepartition(groupCircles, holder.txtCategoryTitle);
		} else {
			holder.groupCircles.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds one value and unit pair to the duration block; callers clear the block first so pairs
	 * do not pile up across binds.
	 */
	private void addKPIDurationView(ViewGroup parent, String value, String unit) {
		TripsDashboardValueUnitViewGroup group = new TripsDashboardValueUnitViewGroup(context);
		group.setUnit(unit);
		group.setValue(value);
		parent.addView(group);
	}

	/**
	 * Draws one circle per user category as consecutive arcs of the distance percentage, and sets
	 * the filter icon on the category title.
	 */
	private void updateCategoriesRepartition(ViewGroup groupCircles, TextView txtCategoryTitle) {
		List<TripCategory> userCategories = userProfileService.listUserTripCategories(userEmail, true);
		// Existing circles are reused only when there are some and their count equals the category
		// count; otherwise all are removed and rebuilt.
		boolean updateOnly = groupCircles.getChildCount() > 0 && userCategories.size() == groupCircles.getChildCount();
		int totalPercent = 0;

		if (!updateOnly) {
			groupCircles.removeAllViews();
		}

		// totalPercent grows with each category so each arc starts where the previous one ended,
		// e.g. 40 and 35 give starts of 0, 40 and 75.
		for (int i = 0; i < userCategories.size(); i++) {
			CircularTripCategoryLayout categoryView;

			if (updateOnly) {
				categoryView = (CircularTripCategoryLayout) groupCircles.getChildAt(i);
			} else {
				categoryView = new CircularTripCategoryLayout(context);
				groupCircles.addView(categoryView);
			}

			// The percentage comes from the provider's map keyed by category id, which
			// updateHeader refreshes before the header is redrawn.
			int catPercent = tripsProvider.getDistancePercentByCategory().get(userCategories.get(i).getId());
			TripCategory category = userCategories.get(i);
			updateCategoryCircle(
					categoryView,
					userCategories.get(i),
					totalPercent,
					catPercent);
			totalPercent += catPercent;
		}

		// The full filter icon shows only when a category filter is set and leaves out at least
		// one user category; no filter or all categories gives the empty icon.
		if (tripsProvider.getFilterCategories() != null && !tripsProvider.getFilterCategories().isEmpty()
				&& tripsProvider.getFilterCategories().size() < userCategories.size()) {
			txtCategoryTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_Filter_full, 0, 0, 0);
		} else {
			txtCategoryTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_trips_filter_empty, 0, 0, 0);
		}
	}

	/**
	 * Sets where the arc starts, its label, whether the category is in the filter, and the arc
	 * length.
	 */
	private void updateCategoryCircle(final CircularTripCategoryLayout view, TripCategory category,
									  final int startFromPercent, int percent) {
		// Init with BO content
		view.startFrom(startFromPercent);
		view.setTripCategoryShortLabel(category.getShortLabel());
		view.setActivated(tripsProvider.hasCategoryFilter(category));
		view.setProgress(percent, true);
	}

	/**
	 * Fills the shared fields, then only the fields of the layout matching viewType, then the
	 * unseen dot.
	 */
	@Override
	public void onBindChildViewHolder(TripViewHolder holder, int groupPosition, int childPosition, int viewType) {
		// get trip info
		final TripWrapper tripWrapper = items.get(groupPosition).getChildren().get(childPosition);
		TripBO trip = tripWrapper.getData();
		commonItemChild(trip, holder.txtDuration, holder.txtDistance, holder.txtCost, holder.txtConsumption);
		// Set color based on selection status
		initChildTripCategory(groupPosition, childPosition, tripWrapper, holder.txtCategory, holder.itemView,
				holder.selectionClickZone, holder.indicatorUnseen);

		// A null address clears the text, which matters because the holder may still show a
		// previous trip's address.
		if (viewType == CHILD_WITH_GPS) {
			// set address depending on geocoding success

			if (trip.getCarInfoStart().getAddress() == null) {
				holder.txtSource.setText(null);
			} else {
				holder.txtSource.setText(trip.getCarInfoStart().getAddress());
			}
			if (trip.getCarInfoEnd().getAddress() == null) {
				holder.txtDestination.setText(null);
			} else {
				holder.txtDestination.setText(trip.getCarInfoEnd().getAddress());
			}

			// Formatters are built with the default locale on each bind; "HH'h'mm" gives e.g.
			// 08h05.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM");
			SimpleDateFormat simpleDateFormatForHour = new SimpleDateFormat("HH'h'mm");
			holder.txtDate.setText(simpleDateFormat.format(trip.getCarInfoStart().getDateInfo()));
			String tvHour = String.format("%s %s %s",
					simpleDateFormatForHour.format(trip.getCarInfoStart().getDateInfo()),
					context.getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel),
					simpleDateFormatForHour.format(trip.getCarInfoEnd().getDateInfo()));
			holder.txtHour.setText(tvHour);
		}

		if (viewType == CHILD_WITHOUT_GPS) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM");
			SimpleDateFormat simpleDateFormatForHour = new SimpleDateFormat("HH'h'mm");
			String departure = String.format("%s %s %s",
					simpleDateFormat.format(trip.getCarInfoStart().getDateInfo()),
					context.getString(R.string.Common_To),
					simpleDateFormatForHour.format(trip.getCarInfoStart().getDateInfo()));
			holder.txtDeparture.setText(departure);
			String arrival = String.format("%s %s %s",
					simpleDateFormat.format(trip.getCarInfoEnd().getDateInfo()),
					context.getString(R.string.Common_To),
					simpleDateFormatForHour.format(trip.getCarInfoEnd().getDateInfo()));
			holder.txtArrival.setText(arrival);
		}



		// The unseen dot shows only when the trip started after the provider's last seen timestamp
		// and the trip is not in showedTrips; otherwise it is set INVISIBLE so a recycled row
		// never keeps it.
		if(trip.getCarInfoStart().getDateInfo().getTime() > tripsProvider.getLastTripSeenTimestamp() && !showedTrips.contains(trip)){
			holder.indicatorUnseen.setVisibility(View.VISIBLE);
		}else {
			holder.indicatorUnseen.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills the duration, distance, cost and average consumption texts that both row layouts have.
	 */
	private void commonItemChild(TripBO trip, TextView duration, TextView distance, TextView cost, TextView averageConso) {
		// format elapsed time to human readable format
		String elapsedTime = formatElaspedTime(trip.getLength());
		duration.setText(elapsedTime);

		distance.setText(String.format("%s %s", decimalFormat.format(trip.getDistance()), context.getString(R.string.Common_DistanceUnit)));

		initCostView(cost, trip);

		// average consumption
		float averageConsumption = trip.getDistance() > 0 ? trip.getConsumption() * 100f / trip.getDistance() : 0f;
		// Average consumption is consumption times 100 over distance, e.g. 6 over 80 gives 7.5;
		// zero distance gives 0 and only a negative result shows "-".
		String fullConsoString = String.format(" %s %s",
				averageConsumption >= 0 ? new DecimalFormat("#.#").format(averageConsumption) : "-",
				UnitUtils.getConsumptionUnitLabel(context));
		averageConso.setText(fullConsoString);
	}

	/**
	 * A zero or negative cost shows the "none" short label; otherwise the cost is shown with up to
	 * two decimals, e.g. 5 times 1.8 gives "9" and the currency.
	 */
	private void initCostView(TextView txtCost, TripBO trip) {
		Float cost = trip.getConsumption() * trip.getPricePerLiter();
		if (cost <= 0) {
			txtCost.setText(context.getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel));
		} else {
			txtCost.setText(new DecimalFormat("#.##").format(trip.getConsumption() * trip.getPricePerLiter()) + " " + context.getString(R.string.Common_Currency_Short));
		}
	}

	/**
	 * Draws the row as selected or by its category and attaches the select, long press and open
	 * listeners for this trip.
	 */
	private void initChildTripCategory(final int groupPosition, final int childPosition, final TripWrapper tripWrapper, TextView txtCategory, View rowView, View selectClickView, final View unseenView) {

		// isSelected is captured at bind time and used by both listeners below, so the row must be
		// rebound after each toggle for the next tap to toggle the other way; onItemSelected does
		// that rebind.
		final boolean isSelected = selectedTrips.contains(tripWrapper);

		// Show selection / Show trip category
		if (isSelected) {
			rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTripsChildSelected));
			UIUtils.addRippleToBackground(rowView);

			txtCategory.setText("");
			txtCategory.setBackgroundResource(R.drawable.bg_trip_category_selected);

		} else {

			// color as rippled
			rowView.setBackgroundResource(selectableItemBackground);

			if(tripWrapper.getCategory() != null) {
				String category = tripWrapper.getCategory().getShortLabel();

				if (category.equals(context.getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel))) {
					txtCategory.setBackgroundResource(R.drawable.bg_circle);
				} else {
					txtCategory.setBackgroundResource(R.drawable.bg_tripscategories_circles);
				}

				txtCategory.setText(tripWrapper.getCategory().getShortLabel());


			}else{
				txtCategory.setBackgroundResource(R.drawable.bg_circle);
				txtCategory.setText(R.string.TripsFilter_DefaultCategoryNoneShortLabel);
			}
		}

		// Tapping the click zone and long pressing the row both toggle the selection.
		selectClickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemSelected(tripWrapper, isSelected);
			}
		});

		//  a long click to start a group selection
		rowView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onItemSelected(tripWrapper, isSelected);
				return true;
			}
		});

		// Opening a trip needs a listener; only then is the trip marked as shown and its dot
		// hidden right away without waiting for a rebind.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					showedTrips.add(tripWrapper.getData());
					unseenView.setVisibility(View.INVISIBLE);
					listener.onTripClicked(tripWrapper);
				}
			}
		});
	}

	/**
	 * Toggles the trip in the selection, rebinds its row if it is still in a trip group, and
	 * reports the new selection count.
	 */
	private void onItemSelected(TripWrapper tripWrapper, boolean isSelected) {
		if (isSelected) { // if entry was already selected
			selectedTrips.remove(tripWrapper);
		} else {
			selectedTrips.add(tripWrapper);
		}
		int currentGroupPosition = findParentGroupPosition(tripWrapper);
		int currentChildPosition = findTripPositionInGroup(currentGroupPosition, tripWrapper);
		// A position of 0 would be the header and -1 means not found, so both are skipped.
		if (currentGroupPosition > 0 && currentChildPosition >= 0) {
			mExpandableItemManager.notifyChildItemChanged(currentGroupPosition, currentChildPosition);
		}
		if (listener != null) {
			listener.onTripSelected(selectedTrips.size());
		}
	}

	/**
	 * Most header and row clicks call this listener, so it has to be set before the user can
	 * interact.
	 */
	public void setOnItemClickListener(TripsExpandableAdapter.OnAdapterItemClickListener onTripClickListener) {
		listener = onTripClickListener;
	}

	/**
	 * Recreates the list with a fresh header when it is null or empty, such as after clear, and
	 * tells the item manager about the insertion.
	 */
	public List<TripGroup> getItems() {
		if (items == null || items.isEmpty()) {
			items = new ArrayList<>();
			items.add(0, new TripGroup(null));		// Add dashboard header
			mExpandableItemManager.notifyGroupItemInserted(0);
		}
		return items;
	}

	/**
	 * Replaces all trip groups while keeping group 0 as the header.
	 */
	public void setItems(List<? extends TripGroup> newItems) {
		// With an empty list the new groups go in first and the header is put in front, then the
		// whole range is reported inserted.
		if (items.isEmpty()) {
			items.addAll(newItems);
			items.add(0, new TripGroup(null));
			mExpandableItemManager.notifyGroupItemRangeInserted(0, getGroupCount());
		} else {
			// Otherwise every group after the header is removed and reported, e.g. 5 groups give 4
			// removed starting at 1, then the new groups are inserted from position 1.
			mExpandableItemManager.notifyGroupItemChanged(0);
			int groupsCount = getGroupCount();
			items.subList(1, items.size()).clear();
			mExpandableItemManager.notifyGroupItemRangeRemoved(1, groupsCount - 1);

			items.addAll(1, newItems);
			mExpandableItemManager.notifyGroupItemRangeInserted(1, newItems.size());
		}
	}

	/**
	 * Removes the header too; the next getItems call puts a new header back.
	 */
	public void clear() {
		int groupsCount = getGroupCount();
		items.clear();
		mExpandableItemManager.notifyGroupItemRangeRemoved(0, groupsCount);
	}

	/**
	 * Puts a new trip at the top; it joins group 1 when that group's date is the same day as the
	 * trip's start, else it gets a new group at position 1, and the header is updated after either
	 * path.
	 */
	public void addChildTrip(TripWrapper newTrip) {

		// test if the parent group of the added trip is already there
		if (getGroupCount() > 1 && getItems().get(1) != null && CalendarUtils.getInstance().isSameDay(newTrip.getData().getCarInfoStart().getDateInfo(), getItems().get(1).getDate())) {
			addTripInGroupAtTop(newTrip);
		} else {
			// create a new group with the child and add the group at top
			addTripGroupAndTripAtTop(newTrip);
		}

		updateHeader();
	}

	/**
	 * The group kind follows the provider's date filter: a range under 90 days gives a day group,
	 * and a longer range or no filter gives a month group.
	 */
	private void addTripGroupAndTripAtTop(TripWrapper newTrip) {
		TripGroup group;
		// Add group
		if (tripsProvider.getFilterDates() != null && CalendarUtils.getDifferenceDays(tripsProvider.getFilterDates().first, tripsProvider.getFilterDates().second) < 90) {
			// range less than 3 months -> list day per day
			group = new DayGroup(context, newTrip.getData().getCarInfoStart().getDateInfo());
		} else {
			// Display month by month
			group = new MonthGroup(context, newTrip.getData().getCarInfoStart().getDateInfo());
		}
		// The new group's summed distance starts from this one trip's distance.
		group.setSumDistance(newTrip.getData().getDistance());
		group.getChildren().add(newTrip);

		getItems().add(1, group);
		mExpandableItemManager.notifyGroupItemInserted(1);
		mExpandableItemManager.expandGroup(1);

		// update previous groups
		if (getGroupCount() > 2) {
			// Every group below the new one is reported changed so it is rebound at its shifted
			// position.
			for (int i = 2; i < items.size(); i++) {
				mExpandableItemManager.notifyGroupItemChanged(i);
			}
		}
	}

	/**
	 * Inserts the trip as the first child of group 1, the most recent group.
	 */
	private void addTripInGroupAtTop(TripWrapper newTrip) {
		// add trip
		getItems().get(1)
				.addChildTrip(0, newTrip);

		// The group row is rebound too so its header text is redrawn along with the new child.
		mExpandableItemManager.notifyGroupItemChanged(1);
		mExpandableItemManager.notifyChildItemInserted(1, 0);
	}

	/**
	 * Removes a trip found by its data and returns removeAt's result; a null wrapper returns false
	 * and changes nothing.
	 */
	public boolean removeTrip(TripWrapper tripWrapper) {
		boolean trips = false;

		if (tripWrapper != null) {
			int groupPosition = findParentGroupPosition(tripWrapper);
			int tripPos = findTripPositionInGroup(groupPosition, tripWrapper);

			trips = removeAt(groupPosition, tripPos);
		}
		return trips;
	}

	// Returns true when only the dashboard header is left
	private boolean removeAt(int groupPosition, int tripPos) {
		// Positions from the find methods can be -1 and position 0 is the header, so only real
		// trip rows are removed; the return value is computed in every case.
		if (groupPosition > 0 && tripPos >= 0) {
			TripGroup dayGroup = items.get(groupPosition);
			// When removeChildTrip returns true the whole group is also removed from the list and
			// reported; otherwise only the child removal and the group change are reported.
			if (dayGroup.removeChildTrip(tripPos)) {
				mExpandableItemManager.notifyChildItemRemoved(groupPosition, tripPos);
				items.remove(groupPosition);
				mExpandableItemManager.notifyGroupItemRemoved(groupPosition);
			} else {
				mExpandableItemManager.notifyGroupItemChanged(groupPosition);
				mExpandableItemManager.notifyChildItemRemoved(groupPosition, tripPos);
			}
			updateHeader();
		}

		return items.size() == 1;
	}

	/**
	 * Replaces the trip at a known position and then either removes it or rebinds it, depending on
	 * the category filter.
	 */
	public void updateTrip(int groupPosition, int tripPosition, TripWrapper tripWrapper) {
		if (groupPosition > 0 && tripPosition >= 0) {
			items.get(groupPosition)
					.getChildren()
					.set(tripPosition, tripWrapper);

			// With an active category filter that does not contain the trip's new category, the
			// row is removed and the trip is deleted from the provider; in every other case the
			// row is rebound.
			if (tripsProvider.getFilterCategories() != null && !tripsProvider.getFilterCategories().isEmpty() && !tripsProvider.hasCategoryFilter(tripWrapper.getCategory())) {
				// Delete trip if the category to update does not match the filter
				removeAt(groupPosition, tripPosition);
				tripsProvider.deleteTrip(tripWrapper);
			} else if (tripsProvider.getFilterCategories() == null || tripsProvider.getFilterCategories().isEmpty() || tripsProvider.hasCategoryFilter(tripWrapper.getCategory())) {
				// Update trip
				mExpandableItemManager.notifyChildItemChanged(groupPosition, tripPosition);
			}

			updateHeader();
		}
	}

	/**
	 * Finds the trip's positions first; if it is not in any group, both positions are -1 and the
	 * other overload does nothing.
	 */
	public void updateTrip(TripWrapper tripWrapper) {
		if (tripWrapper != null) {
			int groupPosition = findParentGroupPosition(tripWrapper);
			int tripPosition = findTripPositionInGroup(groupPosition, tripWrapper);

			updateTrip(groupPosition, tripPosition, tripWrapper);
		}
	}

	/**
	 * Percentages are recalculated before the header is reported changed, so the header bind reads
	 * the new values.
	 */
	private void updateHeader() {
		tripsProvider.recalculateDistancePercentsByCategory(context);
		mExpandableItemManager.notifyGroupItemChanged(0);
	}

	/**
	 * Rebinds the children of expanded groups only; collapsed groups are bound when they open.
	 */
	public void refreshExpandedChildren() {
		for (int i = 0; i < getGroupCount(); i++) {
			if (mExpandableItemManager.isGroupExpanded(i)) {
				mExpandableItemManager.notifyChildrenOfGroupItemChanged(i);
			}
		}
	}

	/**
	 * Searches trip groups from index 1 with containsChildTrip on the trip data and returns the
	 * first match, or -1.
	 */
	public int findParentGroupPosition(TripWrapper tripWrapper) {
		int groupPosition = -1;

		// getItems may recreate an empty list with its header, so the search also works after
		// clear.
		for (int i = 1; i < getItems().size(); i++) {
			TripGroup group = items.get(i);
			if (group.containsChildTrip(tripWrapper.getData())) {
				groupPosition = i;
				break;
			}
		}
		return groupPosition;
	}

	/**
	 * Returns the index of the child whose trip id equals the given trip's id, or -1 when the
	 * group position is not a trip group or no id matches.
	 */
	public int findTripPositionInGroup(int groupPosition, TripWrapper tripWrapper) {
		int tripPos = -1;
		if (groupPosition > 0) {
			TripGroup group = items.get(groupPosition);
			final int size = group.getChildren().size();
			for (int j = 0; j < size; j++) {
				if (group.getChildren().get(j).getData().getIdTrip() == tripWrapper.getData().getIdTrip()) {
					tripPos = j;
					break;
				}
			}
		}
		return tripPos;
	}

	/**
	 * Expands up to INIT_EXPANDED_COUNT groups from position 1, skipping null entries so they do
	 * not count toward the limit.
	 */
	public void expandFirstGroups() {
		// open first groups (dashboard not included)
		if (getGroupCount() > 1) {
			int opened = 0;
			for (int i = 1; i < items.size() && opened < INIT_EXPANDED_COUNT; i++) {
				if (items.get(i) != null) {
					mExpandableItemManager.expandGroup(i);
					opened++;
				}
			}
		}
	}

	/**
	 * Splits seconds into hours and whole minutes, dropping leftover seconds, e.g. 3725 gives 1
	 * hour and 2 minutes shown as "01", the hour label and "02".
	 */
	private String formatElaspedTime(long elapsedSeconds) {
		long hours = 0;
		long minutes = 0;

		if (elapsedSeconds >= 3600) {
			hours = elapsedSeconds / 3600;
			elapsedSeconds -= hours * 3600;
		}
		if (elapsedSeconds >= 60) {
			minutes = elapsedSeconds / 60;
		}

		String strElapseTime;
		// Under one hour only minutes are shown with the minute label, e.g. 59 seconds gives "00"
		// and the label.
		if (hours == 0) {
			strElapseTime = String.format("%02d %s", minutes, context.getString(R.string.Common_Time_Minute_Short));
		} else {
			strElapseTime = String.format("%02d%s%02d",
					hours, context.getString(R.string.Common_Time_Hour_Short), minutes);
		}
		return strElapseTime;
	}

	/**
	 * Empties the selection and rebinds each row that was selected and is still in a trip group.
	 */
	public void clearSelection() {
		// The copy is needed because the set is cleared before the rows are rebound, so each bind
		// sees the row as not selected.
		HashSet<TripWrapper> copySelected = new HashSet<>(selectedTrips);
		selectedTrips.clear();

		for (TripWrapper selectedPos : copySelected) {
			// notify view change
			int groupPos = findParentGroupPosition(selectedPos);
			int childPos = findTripPositionInGroup(groupPos, selectedPos);

			if (groupPos > 0 && childPos >= 0) {
				mExpandableItemManager.notifyChildItemChanged(groupPos, childPos);
			}
		}
	}

	/**
	 * Returns the live set, so changes made by the caller also change what the rows show.
	 */
	public Set<TripWrapper> getSelectedTrips() {
		return selectedTrips;
	}

	/**
	 * Drops selected trips that are not in the given list, matched with contains, and returns how
	 * many stay selected; rows are not rebound here.
	 */
	public int checkSelectedTrips(List<TripWrapper> trips) {
		List<TripWrapper> toRemove = new ArrayList<>();
		for (TripWrapper selectedTrip : selectedTrips) {
			if (!trips.contains(selectedTrip)) {
				toRemove.add(selectedTrip);
			}

		}
		selectedTrips.removeAll(toRemove);
		return selectedTrips.size();
	}

	////////////////////////////////
	// Geocoding events / methods //
	////////////////////////////////

	/** The place of a trip end, for reverse geocoding (TripDetailsFragment's too). */
	static LocationBO toLocationBO(CarInfoBO carInfoBO) {
		// Only coordinates and date are copied into the location; no address is set.
		LocationBO locationBO = new LocationBO();
		locationBO.setLatitude(carInfoBO.getLatitude());
		locationBO.setLongitude(carInfoBO.getLongitude());
		locationBO.setDate(carInfoBO.getDateInfo());
		return locationBO;
	}

	/**
	 * Requests start and end addresses for a trip that lacks them, only while the device is
	 * online, and marks each request as pending by trip id.
	 */
	private void geocodeAddresses(TripWrapper tripWrapper) {
		if (Connectivity.isOnline(context)) {

			TripBO trip = tripWrapper.getData();

			// decode start address
			if (TextUtils.isEmpty(trip.getCarInfoStart().getAddress()) &&!pendingTripsGeocodeStartAddress.contains(trip.getIdTrip())) {
				// The id is marked pending before the request is sent, so a bind during the
				// request does not send a second one.
				pendingTripsGeocodeStartAddress.add(trip.getIdTrip());
				ReverseGeocodingIntentService.decodeAddress(
						context,
						tripWrapper,
						toLocationBO(trip.getCarInfoStart()));
			}
			// decode end address
			if (TextUtils.isEmpty(trip.getCarInfoEnd().getAddress()) && !pendingTripsGeocodeEndAddress.contains(trip.getIdTrip())) {
				pendingTripsGeocodeEndAddress.add(trip.getIdTrip());
				ReverseGeocodingIntentService.decodeAddress(
						context,
						tripWrapper,
						toLocationBO(trip.getCarInfoEnd()));
			}
		}
	}

	/**
	 * Handles a geocoding event whose object is the TripWrapper that geocodeAddresses gave to
	 * decodeAddress, and matches the end by exact coordinate equality.
	 */
	@SuppressWarnings("UnusedDeclaration")
	public void onEventMainThread(ReverseGeocodingIntentService.ReverseGeocodingEvent event) {
		LocationBO locationBO = event.getLocationBO();
		TripWrapper tripWrapper = (TripWrapper) event.getObject();

		if (tripWrapper != null) {
			CarInfoBO carInfoStart = tripWrapper.getData().getCarInfoStart();
			CarInfoBO carInfoEnd = tripWrapper.getData().getCarInfoEnd();

			// The start is checked first, so the event is applied to the start whenever its
			// coordinates equal the start's.
			if (carInfoStart.getLatitude() == locationBO.getLatitude() && carInfoStart.getLongitude() == locationBO.getLongitude()) {
				if (!TextUtils.isEmpty(locationBO.getAddress())) {
					updateTripAddress(tripWrapper, locationBO.getAddress(), true);
				}
				// In both case call remove pendingGeocode
				pendingTripsGeocodeStartAddress.remove(tripWrapper.getData().getIdTrip());
			} else if (carInfoEnd.getLatitude() == locationBO.getLatitude() && carInfoEnd.getLongitude() == locationBO.getLongitude()) {
				if (!TextUtils.isEmpty(locationBO.getAddress())) {
					updateTripAddress(tripWrapper, locationBO.getAddress(), false);
				}
				// In both case call remove pendingGeocode
				pendingTripsGeocodeEndAddress.remove(tripWrapper.getData().getIdTrip());
			}
		}
	}

	/**
	 * Writes the address into the trip, saves the trip through the car protocol service, then
	 * writes it into the listed trip and rebinds that row.
	 */
	private void updateTripAddress(TripWrapper tripWrapper, String address, boolean isStartAddress) {

		try {
			if (isStartAddress) {
				tripWrapper.getData().getCarInfoStart().setAddress(address);
			} else {
				tripWrapper.getData().getCarInfoEnd().setAddress(address);
			}

			// update trip
			CarProtocolStrategyService.getInstance().updateTrip(tripWrapper.getData());

			// notify adapter that address should be updated
			int groupPosition = findParentGroupPosition(tripWrapper);
			// The row is looked up again because the trip may have moved or been removed since the
			// request was sent.
			int childPosition = findTripPositionInGroup(groupPosition, tripWrapper);

			// A not-found position of -1 on either axis skips the rebind.
			if (groupPosition >= 0 && childPosition >= 0) {
				if (isStartAddress) {
					items.get(groupPosition).getChildren().get(childPosition).getData().getCarInfoStart().setAddress(address);
				} else {
					items.get(groupPosition).getChildren().get(childPosition).getData().getCarInfoEnd().setAddress(address);
				}
				mExpandableItemManager.notifyChildItemChanged(groupPosition, childPosition);
			}

		} catch (UnknownCarException e) {
			// If the car protocol is unknown, the error is logged and the row is not rebound.
			Logger.get().e(getClass(), "updateTripAddress", "Unknown car protocol", e);
		}
	}

	/**
	 * One holder for both child layouts; fields whose id is not in the inflated layout are null
	 * after findViewById.
	 */
	public static class TripViewHolder extends AbstractExpandableItemViewHolder {
		TextView txtDate;
		TextView txtHour;
		TextView txtDuration;
		TextView txtCategory;
		TextView txtSource;
		TextView txtDestination;
		TextView txtConsumption;
		TextView txtDistance;
		TextView txtCost;
		TextView txtDeparture;
		TextView txtArrival;
		View selectionClickZone;
		View indicatorUnseen;

		/**
		 * Looks up every row field once by id so binds do not search the view tree again.
		 */
		public TripViewHolder(View itemView) {
			super(itemView);
			txtDate = (TextView) itemView.findViewById(R.id.Trip_date_with_gps);
			txtHour = (TextView) itemView.findViewById(R.id.Trip_Hour_with_gps);
			txtDuration = (TextView) itemView.findViewById(R.id.Trip_clock);
			txtCategory = (TextView) itemView.findViewById(R.id.Trip_categories);
			txtSource = (TextView) itemView.findViewById(R.id.Trip_source);
			txtDestination = (TextView) itemView.findViewById(R.id.Trip_destination);
			txtConsumption = (TextView) itemView.findViewById(R.id.Trip_txt_consumption);
			txtDistance = (TextView) itemView.findViewById(R.id.Trip_txt_distance);
			txtCost = (TextView) itemView.findViewById(R.id.Trip_txt_cost);
			txtDeparture = (TextView) itemView.findViewById(R.id.Trip_withoutGPS_dateAndHour_departure);
			txtArrival = (TextView) itemView.findViewById(R.id.Trip_withoutGPS_dateAndHour_arrival);
			selectionClickZone = itemView.findViewById(R.id.clickZone);
			indicatorUnseen = itemView.findViewById(R.id.img_unseen);
		}
	}

	/**
	 * Holds the date, distance and expand icon of a trip group row.
	 */
	public static class TripParentViewHolder extends AbstractExpandableItemViewHolder {
		TextView txtDate;
		TextView txtDistance;
		ImageView iconExpand;
		ViewGroup clickablePart;

		public TripParentViewHolder(View itemView) {
			super(itemView);
			txtDate = (TextView) itemView.findViewById(R.id.txt_date);
			txtDistance = (TextView) itemView.findViewById(R.id.txt_distance);
			iconExpand = (ImageView) itemView.findViewById(R.id.icon);
			clickablePart = (ViewGroup) itemView.findViewById(R.id.group_header);
		}
	}

	/**
	 * Holds the dashboard header views, several found by child position inside their containers.
	 */
	public static class TripDashboardViewHolder extends AbstractExpandableItemViewHolder {
		private TextView txtPeriod;
		private TextView txtCategoryTitle;
		private ImageView iconMore;
		private TextView[][] txtArray;
		private TextView kpiDurationLabel;
		private ViewGroup kpiDurationValuesGroup;
		private TripsDashboardValueUnitViewGroup kpiTotalDistanceValue;
		private TripsDashboardValueUnitViewGroup kpiConsoValue;
		private ViewGroup kpiFuelCostGroup;
		private TripsDashboardValueUnitViewGroup kpiCostValue;
		private TextView txtNone;
		private View dividerNone;
		private ViewGroup groupCircles;
		private ViewGroup cardFirstStep;
		private TextView btnClose;
		private ImageView statsIcon;

		public TripDashboardViewHolder(View itemView) {
			super(itemView);

			txtPeriod = (TextView) itemView.findViewById(R.id.txt_period);
			txtCategoryTitle = (TextView) itemView.findViewById(R.id.txtCategory);
			iconMore = (ImageView) itemView.findViewById(R.id.img_more);
			statsIcon = (ImageView) itemView.findViewById(R.id.stat_icon);

			ViewGroup kpi1 = (ViewGroup) itemView.findViewById(R.id.dashboard_kpi_1);	// Consommation moyenne
			ViewGroup kpi2 = (ViewGroup) itemView.findViewById(R.id.dashboard_kpi_2);	// Coût estimé
			ViewGroup kpi4 = (ViewGroup) itemView.findViewById(R.id.dashboard_kpi_4);	// Distance totale
			ViewGroup kpi5 = (ViewGroup) itemView.findViewById(R.id.dashboard_kpi_5);	// Durée totale

			// Only cells [0][0], [1][0] and [3][0] are filled below; each is the label of one KPI.
			txtArray = new TextView[4][3];

			// Each KPI container is expected to have the label as child 0 and the value view as
			// child 1; another layout order would break these casts.
			kpiDurationLabel = (TextView) kpi5.getChildAt(0);
			kpiDurationValuesGroup = (ViewGroup) kpi5.getChildAt(1);
			txtArray[3][0] = (TextView) kpi4.getChildAt(0);
			kpiTotalDistanceValue = (TripsDashboardValueUnitViewGroup) kpi4.getChildAt(1);
			txtArray[0][0] = (TextView) kpi1.getChildAt(0);
			kpiConsoValue = (TripsDashboardValueUnitViewGroup) kpi1.getChildAt(1);
			kpiFuelCostGroup = kpi2;
			txtArray[1][0] = (TextView) kpiFuelCostGroup.getChildAt(0);
			kpiCostValue = (TripsDashboardValueUnitViewGroup) kpiFuelCostGroup.getChildAt(1);
			txtNone = (TextView) itemView.findViewById(R.id.txt_none);
			dividerNone = itemView.findViewById(R.id.divider_none);
			groupCircles = (ViewGroup) itemView.findViewById(R.id.group_circles);
			cardFirstStep = (ViewGroup) itemView.findViewById(R.id.cardFirstStep);
			btnClose = (TextView) cardFirstStep.findViewById(R.id.button_close);
		}
	}

	/**
	 * Callbacks for header controls, row taps and selection count changes.
	 */
	public interface OnAdapterItemClickListener {
		void onTripSelected(int countSelected);
		void onTripClicked(TripWrapper tripWrapper);
		void onPeriodFilterClicked(TextView txtPeriod);
		void onStatClicked(ImageView iconStat);
		void onMoreClicked(ImageView iconMore);
		void onCategoryCircleClicked(TripCategory category, boolean forceOthers);
		void onCategoryClicked();
	}
}
