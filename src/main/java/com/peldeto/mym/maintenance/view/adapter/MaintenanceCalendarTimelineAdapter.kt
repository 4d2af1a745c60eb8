/*
 * Drives a RecyclerView timeline of a car's maintenance steps, technical checks and a today row,
 * ordered from the latest date down to the earliest, with year section rows, a header and a
 * footer. setItems builds the whole list in one pass: it wraps each step and check with a date,
 * adds the TODAY and SECTION markers, sorts, finds todayPosition and sets the hasMenu flags and
 * highlight state. getItemViewType then sorts each row into a kind by comparing it with
 * todayPosition and that shared state, so it gives meaningful results only after setItems has run.
 * onCreateViewHolder picks a layout for each kind, ViewHolder looks up the views that layout
 * holds, and onBindViewHolder hands each row to one bind method; clicks go to the listener given
 * to setOnClickListener, when one is set.
 */
package com.peldeto.mym.maintenance.view.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.base.domain.repository.CarRepository
import com.base.utils.getDifferenceDays
import com.base.utils.getYear
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.view.fragments.MaintenanceCalendarTimeLineFragment
import com.peldeto.mym.maintenance.view.items.ItemWrapper
import com.peldeto.mym.maintenance.viewmodel.MaintenanceViewModel
import com.peldeto.mym.utilities.UIUtils
import org.koin.core.inject
import org.koin.core.KoinComponent
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Keeps the very list passed to its constructor as items, so removeAll and setItems also clear and
 * refill the caller's list; all text formatting, alert titles and prices come from the given
 * MaintenanceViewModel.
 */
class MaintenanceCalendarTimelineAdapter(context: Context, items: ArrayList<ItemWrapper>, maintenanceViewModel: MaintenanceViewModel) : RecyclerView.Adapter<MaintenanceCalendarTimelineAdapter.ViewHolder>(), KoinComponent {


    /**
     * Day limit compared with getDifferenceDays(now, date): an unperformed future step within it
     * gets the warning icon and colour, and the nearest future step within it turns
     * hasNextMaintenanceSoon on.
     */
    private val NEXT_MAINTENANCE_ALERT_RANGE = 30

    /**
     * View type codes returned by getItemViewType; only their distinctness matters, because
     * onCreateViewHolder, ViewHolder and onBindViewHolder all compare against these same fields.
     */
    private val TYPE_ITEM_WARRANTY = 1
    private val TYPE_ITEM_MAINTENANCE_FUTURE = 2
    private val TYPE_ITEM_MAINTENANCE_FUTURE_SOON = 3
    private val TYPE_ITEM_MAINTENANCE_PAST_PERFORMED = 4
    private val TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM = 5
    private val TYPE_ITEM_TODAY_WITH_ALERTS = 6
    private val TYPE_ITEM_TECHNICAL_CHECK_FUTURE = 7
    private val TYPE_ITEM_TECHNICAL_CHECK_PAST = 8
    private val TYPE_ITEM_MAINTENANCE_PAST_NO_NEED_PERFORM = 12


    private val TYPE_ITEM_HEADER = 9
    private val TYPE_ITEM_FOOTER = 10
    private val TYPE_ITEM_SECTION = 11
    /**
     * Marker strings stored as ItemWrapper.item for rows that carry no data object;
     * getItemViewType tells them apart by value, and any other string is taken as the today row.
     */
    private val HEADER = "HEADER"
    private val FOOTER = "FOOTER"
    private val SECTION = "SECTION"
    private var TYPE_ITEM_TODAY = 0
    /**
     * Marker setItems adds for the current moment; the index where it lands after sorting becomes
     * todayPosition.
     */
    private val TODAY = "TODAY"

    private var context: Context = context
    private var items = ArrayList<ItemWrapper>()

    /**
     * Alerts from the last setItems; a non-empty list switches the today row to
     * TYPE_ITEM_TODAY_WITH_ALERTS and forces the today highlight.
     */
    private var currentAlerts: List<AlertBO>? = null

    private var onClickListener: OnClickListener? = null
    /**
     * Adapter position of the TODAY row, counted after the header is inserted; rows above it have
     * later dates (future), rows below have earlier ones (past).
     */
    var todayPosition: Int = 0
        private set
    /**
     * Mileage shown on the today row and reported back by the mileage click when editing is
     * allowed.
     */
    private var carMileage: Long = 0
    private var isMileageEditable: Boolean = false

