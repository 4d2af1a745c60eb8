/*
 * Shows a dialog that asks for a fuel price, passes the typed text to TripFuelPriceDialogViewModel
 * and reacts to the state the view model sends back. newInstance stores a description and an
 * optional callback in the arguments. onCreateDialog copies them into the view model and the
 * listener field, then builds an AlertDialog around an inflated layout. onCreateView returns that
 * same view, so every requireView lookup finds the dialog's widgets. A confirm click sends the
 * text to the view model, and the fuelPriceData observer then decides whether to show an error or
 * close the dialog.
 */
package com.base.view.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.base.domain.entities.FuelPriceData
import com.base.domain.entities.FuelPriceState
import com.base.framework.di.domainTripFuelPriceModules
import com.base.framework.di.vmTripFuelPriceModules
import com.base.utils.closeKeyboard
import com.base.view.fragments.BaseDialogFragment
import com.base.view.viewmodel.TripFuelPriceDialogViewModel
import com.google.android.material.textfield.TextInputLayout
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomNumberEditText
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.Serializable

class TripFuelPriceDialogFragment : BaseDialogFragment<TripFuelPriceDialogViewModel>() {

    companion object {
        fun newInstance(
            msgDescription: String,
            listener: ((String) -> Unit)? = null
        ): TripFuelPriceDialogFragment {
            val frag = TripFuelPriceDialogFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_MSG, msgDescription)
            // The listener travels in the arguments so it survives recreation of the fragment
            bundle.putSerializable(EXTRA_LISTENER, listener as Serializable?)
            frag.arguments = bundle
            return frag
        }

        /**
         * Argument keys shared by newInstance, which writes them, and onCreateDialog, which reads
         * them.
         */
        var EXTRA_MSG: String = "EXTRA_MSG"
        var EXTRA_LISTENER: String = "EXTRA_LISTENER"

    }

    private lateinit var mView: View
    /**
     * Receives the validated price string; stays null when newInstance was given no callback.
     */
    private var listener : ((String) -> Unit)? = null

    override fun getModulesList() = listOf(
        vmTripFuelPriceModules,
        domainTripFuelPriceModules
    )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The view model must exist before the title is built, because the title text comes from
        // getUnitPricePerConsumption.
        baseFragmentViewModel = getViewModel(TripFuelPriceDialogViewModel::class)

        arguments?.getString(EXTRA_MSG)?.let {
            baseFragmentViewModel.msgDescription = it
        }

        arguments?.getSerializable(EXTRA_LISTENER)?.let {
            listener = it as (String) -> Unit
        }
        val builder = AlertDialog.Builder(requireContext(),R.style.CustomAlertDialog)
            .setTitle(getString(R.string.Vehicle_FuelPricePopup_Title,baseFragmentViewModel.getUnitPricePerConsumption()))
            .setPositiveButton(getString(R.string.Common_Confirm),null)
            .setNegativeButton(R.string.Common_Cancel,null)

        // Inflated with no parent because the AlertDialog hosts the view, and kept in mView for
        // onCreateView.
        mView = requireActivity().layoutInflater.inflate(R.layout.dialog_fuel_price_refacto,null)
        builder.setView(mView)

        return builder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning the dialog's own layout makes requireView() resolve to it, so every
        // findViewById in this class searches the dialog content.
        return mView
    }

    override fun initViews() {
        setFuelPriceFocus()
        setDescription()
        setButtonColor()
        setPositiveButtonListener()
        setNegativeButtonListener()
    }

    override fun initObservers() {
        baseFragmentViewModel.fuelPriceUnit.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<CustomTextView>(R.id.txt_fuel_price_currency).text = it
        })

        baseFragmentViewModel.fuelPriceData.observe(viewLifecycleOwner, Observer {
            setFuelPriceData(it)
        })

    }

    private fun setDescription() {
        requireView().findViewById<CustomTextView>(R.id.txt_fuel_price_description)
            .text = baseFragmentViewModel.msgDescription
    }

    private fun setButtonColor() {
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.Alert_Dialog_Button_Positive))
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.Alert_Dialog_Button_Negative))
    }

    /**
     * Replacing the button's click handler stops AlertDialog from closing on its own, so the
     * dialog stays open while the view model checks the input.
     */
    private fun setPositiveButtonListener() {
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            // The raw text is sent unchecked; the result comes back through the fuelPriceData
            // observer rather than as a return value.
            baseFragmentViewModel.setFuelPrice(requireView().findViewById<CustomNumberEditText>(R.id.edit_fuel_price).text.toString())
        }
    }

    private fun setFuelPriceData(fuelPriceData: FuelPriceData) {
        // EMPTY and VALID both close the keyboard and dismiss, but only VALID passes a price to
        // the listener. INVALID keeps the dialog open with an error under the field. Any other
        // state does nothing.
        when (fuelPriceData.fuelPriceState) {
            FuelPriceState.EMPTY -> {
                requireView().findViewById<CustomNumberEditText>(R.id.edit_fuel_price).closeKeyboard()
                dialog?.dismiss()
            }
            FuelPriceState.INVALID -> {
                requireView().findViewById<TextInputLayout>(R.id.textinputlayout_fuel_price).error = getString(R.string.Common_Error_UnvalidValue)
            }
            FuelPriceState.VALID -> {
                requireView().findViewById<CustomNumberEditText>(R.id.edit_fuel_price).closeKeyboard()
                dialog?.dismiss()
                // The callback runs after dismiss, with the price text as the view model formatted
                // it.
                listener?.invoke(fuelPriceData.validFuelPrice)
            }
            else -> {
            }
        }
    }

    private fun setNegativeButtonListener() {
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            // Cancel closes the keyboard before dismissing, as the EMPTY and VALID states do, and
            // sends nothing to the listener.
            requireView().findViewById<CustomNumberEditText>(R.id.edit_fuel_price).closeKeyboard()
            dialog?.dismiss()
        }
    }

    private fun setFuelPriceFocus() {
        requireView().findViewById<CustomNumberEditText>(R.id.edit_fuel_price).requestFocus()
    }
}
