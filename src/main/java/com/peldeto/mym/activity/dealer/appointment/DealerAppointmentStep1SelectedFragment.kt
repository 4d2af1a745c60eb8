/*
 * Shows the operations chosen in the previous appointment step as a list whose package radio
 * buttons and checkboxes let the user pick packages and sub-packages, then hands the filtered
 * operations and a free-text comment to the hosting activity. initView reads the arguments written
 * by newInstance, builds the adapter and shares with it the two widget maps and the
 * selectedPackages list. Each adapter callback to onOperationSelected rebuilds selectedPackages
 * from the widgets, derives selectedOperationBOs from it, then refreshes the validate button and
 * the total, so that order must be kept. Validation asks for confirmation first when a chosen
 * package still has unchecked sub-packages.
 */
package com.peldeto.mym.activity.dealer.appointment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.PackageBO
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.utilities.AnimationUtils
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.utilities.UnitService
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomCheckBox
import com.peldeto.mym.view.CustomEditText
import com.peldeto.mym.view.CustomRadioButton
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.OperationPriceLayout

/**
 * Acts as the adapter's OperationsListener and as the click listener of the validate button; the
 * host activity must implement Step1SelectedFragmentListener or initView throws.
 */
class DealerAppointmentStep1SelectedFragment : AbstractDealerAppointmentStepFragment(),
    ListAppointmentStep1SelectedAdapter.OperationsListener, View.OnClickListener {

    /**
     * When true, the incoming operations are passed on unchanged and package choices do not filter
     * them; read from EXTRA_IS_IN_EDITION.
     */
    private var isInEdition: Boolean = false
    private lateinit var listAppointmentStep1SelectedAdapter: ListAppointmentStep1SelectedAdapter
    private lateinit var root: ViewGroup
    private var listAppointmentStep1Selected: List<OperationBO> = ArrayList()
    /**
     * Package-to-widget maps handed to the adapter; refreshSelection reads the isChecked state of
     * every widget registered in them.
     */
    private val mapRadioPackages: MutableMap<PackageBO, CustomRadioButton> = HashMap()
    private val mapCheckboxPackages: MutableMap<PackageBO, CustomCheckBox> = HashMap()
    /**
     * Checked packages, rebuilt from both maps on each selection change; this instance is shared
     * with the adapter, so it is cleared in place rather than reassigned.
     */
    private val selectedPackages: MutableList<PackageBO> = ArrayList()
    /**
     * Operations sent on validation, holding only the chosen packages and sub-packages unless in
     * edition.
     */
    private var selectedOperationBOs: MutableList<OperationBO> = ArrayList()
    /**
     * An empty string means no comment, which setComment uses to keep the input hidden.
     */
    private var comment = ""
    private var listContextOperations: MutableList<OperationBO> = ArrayList()

    private var mListener: Step1SelectedFragmentListener? = null

    companion object {
        @JvmStatic
        fun newInstance(listAppointmentStep1Selected: List<OperationBO>,
                        comment: String?,
                        isInEdition: Boolean,
                        listContextOperations: MutableList<OperationBO>?): DealerAppointmentStep1SelectedFragment {
            val fragment = DealerAppointmentStep1SelectedFragment()
            val args = Bundle()
            // Lists are copied into ArrayList because Bundle.putParcelableArrayList requires that
            // type.
            args.putParcelableArrayList("EXTRA_LIST_APPOINTMENT_STEP_ONE_SELECTED", ArrayList(listAppointmentStep1Selected))
            args.putString("EXTRA_COMMENT", comment)
            args.putBoolean("EXTRA_IS_IN_EDITION", isInEdition)
            // When null the key is absent, and initView leaves listContextOperations as an empty
            // list.
            listContextOperations?.let {
                args.putParcelableArrayList("EXTRA_MAINTENANCE_STEP", ArrayList(it))
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_dealer_appointment_step_1_selected, container, false) as ViewGroup
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        arguments?.getParcelableArrayList<OperationBO>("EXTRA_LIST_APPOINTMENT_STEP_ONE_SELECTED")?.let {
            listAppointmentStep1Selected = it
        }
        arguments?.getString("EXTRA_COMMENT")?.let {
            comment = it
        }
        // getBoolean never returns null, so this runs whenever arguments exist and yields false if
        // the key is missing.
        arguments?.getBoolean("EXTRA_IS_IN_EDITION")?.let {
            isInEdition = it
        }
        arguments?.getParcelableArrayList<OperationBO>("EXTRA_MAINTENANCE_STEP")?.let {
           listContextOperations = it
        }

        try {
            // The cast throws ClassCastException when the activity does not implement the
            // listener, and it is rethrown with a readable message; a null activity gives a null
            // listener instead.
            mListener = activity as Step1SelectedFragmentListener?
        } catch (e: ClassCastException) {
            throw ClassCastException(activity?.localClassName + " must implement Step1FragmentListener")
        }
        // The steps below read the fields filled above, and refreshTotal sums selectedOperationBOs
        // built by toOperationForfaitList, so this order matters.
        initCGU(root)
        initForfaitRecycleView()
        toOperationForfaitList()
        refreshTotal()
        setComment()
        enableValidate()
    }

    private fun setComment() {
        // With an empty comment only the add link shows, and tapping it swaps in the input with a
        // fade, focuses it and opens the keyboard; otherwise the input is shown pre-filled.
        if (comment == "") {
            requireView().findViewById<TextInputLayout>(R.id.textInputLayout_comment).visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.txt_comment_add).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.txt_comment_add).setOnClickListener {
                requireView().findViewById<CustomTextView>(R.id.txt_comment_add).visibility = View.GONE
                AnimationUtils.showFadeIn(requireView().findViewById<TextInputLayout>(R.id.textInputLayout_comment))
                requireView().findViewById<CustomEditText>(R.id.edit_comment).requestFocus()
                UIUtils.openKeyboard(requireView().findViewById<CustomEditText>(R.id.edit_comment))
            }
        } else {
            requireView().findViewById<TextInputLayout>(R.id.textInputLayout_comment).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.txt_comment_add).visibility = View.GONE
            requireView().findViewById<CustomEditText>(R.id.edit_comment).setText(comment)
            requireView().findViewById<CustomEditText>(R.id.edit_comment).requestFocus()
        }
    }

    private fun initForfaitRecycleView() {
        listAppointmentStep1SelectedAdapter = ListAppointmentStep1SelectedAdapter(
            this,
            activity,
            listAppointmentStep1Selected,
            mapRadioPackages,
            selectedPackages,
            isInEdition,
            mapCheckboxPackages,
            listContextOperations
        )

        val mLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.forfaitList).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.forfaitList).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.forfaitList).itemAnimator = DefaultItemAnimator()
        // Nested scrolling is turned off so the list moves with the enclosing scrolling layout
        // rather than scrolling on its own.
        requireView().findViewById<RecyclerView>(R.id.forfaitList).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.forfaitList).adapter = listAppointmentStep1SelectedAdapter
    }

    /**
     * Called by the adapter after a package toggle. refreshSelection must run first because
     * toOperationForfaitList filters against selectedPackages, and refreshTotal sums what that
     * step produces; the adapter is then redrawn against the new selection.
     */
    override fun onOperationSelected() {
        refreshSelection()
        toOperationForfaitList()
        enableValidate()
        refreshTotal()
        listAppointmentStep1SelectedAdapter.notifyDataSetChanged()
    }

    private fun refreshSelection() {
        // Radio-checked packages are added before checkbox-checked ones; since this is a list, a
        // package checked in both maps appears twice.
        selectedPackages.clear()

        for (mapRadioPackageBO in mapRadioPackages) {
            val packageBO = mapRadioPackageBO.key
            val radioClicked = mapRadioPackageBO.value.isChecked

            if (radioClicked)
                selectedPackages.add(packageBO)
        }

        for (mapRadioPackageBO in mapCheckboxPackages) {
            val packageBO = mapRadioPackageBO.key
            val isChecked = mapRadioPackageBO.value.isChecked

            if (isChecked)
                selectedPackages.add(packageBO)
        }
    }

    /**
     * Outside edition, each operation keeps only packages in selectedPackages, and each kept
     * package keeps only its selected sub-packages. Example: packages A (sub-packages a1, a2) and
     * B, with A and a1 checked, give a copy of the operation holding a copy of A whose
     * sub-packages are [a1], and B is dropped. An operation with no packages is added as is; one
     * whose packages are all unchecked is still added, with packages null.
     */
    private fun toOperationForfaitList() {

        if (isInEdition) {
            selectedOperationBOs.clear()
            selectedOperationBOs.addAll(listAppointmentStep1Selected)
        } else {
            var choosedPackages: MutableList<PackageBO> = ArrayList()
            var choosedsubPackages: MutableList<PackageBO> = ArrayList()
            selectedOperationBOs.clear()

            for (selectedOperation in listAppointmentStep1Selected) {
                val packageBOs = selectedOperation.packages

                if (packageBOs != null && !packageBOs.isEmpty()) {
                    // Both working lists are reused across iterations, which works only because
                    // getSelectedPackage and getSelectedOperation copy them into new lists.
                    choosedPackages.clear()

                    for (package_ in packageBOs) {
                        if (selectedPackages.contains(package_)) {

                            val subpackages = package_.subpackages

                            if (subpackages != null && !subpackages.isEmpty()) {
                                choosedsubPackages.clear()

                                for (subpackage in subpackages) {
                                    if (selectedPackages.contains(subpackage)) {
                                        choosedsubPackages.add(subpackage)
                                    }
                                }

                                choosedPackages.add(getSelectedPackage(package_, choosedsubPackages))
                            } else {
                                choosedPackages.add(package_)
                            }
                        }
                    }

                    selectedOperationBOs.add(getSelectedOperation(selectedOperation, choosedPackages))
                } else {
                    selectedOperationBOs.add(selectedOperation)
                }
            }
        }
    }

    /**
     * Builds a fresh PackageBO with the same fields so the original, still used as a key in the
     * widget maps, keeps its full sub-package list; an empty selection becomes null rather than an
     * empty list.
     */
    private fun getSelectedPackage(selectedPackageBO: PackageBO, choosedsubPackages: MutableList<PackageBO>): PackageBO {
        val packageBO = PackageBO()
        packageBO.reference = selectedPackageBO.reference
        packageBO.referenceTp = selectedPackageBO.referenceTp
        packageBO.title = selectedPackageBO.title
        packageBO.descriptions = selectedPackageBO.descriptions
        packageBO.nature = selectedPackageBO.nature
        packageBO.operation = selectedPackageBO.operation
        packageBO.niveauZt = selectedPackageBO.niveauZt
        packageBO.typeOperation = selectedPackageBO.typeOperation
        packageBO.typeBtob = selectedPackageBO.typeBtob
        packageBO.price = selectedPackageBO.price
        packageBO.maintenanceStepId = selectedPackageBO.maintenanceStepId
        packageBO.operationId = selectedPackageBO.operationId
        packageBO.parentReference = selectedPackageBO.parentReference
        if (choosedsubPackages.isEmpty()) packageBO.subpackages = null else packageBO.subpackages = ArrayList(choosedsubPackages)
        return packageBO
    }

    /**
     * Same copy pattern for the operation: fields are shared by reference, and packages is
     * replaced by a copy of the chosen list, or null when nothing was chosen.
     */
    private fun getSelectedOperation(selectedOperation: OperationBO, choosedPackages: MutableList<PackageBO>): OperationBO {
        val operationBO = OperationBO()
        operationBO.icon = selectedOperation.icon
        operationBO.alerts = selectedOperation.alerts
        operationBO.title = selectedOperation.title
        operationBO.code = selectedOperation.code
        operationBO.id = selectedOperation.id
        operationBO.type = selectedOperation.type
        if (choosedPackages.isEmpty()) operationBO.packages = null else operationBO.packages = ArrayList(choosedPackages)
        return operationBO
    }

    private fun enableValidate() {
        // The button depends only on whether any operation was passed in, not on which packages
        // are checked.
        val valid = !listAppointmentStep1Selected.isEmpty()
        UIUtils.enableButton(context, requireView().findViewById<CustomButton>(R.id.btn_validate), valid)
        // UIUtils.enableButton is paired with explicit isEnabled and listener changes so a
        // disabled button cannot reach validate.
        requireView().findViewById<CustomButton>(R.id.btn_validate).isEnabled = valid
        if (valid)
            requireView().findViewById<CustomButton>(R.id.btn_validate).setOnClickListener(this)
        else
            requireView().findViewById<CustomButton>(R.id.btn_validate).setOnClickListener(null)
    }

    private fun validate() {
        UIUtils.closeKeyboard(requireView().findViewById<CustomEditText>(R.id.edit_comment))
        // The comment is read from the input at validation time, so edits made after setComment
        // are kept.
        comment = requireView().findViewById<CustomEditText>(R.id.edit_comment).text.toString()

        // When no sub-package is missing the list goes straight to the activity; otherwise a
        // dialog asks first, its positive button sending the same list and comment and its
        // negative button only closing it.
        if (!checkSubPackagesNotChecked()) {
            mListener?.onOperationsStep1Selected(selectedOperationBOs, comment)
        } else {
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(getString(R.string.Appointment_Additionnal_Intervention_Popin))
            builder.setPositiveButton(R.string.Register_CGU_Button) { _, _ ->
                mListener?.onOperationsStep1Selected(selectedOperationBOs, comment)
            }
            builder.setNegativeButton(R.string.Common_Cancel) { dialog, _ ->
                dialog.dismiss()
            }
            (activity as BaseActivity)
                .showDialog(BaseActivity.MymDialog.newInstance(builder))
        }
    }

    /**
     * Sums the prices of every package and sub-package in selectedOperationBOs, so unchecked ones
     * never count outside edition. Example: a package at 50 with a sub-package at 20, plus a
     * package at 30, totals 100 and shows the price layout; a total of 0 or less hides it, passes
     * -1 to setData and shows default_total_price instead.
     */
    private fun refreshTotal() {
        var price = 0

        if (!selectedOperationBOs.isEmpty()) {
            for (selectedOperationBO in selectedOperationBOs) {
                val packageBOs = selectedOperationBO.packages

                if (packageBOs != null && !packageBOs.isEmpty()) {
                    for (mainPackageBO in packageBOs) {
                        price += mainPackageBO.price

                        val subpackages = mainPackageBO.subpackages

                        if (subpackages != null && !subpackages.isEmpty()) {
                            for (subPackage in subpackages) {
                                price += subPackage.price
                            }
                        }
                    }
                }
            }
        }

        if (price > 0) {
            requireView().findViewById<OperationPriceLayout>(R.id.total_price).visibility = View.VISIBLE
            requireView().findViewById<OperationPriceLayout>(R.id.total_price).gravity = Gravity.END or Gravity.BOTTOM
            requireView().findViewById<OperationPriceLayout>(R.id.total_price).setData(price, UnitService.getInstance(context).defaultPriceUnit, this.getString(R.string.Appointment_Price_TTC))
            requireView().findViewById<CustomTextView>(R.id.default_total_price).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<OperationPriceLayout>(R.id.total_price).setData(-1, UnitService.getInstance(context).defaultPriceUnit, this.getString(R.string.Appointment_Price_TTC))
            requireView().findViewById<OperationPriceLayout>(R.id.total_price).visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.default_total_price).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        // Matching on the validate button's id is enough because this fragment is set as click
        // listener only on that button.
        if (v != null && v.id == requireView().findViewById<CustomButton>(R.id.btn_validate).id) {
            validate()
        }
    }

    // True when a selected package still has at least one sub-package left unselected.
    private fun checkSubPackagesNotChecked(): Boolean {
        // Walks each checked package's full sub-package list and returns at the first sub-package
        // not in selectedPackages; an empty selection returns false.
        if (selectedPackages.size > 0) {
            for (packageBO in selectedPackages) {
                val subpackages = packageBO.subpackages

                if (subpackages != null && !subpackages.isEmpty()) {
                    for (subpackage in subpackages) {
                        if (!selectedPackages.contains(subpackage)) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Implemented by the host activity, which receives the final operations and the comment on
     * validation.
     */
    interface Step1SelectedFragmentListener {
        fun onOperationsStep1Selected(selectedOperationPackages: List<OperationBO>, comment: String)
    }

}
