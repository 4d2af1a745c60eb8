/*
 * Shows one dashboard statistic tile whose kind, a StatTypeData, arrives in the fragment
 * arguments. onCreate creates the DataViewModel and gives it the type and the fuel-price
 * availability; onCreateView then picks one of three layouts from those values. initViews binds
 * the child views, sets the tile click action and asks the view model to refresh. The viewData
 * observer fills durations, numeric totals, titles and icons. A price entered in the fuel-price
 * dialog goes to setFuelPrice, and the refreshCost observer closes the progress dialog and tells
 * the shared DashboardDataViewModel to refresh costs.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.base.domain.entities.StatTypeData
import com.base.framework.di.dataDashboardTabFragmentModules
import com.base.framework.di.domainDashboardTabFragmentModules
import com.base.utils.REQUEST_CODE
import com.base.utils.UIUtils
import com.base.utils.openKeyboard
import com.base.view.dialogs.TripFuelPriceDialogFragment
import com.base.view.fragments.BaseFragment
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.domain.entities.EnumTypeDataView
import com.peldeto.mym.smartapps.domain.entities.ViewData
import com.peldeto.mym.smartapps.framework.di.dataStatsActivityModules
import com.peldeto.mym.smartapps.framework.di.domainDashboardDataModules
import com.peldeto.mym.smartapps.framework.di.domainStatsActivityModules
import com.peldeto.mym.smartapps.framework.di.vmDashboardDataViewModules
import com.peldeto.mym.smartapps.view.activities.StatsActivity
import com.peldeto.mym.smartapps.view.customview.StatBottomViewItemDuration
import com.peldeto.mym.smartapps.view.viewmodel.DashboardDataViewModel
import com.peldeto.mym.smartapps.view.viewmodel.DataViewModel
import java.io.Serializable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module

class DataFragment : BaseFragment<DataViewModel>() {

    private val uiUtils: UIUtils by inject()
    /**
     * Shared with the host activity; this fragment uses it only to request a cost refresh after a
     * fuel price is saved.
     */
    private val dashboardDataViewModel: DashboardDataViewModel by sharedViewModel()
    /**
     * Root of whichever layout onCreateView inflated; every view lookup and the tile click
     * listener go through it.
     */
    private var mView: View? = null
    private var dataName: TextView? = null
    private var total: TextView? = null
    private var lastTotal: TextView? = null
    private var totalUnit: TextView? = null
    private var lastUnit: TextView? = null
    private var icon: ImageView? = null
    private var layout_total: LinearLayout? = null
    private var layout_lastTotal: LinearLayout? = null
    private var lastTitle: TextView? = null
    /**
     * Created in onValidate and dismissed when refreshCost emits or when the view is destroyed.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Built only for DURATION_VIEW data and rebuilt on each viewData emission; lastTotalGroupe is
     * hidden when there is no previous period.
     */
    private var totalGroupe: StatBottomViewItemDuration? = null
        private set
    private var lastTotalGroupe: StatBottomViewItemDuration? = null
        private set

    /**
     * Koin modules handed to the base class.
     */
    override fun getModulesList(): List<Module> {
        return listOf(
            vmDashboardDataViewModules,
            domainDashboardDataModules,
            domainDashboardTabFragmentModules,
            domainStatsActivityModules,
            dataStatsActivityModules,
            dataDashboardTabFragmentModules
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // FUEL_COST without a per-litre price gets the no-price layout, which the tile uses to
        // prompt for a price. DURATION gets the time layout, and every other case, including
        // FUEL_COST with a price, gets the others layout. If no type was passed, typeData fails
        // both checks and the others layout is used. This relies on onCreate having set the view
        // model first.
        mView = if (baseFragmentViewModel!!.typeData == StatTypeData.FUEL_COST && !baseFragmentViewModel!!.isPricePerLitreAvailable) {
            inflater.inflate(
                R.layout.fragment_dashboard_data_no_fuel_price_refacto,
                container,
                false
            )
        } else if (baseFragmentViewModel!!.typeData == StatTypeData.DURATION) {
            inflater.inflate(R.layout.fragment_dashboard_data_time_refacto, container, false)
        } else {
            inflater.inflate(R.layout.fragment_dashboard_data_others_refacto, container, false)
        }
        return mView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseFragmentViewModel = getViewModel<DataViewModel>()
        // When the arguments lack the key, the type and price flag are left unset; the cast below
        // throws if the key holds another Serializable.
        val serializable = arguments?.getSerializable(DATA_TYPE)
        if (serializable != null) {
            baseFragmentViewModel!!.setTypeDate(serializable as StatTypeData)
            baseFragmentViewModel!!.setPricePerLitreAvailable()
        }
    }

    override fun initViews() {
        setFindViewById()
        setOnclickListener()
        // Called last, once the view fields are bound and the click action is set.
        baseFragmentViewModel!!.refreshView(requireContext())
    }

    private fun setOnclickListener() {
        // Same test as in onCreateView, so the click matches the layout: the no-price tile opens
        // the price dialog, every other tile opens StatsActivity.
        if (baseFragmentViewModel!!.typeData == StatTypeData.FUEL_COST && !baseFragmentViewModel!!.isPricePerLitreAvailable) {
            mView?.setOnClickListener { this.onClickEditFuelPrice() }
        } else {
            mView?.setOnClickListener { this.openStatActivity() }
        }
    }

    private fun setFindViewById() {
        // An id missing from the chosen layout leaves its field null; later writes use safe calls
        // and skip it.
        icon = mView?.findViewById(R.id.icon)
        dataName = mView?.findViewById(R.id.dataName)
        lastTitle = mView?.findViewById(R.id.lastTitle)
        total = mView?.findViewById(R.id.total)
        lastTotal = mView?.findViewById(R.id.lastTotal)
        totalUnit = mView?.findViewById(R.id.totalUnit)
        lastUnit = mView?.findViewById(R.id.lastUnit)
        layout_total = mView?.findViewById(R.id.layout_total)
        layout_lastTotal = mView?.findViewById(R.id.layout_lastTotal)
    }

    override fun initObservers() {
        // All three steps run on each emission. initDuration and initOtherTypeData each act only
        // for their own view type. Titles run last so that lastTotalGroupe already exists when it
        // may be hidden, and so that lastTotal and lastUnit can be blanked after initOtherTypeData
        // has filled them.
        baseFragmentViewModel!!.viewData.observe(viewLifecycleOwner, Observer { viewData ->
            this.initDuration(viewData)
            this.initOtherTypeData(viewData)
            this.initTitlesAndIcone(viewData)
        })

        baseFragmentViewModel!!.refreshCost.observe(
            viewLifecycleOwner,
            Observer<Boolean> { aBoolean ->
                progressDialog?.dismiss()
                // The dialog is dismissed for either value; only true triggers the dashboard cost
                // refresh.
                if (aBoolean) {
                    dashboardDataViewModel.refreshCostFragment(true)
                }
            })
    }

    override fun onDestroyView() {
        // Dismissing here keeps the dialog from outliving the view, and clearing the field makes a
        // later dismiss a no-op.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroyView()
    }

    private fun initTitlesAndIcone(viewData: ViewData) {
        // DURATION_VIEW and FUEL_COST_VIEW return early; OTHER_VIEW, any other value and a null
        // typeDataView fall through to the generic titles.
        viewData.typeDataView?.let {
            when (it) {
                EnumTypeDataView.DURATION_VIEW -> {
                    initTitleAndIconeForDurationView(viewData)
                    return
                }
                EnumTypeDataView.FUEL_COST_VIEW -> {
                    initTitleAndIconeForFuelCostView()
                    return
                }
                else -> {
                }
            }
        }
        initTitleAndIconeForOtherView(viewData)
    }

    private fun initTitleAndIconeForOtherView(viewData: ViewData) {
        // Chosen by stat type, not view type. For FUEL_COST, a car that is neither BEV nor PHEV
        // gets the icon and title, and a BEV hides both. A PHEV that is not a BEV leaves them as
        // the layout set them.
        baseFragmentViewModel!!.typeData?.let {
            when (it) {
                StatTypeData.FUEL_COST -> {
                    if (!baseFragmentViewModel!!.isBEV && !baseFragmentViewModel!!.isPHEV) {
                        icon?.setImageResource(R.drawable.ic_fuel_cost)
                        // Citroen text keeps the string's own case; otherwise it passes through
                        // toUpperCaseIfAllowAllCaps. The same pattern repeats below.
                        if (viewData.isCitroen) {
                            dataName?.text = getString(R.string.Dashboard_TotalCost)
                        } else {
                            dataName?.text = uiUtils.toUpperCaseIfAllowAllCaps(getString(R.string.Dashboard_TotalCost))
                        }
                    } else if (baseFragmentViewModel!!.isBEV) {
                        icon?.visibility = View.GONE
                        dataName?.visibility = View.GONE
                    }
                }
                StatTypeData.DISTANCE -> {
                    icon?.setImageResource(R.drawable.ic_tripdistance)
                    if (viewData.isCitroen) {
                        dataName?.text = getString(R.string.Dashboard_TotalDistance)
                    } else {
                        dataName?.text = uiUtils.toUpperCaseIfAllowAllCaps(getString(R.string.Dashboard_TotalDistance))
                    }
                }
                StatTypeData.AVERAGE_CONSUMPTION -> {
                    if (baseFragmentViewModel!!.isBEV) {
                        icon?.visibility = View.GONE
                        dataName?.visibility = View.GONE
                    } else {
                        icon?.setImageResource(R.drawable.ic_average_consumtion)
                        if (viewData.isCitroen) {
                            dataName?.text = getString(R.string.Dashboard_Consumption)
                        } else {
                            dataName?.text = uiUtils.toUpperCaseIfAllowAllCaps(getString(R.string.Dashboard_Consumption))
                        }
                    }
                }
                else -> {
                }
            }
        }
        lastTitle?.text = getLastTitle(viewData)
        // Nothing to compare with: clear the previous period values
        if (viewData.result?.previousPeriod == null || viewData.result?.totalPreviousPeriod == 0.0f) {
            lastTotal?.text = ""
            lastUnit?.text = ""
        }
    }

    private fun initTitleAndIconeForFuelCostView() {
        icon?.setImageResource(R.drawable.ic_fuel_cost)
    }

    private fun initTitleAndIconeForDurationView(viewData: ViewData) {
        icon?.setImageResource(R.drawable.ic_drivingtime)
        if (viewData.isCitroen) {
            dataName?.text = getString(R.string.Dashboard_TotalTime)
        } else {
            dataName?.text = uiUtils.toUpperCaseIfAllowAllCaps(getString(R.string.Dashboard_TotalTime))
        }
        lastTitle?.text = getLastTitle(viewData)
        // Uses the group built by initDuration earlier in the same emission; the safe call skips
        // it if none was built.
        if (viewData.result?.previousPeriod == null || viewData.result?.totalPreviousPeriod == 0.0f) {
            lastTotalGroupe?.hide()
        }
    }

    private fun getLastTitle(viewData: ViewData): String {
        return if (viewData.isCitroen) {
            viewData.lastTitle
        } else {
            uiUtils.toUpperCaseIfAllowAllCaps(viewData.lastTitle)
        }
    }

    private fun initDuration(viewData: ViewData) {
        // For DURATION_VIEW both duration data values must be non-null, or the non-null assertions
        // throw. The casts also throw if the layout lacks layout_total or layout_lastTotal.
        if (viewData.typeDataView == EnumTypeDataView.DURATION_VIEW) {
            totalGroupe = StatBottomViewItemDuration(
                requireContext(),
                layout_total as View,
                viewData.totalDurationData!!,
                uiUtils
            )
            lastTotalGroupe = if (!viewData.isCitroen) {
                StatBottomViewItemDuration(
                    requireContext(),
                    layout_lastTotal as View,
                    viewData.previousDurationData!!,
                    uiUtils
                )
            } else {
                // The Citroen variant differs only by passing the Citroen line colour.
                StatBottomViewItemDuration(
                    requireContext(),
                    layout_lastTotal as View,
                    viewData.previousDurationData!!, uiUtils,
                    ContextCompat.getColor(requireContext(), R.color.citroen_line_color)
                )
            }
        }
    }

    private fun initOtherTypeData(viewData: ViewData) {
        if (viewData.typeDataView == EnumTypeDataView.OTHER_VIEW) {
            val result = viewData.result
            // A null result sets all four texts to null, which shows them empty.
            total?.text = result?.formattedTotal
            totalUnit?.text = result?.unit
            lastTotal?.text = result?.formattedTotalPreviousPeriod
            lastUnit?.text = result?.unit
        }
    }

    private fun openStatActivity() {
        val intent = Intent(activity, StatsActivity::class.java)
        // StatsActivity must read the same key; a null typeData is sent as a null extra.
        intent.putExtra("STAT_TYPE_KEYs", baseFragmentViewModel!!.typeData as Serializable?)
        startActivityForResult(intent, REQUEST_CODE)
    }

    private fun onClickEditFuelPrice() {
        var title = getString(R.string.Vehicle_FuelPricePopup_Message_First)
        // A stored price above zero selects the follow-up message; zero or less keeps the
        // first-time message.
        if (baseFragmentViewModel!!.pricePerLitreOfCurrentCar > 0) {
            title = getString(R.string.Vehicle_FuelPricePopup_Message_Future)
        }
        // The dialog callback logs the analytics event, then starts validation with the entered
        // text.
        TripFuelPriceDialogFragment.newInstance(title) { input ->
            baseFragmentViewModel!!.pushClickEvent(
                "DRIVING",
                "INPUT_FUEL_COST",
                "SET_FUEL_COST_TRIPS",
                ""
            )
            onValidate(input)
        }.show(childFragmentManager, "dialog-fuelprice")
        // The keyboard is opened on the tile root right after the dialog is shown.
        mView?.openKeyboard()
    }

    private fun onValidate(stringPrice: String) {
        // The dialog stays up until refreshCost emits or the view is destroyed.
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setTitle("")
        progressDialog!!.setMessage(getString(R.string.messages_session_fuel_price_validate))
        progressDialog!!.show()

        // The outcome comes back through the refreshCost observer set in initObservers.
        baseFragmentViewModel!!.setFuelPrice(stringPrice)
    }

    companion object {

        /**
         * Argument key written by newInstance and read in onCreate.
         */
        var DATA_TYPE = "DATA_TYPE"

        /**
         * Wraps the type in the arguments bundle so onCreate can restore it, including after the
         * fragment is recreated.
         */
        fun newInstance(type: StatTypeData): DataFragment {
            val dataFragment = DataFragment()
            val bundle = Bundle()
            bundle.putSerializable(DATA_TYPE, type)
            dataFragment.arguments = bundle
            return dataFragment
        }
    }
}
