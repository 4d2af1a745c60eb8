/*
 * Shows a mileage-entry dialog: an AlertDialog with a custom number field, filled from the vehicle
 * identifier, initial value, description and optional callback that newInstance writes into the
 * fragment arguments. onCreateDialog builds the dialog and inflates the layout once. onCreateView
 * returns that same view, so every view!! lookup finds these widgets. initViews wires focus,
 * colors, labels and button handlers, and initObservers watches the view model's editMileageData.
 * Confirm passes a parsed number to the view model and to the interface listener at once, while
 * the lambda callback runs only when the view model reports VALID.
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
import com.base.domain.entities.EditMileageData
import com.base.domain.entities.EditMileageState
import com.base.framework.di.usecaseEditCarMileageDataDialogUseCase
import com.base.framework.di.usecaseEditCarMileageDialogUseCase
import com.base.framework.di.vmEditCarMileageDialogViewModel
import com.base.utils.closeKeyboard
import com.base.view.fragments.BaseDialogFragment
import com.base.view.viewmodel.EditCarMileageDialogViewModel
import com.peldeto.mym.R
import com.peldeto.mym.utilities.UnitService
import java.io.Serializable
import kotlinx.android.synthetic.main.dialog_edit_car_mileage.view.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class EditCarMileageDialogFragment : BaseDialogFragment<EditCarMileageDialogViewModel>() {

    /**
     * Inflated in onCreateDialog; onCreateView returns it, so it must be set before then.
     */
    private lateinit var mView: View


    /**
     * Null when the arguments hold no identifier; Confirm then skips the view model call but still
     * notifies the interface listener.
     */
    private var vin: String? = null

    /**
     * Koin modules that supply this dialog's view model and the two use cases behind it.
     */
    override fun getModulesList(): List<Module> {
        return listOf(
            vmEditCarMileageDialogViewModel,
            usecaseEditCarMileageDialogUseCase,
            usecaseEditCarMileageDataDialogUseCase
            )
    }


    /**
     * Lambda callback read back from the arguments; only the VALID branch of setEditMileageData
     * calls it.
     */
    private var listener: ((Long) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must run first, since the observers and button handlers all use baseFragmentViewModel.
        baseFragmentViewModel = getViewModel<EditCarMileageDialogViewModel>()

        arguments?.let {
            listener = it.getSerializable(EXTRA_LISTENER) as ((Long) -> Unit)?
        }

        val builder: AlertDialog.Builder =
            AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        // Both buttons get null listeners here, and initViews later replaces them through
        // getButton. Replacing a button's click listener bypasses AlertDialog's automatic dismiss,
        // so a bad entry leaves the dialog open.
        builder.setTitle(getString(R.string.VehicleSpecs_Mileage))
            .setPositiveButton(getString(R.string.Common_Confirm), null)
            .setNegativeButton(R.string.Common_Cancel, null)

        val inflater = requireActivity().layoutInflater
        // Null root because the AlertDialog supplies the parent through setView.
        mView = inflater.inflate(R.layout.dialog_edit_car_mileage, null)
        // Set once here, not on each start, so a value the user typed is kept.
        arguments?.takeIf { it.containsKey(EXTRA_VALUE) }?.let {
            mView.edit_fuel_price.setText(it.getLong(EXTRA_VALUE).toString())
        }

        vin = arguments?.getString(EXTRA_VIN)

        builder.setView(mView)

        return builder.create()
    }

    // Reuses the view inflated for the dialog
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns the dialog's own view, so view!! elsewhere resolves to mView.
        return mView
    }


    private fun setButtonColor() {
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.Alert_Dialog_Button_Positive
            )
        )
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.Alert_Dialog_Button_Negative
            )
        )
    }

    private fun setTextUnit() {
        view!!.txt_unit.text = UnitService.getInstance(context).distanceUnit
    }

    private fun setTextDescription() {
        view!!.txt_description.setText(arguments?.getString(EXTRA_MSG))
    }

    private fun setPositiveButtonListener() {
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {

            // Blank or non-numeric input never reaches the view model; it only shows the error and
            // the dialog stays open.
            val mileage = view!!.edit_fuel_price.text.toString().toLongOrNull()
            // toLongOrNull turns "1200" into 1200, gives null for "", "12 000" or "12.5", and
            // accepts "-5" as -5.
            if (mileage != null) {
                vin?.let { it1 ->
                    baseFragmentViewModel.setNewMileage(
                        mileage,
                        it1
                    )
                }
                // Runs straight after parsing, whether or not vin is set and before any view model
                // result.
                listeners?.onValidate(mileage)
            } else {
                view!!.textInputLayout.error = getString(R.string.Common_Error_UnvalidValue)
            }
        }
    }

    private fun setNegativeButtonListener() {
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            // Closes the keyboard before dismissing, because the field took focus in
            // setFuelPriceFocus.
            view!!.edit_fuel_price.closeKeyboard()
            dialog?.dismiss()
        }
    }

    override fun initViews() {
        setFuelPriceFocus()
        setButtonColor()
        setTextUnit()
        setTextDescription()
        setPositiveButtonListener()
        setNegativeButtonListener()
    }

    override fun initObservers() {
        baseFragmentViewModel.editMileageData.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            setEditMileageData(it)
        })
    }

    private fun setEditMileageData(editMileageData: EditMileageData) {
        // EMPTY and VALID both close the dialog; INVALID keeps it open.
        when (editMileageData.editMileageState) {
            EditMileageState.EMPTY -> {
                view!!.edit_fuel_price.closeKeyboard()
                dialog?.dismiss()
            }
            EditMileageState.VALID -> {
                view!!.edit_fuel_price.closeKeyboard()
                dialog?.dismiss()
                // The value goes through Float and then Long, so any fraction is dropped: 12345.7
                // becomes 12345.
                var value = editMileageData.validMileageData.toFloat().toLong()
                listener?.let {
                    it(value)
                }
            }
            // Shows the same error text as a failed parse, and the dialog stays open.
            EditMileageState.INVALID -> view!!.textInputLayout.error = getString(R.string.Common_Error_UnvalidValue)
        }
    }

    private fun setFuelPriceFocus() {
        view!!.edit_fuel_price.requestFocus()
    }

    /**
     * Set through setListener rather than the arguments, so it does not survive the fragment being
     * recreated.
     */
    private var listeners: EditCarMileageDialogFragmentListener? = null

    fun setListener(listener: EditCarMileageDialogFragmentListener?) {
        this.listeners = listener
    }

    interface EditCarMileageDialogFragmentListener {
        fun onValidate(newMileage: Long)
    }

    companion object {

        /**
         * Argument keys shared by both newInstance overloads and onCreateDialog.
         */
        var EXTRA_VIN = "EXTRA_VIN"
        var EXTRA_VALUE = "EXTRA_VALUE"
        var EXTRA_MSG = "EXTRA_MSG"
        var EXTRA_LISTENER = "EXTRA_LISTENER"

        fun newInstance(vin: String?, initialValue: Long, msgDescription: String, listener: ((Long) -> Unit)? = null): EditCarMileageDialogFragment {
            val fragment = EditCarMileageDialogFragment()
            val args = Bundle()
            args.putString(EXTRA_VIN, vin)
            args.putLong(EXTRA_VALUE, initialValue)
            args.putString(EXTRA_MSG, msgDescription)
            // Storing the lambda as Serializable lets the arguments Bundle carry it to
            // onCreateDialog.
            args.putSerializable(EXTRA_LISTENER, listener as Serializable?)
            fragment.arguments = args
            return fragment
        }

        /**
         * Stores no listener, so a VALID result only closes the dialog and the vin must be
         * non-null.
         */
        fun newInstance(vin: String, initialValue: Long, msgDescription: String): EditCarMileageDialogFragment {
            val fragment = EditCarMileageDialogFragment()
            val args = Bundle()
            args.putString(EXTRA_VIN, vin)
            args.putLong(EXTRA_VALUE, initialValue)
            args.putString(EXTRA_MSG, msgDescription)
            fragment.arguments = args
            return fragment
        }

    }
}
