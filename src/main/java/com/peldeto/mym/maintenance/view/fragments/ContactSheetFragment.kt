/*
 * Shows a contact sheet of appointment (actionRDV), quotation (actionForfait), call and assistance
 * actions, filled in by the host through one of the setDataFor methods. Each setter stores its
 * context in fields, and initAppointmentButtons builds the DealerHelper click handlers from those
 * fields, so the fields must be set first. checkPRDVOnlyYou then decides whether actionTel dials
 * the only-you help line or the dealer. Every view lookup goes through the nullable view, so
 * before onCreateView these calls only update fields. An INVISIBLE dividerPhone marks that the
 * only-you layout has hidden the appointment buttons.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import com.base.utils.PhoneUtils
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.activity.dealer.DealerLocatorActivity
import com.peldeto.mym.dialog.CallDealerDialogFragment
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.getDataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.getDomainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.getVmMaintenanceViewModules
import com.peldeto.mym.maintenance.viewmodel.MaintenanceViewModel
import com.peldeto.mym.utilities.DealerHelper
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.maintenance.R as mymR

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.module.Module

class ContactSheetFragment : BaseFragment<MaintenanceViewModel>() {
    /**
     * Passed into the appointment and quotation handlers; cleared in alerts mode so an earlier
     * step is not carried into alert appointments.
     */
    private var maintenanceStepBO: MaintenanceStepBO? = null
    private var technicalCheck: TechnicalCheckBO? = null
    private var dealerAPV: DealerBO? = null
    /**
     * Non-null only in alerts mode; the maintenance-step and technical-check setters reset it to
     * null.
     */
    private var alertsCodes: ArrayList<String>? = null
    /**
     * Activity-scoped instance used only to push click analytics events, while viewModel below is
     * a separate fragment-scoped instance used for data and checks.
     */
    private val sharedViewModel: MaintenanceViewModel by sharedViewModel()
    /**
     * Setters assign the caller's list by reference, so the handlers see whatever that list holds.
     */
    private var availableOperationBOs: ArrayList<OperationBO> = arrayListOf()

    private val viewModel: MaintenanceViewModel by viewModel()
    private val phoneUtils: PhoneUtils by inject()
    /**
     * Filled from the saved country in initViews.
     */
    private var countryCode: String? = null

    /**
     * Koin modules that must be loaded for viewModel and phoneUtils to resolve.
     */
    override fun getModulesList(): List<Module> {
        return listOf(
            getDataVehicleMaintenanceModules(),
            getDomainVehicleMaintenanceModules(),
            getVmMaintenanceViewModules()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.v2_fragment_contact_sheet, container, false) as ViewGroup
    }

    /**
     * Assistance is shown only in this mode. Operations and alert codes are stored before
     * initAppointmentButtons so its handlers are built with them.
     */
    fun setDataForAlerts(minPrice: Float, contextOperations: ArrayList<OperationBO>, alertsBOs: List<AlertBO>) {
        initAssistance(true)
        initPrice()
        this.availableOperationBOs = contextOperations
        // Pre-sized to the alert count. For example, two alerts with codes 12 and 34 give ["12",
        // "34"].
        alertsCodes = ArrayList(alertsBOs.size)
        alertsBOs.forEach {
            alertsCodes?.add(it.code.toString())
        }
        maintenanceStepBO = null
        initAppointmentButtons(viewModel.initAppointmentButtons())
        // actionTel becomes the favourite-dealer call unless the only-you layout took over.
        if (!checkPRDVOnlyYou()) callDealerFavorite()
    }

    private fun callDealerFavorite() {
        view?.findViewById<CustomTextView?>(R.id.actionTel)?.setText(R.string.call_my_dealer)
        view?.findViewById<CustomTextView?>(R.id.actionTel)?.setOnClickListener { onClickCall() }
    }

    /**
     * Same flow as the alerts setter, but assistance is hidden and alert codes are cleared so only
     * the step is sent to the handlers.
     */
    fun setDataForMaintenanceStep(minPrice: Float, contextOperations: ArrayList<OperationBO>, maintenanceStepBO: MaintenanceStepBO?) {
        initAssistance(false)
        initPrice()
        this.availableOperationBOs = contextOperations
        this.maintenanceStepBO = maintenanceStepBO
        alertsCodes = null
        initAppointmentButtons(viewModel.initAppointmentButtons())
        if (!checkPRDVOnlyYou()) callDealerFavorite()
    }

    /**
     * Does not rebuild the appointment buttons, so they keep the handlers from the last
     * initAppointmentButtons call.
     */
    fun setDataForTechnicalCheck(technicalCheckBO: TechnicalCheckBO) {
        initAssistance(false)
        initPrice()
        this.technicalCheck = technicalCheckBO
        alertsCodes = null
        if (!checkPRDVOnlyYou()) callDealerFavorite()
    }

    /**
     * Builds the buttons for this explicit dealer with the no-context handlers, then stores the
     * dealer. The next initAppointmentButtons call overwrites it with the preferred dealer.
     */
    fun setDataForDealer(dealerBO: DealerBO, showInfoNoServiceO2C: Boolean) {
        DealerHelper.initPRDVButtons(
            context,
            dealerBO,
            view?.findViewById(R.id.actionRDV),
            view?.findViewById(R.id.actionForfait),
            DealerHelper.onClickPRDVNoContext(context, dealerBO, true),
            DealerHelper.onClickDevisNoContext(context, dealerBO, true)
        )
        dealerAPV = dealerBO

        view?.findViewById<CustomTextView>(R.id.prdv_no_o2c_txt)?.visibility = if(showInfoNoServiceO2C) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.prdv_no_o2c_divider)?.visibility = if(showInfoNoServiceO2C) View.VISIBLE else View.GONE
        // When DealerHelper left both buttons hidden, actionTel simply dials this dealer.
        if (view?.findViewById<CustomTextView>(R.id.actionRDV)?.visibility == View.GONE &&
            view?.findViewById<CustomTextView>(R.id.actionForfait)?.visibility == View.GONE
        ) {
            view?.findViewById<CustomTextView>(R.id.actionForfait)?.visibility = View.GONE
            view?.findViewById<CustomTextView>(R.id.actionRDV)?.visibility = View.GONE
            view?.findViewById<CustomTextView>(R.id.actionTel)?.setText(R.string.call_dealer_btn)
            view?.findViewById<CustomTextView>(R.id.actionTel)?.setOnClickListener { callDealer(dealerBO) }
        } else {
            // With only-you active, the only-you call action set by checkPRDVOnlyYou is kept and
            // the dealer call is not installed.
            if (checkPRDVOnlyYou()) return
            checkPRDVServiceAndCountry(dealerBO)
            view?.findViewById<CustomTextView>(R.id.actionTel)?.setText(R.string.call_dealer_btn)
            view?.findViewById<CustomTextView>(R.id.actionTel)?.setOnClickListener { callDealer(dealerBO) }
        }
    }

    /**
     * For RI dealers an analytics event is pushed before dialing; other dealers are dialed with no
     * event.
     */
    private fun callDealer(dealerBO: DealerBO) {
        if (DealerHelper.isDealerRI(dealerBO))
            sharedViewModel.pushClickEvent("HOME_O2C_RI_SELECTED", "CLICK_O2C_APPOINTMENT", "OPEN_O2C_MAKE_APPOINTMENT", "")
        phoneUtils.callNumber(dealerBO.phoneNumber)
    }

    private fun checkPRDVServiceAndCountry(dealer: DealerBO) {
        // A true result hides both buttons and shows txt_no_prdv. The message is chosen in order
        // RI, other country, not PRDV, so an RI dealer from another country gets dealer_not_found.
        // If none of these matches, the text view keeps its previous text.
        if (viewModel.checkPRDVServiceAndCountry(dealer)) {
            view?.findViewById<CustomTextView>(R.id.txt_no_prdv)?.visibility = View.VISIBLE
            view?.findViewById<CustomTextView>(R.id.actionRDV)?.visibility = View.GONE
            view?.findViewById<CustomTextView>(R.id.actionForfait)?.visibility = View.GONE
            if (viewModel.isDealerRI(dealer)){
                view?.findViewById<CustomTextView>(R.id.txt_no_prdv)?.setText(R.string.dealer_not_found)
            } else if (!viewModel.isDealerSameCountry(dealer)) {
                view?.findViewById<CustomTextView>(R.id.txt_no_prdv)?.setText(R.string.appointment_prdv_not_available)
            } else if (!viewModel.isDealerPRDV(dealer)) {
                view?.findViewById<CustomTextView>(R.id.txt_no_prdv)?.setText(R.string.not_selected_prdv)
            }
        } else initWithPRDVAvailable()
    }

    /**
     * Makes the appointment area visible again. Both buttons end VISIBLE because of the
     * unconditional assignments after the enabled checks.
     */
    private fun initWithPRDVAvailable() {
        view?.findViewById<CustomTextView>(R.id.txt_no_prdv)?.visibility = View.GONE
        if (view?.findViewById<CustomTextView>(R.id.actionRDV)?.isEnabled == true)
            view?.findViewById<CustomTextView>(R.id.actionRDV)?.visibility = View.VISIBLE
        if (view?.findViewById<CustomTextView>(R.id.actionForfait)?.isEnabled == true)
            view?.findViewById<CustomTextView>(R.id.actionForfait)?.visibility = View.VISIBLE
        view?.findViewById<CustomTextView>(R.id.actionForfait)?.visibility = View.VISIBLE
        view?.findViewById<CustomTextView>(R.id.actionRDV)?.visibility = View.VISIBLE
        // Only an enabled actionRDV gets the black text colour.
        if (view?.findViewById<CustomTextView>(R.id.actionRDV)?.isEnabled == true) view?.findViewById<CustomTextView>(R.id.actionRDV)
            ?.setTextColor(UIUtils.getTextColor(context, R.color.Black_textColor))
        // let runs whenever the view exists, because isEnabled is a non-null Boolean whether true
        // or false.
        view?.findViewById<CustomTextView>(R.id.actionForfait)?.isEnabled?.let {
            view?.findViewById<CustomTextView>(R.id.actionForfait)
                ?.setTextColor(UIUtils.getTextColor(context, R.color.Black_textColor))
        }
        // Restoring the divider also clears the INVISIBLE marker that checkPRDVOnlyYou tests.
        view?.findViewById<View>(R.id.dividerPhone)?.visibility = View.VISIBLE
    }

    /**
     * Returns false at once for non-DS cases without touching the views. For DS it either shows
     * the only-you layout and returns true, or restores the PRDV buttons (only when the only-you
     * layout had hidden them) and the dealer call action and returns false.
     */
    private fun checkPRDVOnlyYou() : Boolean{
        if (!viewModel.isDS()) return false
        val isPRDVOnlyYou = viewModel.isPrdvOnlyYou()
        if (isPRDVOnlyYou) {
            view?.findViewById<CustomTextView>(R.id.txt_no_prdv)?.visibility = View.VISIBLE
            view?.findViewById<CustomTextView>(R.id.actionRDV)?.visibility = View.GONE
            view?.findViewById<CustomTextView>(R.id.actionForfait)?.visibility = View.GONE
            view?.findViewById<CustomTextView>(R.id.txt_no_prdv)?.setText(R.string.no_prdv_only_you)
            view?.findViewById<CustomTextView>(R.id.actionTel)?.setText(R.string.call_only_you)
            view?.findViewById<CustomTextView>(R.id.actionTel)?.setOnClickListener {
                // The help number is read at click time; an empty value skips both the event and
                // the call.
                val phone = viewModel.telHelp()
                if (!TextUtils.isEmpty(phone)) {
                    sharedViewModel.pushClickEvent(
                        "HOME_ONLYYOU",
                        "CLICK_CALL_BUTTON",
                        "CALL_ONLYYOU",
                        ""
                    )
                    phoneUtils.callNumber(phone)
                }
            }
            // INVISIBLE rather than GONE, so the else branch can tell that this layout was
            // applied.
            view?.findViewById<View>(R.id.dividerPhone)?.visibility = View.INVISIBLE
        } else  {
            // Restores the buttons only when leaving the only-you layout, so buttons hidden for
            // other reasons stay hidden.
            if (view?.findViewById<View>(R.id.dividerPhone)?.visibility == View.INVISIBLE) initWithPRDVAvailable()
            view?.findViewById<CustomTextView>(R.id.actionTel)?.setText(R.string.call_my_dealer)
            view?.findViewById<CustomTextView>(R.id.actionTel)?.setOnClickListener { onClickCall() }
        }
        return isPRDVOnlyYou
    }

    /**
     * For non-DS, checkPRDVOnlyYou leaves the views untouched, so the dealer call action is
     * installed here.
     */
    fun setDataForHome() {
        initAppointmentButtons(viewModel.initAppointmentButtons())
        if (!checkPRDVOnlyYou()) {
            view?.findViewById<CustomTextView>(R.id.actionTel)?.setText(R.string.call_my_dealer)
            view?.findViewById<CustomTextView>(R.id.actionTel)?.setOnClickListener {
                onClickCall()
            }
        }
    }

    /**
     * Rebuilds the buttons against the new preferred dealer and rechecks its service; actionTel is
     * not changed.
     */
    fun onDealerChanged() {
        initAppointmentButtons(viewModel.initAppointmentButtons())
    }

    /**
     * A later initWithPRDVAvailable makes actionForfait visible again.
     */
    fun hideQuotationButton() {
        view?.findViewById<CustomTextView>(R.id.actionForfait)?.visibility = View.GONE
    }

    private fun initAssistance(showAssistance: Boolean) {
        // Needs a non-empty Assistance_PhoneNumber resource. The label uses assistance_tel, while
        // the click dials Assistance_PhoneNumber.
        if (showAssistance && (!TextUtils.isEmpty(getString(mymR.string.Assistance_PhoneNumber)))) {
            view?.findViewById<CustomTextView>(R.id.call_assistance)?.text = getString(R.string.call_at, getString(R.string.assistance_tel))
            view?.findViewById<CustomTextView>(R.id.call_assistance)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.divider1)?.visibility = View.VISIBLE
            view?.findViewById<CustomTextView>(R.id.call_assistance)?.setOnClickListener { onClickAssistance() }
        } else {
            view?.findViewById<CustomTextView>(R.id.call_assistance)?.visibility = View.GONE
            view?.findViewById<View>(R.id.divider1)?.visibility = View.GONE
        }
    }

    /**
     * Every setter and initViews keep the price view hidden.
     */
    private fun initPrice() {
        view?.findViewById<ConstraintLayout?>(R.id.priceView)?.visibility = View.GONE
    }

    private fun initAppointmentButtons(doCheckPRDVService: Boolean) {
        // Refreshes dealerAPV from the preferred dealer, replacing any dealer stored by
        // setDataForDealer.
        dealerAPV = viewModel.getPreferedDealer()
        DealerHelper.initPRDVButtons(
            context,
            null,
            view?.findViewById(R.id.actionRDV),
            view?.findViewById(R.id.actionForfait),
            DealerHelper.onClickPRDVWithContext(
                context,
                dealerAPV,
                availableOperationBOs,
                maintenanceStepBO,
                alertsCodes
            ),
            DealerHelper.onClickDevisWithContext(
                context,
                dealerAPV,
                availableOperationBOs,
                maintenanceStepBO,
                alertsCodes
            )
        )
        // Only a true result hides the quotation button. The guideline is then moved to 1F so the
        // appointment button takes the full width.
        if (viewModel.getO2CEligibility() == true) {
            view?.findViewById<CustomTextView>(R.id.actionForfait)?.visibility = View.GONE
            view?.findViewById<Guideline>(R.id.guideline)?.setGuidelinePercent(1F) // 0% - 100%
        }

        // The service and country check runs only when the view model asks for it and a preferred
        // dealer exists.
        if (doCheckPRDVService) {
            if (dealerAPV  != null)
                checkPRDVServiceAndCountry(dealerAPV!!)
        }
    }

    /**
     * Dials the assistance number and then logs the click.
     */
    private fun onClickAssistance() {
        val assistance = getString(mymR.string.Assistance_PhoneNumber)
        phoneUtils.callNumber(assistance)
        sharedViewModel.pushClickEvent("CONTACT_ASSISTANCE", "CLICK_PHONE", "CALL_ASSISTANCE", "")
    }

    private fun onClickCall() {
        // With no dealer, the user is sent to the dealer locator; otherwise a call dialog for that
        // dealer is shown.
        if (dealerAPV == null) {
            sharedViewModel.pushClickEvent("MAINTENANCE_STEP", "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR", "")
            val intent = Intent(activity, DealerLocatorActivity::class.java)
            requireActivity().startActivity(intent)
        } else {
            val parentActivity = getParentActivity()
            // dealerAPV is a mutable property, so it cannot be smart-cast after the null check;
            // the elvis throw only satisfies the type.
            parentActivity?.showDialog(CallDealerDialogFragment.newInstance(dealerAPV ?: throw Exception("DealerAPV Exception")))
        }
    }

    /**
     * Nothing is observed; all updates come from the public setters.
     */
    override fun initObservers() {}

    override fun initViews() {
        countryCode = viewModel.getSavedCountry()
        // The setters change actionTel's text and listener but never its visibility, so it stays
        // hidden when the locator is disabled.
        if (!viewModel.isDealerLocatorEnable()) view?.findViewById<CustomTextView>(R.id.actionTel)?.visibility = View.GONE
        initPrice()
        // Assistance defaults to hidden when no arguments were set.
        if (arguments != null) {
            val showAssistance = requireArguments().getBoolean(EXTRA_SHOW_ASSISTANCE, false)
            initAssistance(showAssistance)
        } else initAssistance(false)
    }

    companion object {

        private const val EXTRA_PRICE = "EXTRA_PRICE"
        private const val EXTRA_SHOW_ASSISTANCE = "EXTRA_SHOW_ASSISTANCE"
        /**
         * Values go into the arguments bundle so they survive fragment recreation. Only
         * EXTRA_SHOW_ASSISTANCE is read back, in initViews.
         */
        fun newInstance(price: Float, withAssistance: Boolean): ContactSheetFragment {
            val args = Bundle()
            args.putFloat(EXTRA_PRICE, price)
            args.putBoolean(EXTRA_SHOW_ASSISTANCE, withAssistance)
            val fragment = ContactSheetFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
