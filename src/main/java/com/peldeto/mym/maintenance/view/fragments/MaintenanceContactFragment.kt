/*
 * Shows the maintenance contact panel for the selected dealer: its name and address, a call
 * button, appointment and quotation buttons, an optional assistance button and a dealer-locator
 * link. Flags and the operation list go into the arguments Bundle in newInstance, are read back in
 * onCreate, and views are bound in onCreateView. The host then calls refreshData with a dealer or
 * null, which picks initWithDealer or initNoDealer. The click listeners read dealerAPV,
 * availableOperationBOs and the preferences when clicked, not when bound. refreshData must run
 * after onCreateView, or the view fields are still null.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.base.view.activities.ContactActivity
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.Parameters
import com.peldeto.mym.activity.dealer.DealerLocatorActivity
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentActivity
import com.peldeto.mym.activity.dealer.appointment.WebviewAppointmentActivity
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.viewmodel.MaintenanceViewModel
import com.peldeto.mym.utilities.PhoneUtils
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.utilities.UnitService

import org.koin.androidx.viewmodel.ext.android.viewModel

class MaintenanceContactFragment : BaseFragment<MaintenanceViewModel>() {
    /**
     * Keys shared by the newInstance builders and onCreate; a key written under one name and read
     * under another silently falls back to the default.
     */
    private val SHOW_PRICE_KEY = "ShowPrice"
    private val PRICE_KEY = "Price"
    private val ASSISTANCE_KEY = "ASSISTANCE_KEY"
    private val List_FORFAIT_KEY = "ListForfait"

    private var txtDealerName: TextView? = null
    private var txtDealerAddress: TextView? = null
    private var btnRDV: TextView? = null
    private var priceView: View? = null
    private var btnForfait: TextView? = null
    private var btnCall: TextView? = null
    private var root: ViewGroup? = null
    private var contactAssistance: TextView? = null
    private var price: TextView? = null
    private var unit: TextView? = null
    private var txtDealerLocator: TextView? = null
    /**
     * State from the arguments or from refreshData, read later by the init methods and click
     * listeners.
     */
    private var showPrice: Boolean = false
    private var priceValue = 0f
    private var showAssistanceButton: Boolean = false
    private var dealerAPV: DealerBO? = null
    private var showQuotationButton: Boolean = false
    private var availableOperationBOs: List<OperationBO> = arrayListOf()
    /**
     * Resolved lazily through the Koin delegate on first access, so it is first touched inside
     * refreshData or a click listener.
     */
    private val viewModel: MaintenanceViewModel by viewModel()

    /**
     * Builds a new fragment each call rather than reusing this one; no price or operations are
     * stored, so onCreate falls back to 0f and an empty list.
     */
    fun newInstance(show: Boolean, showAssistanceButton: Boolean): MaintenanceContactFragment {
        val args = Bundle().apply {
            putBoolean(SHOW_PRICE_KEY, show)
            putBoolean(ASSISTANCE_KEY, showAssistanceButton)
        }
        val fragment = MaintenanceContactFragment()
        fragment.arguments = args
        return fragment
    }

    /**
     * Stores the price and operations but always writes SHOW_PRICE_KEY as false, whatever the
     * price.
     */
    fun newInstance(
        price: Float,
        operationBOs: ArrayList<OperationBO>,
        showAssistanceButton: Boolean
    ): MaintenanceContactFragment {
        val args = Bundle().apply {
            putBoolean(SHOW_PRICE_KEY, false)
            putParcelableArrayList(List_FORFAIT_KEY, operationBOs)
            putFloat(PRICE_KEY, price)
            putBoolean(ASSISTANCE_KEY, showAssistanceButton)

        }
        val fragment = MaintenanceContactFragment()
        fragment.arguments = args
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each read has a default: price 0f, an empty list when the key is absent, and false for
        // both flags.
        arguments?.let {
            showPrice = it.getBoolean(SHOW_PRICE_KEY, false)
            priceValue = it.getFloat(PRICE_KEY, 0f)
            availableOperationBOs = it.getParcelableArrayList(List_FORFAIT_KEY) ?: arrayListOf()
            showAssistanceButton = it.getBoolean(ASSISTANCE_KEY)


        } ?: run {
            // Without arguments, showAssistanceButton and priceValue keep their field defaults of
            // false and 0f.
            showPrice = false
        }
    }

    /**
     * The first also stores the inflated root so the second can look up children through it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = (inflater.inflate(
        R.layout.v2_layout_maintenance_details_panel_up,
        container,
        false
    ) as ViewGroup).also { root = it }.also {
        // The ids come from two R classes; each must resolve to a TextView in this layout, or the
        // cast fails at inflation.
        txtDealerName = root?.findViewById<View>(R.id.txt_name) as TextView
        txtDealerAddress = root?.findViewById<View>(com.peldeto.mym.mypeugeot.maintenance.R.id.txt_subtitle) as TextView
        btnRDV = root?.findViewById<View>(com.peldeto.mym.mypeugeot.maintenance.R.id.actionRDV) as TextView
        btnForfait = root?.findViewById<View>(com.peldeto.mym.mypeugeot.maintenance.R.id.actionForfait) as TextView
        btnCall = root?.findViewById<View>(com.peldeto.mym.mypeugeot.maintenance.R.id.actionTel) as TextView
        txtDealerLocator = root?.findViewById<View>(R.id.btn_dealer_locator) as TextView
        contactAssistance = root?.findViewById<View>(com.peldeto.mym.mypeugeot.maintenance.R.id.call_assistance) as TextView
        // The assistance button is only ever made visible here; when the flag is false it keeps
        // the visibility set in the layout.
        if (showAssistanceButton) {
            contactAssistance?.visibility = View.VISIBLE
            contactAssistance?.setOnClickListener {
                startActivity(
                    Intent(
                        context,
                        ContactActivity::class.java
                    )
                )
            }
        }
    }

    override fun initViews() {
        //unused
    }

    override fun initObservers() {
        //unused
    }

    /**
     * Updates the panel and the operation list that later appointment and quotation clicks pass
     * on. The price is truncated, so 129.9f shows as "129", and the price block is hidden only
     * when the price is exactly 0f.
     */
    fun setAppointmentInfo(price: Float, operationBOs: List<OperationBO>) {
        this.price?.text = price.toInt().toString()
        unit?.text = UnitService.getInstance(activity).defaultPriceUnit
        availableOperationBOs = operationBOs
        if (price == 0f) priceView?.visibility = View.GONE else priceView?.visibility = View.VISIBLE
    }

    /**
     * Keeps the quotation button allowed by default.
     */
    fun refreshData(dealerBO: DealerBO?) {
        refreshData(dealerBO, true)
    }

    /**
     * The fields are set before the init methods run because both read dealerAPV and
     * showQuotationButton.
     */
    fun refreshData(dealerBO: DealerBO?, showQuotationButton: Boolean) {
        this.dealerAPV = dealerBO
        this.showQuotationButton = showQuotationButton
        // This visibility is only a baseline; initWithDealer can then enable, disable or hide the
        // same button.
        if (TextUtils.isEmpty(SharedPreferencesHelper.getInstance(context).prdvUrl))
            btnRDV?.visibility = View.GONE
        else
            btnRDV?.visibility = View.VISIBLE

        if (TextUtils.isEmpty(Parameters.getInstance(context).urlForfait))
            btnForfait?.visibility = View.GONE
        else
            btnForfait?.visibility = View.VISIBLE

        if (dealerBO == null)
            initNoDealer()
        else
            initWithDealer()
        // The listener is reassigned on every refresh, so only the latest one is kept.
        txtDealerLocator?.setOnClickListener {
            viewModel.pushClickEvent(
                "MAINTENANCE_STEP",
                "CLICK_DEALER_SEARCH",
                "OPEN_DEALER_LOCATOR",
                ""
            )
            requireActivity()
                .startActivity(Intent(activity, DealerLocatorActivity::class.java))
        }
    }

    private fun initWithDealer() {
        txtDealerName?.setText(R.string.maintenance_your_dealer)
        // Name, street line, then zip code and city, each on its own line with the same indent.
        val s = (dealerAPV?.name + "\n        "
                + dealerAPV?.address?.line1 + "\n        "
                + dealerAPV?.address?.zipCode + " "
                + dealerAPV?.address?.city)
        txtDealerAddress?.text = s

        // Reads the text colour from action_button_style so that enabled buttons match it;
        // getColor falls back to 0 when the attribute is absent.
        val attrs = intArrayOf(android.R.attr.textColor)
        val ta_btnForfait = requireContext().obtainStyledAttributes(R.style.action_button_style, attrs)
        val textColor = ta_btnForfait.getColor(0, 0)
        // The TypedArray must be recycled after use.
        ta_btnForfait.recycle()
        btnCall?.apply {
            setTextColor(textColor)
            isClickable = true

        }
        UIUtils.setAppCompatSselectableItemBackground(context, btnCall)
        // The number is read from dealerAPV when clicked, so a later refreshData changes the
        // number dialled.
        btnCall?.setOnClickListener { PhoneUtils.callNumber(activity, dealerAPV?.phoneNumber) }

        // Central appointment booking enabled: a dealer not in that program gets a greyed, disabled
        // button rather than a hidden one.
        if (viewModel.isActivatedAndCentralPRDV()) {
            // With central booking, a dealer outside the program gets a visible but disabled
            // button.
            if (!viewModel.isDealerPRDV(dealerAPV)) {
                disableButton(btnRDV)
            } else {
                enableButton(btnRDV, textColor)
                btnRDV?.setOnClickListener {
                    viewModel.pushClickEvent(
                        "MAINTENANCE_STEP",
                        "CLICK_APPOINTMENT",
                        "OPEN_APPOINTMENT",
                        ""
                    )
                    // Native or web booking is chosen from preferences at click time, so a changed
                    // preference takes effect without a refresh.
                    val isPrdvNative = SharedPreferencesHelper.getInstance(context).isPrdvNative
                    if (isPrdvNative) {
                        (DealerAppointmentActivity.launchActivity(
                            context,
                            dealerAPV,
                            availableOperationBOs as ArrayList<OperationBO>,
                            false
                        ))
                    } else {
                        (WebviewAppointmentActivity.launchActivity(context, dealerAPV))
                    }
                }
            }
        } else if (viewModel.isActivatedAndLocalPRDV()) {
            // Local booking enables the button without the dealer check used in the central
            // branch.
            enableButton(btnRDV, textColor)
            btnRDV?.setOnClickListener {
                viewModel.pushClickEvent(
                    "MAINTENANCE_STEP",
                    "CLICK_APPOINTMENT",
                    "OPEN_APPOINTMENT",
                    ""
                )
                val isPrdvNative = SharedPreferencesHelper.getInstance(context).isPrdvNative
                if (isPrdvNative) {
                    (DealerAppointmentActivity.launchActivity(
                        context,
                        dealerAPV,
                        availableOperationBOs as ArrayList<OperationBO>,
                        false
                    ))
                } else {
                    (WebviewAppointmentActivity.launchActivity(context, dealerAPV))
                }
            }
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            hideButton(btnRDV)
        }

        // The quotation button also requires showQuotationButton. In central mode it is gated by
        // the same isDealerPRDV check as appointments, and it launches the same activity with true
        // instead of false.
        if (viewModel.isActivatedAndCentralForfait() && showQuotationButton) {
            if (!viewModel.isDealerPRDV(dealerAPV)) {
                disableButton(btnForfait)
            } else {
                enableButton(btnForfait, textColor)
                btnForfait?.setOnClickListener {
                    viewModel.pushClickEvent(
                        "MAINTENANCE_STEP",
                        "CLICK_QUOTATION",
                        "OPEN_QUOTATION",
                        ""
                    )
                    (DealerAppointmentActivity.launchActivity(
                        context,
                        dealerAPV,
                        availableOperationBOs as ArrayList<OperationBO>,
                        true
                    ))
                }
            }
        } else if (viewModel.isActivatedAndLocalForfait() && showQuotationButton) {
            enableButton(btnForfait, textColor)
            btnForfait?.setOnClickListener {
                viewModel.pushClickEvent(
                    "MAINTENANCE_STEP",
                    "CLICK_QUOTATION",
                    "OPEN_QUOTATION",
                    ""
                )
                (DealerAppointmentActivity.launchActivity(
                    context,
                    dealerAPV,
                    availableOperationBOs as ArrayList<OperationBO>,
                    true
                ))
            }
        } else {
            // Reached when neither mode applies or showQuotationButton is false.
            hideButton(btnForfait)
        }
    }

    /**
     * Keeps the button visible but inert and greyed. The listener is cleared so that one set by an
     * earlier refresh with another dealer cannot still fire.
     */
    private fun disableButton(btn: TextView?) {
        btn?.visibility = View.VISIBLE
        btn?.isEnabled = false
        btn?.setOnClickListener(null)

        btn?.setTextColor(ContextCompat.getColor(requireContext(), R.color.greyish_brown))
    }

    /**
     * Restores state left by disableButton or initNoDealer but sets no listener; each caller
     * attaches its own.
     */
    private fun enableButton(btn: TextView?, textColor: Int) {
        btn?.visibility = View.VISIBLE
        btn?.isEnabled = true
        btn?.setTextColor(textColor)
        UIUtils.setAppCompatSselectableItemBackground(context, btn)
    }

    private fun hideButton(btn: TextView?) {
        btn?.visibility = View.INVISIBLE
    }

    /**
     * Greys all three buttons and makes them non-clickable. The visibility set by refreshData
     * stays, so a button with a configured URL remains shown but inactive.
     */
    private fun initNoDealer() {
        btnForfait?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.greyish_brown
            )
        )
        btnCall?.setTextColor(ContextCompat.getColor(requireContext(), R.color.greyish_brown))
        btnRDV?.setTextColor(ContextCompat.getColor(requireContext(), R.color.greyish_brown))
        txtDealerAddress?.text = getString(R.string.no_dealer_selected)

        btnForfait?.isClickable = false
        btnCall?.isClickable = false
        btnRDV?.isClickable = false

        // Resource 0 removes the background, including the selectable-item background that
        // enableButton sets.
        btnForfait?.setBackgroundResource(0)
        btnCall?.setBackgroundResource(0)
        btnRDV?.setBackgroundResource(0)

        /* on masque le bouton devis si showQuotationButton est faux */
        if (!showQuotationButton) {
            // The quotation button is hidden only when it is not allowed; otherwise it stays as
            // refreshData left it.
            hideButton(btnForfait)
        }
    }
}