    /**
     * True when the nearest future maintenance step is within NEXT_MAINTENANCE_ALERT_RANGE; it
     * turns the row just above today into FUTURE_SOON and highlights today.
     */
    private var hasNextMaintenanceSoon = false
    /**
     * Chosen in setItems; switches the today row between the alert colour and the grey colour.
     */
    private var isTodayHighlighted = false
    /**
     * VIN passed to the view model to title a single alert; with no VIN that title stays null.
     */
    private var vin: String? = null
    private val carRepository: CarRepository by inject()

    private var maintenanceViewModel: MaintenanceViewModel? =null
    private var resSelectableItemBackground: Int = 0

    init {
        this.context = context
        this.items = items
        this.maintenanceViewModel = maintenanceViewModel
        resSelectableItemBackground = UIUtils.getAppCompatSselectableItemBackground(context)
    }

    /**
     * All step, warranty and technical-check kinds share one calendar layout and differ only in
     * how they are bound; the header and any unlisted kind use the header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        var view: View?
        if (viewType == TYPE_ITEM_MAINTENANCE_FUTURE_SOON || viewType == TYPE_ITEM_MAINTENANCE_FUTURE
                || viewType == TYPE_ITEM_MAINTENANCE_PAST_PERFORMED || viewType == TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM
                || viewType == TYPE_ITEM_MAINTENANCE_PAST_NO_NEED_PERFORM || viewType == TYPE_ITEM_WARRANTY
                || viewType == TYPE_ITEM_TECHNICAL_CHECK_FUTURE || viewType == TYPE_ITEM_TECHNICAL_CHECK_PAST) {
            view =
                    LayoutInflater.from(parent.context).inflate(R.layout.v2_item_maintenance_calendar, parent, false)
        } else if (viewType == TYPE_ITEM_TODAY_WITH_ALERTS) {
            view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.v2_item_maintenance_timeline_today_simple_with_alert_calendar, parent, false)

        } else if (viewType == TYPE_ITEM_TODAY) {
            view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.v2_item_maintenance_timeline_today_simple_calendar, parent, false)
        } else if (viewType == TYPE_ITEM_HEADER) {
            view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.v2_item_maintenance_timeline_header_calendar, parent, false)
        } else if (viewType == TYPE_ITEM_FOOTER) {
            view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.v2_item_maintenance_timeline_empty_footer_calendar, parent, false)
        } else if (viewType == TYPE_ITEM_SECTION) {
            view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.v2_item_maintenance_year_section_calender, parent, false)
        } else {
            view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.v2_item_maintenance_timeline_header_calendar, parent, false)
        }
        // Every branch assigns view, so the !! cannot fail; viewType travels with the holder so
        // ViewHolder looks up the matching ids and onBindViewHolder can switch on holder.type.
        return ViewHolder(view!!, viewType)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Header and footer kinds have no branch here, so their layouts are shown as inflated.
        when (holder.type) {
            TYPE_ITEM_MAINTENANCE_FUTURE -> bindViewMaintenanceStepFutureNormal(holder, position)
            TYPE_ITEM_MAINTENANCE_FUTURE_SOON -> bindViewMaintenanceStepFutureSoon(holder, position)
            TYPE_ITEM_MAINTENANCE_PAST_PERFORMED -> bindViewMaintenanceStepPastPerformed(holder, position)
            TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM -> bindViewMaintenanceStepPastNeedPerform(holder, position)
            TYPE_ITEM_MAINTENANCE_PAST_NO_NEED_PERFORM -> bindViewMaintenanceStepPastNoNeedPerform(holder, position)
            TYPE_ITEM_WARRANTY -> bindViewWarrantyDate(holder, position)
            TYPE_ITEM_TODAY_WITH_ALERTS -> bindViewTodayWithAlerts(holder, position)
            TYPE_ITEM_TODAY -> bindViewTodaySimple(holder, position)
            TYPE_ITEM_TECHNICAL_CHECK_FUTURE -> bindViewTechnicalCheckFuture(holder, position)
            TYPE_ITEM_TECHNICAL_CHECK_PAST -> bindViewTechnicalCheckPast(holder, position)
            TYPE_ITEM_SECTION -> bindViewSection(holder, position)
        }


    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Default kind, kept for unperformed non-warranty steps at or above todayPosition.
        var viewType = TYPE_ITEM_MAINTENANCE_FUTURE
        val `object` = items[position]?.item
        if (`object` is String) {
            if (`object` == HEADER) {
                viewType = TYPE_ITEM_HEADER
            } else if (`object` == FOOTER) {
                viewType = TYPE_ITEM_FOOTER
            } else if (`object` == SECTION) {
                viewType = TYPE_ITEM_SECTION
            } else {
                if (currentAlerts.isNullOrEmpty()) {
                    viewType = TYPE_ITEM_TODAY
                } else {
                    viewType = TYPE_ITEM_TODAY_WITH_ALERTS
                }
            }
        } else if (`object` is MaintenanceStepBO) {
            // Category 1 steps are warranty rows on either side of today; this is checked before
            // isPerformed.
            if (1 == `object`.category) {
                viewType = TYPE_ITEM_WARRANTY
            } else if (`object`.isPerformed) {
                viewType = TYPE_ITEM_MAINTENANCE_PAST_PERFORMED
            } else if (position > todayPosition) {
                for (i in todayPosition..items.size - 2) {
                    if (items[i]?.item is MaintenanceStepBO) {
                        val item = items[i]?.item as MaintenanceStepBO
                        if (!item.isPerformed) {
                            if (position == i) {
                                viewType = TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM
                            } else {
                                viewType = TYPE_ITEM_MAINTENANCE_PAST_NO_NEED_PERFORM
                            }
                            break
                        }
                    }

                }
            }
        } else if (`object` is TechnicalCheckBO) {
            // Technical checks are split only by side of today; todayPosition holds the TODAY
            // marker, so it never equals a check's position.
            if (position > todayPosition) {
                viewType = TYPE_ITEM_TECHNICAL_CHECK_PAST
            } else {
                viewType = TYPE_ITEM_TECHNICAL_CHECK_FUTURE
            }
        }
        // Only the row directly above today, the nearest future date, can become FUTURE_SOON, and
        // only when setItems found its step within range.
        if (TYPE_ITEM_MAINTENANCE_FUTURE == viewType && position == todayPosition - 1 && hasNextMaintenanceSoon) {
            return TYPE_ITEM_MAINTENANCE_FUTURE_SOON
        }
        return viewType
    }

    private fun bindViewMaintenanceStepFutureNormal(holder: ViewHolder, position: Int) {
        // The as-cast holds because getItemViewType chose this kind from the same item's class.
        val `object` = items[position]!!.item
        val stepBO = `object` as MaintenanceStepBO
        if (stepBO.isPerformed) {
            holder.toDayRoundedIcon?.setImageResource(R.drawable.v2_ico_tick_dimbonav_calendar)
        } else {
            holder.toDayRoundedIcon?.setImageResource(R.drawable.ic_ico_warranty_day_calendar)
        }
        initCommonMaintenanceStepFuture(holder, position, stepBO)
    }

    private fun initCommonMaintenanceStepFuture(holder: ViewHolder, position: Int, step: MaintenanceStepBO) {
        // Category 5 steps show the title of their first operation instead of age and mileage;
        // with no operations the text is null.
        if (step.category == 5) {
            holder.txtDate?.text = step.operations?.firstOrNull()?.title
        } else {
            // Otherwise the step title format gets the age formatted by the view model and the
            // rounded theoretical mileage.
            holder.txtDate?.text = context?.getString(R.string.activity_maintenance_maintenance_step_title, displayDateTheo(step), maintenanceViewModel?.getRoundedDistanceWithUnit(step.mileageTheo.toFloat()))
        }

        val declarable = items[position]!!.hasMenu
        // Baseline click sending position and hasMenu; initItemClickAndItemMenu below replaces it
        // when hasMenu is true.
        holder.itemView.setOnClickListener { if (onClickListener != null) onClickListener!!.onMaintenanceItemClickListener(position, declarable) }
        // Within 30 days the row gets the warning icon and alert colour, otherwise the check icon
        // and vfire colour.
        if (getDifferenceDays(Date(), step.dateComputed) <= NEXT_MAINTENANCE_ALERT_RANGE) {
            holder.toDayRoundedIcon?.setImageResource(R.drawable.ic_warning_baseline_24dp_calendar)
            context.resources?.getColor(R.color.context, null)?.let { holder.txtDate?.setTextColor(it) }
        } else {
            holder.toDayRoundedIcon?.setImageResource(R.drawable.ic_check_random_baseline_24dp_calendar)
            context.resources?.getColor(R.color.vfire, null)?.let { holder.txtDate?.setTextColor(it) }
        }

        initItemClickAndItemMenu(holder, position)
    }

    /**
     * Sets a listener only when the row has hasMenu, otherwise leaves the holder's listener as it
     * is; steps go to onMaintenanceItemClickListener and every other item to
     * onTechnicalCheckItemClickListener.
     */
    private fun initItemClickAndItemMenu(holder: ViewHolder, position: Int) {
        val declarable = items[position]!!.hasMenu
        if (declarable) {

            holder.itemView.setOnClickListener(View.OnClickListener {
                if (onClickListener == null)
                    return@OnClickListener
                // Reads the item at click time, using the position captured when the row was
                // bound.
                val `object` = items[position]?.item
                if (`object` is MaintenanceStepBO) {
                    if (onClickListener != null)
                        onClickListener!!.onMaintenanceItemClickListener(position, declarable)
                } else {
                    if (onClickListener != null)
                        onClickListener!!.onTechnicalCheckItemClickListener(position)
                }
            })
        }

    }

