/*
 * Shows a date picker dialog whose start date comes from the fragment arguments and passes picked
 * dates to an outside listener. newInstance writes the arguments and onCreateDialog reads them to
 * build the dialog, so setListener has to run before the dialog is created.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar
import java.util.Date

class DatePickerFragment : DialogFragment(), DatePicker.OnDateChangedListener{
    private val EXTRA_YEAR = "EXTRA_YEAR"
    private val EXTRA_MONTH = "EXTRA_MONTH"
    private val EXTRA_DAY = "EXTRA_DAY"

    /**
     * Null until setListener is called; the dialog keeps whatever value this held when it was
     * created.
     */
    private var listener: DatePickerDialog.OnDateSetListener? = null

    fun newInstance(year: Int?, month: Int?, dayInMonth: Int?): DatePickerFragment {
        val fragment = DatePickerFragment()
        val bundle = Bundle()
        // If any field is null the bundle stays empty, so newInstance(2020, null, 5) opens on
        // today.
        if (year != null && month != null && dayInMonth != null) {
            bundle.putInt(EXTRA_YEAR, year)
            // Month is zero-based as in Calendar.MONTH, so 0 is January.
            bundle.putInt(EXTRA_MONTH, month)
            bundle.putInt(EXTRA_DAY, dayInMonth)
        }
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Each date field falls back to today when newInstance got any null, so the dialog opens
        // at today's date.
        val today = Calendar.getInstance()
        val dialog = DatePickerDialog(activity as Context, listener, requireArguments().getInt(EXTRA_YEAR, today.get(Calendar.YEAR)), requireArguments().getInt(EXTRA_MONTH, today.get(Calendar.MONTH)), requireArguments()
                .getInt(EXTRA_DAY, today.get(Calendar.DAY_OF_MONTH)))
        val datePicker = dialog.datePicker
        // Dates in the future cannot be picked
        datePicker.maxDate = Date().time
        return dialog
    }

    override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Forwards each picker change to the same listener that receives the confirmed date.
        listener?.onDateSet(view, year, monthOfYear, dayOfMonth)
    }

    fun setListener(listener: DatePickerDialog.OnDateSetListener) {
        this.listener = listener
    }
}
