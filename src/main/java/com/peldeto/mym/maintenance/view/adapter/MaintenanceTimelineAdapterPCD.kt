/*
 * Builds the rows of a maintenance timeline from maintenance steps, technical checks and current
 * alerts, and binds each row by a view type derived from its position relative to TODAY. setItems
 * and setPerformedItems each clear the list, keep only the relevant entries, add a TODAY marker,
 * sort, locate TODAY, then wrap the rows in a header and footer, plus a one-time welcome row for
 * the upcoming list. todayPosition and hasNextMaintenanceSoon are set while building and read
 * later by getItemViewType, so they must describe the list that items holds. All clicks go to one
 * OnClickAdapterV2Listener.
 */
package com.peldeto.mym.maintenance.view.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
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
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.view.items.ItemWrapper
import com.peldeto.mym.maintenance.viewmodel.MaintenanceViewModel
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Timeline of a PCD (non-OV) vehicle: the upcoming tab keeps the nearest and the overdue
 * maintenance, the technical checks to come or in alert, and TODAY; the performed tab lists what
 * was done. Rows are sorted newest first, between a HEADER and a FOOTER row.
 */
class MaintenanceTimelineAdapterPCD(
    private val context: Context,
    private val maintenanceViewModel: MaintenanceViewModel
) : RecyclerView.Adapter<MaintenanceTimelineAdapterPCD.ViewHolder>(), KoinComponent {

    /**
     * Koin resolves this lazily on first use; it is read only when no vin was given.
     */
    private val carRepository: CarRepository by inject()

    val items = ArrayList<ItemWrapper>()
    /**
     * When non-empty, this turns the TODAY row into the alerts layout and highlights TODAY in both
     * lists.
     */
    private var currentAlerts: List<AlertBO>? = null
    /**
     * Whether the step nearest above TODAY falls within NEXT_MAINTENANCE_ALERT_RANGE. initTimeline
     * resets it, and findToday sets it when such a step exists.
     */
    private var hasNextMaintenanceSoon = false
    private var isTodayHighlighted = false
    private var showWelcome = false
    /**
     * Shown under TODAY and passed to the mileage click.
     */
    private var carMileage: Long = 0
    private var isMileageEditable = false
    private var onClickListener: OnClickAdapterV2Listener? = null
    /**
     * Index of TODAY in items, counting the header and welcome rows; rows with a greater index are
     * treated as past.
     */
    private var todayPosition = 0
    private var vin: String? = null
    private var operationBOs: List<OperationBO>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The three step types with no case here (future, soon, and overdue) share the default
        // layout and differ only in binding.
        val layout = when (viewType) {
            TYPE_ITEM_TODAY -> R.layout.item_maintenance_timeline_today_simple_v2
            TYPE_ITEM_MAINTENANCE_PAST_PERFORMED -> R.layout.item_maintenance_timeline_past_v2
            TYPE_ITEM_TODAY_WITH_ALERTS -> R.layout.item_maintenance_timeline_today_with_alerts_v2
            TYPE_ITEM_HEADER -> R.layout.item_maintenance_timeline_header
            TYPE_ITEM_FOOTER -> R.layout.item_maintenance_timeline_footer
            TYPE_ITEM_WELCOME -> R.layout.item_maintenance_timeline_intro_v2
            TYPE_ITEM_TECHNICAL_CHECK_FUTURE -> R.layout.item_technical_check_timeline_v2
            TYPE_ITEM_TECHNICAL_CHECK_PAST -> R.layout.item_technical_check_timeline_past_v2
            else -> R.layout.item_maintenance_timeline_v2
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // Header and footer rows have no click action.
        if (viewType == TYPE_ITEM_HEADER || viewType == TYPE_ITEM_FOOTER) view.isClickable = false
        return ViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Header, footer and welcome rows keep their inflated layout.
        when (holder.type) {
            TYPE_ITEM_MAINTENANCE_PAST_PERFORMED -> bindViewMaintenanceStepPastPerformed(holder, position)
            TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM -> bindViewMaintenanceStepPastNeedPerform(holder, position)
            TYPE_ITEM_MAINTENANCE_FUTURE_SOON -> bindViewMaintenanceStepFutureSoon(holder, position)
            TYPE_ITEM_MAINTENANCE_FUTURE -> bindViewMaintenanceStepFutureNormal(holder, position)
            TYPE_ITEM_TODAY -> bindViewTodaySimple(holder, position)
            TYPE_ITEM_TODAY_WITH_ALERTS -> bindViewTodayWithAlerts(holder)
            TYPE_ITEM_TECHNICAL_CHECK_FUTURE -> bindViewTechnicalCheckFuture(holder, position)
            TYPE_ITEM_TECHNICAL_CHECK_PAST -> bindViewTechnicalCheckPast(holder, position)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * String markers are the special rows; steps and checks are past or future by their side of
     * TODAY, and the step just above TODAY is "soon" when it falls within the alert range.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position].item
        // Worked example with TODAY at 3 and the next maintenance soon: an unperformed step at 2
        // becomes FUTURE_SOON. A step at 4 gets FUTURE here and is turned into PAST_NEED_PERFORM
        // below. Without a soon maintenance, the step at 4 is PAST_NEED_PERFORM here already.
        var viewType = when (item) {
            HEADER -> TYPE_ITEM_HEADER
            FOOTER -> TYPE_ITEM_FOOTER
            WELCOME -> TYPE_ITEM_WELCOME
            is String -> if (!currentAlerts.isNullOrEmpty()) TYPE_ITEM_TODAY_WITH_ALERTS else TYPE_ITEM_TODAY
            is MaintenanceStepBO -> when {
                item.isPerformed -> TYPE_ITEM_MAINTENANCE_PAST_PERFORMED
                position > todayPosition && !hasNextMaintenanceSoon -> TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM
                else -> TYPE_ITEM_MAINTENANCE_FUTURE
            }
            is TechnicalCheckBO -> if (position > todayPosition) TYPE_ITEM_TECHNICAL_CHECK_PAST else TYPE_ITEM_TECHNICAL_CHECK_FUTURE
            else -> TYPE_ITEM_MAINTENANCE_FUTURE
        }
        // Only the row directly above TODAY can be soon; any step typed FUTURE below TODAY is
        // overdue.
        if (TYPE_ITEM_MAINTENANCE_FUTURE == viewType && item is MaintenanceStepBO) {
            if (position == todayPosition - 1 && hasNextMaintenanceSoon) {
                viewType = TYPE_ITEM_MAINTENANCE_FUTURE_SOON
            } else if (position > todayPosition) {
                viewType = TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM
            }
        }
        return viewType
    }

    /**
     * Upcoming timeline: the first future step, the last overdue step (category 1 steps are never
     * shown), the technical checks in alert, the next one and the last overdue one, and TODAY.
     */
    fun setItems(
        vin: String?, stepBOs: List<MaintenanceStepBO>, technicalCheckBOs: List<TechnicalCheckBO>?,
        mileage: Long, currentAlerts: List<AlertBO>?, today: Date, isMileageEditable: Boolean,
        operationBOs: List<OperationBO>?
    ) {
        // Clears the rows and notifies first; the new rows are built in a local list.
        initTimeline(vin, mileage, currentAlerts, isMileageEditable, operationBOs)
        val data = ArrayList<ItemWrapper>()
        var nextFutureMaintenanceAdded = false
        var pastMaintenanceToPerform: MaintenanceStepBO? = null
        for (step in stepBOs) {
            val stepDate = step.dateComputed ?: step.theoricDate
            // DAYS.convert truncates toward zero. A step 36 hours ahead gives 1 and counts as
            // future, while one 20 hours ahead gives 0 and counts as overdue, like every past
            // date.
            val diffDaysFromToday = TimeUnit.DAYS.convert(stepDate.time - today.time, TimeUnit.MILLISECONDS)
            // Steps are read in the given order, so the last overdue step wins and only the first
            // future step is kept. Performed and category 1 steps fall through both branches.
            if (!step.isPerformed && diffDaysFromToday <= 0 && 1 != step.category) {
                pastMaintenanceToPerform = step
            } else if (!step.isPerformed && stepDate >= today && !nextFutureMaintenanceAdded && 1 != step.category) {
                data.add(ItemWrapper(step, stepDate, true))
                nextFutureMaintenanceAdded = true
            }
        }
        // Only one overdue step is shown; inserting at index 0 has no lasting effect because the
        // list is sorted below.
        pastMaintenanceToPerform?.let { data.add(0, ItemWrapper(it, it.dateComputed ?: it.theoricDate, true)) }
        // The TODAY marker carries the current time, not the today argument.
        data.add(ItemWrapper(TODAY, Date()))

        var nextTechnicalCheckAdded = false
        var pastTechnicalCheckToPerform: TechnicalCheckBO? = null
        // Ascending dates make the overdue check kept last the latest overdue one, and the first
        // future check the nearest.
        technicalCheckBOs?.sortedBy { it.theoricDate }?.forEach { check ->
            val diffDaysFromToday = TimeUnit.DAYS.convert(check.theoricDate.time - today.time, TimeUnit.MILLISECONDS)
            // A check is overdue only with a strictly negative day difference, so a check due
            // later today is not, unlike a step.
            if (!check.isPerformed && diffDaysFromToday < 0) {
                pastTechnicalCheckToPerform = check
            } else if (check.isAlert) {
                // Every check in alert that is not both unperformed and overdue is added. None of
                // them counts as the next check, so the nearest later check not in alert is added
                // too.
                data.add(ItemWrapper(check, check.theoricDate, true))
            } else if (check.theoricDate > today && !nextTechnicalCheckAdded) {
                data.add(ItemWrapper(check, check.theoricDate, true))
                nextTechnicalCheckAdded = true
            }
        }
        pastTechnicalCheckToPerform?.let { data.add(0, ItemWrapper(it, it.theoricDate, true)) }

        // findToday must run after sorting, and addHeaderAndFooter and addWelcomeView after
        // findToday, since both shift todayPosition from the sorted index.
        data.sortWith(SetItemsComparator())
        findToday(data)

        // Overdue steps and checks in alert highlight TODAY too.
        var hasMaintenancePastNotPerformed = false
        // Rows after TODAY are past, so any unperformed step other than category 1 among them is
        // overdue.
        for (i in todayPosition + 1 until data.size) {
            val step = data[i].item as? MaintenanceStepBO ?: continue
            if (!step.isPerformed && 1 != step.category) {
                hasMaintenancePastNotPerformed = true
                break
            }
        }
        // This reads the whole input list, not only the checks kept as rows.
        val hasTechnicalCheckAlert = technicalCheckBOs?.any { it.isAlert } ?: false
        isTodayHighlighted = !currentAlerts.isNullOrEmpty() || hasNextMaintenanceSoon ||
                hasMaintenancePastNotPerformed || hasTechnicalCheckAlert
        addHeaderAndFooter(data, today)
        addWelcomeView(data)
        items.addAll(data)
        notifyItemRangeInserted(0, items.size - 1)
    }

    /**
     * Performed history: the performed steps and technical checks, with TODAY on top.
     */
    fun setPerformedItems(
        vin: String?, stepBOs: List<MaintenanceStepBO>, technicalCheckBOs: List<TechnicalCheckBO>?,
        mileage: Long, currentAlerts: List<AlertBO>?, today: Date, isMileageEditable: Boolean,
        operationBOs: List<OperationBO>?
    ) {
        initTimeline(vin, mileage, currentAlerts, isMileageEditable, operationBOs)
        val data = ArrayList<ItemWrapper>()
        // Performed steps use their computed date when present, as in setItems; performed checks
        // use their theoretical date.
        stepBOs.filter { it.isPerformed }.forEach { data.add(ItemWrapper(it, it.dateComputed ?: it.theoricDate, true)) }
        technicalCheckBOs?.filter { it.isPerformed }?.forEach { data.add(ItemWrapper(it, it.theoricDate, true)) }
        data.add(ItemWrapper(TODAY, Date()))
        data.sortWith(SetPerformedItemsComparator)
        findToday(data)
        // Unlike setItems, no welcome row is added, and only current alerts highlight TODAY.
        isTodayHighlighted = !currentAlerts.isNullOrEmpty()
        addHeaderAndFooter(data, today)
        items.addAll(data)
        notifyItemRangeInserted(0, items.size - 1)
    }

    private fun initTimeline(
        vin: String?, mileage: Long, currentAlerts: List<AlertBO>?, isMileageEditable: Boolean,
        operationBOs: List<OperationBO>?
    ) {
        removeAll()
        this.vin = vin
        this.carMileage = mileage
        this.currentAlerts = currentAlerts
        this.isMileageEditable = isMileageEditable
        this.operationBOs = operationBOs
        // Only the soon flag is reset here; the callers recompute isTodayHighlighted and
        // todayPosition.
        hasNextMaintenanceSoon = false
    }

    /**
     * Finds TODAY, then the nearest step above it decides whether the next maintenance is soon.
     */
    private fun findToday(data: List<ItemWrapper>) {
        // Both callers add TODAY before this, so the index is found. The scan then walks up from
        // the row above TODAY and stops at the first step, skipping technical checks.
        todayPosition = data.indexOfFirst { it.item == TODAY }
        for (i in todayPosition - 1 downTo 0) {
            if (data[i].item is MaintenanceStepBO) {
                // The row's date is the computed or theoretical date stored when the step was
                // wrapped.
                hasNextMaintenanceSoon = getDifferenceDays(Date(), data[i].date) <= NEXT_MAINTENANCE_ALERT_RANGE
                break
            }
        }
    }

    private fun addHeaderAndFooter(data: ArrayList<ItemWrapper>, today: Date) {
        // Both callers have added TODAY by now, so the header and footer are always added.
        if (data.isNotEmpty()) {
            // The header goes in at index 0, so TODAY moves down by one.
            todayPosition++
            data.add(0, ItemWrapper(HEADER, today))
            data.add(ItemWrapper(FOOTER, today))
        }
    }

    /**
     * The welcome row is shown on the first timeline only.
     */
    private fun addWelcomeView(data: ArrayList<ItemWrapper>) {
        // The row goes in at index 0 after the header, so it sits above it and TODAY moves down
        // one more. The view model flag is cleared at once, so a later setItems adds no welcome.
        showWelcome = maintenanceViewModel.getWelcomeTimelineFlag()
        if (showWelcome) {
            data.add(0, ItemWrapper(WELCOME, Date()))
            todayPosition++
            maintenanceViewModel.setWelcomeTimeLineFlag(false)
        }
    }

    fun showWelcome(): Boolean = showWelcome

    fun getTodayPosition(): Int = todayPosition

    /**
     * initTimeline calls this too, so every set call starts from an empty, redrawn list.
     */
    fun removeAll() {
        items.clear()
        notifyDataSetChanged()
    }

    fun setOnClickListener(onClickListener: OnClickAdapterV2Listener) {
        this.onClickListener = onClickListener
    }

    private fun formatDate(date: Date): String = DateUtils.formatDateTime(
        context, date.time,
        DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE
    )

    private fun distance(mileage: Long) = maintenanceViewModel.getRoundedDistanceWithUnit(mileage.toFloat())

    private fun bindViewTodaySimple(holder: ViewHolder, position: Int) {
        // A highlighted TODAY switches the background, both arrow icons and the date colours to
        // their alert variants. The background colour changes only when its current drawable is a
        // GradientDrawable.
        val alert = isTodayHighlighted
        (holder.background?.background?.current as? GradientDrawable)?.setColor(
            ContextCompat.getColor(context, if (alert) R.color.ToDayBackgroundColorAlert else R.color.ToDayBackgroundColor)
        )
        holder.toDayRoundedIcon?.setImageResource(if (alert) R.drawable.ic_rond_fleche_alert else R.drawable.ic_rond_fleche)
        holder.toDayTriangleIcon?.setBackgroundResource(if (alert) R.drawable.ic_fleche_alert else R.drawable.ic_fleche_a)
        val dateColor = ContextCompat.getColor(context, if (alert) R.color.TodayDateColorAlert else R.color.TodayDateColor)
        holder.txtDate?.setTextColor(dateColor)
        holder.txtDateLine2?.setTextColor(dateColor)

        // The stored date is the time the list was built, so after midnight the row shows that
        // date formatted instead of Today.
        val date = items[position].date ?: Date()
        holder.txtDate?.text = if (DateUtils.isToday(date.time)) context.getString(R.string.Common_Today) else formatDate(date)
        holder.txtDateLine2?.text = distance(carMileage)
        // The click listener is replaced on every bind, so a recycled row keeps no mileage click
        // when the mileage is not editable.
        if (isMileageEditable) {
            holder.editableIcon?.visibility = View.VISIBLE
            holder.itemView.setOnClickListener { onClickListener?.onMileageClickListener(carMileage) }
        } else {
            holder.editableIcon?.visibility = View.GONE
            holder.itemView.setOnClickListener(null)
        }
    }

    /**
     * TODAY with alerts: one alert shows its title and minimal price, several show their count.
     */
    private fun bindViewTodayWithAlerts(holder: ViewHolder) {
        // This type is chosen only when currentAlerts is non-empty, so alerts[0] below exists.
        val alerts = currentAlerts ?: return
        (holder.background?.background?.current as? GradientDrawable)?.setColor(
            ContextCompat.getColor(context, R.color.ToDayBackgroundColorAlert)
        )
        holder.iconPicto?.visibility = View.GONE
        holder.imgPictoDetail?.setBackgroundResource(R.drawable.ic_rond_fleche_alert)
        holder.toDayRoundedIcon?.setImageResource(R.drawable.ic_rond_fleche_alert)
        holder.toDayTriangleIcon?.setBackgroundResource(R.drawable.ic_fleche_alert)
        holder.alerTxtTime?.setTextColor(ContextCompat.getColor(context, R.color.MaintenanceTimeLineTitleColorAlert))
        holder.txtDate?.setText(R.string.Common_Today)
        holder.txtDateLine2?.text = distance(carMileage)
        if (isMileageEditable) {
            holder.editableIcon?.visibility = View.VISIBLE
            holder.txtDateLine2?.setOnClickListener { onClickListener?.onMileageClickListener(carMileage) }
        } else {
            holder.editableIcon?.visibility = View.GONE
            holder.txtDateLine2?.setOnClickListener(null)
        }
        // The label compares formatted dates: an alert dated today, or one without a date, shows
        // the date alone; any other day reads as since that date.
        val dateAlertStr = formatDate(alerts[0].dateAlert ?: Date())
        holder.alerTxtTime?.text = if (dateAlertStr.equals(formatDate(Date()), true)) dateAlertStr
        else context.getString(R.string.Common_Since, dateAlertStr)
        holder.priceView?.visibility = View.GONE
        holder.groupAlerts?.removeAllViews()

        // Uses the given vin, else the repository's selected car, else an empty string.
        val selectedVin = (vin ?: carRepository.getSelectedCarVin()).orEmpty()
        val email = maintenanceViewModel.getUserEmailId()
        var price = 0
        // With one alert, the title is that alert's and the price is its minimal operation price,
        // 0 when there is none. With several, the title counts them and the price stays 0.
        if (alerts.size == 1) {
            holder.txtTitle?.text = maintenanceViewModel.getAlertTitle(selectedVin, alerts[0])
            price = maintenanceViewModel.getMinOperationPriceForAlert(alerts[0].code, email, selectedVin) ?: 0
        } else {
            holder.txtTitle?.text = context.getString(
                R.string.Home_Alerts_Multiple, maintenanceViewModel.getNumberFormatNoDec().format(alerts.size)
            )
        }
        // Evaluated at each click, so operations are fetched then, and only for the first alert's
        // code.
        val alertOperations = {
            maintenanceViewModel.getLastUserOperations(email, selectedVin, 0, listOf(alerts[0].code)) ?: emptyList()
        }
        holder.itemView.setOnClickListener {
            // The title is read from the view at click time, so it is the text this bind set.
            onClickListener?.onAlertsClickListener(alerts, holder.txtTitle?.text.toString(), price, alertOperations())
        }
        holder.txtContact?.setOnClickListener {
            onClickListener?.onContactClickListener(price, alertOperations(), null, alerts)
        }
    }

    private fun bindViewMaintenanceStepFutureNormal(holder: ViewHolder, position: Int) {
        val step = items[position].item as MaintenanceStepBO
        holder.iconPicto?.setImageResource(R.drawable.ic_maintenance_bg_time)
        holder.imgPictoDetail?.setImageResource(R.drawable.ic_maintenance_picto_car)
        // Runs after the default icons so that its alert icons can replace them.
        initCommonMaintenanceStepFuture(holder, position, step)
        initContact(holder, true, step)
    }

    /**
     * The nearest maintenance within the alert range reads "to be done".
     */
    private fun bindViewMaintenanceStepFutureSoon(holder: ViewHolder, position: Int) {
        val step = items[position].item as MaintenanceStepBO
        holder.priceView?.visibility = View.GONE
        initCommonMaintenanceStepFuture(holder, position, step)
        // Must follow initCommonMaintenanceStepFuture, whose date label it replaces.
        holder.txtDate?.setText(R.string.Maintenance_ToBeDone)
        initContact(holder, true, step)
    }

    /**
     * The label prefers an estimate when both a computed date and mileage exist, then the
     * mileage alone, then the date.
     */
    private fun initCommonMaintenanceStepFuture(holder: ViewHolder, position: Int, step: MaintenanceStepBO) {
        holder.txtTitle?.text = context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel)
        val dateComputed = step.dateComputed
        // Example: a computed date with a computed mileage of 15000 gives the estimated duration,
        // 15000 alone gives the rounded distance, and a date alone gives the formatted date.
        holder.txtDate?.text = when {
            dateComputed != null && step.mileageComputed > 0 -> getEstimatedString(dateComputed, true)
            step.mileageComputed > 0 -> distance(step.mileageComputed)
            dateComputed != null -> formatDate(dateComputed)
            else -> holder.txtDate?.text
        }
        // The alert icons and colour depend on the computed date only, so a row labelled by
        // mileage still turns to alert when its date is close.
        val alert = getDifferenceDays(Date(), dateComputed) <= NEXT_MAINTENANCE_ALERT_RANGE
        if (alert) {
            holder.iconPicto?.setImageResource(R.drawable.ic_b_g_entretien_alerte)
            holder.imgPictoDetail?.setImageResource(R.drawable.ic_maintenance_picto_car)
        }
        holder.txtDate?.setTextColor(
            ContextCompat.getColor(context, if (alert) R.color.MaintenanceTimeLineTitleColorAlert else R.color.MaintenanceTimeLineTitleColor)
        )
        displayDateTheo(holder, step)
        initItemClick(holder, position)
    }

    private fun bindViewMaintenanceStepPastNeedPerform(holder: ViewHolder, position: Int) {
        val step = items[position].item as MaintenanceStepBO
        holder.iconPicto?.setImageResource(R.drawable.ic_b_g_entretien_alerte)
        holder.imgPictoDetail?.setImageResource(R.drawable.ic_maintenance_picto_car)
        holder.txtDate?.setText(R.string.Maintenance_Declaration_NotRealised)
        holder.txtDate?.setTextColor(ContextCompat.getColor(context, R.color.MaintenanceTimeLineTitleColorAlert))
        holder.txtTitle?.text = context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel)
        displayDateTheo(holder, step)
        initContact(holder, true, step)
        holder.priceView?.visibility = View.GONE
        initItemClick(holder, position)
    }

    private fun bindViewMaintenanceStepPastPerformed(holder: ViewHolder, position: Int) {
        val step = items[position].item as MaintenanceStepBO
        val dateComputed = step.dateComputed
        if (dateComputed != null && step.mileageComputed > 0) {
            // With both a computed date and mileage, the label reads the formatted date, a dash,
            // then the rounded distance; otherwise txtDate is not set here.
            holder.txtDate?.text = formatDate(dateComputed) + " - " + distance(step.mileageComputed)
        }
        holder.txtTitle?.text = context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel)
        displayDateTheo(holder, step)
        initItemClick(holder, position)
    }

    private fun bindViewTechnicalCheckFuture(holder: ViewHolder, position: Int) {
        val check = items[position].item as TechnicalCheckBO
        bindTechnicalCheckState(holder, check)
        // Passing false selects the plain "in" wording rather than the estimated one.
        holder.txtDate?.text = getEstimatedString(check.theoricDate, false)
        initItemClick(holder, position)
    }

    private fun bindViewTechnicalCheckPast(holder: ViewHolder, position: Int) {
        val check = items[position].item as TechnicalCheckBO
        bindTechnicalCheckState(holder, check)
        // Below TODAY, an unperformed check reads as not realised, and a performed one shows its
        // date.
        if (!check.isPerformed) holder.txtDate?.setText(R.string.Maintenance_Declaration_NotRealised)
        else holder.txtDate?.text = formatDate(check.theoricDate)
        initItemClick(holder, position)
    }

    private fun bindTechnicalCheckState(holder: ViewHolder, check: TechnicalCheckBO) {
        holder.iconPicto?.setImageResource(if (check.isAlert) R.drawable.ic_b_g_entretien_alerte else R.drawable.ic_maintenance_bg_time)
        holder.imgPictoDetail?.setImageResource(R.drawable.ic_technical_check_picto)
        holder.txtDate?.setTextColor(
            ContextCompat.getColor(context, if (check.isAlert) R.color.MaintenanceTimeLineTitleColorAlert else R.color.MaintenanceTimeLineTitleColor)
        )
        // Technical checks always hide the contact action.
        initContact(holder, false, check)
    }

    /**
     * "In N days/months/years" from calendar months: March 2024 to January 2025 gives 10 months.
     */
    private fun getEstimatedString(itemDate: Date, isEstim: Boolean): String {
        val now = Date()
        @Suppress("DEPRECATION")
        val monthDiff = (itemDate.year * 12 + itemDate.month) - (now.year * 12 + now.month)
        val numberFormat = maintenanceViewModel.getNumberFormatNoDec()
        val duration = when {
            // In the same calendar month, the day difference decides: 0 days returns the bare
            // to-be-done text without the "in" wording, and 1 day uses the singular.
            monthDiff == 0 -> {
                val differenceDays = getDifferenceDays(now, itemDate)
                if (differenceDays == 0L) return context.getString(R.string.Maintenance_ToBeDone)
                numberFormat.format(differenceDays) + " " + context.getString(
                    if (differenceDays > 1) R.string.Common_Time_Day_Long_Plural else R.string.Common_Time_Day_Long
                )
            }
            // From 1 to 12 months, the month count is shown as is.
            monthDiff <= 12 -> numberFormat.format(monthDiff) + " " + context.getString(R.string.Common_Time_Month_Long)
            else -> {
                // Integer division: 13 to 23 months give 1 year, and 25 months give 2.
                val years = monthDiff / 12
                numberFormat.format(years) + " " + context.getString(
                    if (years > 1) R.string.Common_Time_Year_Long_Plural else R.string.Common_Time_Year_Long
                )
            }
        }
        return context.getString(if (isEstim) R.string.Common_Estimated_In else R.string.Common_In_Duration, duration)
    }

    /**
     * Theoretical interval: the age alone, or "age or distance" when a theoretical mileage is set.
     */
    private fun displayDateTheo(holder: ViewHolder, step: MaintenanceStepBO) {
        val age = maintenanceViewModel.getFormattedYearsAndMonths(step.age)
        holder.txtDescription?.text = if (step.mileageTheo > 0) {
            age + " " + context.getString(R.string.Common_Or) + " " + distance(step.mileageTheo)
        } else age
    }

    /**
     * Contact action: a step passes its minimal price and its operation, other items nothing.
     */
    private fun initContact(holder: ViewHolder, isVisible: Boolean, item: Any) {
        // Layouts without a contact view are left unchanged.
        val contact = holder.txtContact ?: return
        if (!isVisible) {
            contact.visibility = View.GONE
            return
        }
        contact.visibility = View.VISIBLE
        // The item bound now is captured, so a rebind replaces the listener with the new row's
        // item.
        contact.setOnClickListener {
            if (item is MaintenanceStepBO) {
                onClickListener?.onContactClickListener(
                    item.packagesMinimalPrice, listOfNotNull(item.operationBO), item, null
                )
            } else {
                onClickListener?.onContactClickListener(0, emptyList(), null, null)
            }
        }
    }

    /**
     * A step opens its details (declarable when it has a menu), a technical check its control.
     */
    private fun initItemClick(holder: ViewHolder, position: Int) {
        val hasMenu = items[position].hasMenu
        // INVISIBLE rather than GONE keeps the menu icon's space in the row.
        holder.iconMore?.visibility = View.INVISIBLE
        // The reported position counts the header and welcome rows, so it indexes items, not the
        // input lists. hasMenu is the value wrapped by setItems or setPerformedItems, which pass
        // true for every step and check.
        holder.itemView.setOnClickListener {
            if (items[position].item is MaintenanceStepBO) {
                onClickListener?.onMaintenanceItemClickListener(position, hasMenu)
            } else {
                onClickListener?.onTechnicalCheckItemClickListener(position)
            }
        }
    }

    /**
     * Every row layout holds the same ids; each binder uses those of its type.
     */
    class ViewHolder(view: View, val type: Int) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup is null when a layout lacks the id, so every binder uses safe calls.
         */
        val txtDate: TextView? = view.findViewById(R.id.txtTime)
        val txtTitle: TextView? = view.findViewById(R.id.txtTitle)
        val txtDescription: TextView? = view.findViewById(R.id.txtDescription)
        val txtDateLine2: TextView? = view.findViewById(R.id.txtTimeLine2)
        val txtContact: TextView? = view.findViewById(R.id.actionRDV)
        val alerTxtTime: TextView? = view.findViewById(R.id.alerTxtTime)
        val iconPicto: ImageView? = view.findViewById(R.id.imgPicto)
        val imgPictoDetail: ImageView? = view.findViewById(R.id.imgPictoDetail)
        val iconMore: View? = view.findViewById(R.id.img_menu)
        val editableIcon: View? = view.findViewById(R.id.editableIcon)
        val toDayRoundedIcon: ImageView? = view.findViewById(R.id.toDayRoundedIcon)
        val toDayTriangleIcon: View? = view.findViewById(R.id.toDayTriangleIcon)
        val background: View? = view.findViewById(R.id.background)
        val priceView: View? = view.findViewById(R.id.priceView)
        val groupAlerts: ViewGroup? = view.findViewById(R.id.container_alerts)
    }

    companion object {
        /**
         * Window for "soon", compared with a signed day difference, so overdue dates count too.
         */
        private const val NEXT_MAINTENANCE_ALERT_RANGE = 30

        /**
         * The values only need to be distinct; getItemViewType returns them and onBindViewHolder
         * switches on them.
         */
        private const val TYPE_ITEM_TODAY = 0
        private const val TYPE_ITEM_MAINTENANCE_FUTURE = 2
        private const val TYPE_ITEM_MAINTENANCE_FUTURE_SOON = 3
        private const val TYPE_ITEM_MAINTENANCE_PAST_PERFORMED = 4
        private const val TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM = 5
        private const val TYPE_ITEM_TODAY_WITH_ALERTS = 6
        private const val TYPE_ITEM_TECHNICAL_CHECK_FUTURE = 7
        private const val TYPE_ITEM_TECHNICAL_CHECK_PAST = 8
        private const val TYPE_ITEM_HEADER = 9
        private const val TYPE_ITEM_FOOTER = 10
        private const val TYPE_ITEM_WELCOME = 11

        /**
         * Row markers stored as ItemWrapper items and matched by equality; getItemViewType treats
         * any other String as TODAY.
         */
        private const val HEADER = "HEADER"
        private const val FOOTER = "FOOTER"
        private const val WELCOME = "WELCOME"
        private const val TODAY = "TODAY"
    }
}