    /**
     * Formats the step's age, not a date, through the view model; null when there is no view
     * model.
     */
    private fun displayDateTheo(stepBO: MaintenanceStepBO): String? {
        return maintenanceViewModel?.getFormattedYearsAndMonths(stepBO.age)
    }

    /**
     * Same as the normal future row, with the icon chosen only by the 30-day range inside
     * initCommonMaintenanceStepFuture.
     */
    private fun bindViewMaintenanceStepFutureSoon(holder: ViewHolder, position: Int) {
        val `object` = items[position]!!.item
        val stepBO = `object` as MaintenanceStepBO
        initCommonMaintenanceStepFuture(holder, position, stepBO)
    }

    private fun bindViewMaintenanceStepPastPerformed(holder: ViewHolder, position: Int) {
        val `object` = items[position]!!.item
        val stepBO = `object` as MaintenanceStepBO

        // This kind is only given to performed steps, so this check always passes here; three icon
        // and colour cases follow.
        if (stepBO.isPerformed) {
            // Any source other than exactly "DIMBO", null and blank included, gets the bq icon and
            // orange text.
            if (stepBO.source == null || stepBO.source.isNullOrBlank() || stepBO.source != "DIMBO") {
                holder.toDayRoundedIcon?.setImageResource(R.drawable.ic_check_filled_bq_calendar)
                context.resources?.getColor(R.color.special_orange, null)?.let { holder.txtDate?.setTextColor(it) }

            } else {
                // A "DIMBO" source from an authorized dealer gets the tick icon and blue text;
                // other "DIMBO" sources get the filled blue icon and orange text.
                if (stepBO.isAuthorized_dealer) {
                    holder.toDayRoundedIcon?.setImageResource(R.drawable.v2_ic_tick_2_calendar)
                    context.resources?.getColor(R.color.dimbo_blue, null)?.let { holder.txtDate?.setTextColor(it) }


                } else {
                    holder.toDayRoundedIcon?.setImageResource(R.drawable.ic_check_filled_blue_calendar)
                    context.resources?.getColor(R.color.special_orange, null)?.let { holder.txtDate?.setTextColor(it) }

                }
            }

        }


        UIUtils.addRippleToBackground(holder.itemView!!)

        var perfomedDate: String? = null
        // Abbreviated month, day and year in the device locale, only when dateComputed is present.
        if (stepBO.dateComputed != null) {
            perfomedDate = DateUtils.formatDateTime(
                    context,
                    stepBO.dateComputed.time,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
            )
        }


        if (stepBO.category == 5) {

            holder.txtDate?.text = stepBO.operations?.firstOrNull()?.title

        } else {
            // The performed date and computed mileage are shown when both are known, otherwise
            // the theoretical age and mileage.
            if (perfomedDate != null && stepBO.mileageComputed > 0) {

                holder.txtDate?.text = context?.getString(R.string.activity_maintenance_maintenance_step_title, perfomedDate, maintenanceViewModel?.getRoundedDistanceWithUnit(stepBO.mileageComputed.toFloat()))
            } else {
                holder.txtDate?.text = context?.getString(R.string.activity_maintenance_maintenance_step_title, displayDateTheo(stepBO), maintenanceViewModel?.getRoundedDistanceWithUnit(stepBO.mileageTheo.toFloat()))
            }
        }
        initItemClickAndItemMenu(holder, position)
    }

