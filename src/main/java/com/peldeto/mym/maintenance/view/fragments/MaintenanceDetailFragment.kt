/*
 * Shows the details of one maintenance step, which arrives as a parcelable in the fragment
 * arguments. The screen has a header with the threshold date and distance, a bulleted list of the
 * step's operations, optional car info read from the view model, a declare button, a PrefereTotal
 * banner and a sliding contact panel that hosts a child ContactSheetFragment. onCreateView stores
 * the inflated root, and initViews adds the contact child. onActivityCreated reads the arguments
 * into fields and builds the views. Each onResume then configures the panel and hands the step to
 * that child, which it finds by the tag given when the child was added.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.BulletSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mym.activity.WebviewSimpleActivity
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.getDataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.getDomainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.getVmMaintenanceViewModules
import com.peldeto.mym.maintenance.view.activities.MaintenanceDeclarationActivity
import com.peldeto.mym.maintenance.viewmodel.MaintenanceViewModel
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.PrefereTotalView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.module.Module
import com.peldeto.mym.maintenance.R as mymR

class MaintenanceDetailFragment : BaseFragment<MaintenanceViewModel>() {

    /**
     * Resolved through Koin's viewModel delegate on first access, using the modules listed in
     * getModulesList.
     */
    private val viewModel : MaintenanceViewModel by viewModel()

    /**
     * EXTRA is the key for the step both in this fragment's arguments and in the intent sent to
     * MaintenanceDeclarationActivity. STEP is the boolean argument. TYPE carries the value DETAIL.
     */
    private val EXTRA = "EXTRA"
    private val STEP = "STEP"
    private val TYPE = "TYPE"
    private val DETAIL = "DETAIL"

    /**
     * Set in onCreateView; later lookups use either this field or requireView().
     */
    private var root: ViewGroup? = null

    private var maintenanceStepBO: MaintenanceStepBO? = null

    /**
     * Stays false when the STEP argument is missing, which hides the declare button.
     */
    private var isStepDeclarable = false

    /**
     * Cached in onActivityCreated so that hidePriceBanner can hide it.
     */
    private var priceView: View? = null

    /**
     * Lists the data, domain and view-model Koin modules for BaseFragment.
     */
    override fun getModulesList(): List<Module> {
        return listOf(
            getDataVehicleMaintenanceModules(),
            getDomainVehicleMaintenanceModules(),
            getVmMaintenanceViewModules(),
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        root = inflater.inflate(
            R.layout.v2_fragment_maintenance_details,
            container,
            false
        ) as ViewGroup
        return root
    }

    override fun initViews() {

        // Registers the contact sheet under its simple class name, the same tag initSlidingPanel
        // later uses to find it.
        loadContactFragment()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHasOptionsMenu(false)

        // May be null. Code below that depends on the step uses safe calls, so it must run after
        // this assignment.
        maintenanceStepBO = arguments?.getParcelable(EXTRA)
        isStepDeclarable = arguments?.getBoolean(STEP) ?: false

        val btnContact = root?.findViewById<TextView>(R.id.btn_declare)
        priceView = root?.findViewById(R.id.priceView)
        val unitView = root?.findViewById<TextView>(R.id.unit)
        // The unit label keeps its layout text unless the view model returns a default unit.
        if (viewModel.defaultPriceUnit() != null && unitView != null) unitView.text =
            viewModel.defaultPriceUnit()

        maintenanceStepBO?.let {
            // Only when mileageTheo is above zero does the activity title become the detail title
            // followed by " (A / D)", where A is the formatted age and D the rounded distance. A
            // zero or negative mileage leaves the title unchanged.
            if (it.mileageTheo > 0) requireActivity().title =
                getString(R.string.maintenance_detail_title) + " (" + maintenanceStepBO?.let { it1 ->
                    viewModel.getFormattedYearsAndMonths(
                        it1.age
                    )
                } + " / " + maintenanceStepBO?.let { it2 ->
                    viewModel.getRoundedDistanceWithUnit(
                        it2.mileageTheo.toFloat()
                    )
                } + ")"

        }

        // The click sends the current step plus TYPE=DETAIL to the declaration screen.
        btnContact?.setOnClickListener {
            val intent = Intent(requireContext(), MaintenanceDeclarationActivity::class.java)
            intent.putExtra(EXTRA, maintenanceStepBO)
            intent.putExtra(TYPE, DETAIL)
            startActivity(intent)
        }

        if (!isStepDeclarable)
            btnContact?.visibility = View.GONE

        // Both help icons open the same dialog. Their lookups are null-safe, so a layout without
        // either icon is skipped.
        requireView().findViewById<ImageView>(R.id.helpImage)?.setOnClickListener {
            onHelpButtonClicked()
        }
        if (requireView().findViewById<ImageView>(R.id.titleHelpImage) != null)
            requireView().findViewById<ImageView>(R.id.titleHelpImage)?.setOnClickListener {
                onHelpButtonClicked()
            }

        // Tapping the faded area outside the panel collapses it.
        requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
            ?.setFadeOnClickListener { requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.panelState =
                SlidingUpPanelLayout.PanelState.COLLAPSED }

        // The order matters: the header reads the view model state, the operations are appended to
        // the list, then the price banner and PrefereTotal are set up. All of these need
        // maintenanceStepBO and priceView set above.
        initHeader()

        populateListOperations()

        hidePriceBanner()

        initPreferTotal()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the toggle listener is reassigned and the child sheet receives
        // the step again each time.
        initSlidingPanel()

    }

    override fun initObservers() {

        // Each observer body only reads the LiveData reference and changes no view. initHeader
        // instead reads each flag's current value once.
        viewModel.isNoneCompatible.observe(viewLifecycleOwner, Observer {
            viewModel.isNoneCompatible
        })

        viewModel.isCEAEligible.observe(viewLifecycleOwner, Observer {
            viewModel.isCEAEligible
        })

        viewModel.isSmartAppsV1Compatible.observe(viewLifecycleOwner, Observer {
            viewModel.isSmartAppsV1Compatible
        })

    }

    private fun loadContactFragment() {
        // The tag passed here must match the lookup in initSlidingPanel.
        addChildFragment(R.id.fragment_container_contact, ContactSheetFragment.newInstance(-1f, false), ContactSheetFragment::class.java.simpleName)
    }

    /**
     * Hide the price banner and set the height of the sliding panel
     */
    private fun hidePriceBanner() {
        priceView?.visibility = View.GONE
        val slidingLayout = view?.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
        // Converts 55 dp to pixels for the collapsed panel height; for example, a density of 2.0
        // gives 110 px, truncated by toInt.
        slidingLayout?.panelHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            55f,
            requireActivity().resources.displayMetrics
        ).toInt()
    }

    private fun onHelpButtonClicked() {
        // The close button has an empty handler; AlertDialog dismisses itself when a button is
        // clicked.
        val builder = AlertDialog.Builder(requireActivity()).setTitle(
            resources.getString(R.string.maintenance_smartapps_popup_title)
        ).setMessage(getString(R.string.maintenance_smartapps_popup_description))
            .setNegativeButton(getString(R.string.profile_info_close_action)) { dialog, _ ->
            }
        builder.show()
    }

    private fun initHeader() {

        val img = requireView().findViewById<ImageView>(R.id.imgPicto)
        // Tints the pictogram white and its background prussian blue. The background is only
        // tinted when it exists.
        img?.drawable?.setColorFilter(
            Color.WHITE,
            PorterDuff.Mode.SRC_IN
        )
        if (requireView().findViewById<ImageView>(R.id.imgPicto)?.background != null) {
            requireView().findViewById<ImageView>(R.id.imgPicto)?.background?.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.prussian_blue),
                PorterDuff.Mode.SRC_IN
            )
        }

        // Uses the computed mileage and date, not the theoretical ones used in the title. A null
        // step leaves both null.
        val distance =
            maintenanceStepBO?.let { viewModel.getDistanceWithUnit(it.mileageComputed.toFloat())
            }
        val dateTimestamp: String? =
            maintenanceStepBO?.dateComputed?.time?.let { date ->
                DateUtils.formatDateTime(this.context, date, DateUtils.FORMAT_SHOW_DATE
                    .or(DateUtils.FORMAT_SHOW_YEAR))
            }

        var status = getString(R.string.maintenance_next_steps_seuil)
        // The status is the threshold label, a space, then date_value_format filled with the date
        // and the distance. The label is also passed separately, so the helper can apply the 0.90
        // factor to that part.
        status += " " + getString(R.string.date_value_format, dateTimestamp, distance)

        UIUtils.spanRelativeSizeTextView(
            requireView().findViewById(R.id.txt_title),
            status,
            getString(R.string.maintenance_next_steps_seuil),
            0.90f
        )

        // This is the object held in the LiveData at this moment, so the writes through
        // viewModel.maintenanceBO.value below are visible through it as well.
        val maintenanceBO = viewModel.maintenanceBO.value

        // Elvis binds tighter than ||, so each flag counts as false when it has no value, and
        // either flag being true is enough.
        val isSmartAppsCompatible =
            viewModel.isCEAEligible.value ?: false || viewModel.isSmartAppsV1Compatible.value ?: false

        // Null when no car is selected, the car has no VIN, or no info exists for it.
        var myCar = viewModel.getSelectedCar()?.vin?.let { viewModel.getLastCarInfo(it) }

        // Copies the car's maintenance state onto the maintenance object, so the branch below
        // works with the latest car values.
        if (myCar != null) {
            viewModel.maintenanceBO.value?.isCarMaintenancePassed = myCar.maintenancePassed
            viewModel.maintenanceBO.value?.carNextMaintenanceDays = myCar.nextMaintenanceDays
            viewModel.maintenanceBO.value?.carNextMaintenanceDistance =
                myCar.nextMaintenanceDistance
        }

        // This runs whenever isNoneCompatible holds any value, true or false; with no value at
        // all, the car info is left as laid out.
        viewModel.isNoneCompatible.value?.let {
            if (maintenanceBO != null && isSmartAppsCompatible) {
                requireView().findViewById<CustomTextView>(R.id.txt_info_smartapps).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.helpImage).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.titleHelpImage).visibility = View.GONE

                var distance: String?
                if (maintenanceBO.carNextMaintenanceDistance > 0 && !maintenanceBO.isCarMaintenancePassed) {
                    distance = viewModel.getDistanceWithUnit(maintenanceBO.mileage.toFloat() + maintenanceBO.carNextMaintenanceDistance.toFloat())
                } else {
                    distance = null
                }

                var date: String?
                if (maintenanceBO.carNextMaintenanceAsDate != null && !maintenanceBO.isCarMaintenancePassed) {
                    date =
                        maintenanceBO.carNextMaintenanceAsDate?.time?.let { date ->
                            DateUtils.formatDateTime(this.context, date, DateUtils.FORMAT_ABBREV_MONTH
                                .or(DateUtils.FORMAT_SHOW_DATE)
                                .or(DateUtils.FORMAT_SHOW_YEAR))
                        }
                } else {
                    date = null
                }


                // Text is chosen in this order: date and distance together, date only, distance
                // only, the "past" text when maintenance is passed, otherwise the info is hidden.
                // The spaces after each line break are part of the displayed text.
                if (distance != null && date != null) {
                    requireView().findViewById<CustomTextView>(R.id.txt_info_smartapps).text =
                        "${getString(R.string.maintenance_smartapps_info_title)} :\n                ${
                            getString(
                                R.string.date_value_format,
                                date,
                                distance
                            )
                        }"
                } else if (date != null) {
                    requireView().findViewById<CustomTextView>(R.id.txt_info_smartapps).text =
                        "${getString(R.string.maintenance_smartapps_info_title)} :\n            $date"
                } else if (distance != null) {
                    requireView().findViewById<CustomTextView>(R.id.txt_info_smartapps).text =
                        "${getString(R.string.maintenance_smartapps_info_title)} :\n            $distance"
                } else if (maintenanceBO.isCarMaintenancePassed) {
                    requireView().findViewById<CustomTextView>(R.id.txt_info_smartapps).text =
                        "${getString(R.string.maintenance_smartapps_info_title)} :\n            ${getString(R.string.maintenance_past)}"
                } else {
                    hideCarInfo()
                }
            } else {
                hideCarInfo()
            }
        }

    }

    /**
     * The help images are null-checked but the info text view is not, so the layout must contain
     * txt_info_smartapps.
     */
    private fun hideCarInfo() {
        if (requireView().findViewById<ImageView>(R.id.helpImage) != null)
            requireView().findViewById<ImageView>(R.id.helpImage).visibility = View.GONE
        requireView().findViewById<CustomTextView>(R.id.txt_info_smartapps).visibility = View.GONE
        if (requireView().findViewById<ImageView>(R.id.titleHelpImage) != null)
            requireView().findViewById<ImageView>(R.id.titleHelpImage).visibility = View.VISIBLE
    }

    private fun initSlidingPanel() {

        // A performed step hides the panel and returns early, which skips the toggle setup and
        // leaves the child sheet without data. With no step, the panel's visibility is left as it
        // is and the rest still runs.
        if (maintenanceStepBO != null) {
            if (maintenanceStepBO!!.isPerformed) {
                requireView().findViewById<LinearLayout>(R.id.panel_maintenance).visibility =
                    View.GONE
                return
            }
            requireView().findViewById<LinearLayout>(R.id.panel_maintenance).visibility =
                View.VISIBLE
        }

        val btnContact =
            root?.findViewById<TextView>(R.id.btn_contact) as TextView
        val slideUpPanel = requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
        // Toggles the contact sheet panel
        btnContact.setOnClickListener {
            // Only COLLAPSED expands the panel; any other state, such as expanded, anchored or
            // dragging, collapses it.
            if (PanelState.COLLAPSED == slideUpPanel.panelState) slideUpPanel.panelState =
                PanelState.EXPANDED else slideUpPanel.panelState = PanelState.COLLAPSED
        }

        val operationBO: OperationBO? =
            maintenanceStepBO?.operationBO

        // Requires the child added in loadContactFragment to be present, since both casts are
        // non-null.
        val field: Fragment =
            childFragmentManager.findFragmentByTag(ContactSheetFragment::class.java.simpleName) as Fragment
        (field as ContactSheetFragment).setDataForMaintenanceStep(
            -1f,
            ArrayList(listOfNotNull(operationBO)),
            maintenanceStepBO
        )
    }

    private fun populateListOperations() {
        if (maintenanceStepBO?.operations != null) {
            // Each operation becomes one inflated row. Child 0 must be the title TextView and
            // child 1 the details TextView, since both are cast by position.
            for (operationBO in maintenanceStepBO?.operations!!) {
                val ll: ViewGroup = LayoutInflater.from(activity).inflate(
                    R.layout.v2_item_maintenace_operation,
                    requireView().findViewById<LinearLayout>(R.id.list),
                    false
                ) as ViewGroup
                val title = ll.getChildAt(0) as TextView
                val details = ll.getChildAt(1) as TextView
                if (!TextUtils.isEmpty(operationBO.title)) {
                    val spannableString = SpannableString(operationBO.title)
                    // The bullet span covers the whole title, with a 15 px gap.
                    spannableString.setSpan(
                        BulletSpan(15),
                        0,
                        operationBO.title.length,
                        0
                    )
                    title.text = spannableString
                    // Details ["Oil", "Filter"] become " - Oil\n - Filter". Null or empty details
                    // hide the details view instead.
                    if (operationBO.details != null && !operationBO.details.isEmpty()) details.text =
                        " - " + TextUtils.join(
                            "\n - ",
                            operationBO.details
                        ) else details.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.list).addView(ll)
                }
            }
        }
    }

    /**
     * Init view PrefereTotal
     */
    private fun initPreferTotal() {
        val preferTotalView = root?.findViewById<PrefereTotalView>(R.id.prefere_total)
        // When PrefereTotal is off, the banner is hidden and no listener is set.
        if (viewModel.isPrefereTotal()) {
            preferTotalView?.loadLogo(viewModel.urlPreferTotalLogo())

            preferTotalView?.setOnClickInfoListener {
                val intentPrefereTotal = Intent(context, WebviewSimpleActivity::class.java)
                // The web page title is the info dialog title formatted with the brand name. The
                // URL comes from the view model when the user clicks.
                val title = resources.getString(
                    mymR.string.common_info_dialog_title,
                    resources.getString(mymR.string.brand_name)
                )
                intentPrefereTotal.putExtra("arg_title", title)
                intentPrefereTotal.putExtra("arg_url", viewModel.urlPrefereTotal())
                startActivity(intentPrefereTotal)
            }
        } else {
            preferTotalView?.visibility = View.GONE
        }
    }

}
