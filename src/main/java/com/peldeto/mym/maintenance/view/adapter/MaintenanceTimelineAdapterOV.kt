/*
 * Shows a vehicle's maintenance timeline as a RecyclerView list of mixed rows: today, first
 * registration, interventions, year separators, alerts and static headers. refreshAdapter replaces
 * the row list and the zoom and mileage-edit flags, then redraws everything. Each row's
 * typeItemTimeline picks a view type, and the view type picks a layout. The type stored on the
 * holder then picks a bind method. Edit-mileage and alert clicks share one listener, while
 * intervention rows set their own click listener on every bind; all clicks go to the
 * OnTimelineOVAdapterListener passed to the constructor.
 */
package com.peldeto.mym.maintenance.view.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.view.items.ItemAlertOV
import com.peldeto.mym.maintenance.view.items.ItemDecoratorYearOV
import com.peldeto.mym.maintenance.view.items.ItemInterventionOV
import com.peldeto.mym.maintenance.view.items.ItemRegistrationOV
import com.peldeto.mym.maintenance.view.items.ItemTodayOV
import com.peldeto.mym.maintenance.view.items.OVItemTimeline
import com.peldeto.mym.utilities.SpannableUtils
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.utilities.UnitService
import com.peldeto.mym.view.ImageTimelineView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class MaintenanceTimelineAdapterOV(listener: OnTimelineOVAdapterListener) : RecyclerView.Adapter<MaintenanceTimelineAdapterOV.ViewHolder>() {

    /**
     * Rows owned by the adapter; refreshAdapter copies the caller's items into it, so later
     * changes to the caller's list are not seen until the next refresh.
     */
    private var listItemTimeline = ArrayList<OVItemTimeline>()
    /**
     * These values must equal the typeItemTimeline of the matching items, because getItemViewType
     * returns that field unchanged for every type except interventions.
     */
    var TYPE_TIMELINE_WELCOME = 0
        private set
    val TYPE_TIMELINE_TODAY = 1
    val TYPE_TIMELINE_REGISTRATION = 2
    val TYPE_TIMELINE_INTERVENTION_OV = 3
    val TYPE_TIMELINE_DECORATOR_YEAR = 4
    val TYPE_TIMELINE_HEADER = 5
    val TYPE_TIMELINE_FOOTER = 6
    val TYPE_TIMELINE_ALERT = 7
    val TYPE_TIMELINE_CALENDAR = 8
    // View type of an intervention row shown without zoom, so its holders are kept apart
    private val TYPE_TIMELINE_INTERVENTION_DEZOOM = -3

    /**
     * Read only by the today row to show or hide the edit-mileage button.
     */
    private var isMileageEditable = false
    /**
     * Selects the intervention layout in getItemViewType; it only changes through refreshAdapter,
     * whose full redraw makes every row ask for its view type again.
     */
    private var isZoom = false

    private var onTimelineOVAdapterListener: OnTimelineOVAdapterListener? = null

    /**
     * Shared by the today and alert rows and routed by view id, so the clicked views must keep the
     * ids iv_edit_miliage and root_alert.
     */
    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id){
                R.id.iv_edit_miliage -> onTimelineOVAdapterListener?.onClickEditMileage()

                R.id.root_alert -> onTimelineOVAdapterListener?.onClickAlert()
            }
        }
    }

    /**
     * Order matters: the list and flags must be set before notifyDataSetChanged so the rebind
     * reads the new values; an empty list leaves the timeline with no rows.
     */
    fun refreshAdapter(
        list: ArrayList<OVItemTimeline>,
        isZoom : Boolean,
        isMileageEditable: Boolean,
    ) {
        listItemTimeline.clear()
        listItemTimeline.addAll(list)
        this.isZoom = isZoom
        this.isMileageEditable = isMileageEditable
        notifyDataSetChanged()
    }

    init {
        onTimelineOVAdapterListener = listener
    }


    /**
     * For example, an item of type 3 gives 3 when zoomed and -3 when not, while a type 4 item
     * gives 4 either way.
     */
    override fun getItemViewType(position: Int): Int {
        val type = listItemTimeline[position].typeItemTimeline
        return if (type == TYPE_TIMELINE_INTERVENTION_OV && !isZoom) TYPE_TIMELINE_INTERVENTION_DEZOOM else type
    }

    /**
     * Every view type outside the listed ones, such as footer, calendar or an unknown value, falls
     * to the last branch and gets the empty header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        if (viewType == TYPE_TIMELINE_TODAY) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_timeline_today, parent, false)
        } else if (viewType == TYPE_TIMELINE_REGISTRATION) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_timeline_registration, parent, false)
        } else if (viewType == TYPE_TIMELINE_INTERVENTION_OV || viewType == TYPE_TIMELINE_INTERVENTION_DEZOOM) {
            // getItemViewType gives each layout its own view type (from isZoom), so a holder is
            // only recycled for rows of its layout.
            if (viewType == TYPE_TIMELINE_INTERVENTION_OV) {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.v2_item_timeline_intervention_ov, parent, false)
            }else {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.v2_item_timeline_intervention_dezoom, parent, false)
            }
        } else if (viewType == TYPE_TIMELINE_WELCOME) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_maintenance_timeline_intro_v2, parent, false)
        } else if (viewType == TYPE_TIMELINE_DECORATOR_YEAR) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_timeline_decorator_year, parent, false)
        } else if (viewType == TYPE_TIMELINE_HEADER) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_timeline_header, parent, false)
        } else if (viewType == TYPE_TIMELINE_ALERT) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_timeline_alert, parent, false)
        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_item_timeline_header_empty, parent, false)
        }

        // Both intervention layouts are stored as type 3 so the holder looks up the same view ids
        // and onBindViewHolder reaches one branch; the real layout stays in itemViewType.
        return ViewHolder(view, if (viewType == TYPE_TIMELINE_INTERVENTION_DEZOOM) TYPE_TIMELINE_INTERVENTION_OV else viewType)
    }

    override fun getItemCount(): Int {
        return listItemTimeline.size
    }

    /**
     * Looks up only the views its type needs; every other view field stays null, and the bind
     * methods write through ?. so those views are skipped.
     */
    inner class ViewHolder(itemView: View, viewType: Int?) : RecyclerView.ViewHolder(itemView) {
        /**
         * The layout family used by onBindViewHolder, which is 3 for both intervention layouts,
         * not the raw view type.
         */
        var type: Int? = viewType
        var ctx: Context? = itemView.context

        var tvTextToday: TextView? = null
        var ivImage: ImageTimelineView? = null
        var ivEditMileage: ImageView? = null

        var tvTextRegistration: TextView? = null

        var ivIcon: ImageTimelineView? = null
        var tvDate: TextView? = null
        var tvState: TextView? = null
        var tvType: TextView? = null
        var tvContact: TextView? = null
        var tvValue : TextView? = null

        var tvYear : TextView? = null

        var alertview : View? = null
        var alertDate : TextView? = null
        var alertState : TextView? = null

        init {
            if (viewType != null) {
                if (TYPE_TIMELINE_TODAY == viewType) {
                    tvTextToday = itemView.findViewById(R.id.tv_today)
                    ivImage = itemView.findViewById(R.id.iv_intervention)
                    ivEditMileage = itemView.findViewById((R.id.iv_edit_miliage))

                } else if (TYPE_TIMELINE_REGISTRATION == viewType) {
                    tvTextRegistration = itemView.findViewById(R.id.tv_registration)

                } else if (TYPE_TIMELINE_INTERVENTION_OV == viewType) {

                    ivIcon = itemView.findViewById(R.id.iv_intervention)
                    tvDate = itemView.findViewById(R.id.tv_date)
                    tvState = itemView.findViewById(R.id.tv_state)
                    tvType = itemView.findViewById(R.id.tv_type)
                    tvContact = itemView.findViewById(R.id.tv_contact)
                    tvValue = itemView.findViewById((R.id.tv_value))
                } else if (TYPE_TIMELINE_DECORATOR_YEAR == viewType) {
                    tvYear = itemView.findViewById(R.id.tv_year)
                } else if (TYPE_TIMELINE_ALERT == viewType) {
                    // The alert root has the id root_alert, which is how the shared click listener
                    // tells an alert click apart from an edit-mileage click.
                    alertview = itemView.findViewById(R.id.root_alert)
                    alertDate = itemView.findViewById(R.id.tv_date)
                    alertState = itemView.findViewById(R.id.tv_state)
                }

            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Welcome, header, footer, calendar and null types match no branch and show their inflated
        // layout as it is. Each cast assumes the item class fits its type, and a mismatch throws
        // ClassCastException.
        when (holder.type) {
            TYPE_TIMELINE_TODAY -> {
                var item = listItemTimeline.get(position) as ItemTodayOV

                bindMaintenanceTimelineToday(holder, position, item)
            }
            TYPE_TIMELINE_REGISTRATION -> {
                var item = listItemTimeline.get(position) as ItemRegistrationOV
                bindMaintenanceTimelineRegistration(holder, position, item)
            }
            TYPE_TIMELINE_INTERVENTION_OV -> {
                // The holder's own view type, the zoomed layout, selects the full bind. The method
                // named "Zoom" is the one used when the view is not zoomed, which is the dezoom layout.
                if (holder.itemViewType == TYPE_TIMELINE_INTERVENTION_OV) {
                    var item = listItemTimeline.get(position) as ItemInterventionOV
                    bindMaintenanceTimelineIntervention(holder, position, item)
                } else {
                    var item = listItemTimeline.get(position) as ItemInterventionOV
                    bindMaintenanceTimelineInterventionZoom(holder, position, item)
                }
            }
            TYPE_TIMELINE_DECORATOR_YEAR -> {
                var item = listItemTimeline.get(position) as ItemDecoratorYearOV
                bindMaintenanceTimelineDecoratorYear(holder, position, item)
            }
            TYPE_TIMELINE_ALERT -> {
                var item = listItemTimeline.get(position) as ItemAlertOV
                bindMaintenanceTimelineAlert(holder, position, item)
            }
        }
    }

    /**
     * Writes the formatted alert date into a string resource, then chooses the title by the number
     * of alerts in the item.
     */
    private fun bindMaintenanceTimelineAlert(holder: ViewHolder, position: Int, item: ItemAlertOV) {

        val dateText : String? = item.date?.time?.let {
            DateUtils.formatDateTime(
                holder.ctx, it, DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
            )
        }
        holder.alertDate?.text = holder.ctx?.getString(R.string.maintenance_timeline_fragment_alert_date, dateText)

        // Exactly one alert gets a text looked up by resource name from its code; any other count
        // uses a generic title with the count filled in.
        val alertCount = item.listAlert?.size
        var alertText = if(alertCount == 1){
            // The code is zero-padded to three digits, so code 7 gives the name
            // ShortAlertVehicle_007; the format uses a fixed locale instead of the device default.
            val alertCodeText = "ShortAlertVehicle_" + String.format(Locale.FRANCE,"%03d",item.listAlert?.get(0)?.code?.toInt())
            UIUtils.getStringResourceByName(holder.ctx,alertCodeText)
        } else {
            holder.ctx?.getString(R.string.timeline_alert_title, alertCount.toString()).toString()
        }
        holder.alertState?.text = alertText


        // Set on each bind so a recycled alert row always reports through the shared listener.
        holder.alertview?.setOnClickListener(onClickListener)

    }



    /**
     * Shows only the year of the item date; a date in 2021, for example, yields "2021".
     */
    private fun bindMaintenanceTimelineDecoratorYear(
        holder: ViewHolder
        , position: Int
        , item: ItemDecoratorYearOV
    ) {

        val sdf = SimpleDateFormat("yyyy")

        val strDate = sdf.format(item.date)

        holder.tvYear?.text = sdf.format(item.date)

    }

    /**
     * Writes only tvValue, the one field the dezoom layout needs; the other intervention fields
     * are left as they are.
     */
    private fun bindMaintenanceTimelineInterventionZoom(holder: ViewHolder, position: Int, item: ItemInterventionOV) {
        holder.tvValue?.text = "test dezoom " + item.label
    }

    /**
     * Fills a zoomed intervention row, with type text, icon and extra lines chosen by item.id and,
     * for id 200, by item.state.
     */
    private fun bindMaintenanceTimelineIntervention(
        holder: ViewHolder,
        position: Int,
        item: ItemInterventionOV
    ) {


        val dateText : String? = item.date?.time?.let {
            DateUtils.formatDateTime(
                holder.ctx, it, DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
            )
        }

        // Holders are recycled, so the date, contact and state visibilities are reset on every
        // bind before the id-specific branch shows what it needs.
        holder.tvDate?.text = dateText
        holder.tvDate?.visibility = View.VISIBLE
        holder.tvContact?.visibility = View.GONE
        holder.tvState?.visibility = View.GONE

        // Only ids 200, 208 and 220 set the type text and icon; any other id sets neither and
        // keeps only the reset above.
        when(item.id){
            200 -> {
                when (item.state) {
                    // State 1 or 2 marks a finished intervention: the status text replaces the
                    // date and a check icon is shown; any other state keeps the date with a
                    // planned icon.
                    1, 2 -> {
                        holder.tvState?.visibility = View.VISIBLE
                        when (item.state) {
                            1 -> {
                                holder.tvState?.setText(R.string.X0_4_Intervention_Status_Ended)
                            }
                            2 -> {
                                holder.tvState?.setText(R.string.X0_4_Intervention_Status_CustomerEnded)
                            }
                        }
                        holder.tvDate?.visibility = View.GONE
                        holder.ivIcon?.setImageResource(R.drawable.ic_check_intervention)
                    }
                    else -> {
                        holder.tvDate?.visibility = View.VISIBLE
                        holder.ivIcon?.setImageResource(R.drawable.ic_timeline_planned_1)
                    }
                }
                holder.tvContact?.visibility = View.VISIBLE
                holder.tvContact?.setText(R.string.X0_6_Intervention_Advisor_Label)
                holder.tvType?.setText(R.string.maintenance)
            }
            // Online-service and technical-checkup rows keep the date and leave the contact and
            // state hidden from the reset.
            208 -> {
                holder.tvType?.setText(R.string.X0_4_Intervention_OnlineService)
                holder.ivIcon?.setImageResource(R.drawable.ic_intervention_online_v2)
            }
            220 -> {
                holder.tvType?.setText(R.string.maintenance_timeline_fragment_technical_checkup)
                holder.ivIcon?.setImageResource(R.drawable.ic_timeline_planned_1)
            }
        }
        // Every intervention row, whatever its id, reports the same technical-check callback.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(onTimelineOVAdapterListener != null){
                    onTimelineOVAdapterListener?.onTechnicalCheckItemClickListener()
                }
            }
        })
    }

    private fun bindMaintenanceTimelineCalendar(
        holder: ViewHolder,
        position: Int,
        item: OVItemTimeline?
    ) {

        holder.tvType?.setText(R.string.agenda)
        holder.ivIcon?.setImageResource(R.drawable.ic_calendar_report_v2)
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onTimelineOVAdapterListener?.onCalendarListener()
            }
        })

    }

    /**
     * The formatted date is inserted into the first-registration sentence resource.
     */
    private fun bindMaintenanceTimelineRegistration(
        holder: ViewHolder,
        position: Int,
        item: ItemRegistrationOV
    ) {

        val dateText : String ? = item.date?.time?.let {
            DateUtils.formatDateTime(
                holder.ctx, it, DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
            )
        }
        holder.tvTextRegistration?.text = holder.ctx?.getString(R.string.maintenance_timeline_fragment_first_registration, dateText)
    }

    /**
     * Shows the current date, or the word for today, with optional mileage, and picks the
     * highlight style and the edit button's visibility.
     */
    private fun bindMaintenanceTimelineToday(
        holder: ViewHolder,
        position: Int,
        item: ItemTodayOV
    ) {

        val time : Long? = item.date?.time
        var dateText : String? = holder.ctx?.getString(R.string.maintenance_timeline_intro_today)
        // item.date must be set: with a null date the let yields null and !! throws
        // NullPointerException. A date on today's calendar day keeps the today text, and any other
        // date is formatted with the abbreviated month and year.
        if (!time?.let { DateUtils.isToday(it) }!!) {
            dateText = DateUtils.formatDateTime(
                holder.ctx, time!!, DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
            )
        }
        // When there is no mileage, kmText stays null and nothing is appended after the date.
        var kmText: String? = null
        if (item.mileage != null) {
            // The mileage is passed as a Long to UnitService, which returns the rounded distance
            // with its unit.
            kmText = UnitService.getInstance(holder.ctx)
                .getRoundedDistanceWithUnit(item.mileage!!.toLong())
        }

        holder.tvTextToday?.text =
            SpannableUtils.setBoldSpan(dateText, kmText?.let { " " + it } ?: "", Typeface.BOLD)

        // The soon-due flag swaps both the text background and the icon to the question-mark
        // style; otherwise the normal today style is set again, which overwrites a recycled row.
        if (item.isNextMaintenanceSoon1) {
            holder.tvTextToday?.setBackgroundResource(R.drawable.bg_timeline_interrogation_today)
            holder.ivImage?.setImageResource(R.drawable.ic_timeline_interrogation_1)
        } else {
            holder.tvTextToday?.setBackgroundResource(R.drawable.bg_timeline_today)
            holder.ivImage?.setImageResource(R.drawable.ic_timeline_today_1)
        }

        // Visibility is set on each bind from the adapter flag, so a refresh that changes
        // isMileageEditable shows or hides the button on every today row.
        holder.ivEditMileage?.setOnClickListener(onClickListener)
        holder.ivEditMileage?.visibility = if(isMileageEditable) View.VISIBLE else View.GONE
    }


}