    /**
     * Nearest unperformed past step: always the warning icon and alert colour, titled with
     * theoretical values since it was never performed.
     */
    private fun bindViewMaintenanceStepPastNeedPerform(holder: ViewHolder, position: Int) {
        val `object` = items[position]!!.item
        val stepBO = `object` as MaintenanceStepBO
        holder.toDayRoundedIcon?.setImageResource(R.drawable.ic_warning_baseline_24dp_calendar)

        if (stepBO.category == 5) {

            holder.txtDate?.text = stepBO.operations?.firstOrNull()?.title

        } else
            holder.txtDate?.text = context?.getString(R.string.activity_maintenance_maintenance_step_title, displayDateTheo(stepBO), maintenanceViewModel?.getRoundedDistanceWithUnit(stepBO.mileageTheo.toFloat()))

        context?.resources?.getColor(R.color.context, null)?.let { holder.txtDate?.setTextColor(it) }

        initItemClickAndItemMenu(holder, position)
    }

    /**
     * Older unperformed past steps: grey check icon and the text colour left as it is.
     */
    private fun bindViewMaintenanceStepPastNoNeedPerform(holder: ViewHolder, position: Int) {


        val `object` = items[position]!!.item
        val stepBO = `object` as MaintenanceStepBO
        holder.toDayRoundedIcon?.setImageResource(R.drawable.ic_check_filled_grey_calendar)
        if (stepBO.category == 5) {

            holder.txtDate?.text = stepBO.operations?.firstOrNull()?.title

        } else
            holder.txtDate?.text = context?.getString(R.string.activity_maintenance_maintenance_step_title, displayDateTheo(stepBO), maintenanceViewModel?.getRoundedDistanceWithUnit(stepBO.mileageTheo.toFloat()))


        initItemClickAndItemMenu(holder, position)
    }

