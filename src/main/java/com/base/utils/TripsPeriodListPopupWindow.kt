/*
 * Shows a dropdown of trip filter periods with the current filter pre-checked, and stores the
 * chosen period in the shared TripsProvider singleton. Tapping an entry computes its date range
 * and stores it with the entry's label resource. The tap then closes the popup and passes the
 * label text to the listener. The custom entry instead opens a RangeDatePickerDialog with this
 * popup as its callback, and onPeriodSelected completes the selection later. The context must be a
 * FragmentActivity, because it is cast to Activity for sizing and to FragmentActivity to show the
 * dialog.
 */
package com.base.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.ListPopupWindow

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.peldeto.mym.R
import com.peldeto.mym.activity.datepicker.RangeDatePickerDialog
import com.peldeto.mym.activity.datepicker.RangeDatePickerListener
import com.peldeto.mym.activity.trips.TripsProvider

import java.io.Serializable
import java.util.Date

class TripsPeriodListPopupWindow(private val context: Context,
                                 private val isDs: Boolean,
                                 private val listener: (period: String) -> Unit) : ListPopupWindow(context), RangeDatePickerListener {

    private val tripsProvider: TripsProvider = TripsProvider.getInstance()

    /**
     * Order matters: the click handler maps list positions to these entries by index, so 0 is
     * today and 5 is the custom range, and inserting an entry shifts every case below it.
     */
    private val periodLabelResIds = listOf(R.string.TripsFilter_Periode_Option_Today,
            R.string.Statistiques_pagedrive_thisweek,
            R.string.Statistiques_pagedrive_graphthismonth,
            R.string.Statistiques_pagedrive_thisyear,
            R.string.TripsFilter_Periode_Option_All,
            R.string.TripsFilter_Periode_Option_Custom)

    init {
        init()
    }

    private fun init() {
        // The checked row is the label resource held by the provider when the popup is built; it
        // is not re-read on later shows.
        setAdapter(PeriodsAdapter(context, R.layout.item_trip_choice_period, android.R.id.text1,
                periodLabelResIds, tripsProvider.getFilterDateLabelResId()))
        // E.g. a 1080 px wide screen at density 3 gives 1080 - 180 = 900 px.
        width = com.peldeto.mym.utilities.UIUtils.getScreenWidth(context as Activity) - com.peldeto.mym.utilities.UIUtils.dpToPx(context, 60)
        isModal = true
        if (isDs) {
            setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.drawable.dialog_holo_light_frame))
        }
        setOnItemClickListener { _, _, position, _ ->
            val dates = when (position) {
                0 -> getRangeDates(0)
                1 -> getCurrentWeek()
                2 -> getCurrentMonth()
                3 -> getCurrentYear()
                // custom period: the dates are picked in a calendar dialog
                5 -> {
                    showCalendar()
                    null
                }
                else -> null
            }

            // For position 5 this runs before the dialog returns, so the provider holds null dates
            // with the custom label until onPeriodSelected overwrites them.
            tripsProvider.setFilterDates(dates, periodLabelResIds[position])
            dismiss()
            // The custom entry reports through onPeriodSelected instead, once dates are picked.
            if (position != 5 && listener != null) {
                listener(context.getString(periodLabelResIds[position]))
            }
        }
    }

    private fun showCalendar() {
        val dialog = RangeDatePickerDialog()
        val args = Bundle()
        args.putSerializable(RangeDatePickerDialog.FIRST_DATE, tripsProvider.getFirstTripDate(context) as Serializable?)
        dialog.arguments = args
        dialog.setPeriodSelectedListner(this)
        dialog.show((context as FragmentActivity).supportFragmentManager, "Dialog Fragment")
    }

    /**
     * Items are string resource ids, so each row shows the resolved text and is checked when its
     * id equals selectedTextResId.
     */
    class PeriodsAdapter(context: Context, resource: Int, textViewResourceId: Int, objects: List<Int>,
                         private val selectedTextResId: Int) : ArrayAdapter<Int>(context, resource, textViewResourceId, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val textView: CheckedTextView
            val itemView: View?
            if (convertView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_trip_choice_period, parent, false)
                textView = itemView as CheckedTextView
            } else {
                itemView = convertView
                textView = itemView as CheckedTextView
            }

            getItem(position)?.let {
                textView.setText(it)
            }
            // With no stored selection (0 or less), isChecked is not touched, so a recycled row
            // keeps the state it already had.
            if (selectedTextResId > 0) {
                textView.isChecked = getItem(position) != null && getItem(position) == selectedTextResId
            }
            return itemView
        }
    }

    /**
     * The picked dates replace the null range set on click, and the provider is refreshed before
     * the listener receives the label.
     */
    override fun onPeriodSelected(startDate: Date, endDate: Date, periodLabel: String) {
        tripsProvider.setFilterCustomDates(startDate, endDate)
        TripsProvider.refreshProvider(context)
        listener(periodLabel)
    }

    override fun onNoPeriodSelected() {}
}
