/*
 * Shows a list of trip groups in an expandable RecyclerView, with a dashboard header group at
 * position 0, one group per date bucket of trips, and an optional loading footer as the last
 * group. The item manager asks for counts, ids and view types, then creates and binds holders;
 * binding reads formatting, validity and unit rules from the view model. Row state lives in the
 * adapter: the selection set, trips opened in this session, and the loading flag. Every change to
 * `items` is followed by the matching notify call on the item manager, so its positions stay in
 * step with the list.
 */
package com.peldeto.mym.smartapps.view.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.AbsoluteSizeSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripGroup
import com.base.domain.entities.toMyM
import com.base.domain.entities.toMym
import com.base.utils.UIUtils
import com.base.utils.addRippleToBackground
import com.h6ah4i.android.widget.advrecyclerview.adapter.ItemIdComposer
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.view.activities.TripsTutoActivity
import com.peldeto.mym.smartapps.view.viewmodel.TripsListFragmentViewModel

import java.text.DecimalFormat
import java.util.Date

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Group view types use 0 to 2 and child view types use 47, 49 and 50, so the two sets never clash.
 * `items` must keep the header group at index 0 whenever it is not empty, because position 0 is
 * always bound as the dashboard.
 */
class TripsExpandableAdapter(private val context: Context, private val recyclerViewExpandableItemManager: RecyclerViewExpandableItemManager,
                             private var items: ArrayList<TripGroup>,
                             private val listFragmentViewModel: TripsListFragmentViewModel)
    : AbstractExpandableItemAdapter<AbstractExpandableItemViewHolder, TripsExpandableAdapter.TripViewHolder>(), KoinComponent {

    private val GROUP_TYPE_PARENT = 1
    private var GROUP_TYPE_HEADER = 0
    private val GROUP_TYPE_FOOTER = 2

    private val CHILD_WITH_GPS = 47
    private val CHILD_WITHOUT_GPS = 49
    private val CHILD_INVALID = 50
    private var isLoadingMore = false
    private var selectableItemBackground: Int = 0
    private var contexts: Context? = context

    private val tripsListFragmentViewModel: TripsListFragmentViewModel = listFragmentViewModel
    private var expandableItemManager: RecyclerViewExpandableItemManager? = recyclerViewExpandableItemManager

    private var decimalFormat: DecimalFormat? = null

    /**
     * Holds the trips the user has picked, in the order they were picked; membership is decided by
     * `TripWrapper` equality. Each row's background and badge are derived from it at bind time.
     */
    val selectedTrips: MutableSet<TripWrapper> = LinkedHashSet()
    /**
     * Trips opened by a tap during this adapter's life; a trip found here never shows the unseen
     * indicator again, even when it is newer than the last seen timestamp.
     */
    private val showedTrips = arrayListOf<TripBOMyM>()
    /**
     * Preference key for the tutorial card; the card stays hidden once the stored value is
     * "false", compared without case.
     */
    val SHOW_TRIPS_TUTO = "SHOW_TRIPS_TUTO"

    init {
        // the expandable item manager wraps only an adapter with stable ids (group and trip ids)
        setHasStableIds(true)
    }

    override fun getGroupCount(): Int {
        return items.size
    }

    /**
     * Only trip groups have children, so the header and footer always report 0 and can never be
     * expanded into rows.
     */
    override fun getChildCount(groupPosition: Int): Int {
        return if (getGroupItemViewType(groupPosition) == GROUP_TYPE_PARENT)
            items[groupPosition].getChildrenCount()
        else
            0
    }

    /**
     * Group ids follow the group object itself, so a group keeps its id when an earlier group is
     * removed. They are cut to the range the item manager accepts.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return System.identityHashCode(items[groupPosition]).toLong() and ItemIdComposer.MAX_GROUP_ID
    }

    /**
     * The trip id serves as the child id, so a row keeps its id when trips around it are added or
     * removed.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        val data = items[groupPosition].children[childPosition]
        return data.data.idTrip
    }

    /**
     * The header test comes first, so a single-group list is all header. The footer type is chosen
     * only for the last position when the group stored there is null; every other position is a
     * trip group.
     */
    override fun getGroupItemViewType(groupPosition: Int): Int {
        return when {
            groupPosition == 0 -> GROUP_TYPE_HEADER
            groupPosition == groupCount - 1 && items[groupPosition] == null -> GROUP_TYPE_FOOTER
            else -> GROUP_TYPE_PARENT
        }
    }

    /**
     * Validity is checked first, so an invalid or incoherent trip gets the invalid layout even
     * when both coordinates are valid. Resolving the GPS type also starts address lookup for any
     * endpoint with no address, so this runs each time the type is asked for.
     */
    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        val tripWrapper = items[groupPosition].children[childPosition]
        val trip = tripWrapper.data.toMyM()

        return if (tripsListFragmentViewModel.isTripInvalid(trip) || tripsListFragmentViewModel.isTripIncoherent(trip)) {
            CHILD_INVALID
        } else if (tripsListFragmentViewModel.isCoordStartValid(trip) && tripsListFragmentViewModel.isCoordEndValid(trip)) {
            geocodeAddresses(tripWrapper)
            CHILD_WITH_GPS
        } else {
            CHILD_WITHOUT_GPS
        }
    }

    /**
     * Each group view type maps to its own layout and holder; any other value throws, because the
     * bind step casts the holder based on the same type.
     */
    override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): AbstractExpandableItemViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        val view: View

        when (viewType) {
            GROUP_TYPE_HEADER -> {
                view = inflater.inflate(R.layout.layout_trips_header_v2_refacto, parent, false)
                return TripDashboardViewHolder(view)
            }
            GROUP_TYPE_PARENT -> {
                view = inflater.inflate(R.layout.item_trips_parent_group_refacto, parent, false)
                return TripParentViewHolder(view)
            }
            GROUP_TYPE_FOOTER -> {
                view = inflater.inflate(R.layout.item_trips_footer_refacto, parent, false)
                return FooterViewHolder(view)
            }
            else -> throw IllegalStateException("Unexpected viewType (= $viewType)")
        }
    }

    /**
     * Any type other than invalid or with-GPS, including CHILD_WITHOUT_GPS, falls back to the
     * without-GPS layout.
     */
    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): TripViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        val v: View
        when (viewType) {
            CHILD_INVALID -> {
                v = inflater.inflate(R.layout.item_trip_child_invalid_refacto, parent, false)
            }
            CHILD_WITH_GPS -> {
                v = inflater.inflate(R.layout.item_trip_child_with_gps_refacto, parent, false)
            }
            else -> {
                v = inflater.inflate(R.layout.item_trip_child_without_gps_refacto, parent, false)
            }
        }
        return TripViewHolder(v)
    }

    /**
     * The holder is cast according to `viewType`, which must match the type used in
     * `onCreateGroupViewHolder`.
     */
    override fun onBindGroupViewHolder(groupHolder: AbstractExpandableItemViewHolder, groupPosition: Int, viewType: Int) {
        if (viewType == GROUP_TYPE_PARENT) {
            val holder = groupHolder as TripParentViewHolder
            val tripGroup = items[groupPosition]
            holder.txtDate.text = tripGroup.name
            // A zero or negative total shows only the distance unit, with no number.
            if (tripGroup.sumDistance > 0)
                holder.txtDistance.text = tripsListFragmentViewModel.getRoundedDistanceWithUnit(tripGroup.sumDistance)
            else
                holder.txtDistance.text = tripsListFragmentViewModel.distanceUnit
        } else if (viewType == GROUP_TYPE_HEADER) {
            val holder = groupHolder as TripDashboardViewHolder
            updateDashboard(holder)
        } else if (viewType == GROUP_TYPE_FOOTER) {
            val holder = groupHolder as FooterViewHolder
            // The footer shows only while more trips are loading and the list holds more than the
            // header and footer, for example 3 groups; with 2 or fewer it is hidden even while
            // loading.
            if (isLoadingMore && groupCount > 2) {
                holder.itemView.visibility = View.VISIBLE
                holder.progressBar.visibility = View.VISIBLE
            } else {
                holder.itemView.visibility = View.GONE
                holder.progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Fills the parts common to every layout first, then the parts specific to the row type, then
     * the unseen marker and the vehicle-dependent hiding of cost and consumption.
     */
    override fun onBindChildViewHolder(holder: TripViewHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
        // get trip data set in this adapter
        val tripWrapper = items[groupPosition].children[childPosition]
        val trip = tripWrapper.data.toMyM()
        commonItemChild(holder.txtDuration,
                holder.txtDistance,
                holder.txtCost,
                holder.txtConsumption,
                trip,
                holder.mergedIcon,
                holder.tripsChildNumber
        )
        val rowView = holder.itemView

        // Sets the background, the category badge and the click handlers based on validity and
        // selection.
        initChildTripCategory(groupPosition, childPosition, tripWrapper, holder.txtCategory, rowView, holder.selectionClickZone, holder.indicatorUnseen)

        // bind viewHolder with data set
        if (viewType == CHILD_WITH_GPS) {
            // Only the with-GPS layout has source and destination views; the safe calls skip them
            // on the other layouts, whose optional views are null.
            if (trip.carInfoStart?.address == null) {
                holder.txtSource?.text = null
            } else {
                holder.txtSource?.text = trip.carInfoStart?.address
            }
            if (trip.carInfoEnd?.address == null) {
                holder.txtDestination?.text = null
            } else {
                holder.txtDestination?.text = trip.carInfoEnd?.address
            }
            initDateOneLine(holder, trip)
        } else if (viewType == CHILD_WITHOUT_GPS) {
            val departure = tripsListFragmentViewModel.departure(trip)
            holder.txtDeparture?.text = departure
            val arrival = tripsListFragmentViewModel.arrival(trip)
            holder.txtArrival?.text = arrival
        } else if (viewType == CHILD_INVALID) {
            initDateOneLine(holder, trip)
        }

        // A trip with no start date is treated as starting now, so it counts as unseen unless the
        // last seen timestamp is later than the current time.
        val tripStartDate = trip?.carInfoStart?.dateInfo ?: Date()
        if (tripStartDate.time > tripsListFragmentViewModel.lastTripSeenTimeStamp && !showedTrips.contains(trip)) {
            holder.indicatorUnseen.visibility = View.VISIBLE
        } else {
            holder.indicatorUnseen.visibility = View.INVISIBLE
        }

        // When the user's car has `typeVehicle` 4, both the cost and the consumption figures and
        // their icons are hidden.
        if (tripsListFragmentViewModel.userCar != null) {
            if (tripsListFragmentViewModel.userCar?.typeVehicle == 4) {
                holder.txtCost.visibility = View.INVISIBLE
                holder.txtConsumption.visibility = View.INVISIBLE
                holder.imgCost.visibility = View.INVISIBLE
                holder.imgConsumption.visibility = View.INVISIBLE
            }
        }

        // When `typeVehicle` is 3, only the cost and its icon are hidden and consumption stays
        // shown.
        if (tripsListFragmentViewModel.userCar != null) {
            if (tripsListFragmentViewModel.userCar?.typeVehicle == 3) {
                holder.txtCost.visibility = View.INVISIBLE
                holder.imgCost.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The date line uses an abbreviated month and no time; a missing start date falls back to the
     * current time. The hour text comes from the view model.
     */
    private fun initDateOneLine(holder: TripViewHolder, trip: TripBOMyM) {
        holder.txtDate?.text = DateUtils.formatDateTime(context, trip.carInfoStart?.dateInfo?.time
                ?: Date().time,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH)
        val hourDate = tripsListFragmentViewModel.initDateOneLine(trip)
        holder.txtHour?.text = hourDate
    }

    /**
     * Invalid trips get the alert colour, a "!" badge and no click handlers, so they can be
     * neither selected nor opened. Otherwise a selected row shows a yellow background with an
     * empty badge, and an unselected row shows its category badge.
     */
    private fun initChildTripCategory(groupPosition: Int, childPosition: Int, tripWrapper: TripWrapper, txtCategory: TextView, rowView: View, selectClickView: View, unseenView: View) {

        val selected = selectedTrips.contains(tripWrapper)
        val invalid = tripsListFragmentViewModel.isTripInvalid(tripWrapper.data.toMyM()) || tripsListFragmentViewModel.isTripIncoherent(tripWrapper.data.toMyM())
        val categoryTrip = tripWrapper.category
        // Badge colours are indexed by category id: an id below 1 uses index 0, ids 1 to 4 use
        // their own index, and any higher id uses index 4. For example, id 2 uses index 2 and id 9
        // uses index 4.
        val colorsId = intArrayOf(R.color.white, R.color.lightGrey, R.color.shoots, R.color.cyan, R.color.pink)
        if (invalid) {
            rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.alert_color))
            txtCategory.text = "!"
            txtCategory.setBackgroundResource(R.drawable.shape_circle)
            val drawable = txtCategory.background
            // The badge background must be a `GradientDrawable` shape, or this cast throws;
            // setting the colour on the shape recolours the circle without changing the drawable
            // resource.
            val drawableShape = drawable.current as GradientDrawable
            drawableShape.setColor(ContextCompat.getColor(context, R.color.orange_for_alerts))
        } else {
            if (selected) {
                rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_yellow))
                uiUtils.addRippleToBackground(rowView)
                txtCategory.text = ""
                txtCategory.setBackgroundResource(R.drawable.shape_circle_vide)
            } else {
                rowView.setBackgroundResource(selectableItemBackground)

                if (tripWrapper?.category != null) {
                    val category = categoryTrip
                    // A category whose short label matches the not-categorised label gets the
                    // white-bordered circle, the same look as a trip with no category at all.
                    if (category!!.shortLabel == context.getString(R.string.nc_short_label)) {
                        // No category
                        txtCategory.setBackgroundResource(R.drawable.shape_circle_with_white_border)
                    } else {
                        txtCategory.setBackgroundResource(R.drawable.shape_circle)
                    }
                    val drawable = txtCategory.background
                    val drawableShape = drawable.current as GradientDrawable
                    if (category.id < 1) {
                        drawableShape.setColor(ContextCompat.getColor(context, colorsId[0]))
                    } else if (category.id < 5) {
                        drawableShape.setColor(ContextCompat.getColor(context, colorsId[category.id]))
                    } else {
                        drawableShape.setColor(ContextCompat.getColor(context, colorsId[4]))
                    }
                    txtCategory.text = category?.shortLabel
                } else {
                    // No category
                    txtCategory.setBackgroundResource(R.drawable.shape_circle_with_white_border)
                    txtCategory.setText(R.string.nc_short_label)

                    val drawable = txtCategory.background
                    val drawableShape = drawable.current as GradientDrawable
                    drawableShape.setColor(context.resources.getColor(colorsId[0]))
                }
            }
        }
        // `selected` is captured at bind time. Toggling rebinds the row through `onItemSelected`,
        // so the next tap sees the new value.
        if (!invalid) {
            selectClickView.setOnClickListener {
                this.onItemSelected(tripWrapper, selected)
            }
        }
        if (!invalid) {
            rowView.setOnLongClickListener {
                this.onItemSelected(tripWrapper, selected)
                true
            }
        }
        // A plain tap marks the trip as seen right away by hiding the indicator on the current
        // view, and records the trip so later binds keep it hidden.
        if (!invalid) {
            rowView.setOnClickListener {
                showedTrips.add(tripWrapper.data.toMyM())
                unseenView.visibility = View.INVISIBLE
                tripsListFragmentViewModel.onTripClicked(tripWrapper)
            }
        }
    }

    /**
     * `selected` says which state the row showed when tapped, so a tap removes a selected trip and
     * adds an unselected one. The view model then gets the new count of selected trips.
     */
    private fun onItemSelected(tripWrapper: TripWrapper, selected: Boolean) {
        if (selected) {
            selectedTrips.remove(tripWrapper)
        } else {
            selectedTrips.add(tripWrapper)
        }
        // The row is rebound, at its current position, so its background and badge reflect the new
        // selection state.
        notifyTripChanged(tripWrapper)
        tripsListFragmentViewModel.onTripSelected(selectedTrips.size)
    }

    /**
     * `trip` must be non-null; it is dereferenced with `!!` at once.
     */
    private fun commonItemChild(duration: TextView, distance: TextView, cost: TextView, consumption: TextView, trip: TripBOMyM?,
                                mergeIcon: ImageView, childTripsNumberTextView: TextView) {
        duration.text = tripsListFragmentViewModel.formatElaspedTime(trip!!.length)
        // variable to display distance
        val distanceWithoutUnit = if (trip.distance > 0) tripsListFragmentViewModel.getDistanceFormated(trip.distance) else "-"
        // variable to display unit
        val unitDistance = tripsListFragmentViewModel.distanceUnit
        // change font size of variable
        val tailleTexteSpannable: Spannable = SpannableString(distanceWithoutUnit)
        // The number is drawn at 15 dp and the unit at 10 dp (the `true` flag sizes the spans in
        // dp), joined with a space. For example, "12.3" and "km" give "12.3 km", with the unit
        // smaller. A distance of 0 or less shows "-" in place of the number.
        tailleTexteSpannable.setSpan(AbsoluteSizeSpan(15, true), 0, distanceWithoutUnit.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        // change font size of unit
        val tailleUnite: Spannable = SpannableString(unitDistance)
        tailleUnite.setSpan(AbsoluteSizeSpan(10, true), 0, unitDistance.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        // concat distance and unit
        val result = TextUtils.concat(tailleTexteSpannable, " ", tailleUnite)
        // display result
        distance.text = result

        //cost
        initCostView(cost, trip)
        //conso moyenne
        val averageConso = tripsListFragmentViewModel.getAverageConso(trip.distance, trip.consumption)
        // The pattern keeps at most one decimal, so 6.47 shows as "6.5" and 7.0 as "7". A negative
        // average shows "-", while 0 is still shown as "0".
        val formatedDouble = if (averageConso >= 0) DecimalFormat("#.#").format(averageConso) else "-"
        val averageConsoString = String.format("%s", formatedDouble)

        val tailleTexteSpannableConsumption: Spannable = SpannableString(averageConsoString)
        tailleTexteSpannableConsumption.setSpan(AbsoluteSizeSpan(15, true), 0, averageConsoString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        val tailleUniteConsumption: Spannable = SpannableString(tripsListFragmentViewModel.averageConsumptionUnit)
        tailleUniteConsumption.setSpan(AbsoluteSizeSpan(10, true), 0, tripsListFragmentViewModel.averageConsumptionUnit.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        val resultConsumption = TextUtils.concat(tailleTexteSpannableConsumption, " ", tailleUniteConsumption)
        consumption.text = resultConsumption

        // merge
        if ("MERGED" == trip.source) {
            mergeIcon.visibility = View.VISIBLE
            childTripsNumberTextView.visibility = View.VISIBLE
            childTripsNumberTextView.text = trip.mergedTrips.size.toString()
        } else {
            mergeIcon.visibility = View.GONE
            childTripsNumberTextView.visibility = View.GONE
        }
    }

    /**
     * The product of consumption and price per litre decides whether a cost is shown; zero or
     * less, for example when either value is 0, shows the not-categorised short label. Otherwise
     * the displayed amount comes from the view model's own cost calculation.
     */
    private fun initCostView(txtCost : TextView, trip: TripBOMyM?) {
        val costTripMoneyDouble = trip!!.consumption * trip.pricePerLiter
        if (costTripMoneyDouble <= 0) {
            txtCost.text = context.getString(R.string.nc_short_label)
        } else {
            val costTripWithoutUnit= tripsListFragmentViewModel.getFormattedPrice(tripsListFragmentViewModel.getTripFuelCost(trip.pricePerLiter, trip.consumption))
            // variable to display unit
            val unitCost = tripsListFragmentViewModel.priceUnit
            // change font size of variable
            val tailleTexteSpannableCost: Spannable = SpannableString(costTripWithoutUnit)
            tailleTexteSpannableCost.setSpan(AbsoluteSizeSpan(15, true), 0, costTripWithoutUnit.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            // change font size of unit
            val tailleUniteCost: Spannable = SpannableString(unitCost)
            tailleUniteCost.setSpan(AbsoluteSizeSpan(10, true), 0, unitCost.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            // concat cost and unit
            val resultCost = TextUtils.concat(tailleTexteSpannableCost, " ", tailleUniteCost)
            // display result
            txtCost.text = resultCost
        }
    }

    /**
     * On the first load the header group is put in front of the new groups and the whole range is
     * announced as inserted. On later loads the header is kept and rebound, and every group after
     * it is removed and replaced.
     */
    fun setItems(newItems: List<TripGroup>) {
        if (items.isEmpty()) {
            items.addAll(newItems)
            items.add(0, TripGroup(Date()))
            expandableItemManager?.notifyGroupItemRangeInserted(0, groupCount, true)
        } else {
            expandableItemManager?.notifyGroupItemChanged(0)
            // The old count is saved before clearing so the removal notice covers the right range.
            // For example, 5 groups (the header and 4 trip groups) give a removal of 4 groups
            // starting at 1.
            val groupCount = groupCount
            items.subList(1, items.size).clear()
            expandableItemManager?.notifyGroupItemRangeRemoved(1, groupCount - 1)
            items.addAll(1, newItems)
            expandableItemManager?.notifyGroupItemRangeInserted(1, items.size - 1, true)
        }
    }

    /**
     * Position 0 is the header and negative positions mean not found, so both are ignored. The
     * return value is true when only the header is left, which also holds when nothing was
     * removed.
     */
    private fun removeAt(groupPosition: Int, childPosition: Int): Boolean {
        if (groupPosition > 0 && childPosition >= 0) {
            val group = items[groupPosition]
            val isGroupRemoved = group.removeChildTrip(childPosition)
            // When `removeChildTrip` returns true, the child and then its whole group are
            // announced as removed. Otherwise the group is rebound first, so its name and distance
            // total stay current, and then only the child is announced as removed.
            if (isGroupRemoved) {
                expandableItemManager?.notifyChildItemRemoved(groupPosition, childPosition)
                items.removeAt(groupPosition)
                expandableItemManager?.notifyGroupItemRemoved(groupPosition)
            } else {
                expandableItemManager?.notifyGroupItemChanged(groupPosition)
                expandableItemManager?.notifyChildItemRemoved(groupPosition, childPosition)
            }
            updateHeader()
        }

        return items.size == 1
    }

    /**
     * The date, hour, source, destination, departure and arrival views exist only in some of the
     * three child layouts, so they are nullable. The other views must be present in all three
     * layouts, or building the holder fails.
     */
    inner class TripViewHolder(itemView: View) : AbstractExpandableItemViewHolder(itemView) {
        var txtDate: TextView? = itemView.findViewById(R.id.txt_trip_date_with_gps)
        var txtHour: TextView? = itemView.findViewById(R.id.txt_trip_hour_with_gps)
        var txtDuration: TextView = itemView.findViewById(R.id.txt_trip_clock)
        var txtCategory: TextView = itemView.findViewById(R.id.txt_trip_categories)
        var txtSource: TextView? = itemView.findViewById(R.id.txt_trip_source)
        var txtDestination: TextView? = itemView.findViewById(R.id.txt_trip_destination)
        var txtConsumption: TextView = itemView.findViewById(R.id.txt_trip_consumption)
        var txtDistance: TextView = itemView.findViewById(R.id.txt_trip_distance)
        var txtCost: TextView = itemView.findViewById(R.id.txt_trip_cost)
        var tripsChildNumber: TextView = itemView.findViewById(R.id.txt_trips_child_number)
        var txtDeparture: TextView? = itemView.findViewById(R.id.txt_trip_without_gps_date_hour_departure)
        var txtArrival: TextView? = itemView.findViewById(R.id.txt_trip_without_gps_date_hour_arrival)
        var selectionClickZone : View = itemView.findViewById(R.id.view_click_zone)
        var indicatorUnseen: ImageView = itemView.findViewById(R.id.img_unseen)
        var mergedIcon : ImageView = itemView.findViewById(R.id.icon_merged)
        var imgCost: ImageView = itemView.findViewById(R.id.img_trip_cost)
        var imgConsumption: ImageView = itemView.findViewById(R.id.img_trip_fuel)
    }

    class FooterViewHolder(itemView: View) : AbstractExpandableItemViewHolder(itemView) {
        /**
         * The footer layout's root must be a `ViewGroup` whose first child is the `ProgressBar`.
         */
        var progressBar: ProgressBar = (itemView as ViewGroup).getChildAt(0) as ProgressBar
    }

    class TripParentViewHolder(itemView: View) :
            AbstractExpandableItemViewHolder(itemView) {
        var txtDate: TextView = itemView.findViewById(R.id.txt_date)
        var txtDistance: TextView = itemView.findViewById(R.id.txt_distance)
    }

    class TripDashboardViewHolder(itemView: View) : AbstractExpandableItemViewHolder(itemView) {
        val txtNone: TextView
        val dividerNone: View
        val cardFirstStep: ViewGroup
        val btnClose: TextView

        /**
         * The title container is hidden once, when the holder is created, and is never shown again
         * by this adapter.
         */
        init {
            txtNone = (itemView).findViewById(R.id.txt_none)
            dividerNone = (itemView).findViewById(R.id.divider_none_view)
            val containerTitle = itemView.findViewById<ConstraintLayout>(R.id.trips_title_container)
            containerTitle.visibility = View.GONE
            cardFirstStep = itemView.findViewById(R.id.card_first_step_container)
            btnClose = cardFirstStep.findViewById(R.id.button_close)
        }
    }

    /**
     * The tutorial card is hidden when the preference is "false", or when short trips are filtered
     * and no trips remain. Closing the card saves "false" so it stays hidden on later binds.
     * Tapping the card opens the tutorial screen.
     */
    private fun updateDashboard(holder: TripDashboardViewHolder) {
        holder.txtNone.visibility = View.GONE
        val containerFirstStep = holder.cardFirstStep.getChildAt(0) as ViewGroup
        val preference = tripsListFragmentViewModel.getUserPreference(SHOW_TRIPS_TUTO)
        if ("false".equals(preference, true) || (tripsListFragmentViewModel.isHasShortTrips && tripsListFragmentViewModel.trips.isEmpty())) {
            holder.cardFirstStep.visibility = View.GONE
        } else {
            holder.cardFirstStep.visibility = View.VISIBLE
            holder.btnClose.setOnClickListener {
                tripsListFragmentViewModel.updateUserPreference(SHOW_TRIPS_TUTO, "false")
                holder.cardFirstStep.visibility = View.GONE
            }
            containerFirstStep.setOnClickListener {
                context.startActivity(Intent(context, TripsTutoActivity::class.java))
            }
        }

        // With no trips, the empty message is shown (the filtered text when short trips are
        // filtered, else the generic one), and its container is stretched to three quarters of the
        // screen height. Otherwise the container wraps its content.
        if (tripsListFragmentViewModel.trips.isEmpty()) {
            holder.dividerNone.visibility = View.VISIBLE
            holder.txtNone.visibility = View.VISIBLE // afficher textview si pas de trajets
            holder.txtNone.setText(if (tripsListFragmentViewModel.isHasShortTrips) R.string.trips_filtered_empty else R.string.trips_empty_generic)

            val params = RecyclerView.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    containerHeight()
            )
            (holder.txtNone.parent as ConstraintLayout).layoutParams = params

        } else {
            val params = RecyclerView.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            (holder.txtNone.parent as ConstraintLayout).layoutParams = params
        }
    }

    /**
     * `contexts` must be an `Activity`, or the cast throws. The height is 75% of the display
     * height in pixels, so a 1920-pixel display gives 1440.
     */
    private fun containerHeight(): Int {
        val displayMetrics = DisplayMetrics()
        val activity = contexts as Activity
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics) // set your height here by percentage
        val heightPx = displayMetrics.heightPixels
        return (heightPx * 0.75).toInt()
    }

    /**
     * The view model finds where the trip sits in `items`; the private overload ignores positions
     * that are not found or that point at the header.
     */
    fun updateTrip(tripWrapper: TripWrapper) {
        // locate trip in data set
        val groupPosition = tripsListFragmentViewModel.findParentGroupPosition(tripWrapper, items, getItems())
        val childPosition = tripsListFragmentViewModel.findTripPositionInGroup(groupPosition, tripWrapper, items)
        updateTrip(groupPosition, childPosition, tripWrapper)
    }

    private fun updateTrip(groupPosition: Int?, childPosition: Int, tripWrapper: TripWrapper) {
        if (groupPosition != null && groupPosition > 0 && childPosition >= 0) {
            // The stored wrapper is replaced first, so the row is bound with the new data if it
            // stays.
            items[groupPosition].children[childPosition] = tripWrapper

            val cat = tripsListFragmentViewModel.getFilterCategories()
            // When a category filter is active and the trip's new category no longer passes it,
            // the row is removed from the list and the trip is passed to `deleteTrip`.
            // `tripWrapper.category` must be non-null whenever a filter is set, or `!!` throws.
            if (cat != null && cat.isNotEmpty() && !tripsListFragmentViewModel.hasCategoryFilter(tripWrapper.category!!.toMym())) {
                removeAt(groupPosition, childPosition)
                tripsListFragmentViewModel.deleteTrip(tripWrapper)

            }

            // si on a des filtre, et la category n'est pas dedans
            else if (!tripsListFragmentViewModel.getFilterCategories().isNullOrEmpty() && !tripsListFragmentViewModel.hasCategoryFilter(tripWrapper.category!!.toMym())) {
                // nothing to refresh for this child
            }

            else {
                expandableItemManager?.notifyChildItemChanged(groupPosition, childPosition)
            }
            // The header is refreshed in every branch, because per-category distance percentages
            // can change with any edit or removal.
            updateHeader()
        }
    }

    /**
     * Percentages are recalculated before the header is rebound, so the dashboard binds with the
     * new values.
     */
    private fun updateHeader() {
        tripsListFragmentViewModel.recalculateDistancePercentsByCategory()
        expandableItemManager?.notifyGroupItemChanged(0)
    }

    /**
     * If the list is empty, it is replaced by a new list that holds only a header group, and the
     * insertion is announced. Callers pass `items` before `getItems()`, so on an empty list the
     * first argument is the old, empty list.
     */
    private fun getItems(): ArrayList<TripGroup> {
        if (items.isEmpty()) {
            items = ArrayList()
            items.add(0, TripGroup(Date()))
            expandableItemManager?.notifyGroupItemInserted(0)
        }
        return items
    }

    fun getSelectedTripsList(): List<TripBOMyM> {
        return tripsListFragmentViewModel.getSelectedTripsList(selectedTrips)
    }

    /**
     * Expands every group after the header, not just the first few. This is the only way groups
     * open, since taps never expand or collapse them.
     */
    fun expandFirstGroups() {
        if (groupCount > 1) {
            for (i in 1 until items.size) {
                expandableItemManager?.expandGroup(i)
            }
        }
    }

    /**
     * Stores the flag and rebinds the last group; the footer shows or hides there only when that
     * group binds as the footer type.
     */
    fun showLoaderFooter(isLoadingMore: Boolean) {
        this.isLoadingMore = isLoadingMore
        expandableItemManager?.notifyGroupItemChanged(items.size - 1)
    }

    /**
     * The set is copied and cleared before rebinding, so each row is drawn unselected. The view
     * model is not told about the new count here.
     */
    fun clearSelection() {
        val tmpSelectedTrips = HashSet(selectedTrips)
        selectedTrips.clear()
        for (tripWrapper in tmpSelectedTrips) {
            notifyTripChanged(tripWrapper)
        }
    }

    /**
     * Rebinds the trip's row at its current position, if it is shown.
     */
    private fun notifyTripChanged(tripWrapper: TripWrapper) {
        val groupPosition = tripsListFragmentViewModel.findParentGroupPosition(tripWrapper, items, getItems())
        val childPosition = tripsListFragmentViewModel.findTripPositionInGroup(groupPosition, tripWrapper, items)
        if(groupPosition > 0 && childPosition >= 0) {
            expandableItemManager?.notifyChildItemChanged(groupPosition, childPosition)
        }
    }

    fun checkSelectedTrips(tripWrappers: List<TripWrapper>): Int {
        return tripsListFragmentViewModel.checkSelectedTrips(tripWrappers, selectedTrips)
    }

    /**
     * Returning false stops every tap from expanding or collapsing a group.
     */
    override fun onCheckCanExpandOrCollapseGroup(tripParentViewHolder: AbstractExpandableItemViewHolder, groupPosition: Int, x: Int, y: Int, expand: Boolean): Boolean {
        return false
    }

    /**
     * Asks the view model to decode only the endpoints with a null or empty address; endpoints
     * that already have an address are left alone.
     */
    private fun geocodeAddresses(tripWrapper: TripWrapper) {
        // decode address Start
        if (tripWrapper.data.carInfoStart.address.isNullOrEmpty()) {
            tripsListFragmentViewModel.decodeStartAddress(tripWrapper)
        }
        // decode address End
        if (tripWrapper.data.carInfoEnd.address.isNullOrEmpty()) {
            tripsListFragmentViewModel.decodeEndAddress(tripWrapper)
        }
    }

    /**
     * Removes every group, including the header, so the next `setItems` call takes the first-load
     * path and adds a new header.
     */
    fun clear() {
        val itemCount = groupCount
        items.clear()
        expandableItemManager?.notifyGroupItemRangeRemoved(0, itemCount)
        tripsListFragmentViewModel.clear()
    }

    fun getMinSelectedIndex(): Int {
        return tripsListFragmentViewModel.getMinSelectedIndex(selectedTrips, items, getItems())
    }

    private fun calculatePosition(tripWrapper: TripWrapper): Int {
        return tripsListFragmentViewModel.calculatePosition(tripWrapper, items, getItems())
    }

    /**
     * A null wrapper is ignored. Positions that are not found, or that point at the header, leave
     * the list unchanged inside `removeAt`.
     */
    fun removeTrip(tripWrapper: TripWrapper?) {
        if (tripWrapper != null) {
            val groupPosition = tripsListFragmentViewModel.findParentGroupPosition(tripWrapper, items, getItems())
            val childPosition = tripsListFragmentViewModel.findTripPositionInGroup(groupPosition, tripWrapper, items)
            val wasLastTrip = removeAt(groupPosition, childPosition)
            if (wasLastTrip) {
                val displayDeleteLastTripsPopup = mutableListOf(listFragmentViewModel.trips)

                (displayDeleteLastTripsPopup as MutableList<TripBOMyM>).clear()
            }
        }
    }

    /**
     * The view model's copy is updated first. Then only the start address is copied into the
     * wrapper stored in the list and the row is rebound, so the rest of the stored trip stays as
     * it was. Any exception is logged and the list is left unchanged.
     */
    fun startAddressUpdatedWrapperReceived(tripWrapper: TripWrapper) {
        try {
            tripsListFragmentViewModel.updateTrip(tripWrapper.data.toMyM())
            val groupPosition = tripsListFragmentViewModel.findParentGroupPosition(tripWrapper, items, getItems())
            val childPosition = tripsListFragmentViewModel.findTripPositionInGroup(groupPosition, tripWrapper, items)
            if (groupPosition >= 0 && childPosition >= 0) {
                val oldTrip = items[groupPosition].children[childPosition]
                oldTrip.data.carInfoStart.address = tripWrapper.data.carInfoStart.address
                expandableItemManager?.notifyChildItemChanged(groupPosition, childPosition)
            }
        } catch (e: Exception) {
            Log.e("updateTripAddress", "Unknown car protocol" + e)
        }
    }

    /**
     * Works like `startAddressUpdatedWrapperReceived`, but copies the end address; a position of 0
     * passes the check here as well.
     */
    fun endAddressUpdatedWrapperReceived(tripWrapper: TripWrapper) {
        try {
            tripsListFragmentViewModel.updateTrip(tripWrapper.data.toMyM())
            val groupPosition = tripsListFragmentViewModel.findParentGroupPosition(tripWrapper, items, getItems())
            val childPosition = tripsListFragmentViewModel.findTripPositionInGroup(groupPosition, tripWrapper, items)
            if (groupPosition >= 0 && childPosition >= 0) {
                val oldTrip = items[groupPosition].children[childPosition]
                oldTrip.data.carInfoEnd.address = tripWrapper.data.carInfoEnd.address

                expandableItemManager?.notifyChildItemChanged(groupPosition, childPosition)
            }
        } catch (e: Exception) {
            Log.e("updateTripAddress", "Unknown car protocol" + e)
        }
    }

    /**
     * Resolved by Koin the first time it is used, which is when a selected row adds a ripple to
     * its background.
     */
    private val uiUtils: UIUtils by inject()


}