    private fun bindViewWarrantyDate(holder: ViewHolder, position: Int) {
        holder.toDayRoundedIcon?.setImageResource(R.drawable.ic_ico_warranty_day_calendar)
        // Joins the warranty title with the wrapper date, which setItems took from dateComputed or
        // theoricDate.
        holder.txtDate?.text = context?.getString(R.string.activity_maintenance_warranty_step_title).toString() + " - " + items[position]?.date?.let { DateUtils.formatDateTime(context, it.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH) }
        // Hides the down line, arrow marker and details arrow; no click listener is set for
        // warranty rows.
        holder.lineViewDown?.visibility = View.INVISIBLE
        holder.flesh?.visibility = View.INVISIBLE
        holder.imgArrowDetails?.visibility = View.GONE

    }

    /**
     * Reached only for the TODAY marker while alerts are non-empty, so position equals
     * todayPosition and currentAlerts has an element 0.
     */
    private fun bindViewTodayWithAlerts(holder: ViewHolder, position: Int) {
        // Binds date, mileage and highlight first; the click listener it sets is replaced further
        // down.
        bindViewTodaySimple(holder, todayPosition)
        holder.alertToDayRoundedIcon?.setImageResource(R.drawable.ic_warning_baseline_24dp_calendar)
        holder.alertTxtDate?.setTextColor(context.resources.getColor(R.color.context))
        // One alert shows its title from the view model; more show a count through the no-decimal
        // format, e.g. 3 alerts fill the multiple-alerts string with the formatted 3.
        if ((currentAlerts?.size ?: 0) == 1) {
            holder.alertTxtDate?.text = vin?.let { currentVin ->
                currentAlerts?.get(0)?.let { alert -> maintenanceViewModel?.getAlertTitle(currentVin, alert) }
            }
        } else if ((currentAlerts?.size ?: 0) > 1) {
            holder.alertTxtDate?.text = context.getString(R.string.header_service_section_multiple_alerts_format, maintenanceViewModel?.getNumberFormatNoDec()?.format(currentAlerts?.size?.toLong()))
        }
        // Looked up once per bind from the user email id, the selected car's VIN and the first
        // alert's code; if any is null the price is null and the click below does nothing.
        val optPriceForAlert = maintenanceViewModel?.getUserEmailId()?.let {
            maintenanceViewModel?.getSelectedCar()?.vin?.let { it1 ->
                currentAlerts?.get(0)?.code?.let { it2 ->
                    maintenanceViewModel?.getMinOperationPriceForAlert(
                            it2, it,
                            it1
                    )
                }
            }
        }
        holder.itemView.setOnClickListener {
            if (onClickListener != null && (optPriceForAlert != null)) {
                // Passes every alert, the text shown, the price and the last user operations for
                // the first alert code from offset 0, or an empty list when email or VIN is
                // missing.
                onClickListener!!.onAlertsClickListener(currentAlerts.orEmpty(), holder.alertTxtDate?.text.toString(), optPriceForAlert, maintenanceViewModel?.getUserEmailId()?.let {
                    maintenanceViewModel?.getSelectedCar()?.vin?.let { it1 ->
                        maintenanceViewModel?.getLastUserOperations(
                                it,
                                it1, 0, listOf(currentAlerts?.get(0)?.code) as List<String>
                        )
                    }
                } ?: emptyList()
                )
            }
        }
    }

    private fun bindViewTodaySimple(holder: ViewHolder, position: Int) {


        // Highlighted rows use the alert colour on the date, second line and both icons; otherwise
        // the grey etna colour and the check icon.
        if (isTodayHighlighted) {
            holder.txtDate?.setBackgroundColor(ContextCompat.getColor(context, R.color.context))
            holder.toDayRoundedIcon?.setBackgroundResource(R.drawable.ic_warning_baseline_24dp_calendar)
            holder.toDayRoundedIcon?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.context))
            holder.toDayTriangleIcon?.setBackgroundResource(R.drawable.ic_timeline_icon)
            holder.toDayTriangleIcon?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.context))
            holder.txtDateLine2?.setBackgroundColor(ContextCompat.getColor(context, R.color.context))
        } else {
            holder.txtDate?.setBackgroundColor(ContextCompat.getColor(context, R.color.etna))
            holder.toDayRoundedIcon?.setImageResource(R.drawable.ic_check_random_baseline_24dp_calendar)
            holder.toDayTriangleIcon?.setBackgroundResource(R.drawable.ic_timeline_icon_grey)
            holder.toDayTriangleIcon?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.etna))
            holder.txtDateLine2?.setBackgroundColor(ContextCompat.getColor(context, R.color.etna))
        }

        // The marker's date is the Date() taken when setItems ran, so the today text shows until
        // midnight passes without a new setItems, then the formatted date; a missing date becomes
        // 0 and is not today.
        if (DateUtils.isToday(items[position]?.date?.time ?: 0))
            holder.txtDate?.text = context.getString(R.string.service_section_today_text)
        else
            holder.txtDate?.text = items[position]?.date?.let {
                DateUtils.formatDateTime(
                        context,
                        it.time,
                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
                )
            }

        val currentMileage = maintenanceViewModel?.getRoundedDistanceWithUnit(carMileage.toFloat())
        holder.txtDateLine2?.text = currentMileage

        // Editable mileage shows the edit icon and reports carMileage on click; otherwise the text
        // gets the span style and the listener is cleared so a recycled holder keeps no click.
        if (isMileageEditable) {
            holder.editableIcon?.visibility = View.VISIBLE
            holder.itemView.setOnClickListener { if (onClickListener != null) onClickListener!!.onMileageClickListener(carMileage) }
        } else {
            holder.editableIcon?.visibility = View.GONE
            UIUtils.spanTextApperanceTextView(holder.txtDateLine2, currentMileage, currentMileage, R.style.TextView_Small_Grey_Opened_Gradient)
            holder.itemView.setOnClickListener(null)
        }
    }


    /**
     * setItems gives every technical check hasMenu, so initItemClickAndItemMenu at the end
     * replaces this listener with one that also calls onTechnicalCheckItemClickListener.
     */
    private fun bindViewTechnicalCheckFuture(holder: ViewHolder, position: Int) {
        val `object` = items[position]!!.item
        val technicalCheckBO = `object` as TechnicalCheckBO

        holder.txtDate?.setText(R.string.header_service_section_next_technical_check_text)
        holder.itemView.setOnClickListener {
            if (onClickListener != null) onClickListener!!.onTechnicalCheckItemClickListener(
                    position
            )
        }

        // An alert check gets the warning icon and alert colour; any other gets the check icon and
        // vfire.
        if (technicalCheckBO.isAlert) {
            holder.toDayRoundedIcon?.setImageResource(R.drawable.ic_warning_baseline_24dp_calendar)
            context.resources?.getColor(R.color.context)?.let { holder.txtDate?.setTextColor(it) }

        } else {
            holder.toDayRoundedIcon?.setImageResource(R.drawable.ic_check_random_baseline_24dp_calendar)
            holder.txtDate?.setTextColor(context.resources.getColor(R.color.vfire))

        }
        initItemClickAndItemMenu(holder, position)

    }

    private fun bindViewTechnicalCheckPast(holder: ViewHolder, position: Int) {
        val `object` = items[position]!!.item
        val technicalCheckBO = `object` as TechnicalCheckBO

        holder.txtDate?.setText(R.string.header_service_section_next_technical_check_text)

        UIUtils.addRippleToBackground(holder.itemView!!)
        holder.itemView.setOnClickListener {
            if (onClickListener != null) onClickListener!!.onTechnicalCheckItemClickListener(
                    position
            )
        }
        // An alert wins over the performed state; otherwise performed checks get the bq icon and
        // the rest the grey one, both with vfire text.
        if (technicalCheckBO.isAlert) {
            holder.toDayRoundedIcon?.setImageResource(R.drawable.ic_warning_baseline_24dp_calendar)
            context.resources?.getColor(R.color.context)?.let { holder.txtDate?.setTextColor(it) }

        } else {
            if (technicalCheckBO.isPerformed) {
                holder.toDayRoundedIcon?.setImageResource(R.drawable.ic_check_filled_bq_calendar)
                holder.txtDate?.setTextColor(context.resources.getColor(R.color.vfire))
            } else {
                holder.toDayRoundedIcon?.setImageResource(R.drawable.ic_check_filled_grey_calendar)
                holder.txtDate?.setTextColor(context.resources.getColor(R.color.vfire))
            }
        }

        initItemClickAndItemMenu(holder, position)

    }


    private fun bindViewSection(holder: ViewHolder, position: Int) {
        val section = items[position]!!.date
        // setItems dates each section 5 seconds before the first item of a year, so this normally
        // prints that item's year; a null date prints the current year.
        holder.year?.text = getYear(section ?: Date()).toString()
    }


    /**
     * Returns the backing list object itself, so later setItems or removeAll calls change what the
     * caller holds.
     */
    fun getItems(): List<ItemWrapper> {
        return items
    }

    /**
     * Clears the list and redraws every row.
     */
    fun removeAll() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Rebuilds the timeline; called with a new list it always starts from empty, and the alerts,
     * mileage and VIN it stores are read later by the bind methods.
     */
    fun setItems(vin: String?, stepItems: List<MaintenanceStepBO>, technicalCheckItems: List<TechnicalCheckBO>?,
                 mileage: Long, currentAlerts: List<AlertBO>?, date: Date?, isMileageEditable: Boolean) {
        removeAll()
        this.vin = vin
        this.carMileage = mileage
        this.currentAlerts = currentAlerts
        this.isMileageEditable = isMileageEditable
        val allItems = mutableListOf<ItemWrapper>()
        for (stepBO in stepItems) {
            // Sort date is dateComputed, else theoricDate; every item needs a date because the
            // sort below dereferences each one.
            val date = stepBO.dateComputed ?: stepBO.theoricDate
            allItems.add(ItemWrapper(stepBO, date, true))
        }


        // The TODAY marker is dated now, so it splits later (future) from earlier (past) items.
        allItems.add(ItemWrapper(TODAY, Date()));
        technicalCheckItems?.forEach {
            val item = ItemWrapper(it, it.theoricDate)
            item.hasMenu = true
            allItems.add(item)
        }


        // Descending order: latest date at index 0.
        allItems.sortWith(Comparator { lhs, rhs -> rhs?.date!!.compareTo(lhs.date) })
        // year sections

        val itemWrapperList = ArrayList<ItemWrapper>()
        if (allItems.size > 1) {

            var section = 0
            // Walks from the second-oldest item up to the latest; years never decrease on the way,
            // so each new year adds one marker. Example: 2025-02, 2024-06, 2024-01, 2023-03 yields
            // markers for 2024 (from 2024-01) and 2025, and 2023 gets none.
            for (i in allItems.size - 2 downTo 0 step 1) {

                val year = getYear(allItems[i].date ?: Date())
                if (year > section) {
                    itemWrapperList.add(
                            ItemWrapper(
                                    SECTION,
                                    Date((allItems[i].date?.time
                                            ?: 0L) - TimeUnit.SECONDS.toMillis((5)))
                            )
                    )
                    section = year
                }
            }
        }

        allItems.addAll(itemWrapperList)

        // Re-sorts so the new section markers fall into place among the dated items.
        allItems.sortWith(Comparator { lhs, rhs -> rhs?.date?.compareTo(lhs?.date)!! })


        //find day position index
        for (i in allItems.indices) {
            // Only one TODAY marker exists, so this finds its single index, still without the
            // header offset.
            if (allItems[i]!!.item is String) {
                if (allItems[i]!!.item == TODAY) {
                    todayPosition = i
                }
            }
        }


        //highlight future maintenance if necessary (soon or prior to next day event)
        hasNextMaintenanceSoon = false
        // Walks up from the row just above today to the nearest future step; only that first step
        // is examined.
        if (todayPosition > 0) {
            for (i in todayPosition - 1 downTo 0) {
                if (allItems[i]!!.item is MaintenanceStepBO) {
                    if (!(allItems[i]!!.item as MaintenanceStepBO).isPerformed) {
                        allItems[i]!!.hasMenu = true
                    }
                    // The soon flag follows that nearest step's date, performed or not.
                    hasNextMaintenanceSoon = getDifferenceDays(Date(), allItems[i]?.date) <= NEXT_MAINTENANCE_ALERT_RANGE
                    break
                }
            }
        }
        //highlight next maintenance step items up to the first one still to perform
        var hasNextStepOrAlertAtToday = false
        // Walks down through past rows, marking each step clickable, until the first unperformed
        // non-warranty step, which also sets the flag; with none, nextStepIndex ends at
        // allItems.size.
        var nextStepIndex = todayPosition + 1
        while (nextStepIndex < allItems.size) {
            if (allItems[nextStepIndex]!!.item is MaintenanceStepBO) {
                allItems[nextStepIndex]!!.hasMenu = true
                val stepBO = allItems[nextStepIndex]!!.item as MaintenanceStepBO
                if (!stepBO.isPerformed && 1 != stepBO.category) {
                    hasNextStepOrAlertAtToday = true
                    break
                }
            }
            nextStepIndex++
        }

        //check if today card should be highlighted
        isTodayHighlighted =
                (currentAlerts != null && !currentAlerts.isEmpty()) || hasNextMaintenanceSoon || hasNextStepOrAlertAtToday

        //make the following maintenance item clickable too
        for (i in nextStepIndex + 1 until allItems.size) {
            if (allItems[i]!!.item is MaintenanceStepBO) {
                allItems[i]!!.hasMenu = true
                break
            }
        }

        //add header and footer items
        if (allItems.size > 0) {
            todayPosition = todayPosition + 1
            allItems.add(0, ItemWrapper(HEADER, date))
            allItems.add(ItemWrapper(FOOTER, date))
        }

        items.addAll(allItems)
        // Rows are announced as inserted starting at 0, after removeAll already reported the
        // clear.
        notifyItemRangeInserted(0, items.size)
    }


    /**
     * Takes the fragment, which is stored as the click listener for all row kinds.
     */
    fun setOnClickListener(onClickListener: MaintenanceCalendarTimeLineFragment) {
        this.onClickListener = onClickListener
    }

    /**
     * Keeps its view kind and looks up only the views that kind's layout holds.
     */
    inner class ViewHolder(itemView: View, type: Int) : RecyclerView.ViewHolder(itemView) {

        var flesh: View? =null
        var txtDate: TextView? =null

        var txtDateLine2: TextView? = null
        var year: TextView? =null
        var editableIcon: ImageView? = null
        var lineViewDown: View? =null
        var type: Int = 0
        var imgArrowDetails: View? = null

        var toDayRoundedIcon: ImageView? = null
        var toDayTriangleIcon: ImageView? = null
        var alertToDayRoundedIcon: ImageView? = null
        var alertTxtDate: TextView? = null


        init {
            this.type = type
            // Today, alert-today and section lookups use hard casts, so those layouts must contain
            // the ids or building the holder throws; every other kind, header and footer included,
            // uses safe casts and ends up with nulls for missing views.
            if (type == TYPE_ITEM_TODAY) {
                bindTodayView()
            } else if (type == TYPE_ITEM_TODAY_WITH_ALERTS) {
                bintAlertTOdayView()
            } else if (type == TYPE_ITEM_SECTION) {
                bindSectionItem()
            } else {
                bindNormalItem()
            }


        }

        private fun bindTodayView() {
            txtDateLine2 = itemView.findViewById<View>(R.id.txtTimeLine2) as TextView
            toDayRoundedIcon = itemView.findViewById<View>(R.id.toDayRoundedIcon) as ImageView
            toDayTriangleIcon = itemView.findViewById<View>(R.id.toDayTriangleIcon) as ImageView
            editableIcon = itemView.findViewById<View>(R.id.editableIcon) as ImageView
            txtDate = itemView.findViewById<View>(R.id.txtTime) as TextView
        }

        private fun bintAlertTOdayView() {
            // The alert today layout has every today view plus the alert icon and text.
            bindTodayView()
            alertToDayRoundedIcon = itemView.findViewById<View>(R.id.alerttoDayRoundedIcon) as ImageView
            alertTxtDate = itemView.findViewById<View>(R.id.alerttxtTime) as TextView


        }

        private fun bindSectionItem() {
            year = itemView.findViewById<View>(R.id.year) as TextView
        }

        private fun bindNormalItem() {
            txtDate = itemView.findViewById<View>(R.id.txtTime) as? TextView
            toDayRoundedIcon = itemView.findViewById<View>(R.id.toDayRoundedIcon) as? ImageView
            lineViewDown = itemView.findViewById<View>(R.id.lineViewDown)
            flesh = itemView.findViewById<View>(R.id.upFlesh)
            imgArrowDetails = itemView.findViewById<View>(R.id.imageButton)
        }
    }
}
