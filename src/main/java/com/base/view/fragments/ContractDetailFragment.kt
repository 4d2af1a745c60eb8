/*
 * Shows the detail screen for one connected-service contract of the selected car, building one
 * expandable card whose layout and texts depend on the service type passed in the arguments. The
 * view model drives everything: once the viewData LiveData emits, the container is cleared, the
 * matching init function rebuilds the card and openView expands it. The card's child views are
 * stored in fields by initCommonView or initRemoteLevView, and the status-driven code and click
 * handlers later read those fields. Button clicks go back to the view model, which answers through
 * serviceSubscriptionInfo, and that observer opens the returned URL in a web view, an in-app
 * browser or an external app.
 */
package com.base.view.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.net.toUri
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.base.domain.entities.ContractDetailData
import com.base.domain.entities.FDS
import com.base.domain.entities.UpdateStepsResult
import com.base.framework.di.dataConnectedServicesModule
import com.base.framework.di.domainConnectedServicesModules
import com.base.framework.di.vmConnectedServicesViewModules
import com.base.utils.UIUtils
import com.base.view.viewmodel.ContractDetailViewModel
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.R
import com.peldeto.mym.activity.SamsWebViewActivity
import com.peldeto.mym.activity.home.SlidingCardTutoBSRFFragment
import com.peldeto.mym.activity.home.SlidingCardTutoBTAFragment
import com.peldeto.mym.dialog.ErrorWithCallButtonDialogFragment
import com.peldeto.mym.smartaccess.enrolment.EnrolmentStepActivity
import com.peldeto.mym.smartaccess.steps.SmartAccessStepsActivity
import com.peldeto.mym.view.InappBrowser
import com.peldeto.mym.view.InfoContractView
import com.peldeto.mym.view.ItemExpandableView
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

/**
 * Fragment that owns no data of its own: the contract, eligibilities and identification steps all
 * come from ContractDetailViewModel through LiveData, and this class only turns them into views
 * and reacts to clicks.
 */
class ContractDetailFragment : BaseServiceCoFragment<ContractDetailViewModel>() {
    /**
     * The lateinit view fields below are assigned by initCommonView or initRemoteLevView on each
     * rebuild, so they always point into the card currently in the container; reading one before
     * the first build throws UninitializedPropertyAccessException.
     */
    lateinit var icvContract: InfoContractView
    lateinit var txtPrice: TextView
    lateinit var txtIntro: TextView
    lateinit var txtMore: TextView
    lateinit var itemExpandableView: ItemExpandableView
    lateinit var body: View
    /**
     * These nullable views are found only by initRemoteLevView (cardViewContinueIdentification and
     * cardViewCTA also by initCommonView). They keep their last value between rebuilds, and every
     * use goes through ?. so a missing view is skipped.
     */
    var itemIdentification: TextView? = null
    var llBodyFDS: LinearLayout? = null
    var btnContinueIdentification: Button? = null
    var cardViewContinueIdentification: CardView? = null
    var cardViewCTA: TextView? = null
    /**
     * Copied from the EXPIRED_IN argument in onCreateView and passed unchanged to every
     * initDateContract call; stays 0 when the argument is absent.
     */
    var expiredIn: Long = 0
    /**
     * Filled by the viewDataCarUser observer. The click handlers and showCardViewUpdateOTA read
     * it, so they require that LiveData to have emitted first.
     */
    lateinit var listEligibilities: List<String>

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Runs before the view exists; a missing argument or missing Bundle both give 0 here.
        expiredIn = arguments?.getLong(EXPIRED_IN) ?: 0
        return inflater.inflate(R.layout.fragment_contract_detail, container, false)
    }

    private val uiUtils by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<UIUtils>() }

    override fun initViews() {
        // The view model must be assigned before the next steps and before initObservers touches
        // baseFragmentViewModel.
        baseFragmentViewModel = getViewModel()
        arguments?.let {
            // serviceType picks the branch in initServiceUI. Without arguments it keeps the view
            // model's own default, and a value outside 1..6 builds no card.
            baseFragmentViewModel.serviceType = it.getInt(SERVICE_TYPE)
        }
        // Throws NullPointerException if no car VIN is selected; the view model is keyed on this
        // VIN.
        baseFragmentViewModel.init(getSelectedCarVin()!!)
    }

    override fun initObservers() {
        // Caches the eligibility strings, such as "bsrf", used later to choose between the OTA
        // card and the tutorial dialogs.
        baseFragmentViewModel.viewDataCarUser.observe(viewLifecycleOwner, Observer {
            listEligibilities = it
        })
        // Each emission replaces the whole card: removing the old views first keeps repeated
        // emissions from stacking cards, and openView can then expand the single new one.
        baseFragmentViewModel.viewData.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<LinearLayout>(R.id.container).removeAllViews()
            initServiceUI(it)
            openView()
        })
        // An errorCode of -1 gets the generic network error; any other code gets the dialog below,
        // which closes the screen.
        baseFragmentViewModel.updateStepsError.observe(viewLifecycleOwner, Observer { updateStepsError ->
            if (updateStepsError.errorCode == -1) {
                showNetworkError()
            } else {
                showUpdateStepError(updateStepsError)
            }
        })
        baseFragmentViewModel.serviceSubscriptionInfo.observe(viewLifecycleOwner, Observer {
            // getContentIfNotHandled returns null once the content has been consumed, so a URL
            // already handled is not opened again when the observer is re-attached.
            it.getContentIfNotHandled()?.let { subscriptionInfo ->
                if (subscriptionInfo.isSuccess) {
                    // On success the URL opens either in SamsWebViewActivity or in InappBrowser,
                    // chosen by isInWevView; the !! throws if the view model sent no URL.
                    if (subscriptionInfo.isInWevView) {
                        openInWebView(subscriptionInfo.subscriptionUrl!!)
                    } else {
                        val uri = subscriptionInfo.subscriptionUrl!!.toUri()
                        InappBrowser(
                                requireContext(),
                                R.color.toolbar_background,
                                R.drawable.ic_back
                        ).launchUrl(requireContext(), uri)
                    }
                } else {
                    // On failure the same web-view choice applies, but outside the web view the
                    // URL goes to any app that handles ACTION_VIEW instead of the in-app browser.
                    if (subscriptionInfo.isInWevView) {
                        openInWebView(subscriptionInfo.subscriptionUrl!!)
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(subscriptionInfo.subscriptionUrl)
                        requireContext().startActivity(intent)
                    }
                }
            }
        })
    }

    /**
     * Logs the code and message, then shows a blocking error dialog whose only exit pops this
     * screen with a back press.
     */
    private fun showUpdateStepError(updateStepsError: UpdateStepsResult) {
        Logger.get().w(this.javaClass, " ", "showUpdateStepError", "GetSteps ERROR: ${updateStepsError.errorCode} failure : ${updateStepsError.errorMessage}")
        showErrorWithCallButton(getString(R.string.Service_Unavailable),
                getString(R.string.Dysfontionnal_OperationFailed),
                object : ErrorWithCallButtonDialogFragment.CloseCallBack {
                    override fun onClose() {
                        requireActivity().onBackPressed()
                    }
                })
    }

    /**
     * Routes serviceType 1 to 6 to one builder each. Any other value leaves the container empty,
     * and openView then does nothing because the child count is 0.
     */
    private fun initServiceUI(viewData: ContractDetailData) {
        when (baseFragmentViewModel.serviceType) {
            1 -> {
                initNavCo(viewData)
            }
            2 -> {
                initZar(viewData)
            }
            3 -> {
                initTmts(viewData)
            }
            4 -> {
                initNavCoZar(viewData)
            }
            5 -> {
                initRemoteLev(viewData)
            }
            6 -> {
                initDimbo(viewData)
            }
        }
    }


    /**
     * Builds the card for serviceType 1 with a fixed four-bullet intro and no price. The contract
     * date block is filled only when the contract is non-null.
     */
    private fun initNavCo(viewData: ContractDetailData) {
        initCommonView(R.string.Services_Navigation_Card, R.drawable.ic_carto_connectnav)
        val contract = viewData.contract
        // The price is hidden before initDateContract and again after it, so it stays hidden
        // whatever that call does with the card.
        txtPrice.isVisible = false
        contract?.let { c ->
            initDateContract(
                    contract = c,
                    "NAVCO",
                    infoContractView = icvContract,
                    tvMore = txtMore,
                    servicesConnectedBO = viewData.servicesConnectedBO,
                    isSamsEnabled = viewData.isSamsEnabled,
                    expiredIn = expiredIn
            )
        }
        txtPrice.isVisible = false
        // Each bullet line is "• " plus the string plus a newline, so the intro ends with a
        // trailing line break.
        val body = StringBuilder().append("• " + getString(R.string.Services_Navigation_Intro_Lib1_Navco) + "\n")
                .append("• " + getString(R.string.Services_Navigation_Intro_Lib2_Navco) + "\n")
                .append("• " + getString(R.string.Services_Navigation_Intro_Lib3_Navco) + "\n")
                .append("• " + getString(R.string.Services_Navigation_Intro_Lib4_Navco) + "\n")
        txtIntro.text = body.toString()
        // The analytics event fires only when the button currently shows the renewal label, but
        // the subscription request is sent on every click whenever servicesConnectedBO is present.
        txtMore.setOnClickListener {
            if (txtMore.text.toString() == getString(R.string.ConnectedServices_Contract_Renewal_Button)) {
                baseFragmentViewModel.pushClickEvent(
                        eventCategory = "CONNECTED_SERVICES_NAVCO",
                        eventAction = "CLICK_NAVCO_DETAIL_BUTTON",
                        eventLabel = "OPEN_RENEW_SAMS_NAVCO",
                        clickName = ""
                )
            }
            // The view model's answer comes back through serviceSubscriptionInfo, observed in
            // initObservers.
            viewData.servicesConnectedBO?.let {
                baseFragmentViewModel.subscriptionSAMSinSSOInWebview(it, baseFragmentViewModel.isSamsNavcoInWebview())
            }
        }
    }


    /**
     * Builds the serviceType 2 card in the same way as initNavCo, but with a single intro string
     * and its own analytics labels; it uses the same isSamsNavcoInWebview flag for the web-view
     * choice.
     */
    private fun initZar(viewData: ContractDetailData) {
        initCommonView(R.string.Services_Navigation_Card_Status_Zar, R.drawable.ic_carto_zar)
        txtIntro.text = getString(R.string.Services_Navigation_Intro_Zar)
        val contract = viewData.contract
        txtPrice.isVisible = false
        contract?.let { c ->
            initDateContract(
                    contract = c,
                    "ZAR",
                    infoContractView = icvContract,
                    tvMore = txtMore,
                    servicesConnectedBO = viewData.servicesConnectedBO,
                    isSamsEnabled = viewData.isSamsEnabled,
                    expiredIn = expiredIn
            )
        }
        txtPrice.isVisible = false

        // As in the other builders, only the analytics event depends on the button label; the
        // subscription request does not.
        txtMore.setOnClickListener {
            if (txtMore.text.toString() == getString(R.string.ConnectedServices_Contract_Renewal_Button)) {
                baseFragmentViewModel.pushClickEvent(
                        eventCategory = "CONNECTED_SERVICES_ZAR",
                        eventAction = "CLICK_ZAR_DETAIL_BUTTON",
                        eventLabel = "OPEN_RENEW_SAMS_ZAR",
                        clickName = ""
                )
            }
            viewData.servicesConnectedBO?.let {
                baseFragmentViewModel.subscriptionSAMSinSSOInWebview(it, baseFragmentViewModel.isSamsNavcoInWebview())
            }
        }
    }

    /**
     * Builds the serviceType 5 card. Unlike the others, it uses its own layout, a list of feature
     * rows and a status-driven identification section with two extra click targets.
     */
    private fun initRemoteLev(viewData: ContractDetailData) {

        initRemoteLevView()
        val contract = viewData.contract

        // Steps are requested only once, while the view model has none, and never for status 103.
        // A null contract counts as not 103, so it also triggers the request.
        if(contract?.status != 103 &&
                baseFragmentViewModel.steps == null){
            // Load the remaining steps for the selected car
            initUvs()
        }

        // Must run after initRemoteLevView, which binds llBodyFDS; before that the field is null
        // and nothing is added.
        initFDS()

        // A missing contract gives status 0, which falls into the no-contract branch of
        // initViewWithStatus.
        val status = viewData.contract?.status ?: 0
        initViewWithStatus(status, viewData)

        txtIntro.text = getString(R.string.ConnectedServices_REMOTELEV_Intro, getString(R.string.LEV_ServiceName))
        // Here both the analytics event and the subscription request need the renewal label. The
        // CharSequence from the TextView is compared directly with the String.
        txtMore.setOnClickListener {
            if (txtMore.text == getString(R.string.ConnectedServices_Contract_Renewal_Button)) {
                baseFragmentViewModel.pushClickEvent(
                        eventCategory = "CONNECTED_SERVICES_RLEV",
                        eventAction = "CLICK_RLEV_DETAIL_BUTTON",
                        eventLabel = "OPEN_RENEW_SAMS_RLEV",
                        clickName = ""
                )
                viewData.servicesConnectedBO?.let {
                    baseFragmentViewModel.subscriptionSAMSinSSOInWebview(it, baseFragmentViewModel.isSamsRemotelevInWebview())
                }
            }

        }

        // The handler captures the status from this build. For status 102 or 2 it always starts an
        // activity; for 101 it does so only in the one-step enrolment case; for any other status
        // the click only logs the event.
        btnContinueIdentification?.setOnClickListener {
            baseFragmentViewModel.pushClickEvent(
                    eventCategory = "CATEGORY_LEV",
                    eventAction = "CLICK_CONTINUE_ACTIVATION_BUTTON",
                    eventLabel = "OPEN_CAR_REMOTE_ACTIVATION",
                    clickName = ""
            )
            when {
                // With exactly one step left and isEnrolement true, EnrolmentStepActivity opens
                // with ARG_HIDE_STEPPER set; for example, with 3 steps left
                // SmartAccessStepsActivity opens instead.
                status == 102 || status == 2 -> {
                    if (baseFragmentViewModel.getStepsToDo() == 1 && baseFragmentViewModel.isEnrolement()) {
                        startActivity(Intent(context, EnrolmentStepActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            putExtra("ARG_HIDE_STEPPER", true)
                        })
                    } else {
                        startActivity(Intent(context, SmartAccessStepsActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        })
                    }
                }
                // Unlike the branch above, this start sets no NEW_TASK flag.
                status == 101 -> {
                    if (baseFragmentViewModel.getStepsToDo() == 1 && baseFragmentViewModel.isEnrolement()) {
                        startActivity(Intent(context, EnrolmentStepActivity::class.java))
                    }
                }
            }

        }

        // Only status 101 reacts. A "bsrf" eligibility with statusReason "OTA" shows the BSRF
        // tutorial; without "bsrf" the BTA tutorial appears; "bsrf" with any other reason does
        // nothing.
        cardViewCTA?.setOnClickListener {
            if (status == 101) {
                if (listEligibilities.contains("bsrf") && contract?.statusReason.equals("OTA")) {
                    showTutoBSRFDialog(SlidingCardTutoBSRFFragment.getInstance())
                    return@setOnClickListener
                }
                if (!listEligibilities.contains("bsrf")) {
                    showTutoBTADialog(SlidingCardTutoBTAFragment.instance)
                }
            }
        }
    }


    /**
     * Sets the identification section for a contract status. It hides the contract info view
     * first, so only status 2, through initDateContract, fills it again. Every branch that shows
     * the screen with a contract also pushes an analytics event.
     */
    private fun initViewWithStatus(status: Int, viewData: ContractDetailData) {
        icvContract.isGone = true
        when (status) {
            // Status 2: the date block is filled and identification is offered while steps remain.
            // For example, 3 steps gives the multi-step text with "3" and the continue label; 1
            // step with isEnrolement gives SDEnrolement and the enrolment label.
            2 -> {
                val contract = viewData.contract
                contract?.let { c ->
                    initDateContract(
                            contract = c,
                            "REMOTELEV",
                            infoContractView = icvContract,
                            tvMore = txtMore,
                            servicesConnectedBO = viewData.servicesConnectedBO,
                            isSamsEnabled = viewData.isSamsEnabled,
                            expiredIn = expiredIn
                    )
                }
                // When steps are not loaded yet, or none remain, both identification views are
                // hidden.
                if (baseFragmentViewModel.steps != null && baseFragmentViewModel.getStepsToDo() > 0) {
                    if (baseFragmentViewModel.getStepsToDo() > 1) {
                        itemIdentification?.text = getString(R.string.StrongAuth_MultiStepsLeft,
                                baseFragmentViewModel.getStepsToDo().toString())
                    } else if (!baseFragmentViewModel.isEnrolement()) {
                        itemIdentification?.setText(R.string.StrongAuth_OneStepLeft)
                    } else itemIdentification?.setText(R.string.SDEnrolement)
                    itemIdentification?.isVisible = true
                    btnContinueIdentification?.isVisible = true
                    // The label is the enrolment text only when exactly one step is left and it is
                    // an enrolment step; otherwise it is the continue-activation text.
                    btnContinueIdentification?.text = getString(if (baseFragmentViewModel.getStepsToDo() == 1
                                    && baseFragmentViewModel.isEnrolement()) {
                        R.string.StrongAuth_Enrolment
                    } else {
                        R.string.ConnectedServices_RemoteLev_Continue_Activation
                    })
                    baseFragmentViewModel.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_WITH_CONTRAT", "")
                } else {
                    itemIdentification?.isVisible = false
                    btnContinueIdentification?.isVisible = false
                }
            }
            // Status 102: nothing changes until steps are loaded. After that the button always
            // shows, and the step text shows only while the count is nonzero (1 gives the singular
            // form, 2 or more the count form).
            102 -> {
                if (baseFragmentViewModel.steps != null) {
                    if (baseFragmentViewModel.getStepsToDo() != 0) {
                        itemIdentification?.text = if (baseFragmentViewModel.getStepsToDo() == 1)
                            getString(R.string.StrongAuth_OneStepLeft) else
                            getString(R.string.StrongAuth_MultiStepsLeft, baseFragmentViewModel.getStepsToDo().toString())
                        itemIdentification?.isVisible = true
                    }
                    btnContinueIdentification?.isVisible = true
                    btnContinueIdentification?.text = getString(R.string.ConnectedServices_RemoteLev_Continue_Activation)
                    baseFragmentViewModel.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_WITH_CONTRAT", "")
                }
            }
            // Status 101 with at most one step left: one enrolment step gives the enrolment
            // prompt; otherwise the OTA card may replace the button. The screen event fires only
            // in this loaded, at-most-one-step case.
            101 -> {
                if (baseFragmentViewModel.steps != null && baseFragmentViewModel.getStepsToDo() <= 1) {
                    if (baseFragmentViewModel.getStepsToDo() == 1 && baseFragmentViewModel.isEnrolement()) {
                        itemIdentification?.isVisible = true
                        itemIdentification?.text = getString(R.string.StrongAuth_OneStepLeft)
                        btnContinueIdentification?.isVisible = true
                        btnContinueIdentification?.text = getString(R.string.StrongAuth_Enrolment)
                    } else {
                        if (showCardViewUpdateOTA(viewData)) {
                            cardViewContinueIdentification?.isVisible = true
                            btnContinueIdentification?.isVisible = false
                        }
                    }
                    baseFragmentViewModel.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_WITH_CONTRAT", "")
                } else {
                    // Steps still unknown or more than one left: the OTA card alone decides, and
                    // when it is not shown both the card and the button are hidden.
                    if (showCardViewUpdateOTA(viewData)) {
                        cardViewContinueIdentification?.isVisible = true
                        btnContinueIdentification?.isVisible = false
                    } else {
                        btnContinueIdentification?.isVisible = false
                        cardViewContinueIdentification?.isVisible = false
                    }
                }
            }
            // Status 103 only sets the pending-subscription text; it pushes no screen event and
            // leaves the button as it is.
            103 -> {
                itemIdentification?.text = getString(R.string.Services_Contrat_Pending_Subscription)
                itemIdentification?.isVisible = true
            }
            else -> {
                // Reached by status 0 (no contract) and by any status not listed above.
                baseFragmentViewModel.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_NO_CONTRAT", "")
            }
        }
    }

    /**
     * Rebuilds the feature list under llBodyFDS from mapFDS. The old rows are cleared first so
     * repeated builds do not duplicate them. HashMap iteration order is not defined, so the row
     * order is not fixed.
     */
    private fun initFDS() {
        llBodyFDS?.removeAllViews()
        mapFDS.values.forEach {
            it?.let { fds ->
                val itemExpandableFDSView = ItemExpandableView(context)
                itemExpandableFDSView.setViewIconNoBackground(fds.idTitle, fds.idDrawable, R.style.fds_title,
                        R.layout.item_fds_detail)
                val bodyFDS = itemExpandableFDSView.getBody() as TextView
                bodyFDS.setText(fds.idDescription)
                llBodyFDS?.addView(itemExpandableFDSView)
            }
        }
    }

    /**
     * Asks the view model to refresh the identification steps for the selected car; throws if no
     * VIN is selected.
     */
    fun initUvs() {
        baseFragmentViewModel.updateSteps(getSelectedCarVin()!!)

    }

    /**
     * Creates the card for service types 1 to 4 and 6, binds the shared fields to views in its
     * body and appends it to the container. The order matters: the fields must be bound before the
     * callers set texts or listeners. The view must already exist.
     */
    private fun initCommonView(idTitle: Int, idDrawable: Int) {
        itemExpandableView = ItemExpandableView(context)
        itemExpandableView.setView(idTitle, idDrawable, R.style.expandableService, R.layout.view_expandable_contract_detail)
        body = itemExpandableView.getBody()
        txtMore = body.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_more)
        icvContract = body.findViewById(R.id.icv_info_contract)
        txtPrice = body.findViewById(R.id.txt_price)
        txtIntro = body.findViewById(R.id.txt_intro)
        cardViewContinueIdentification = body.findViewById(R.id.cardView_continue_identification)
        cardViewCTA = body.findViewById(com.peldeto.mym.mypeugeot.R.id.cta_cardView)
        // The card is appended, not swapped, so callers rely on the viewData observer having
        // emptied the container.
        view!!.findViewById<LinearLayout>(R.id.container).addView(itemExpandableView)
    }

    /**
     * Same role as initCommonView but for the type 5 layout. It also binds the FDS list,
     * identification text and continue button, and it does not bind txtPrice.
     */
    fun initRemoteLevView() {
        itemExpandableView = ItemExpandableView(context)
        itemExpandableView.setView(getString(
                R.string.ConnectedServices_REMOTELEV_Title,
                getString(R.string.LEV_ServiceName)), R.drawable.ic_remotelev, R.style.expandableService, R.layout.view_expandable_remotelev_refacto)
        body = itemExpandableView.getBody()
        txtMore = body.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_more)
        icvContract = body.findViewById(R.id.icv_info_contract)
        txtIntro = body.findViewById(R.id.txt_intro)
        llBodyFDS = body.findViewById(R.id.ll_body_fds)
        itemIdentification = body.findViewById(R.id.txt_item_identification_remotelev)
        btnContinueIdentification = body.findViewById(R.id.btn_continue_identification)
        cardViewContinueIdentification = body.findViewById(R.id.cardView_continue_identification)
        cardViewCTA = body.findViewById(com.peldeto.mym.mypeugeot.R.id.cta_cardView)
        view!!.findViewById<LinearLayout>(R.id.container).addView(itemExpandableView)
    }

    /**
     * Builds the serviceType 3 card with a two-colour intro. It runs initViewWithStatus before
     * initDateContract, so for status 2 the date block is filled twice.
     */
    private fun initTmts(viewData: ContractDetailData) {
        initCommonView(R.string.ConnectedServices_TMTS_Title, R.drawable.ic_tmts)

        val str = getString(R.string.ConnectedServices_TMTS_Intro)
        val spannable: Spannable = SpannableString(str)
        // The first segment before "\n•" gets one colour and everything after it the other. For
        // example, "Intro\n• A" gives strings[0] = "Intro", so 0..5 takes tmts_text_1 and 5..9
        // takes tmts_text_2.
        val strings = str.split("\n•".toRegex()).toTypedArray()
        spannable.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.tmts_text_1)),
                0,
                strings[0].length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.tmts_text_2)),
                strings[0].length,
                str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        txtIntro.text = spannable

        val status = viewData.contract?.status ?: 0
        val contract = viewData.contract
        initViewWithStatus(status, viewData)
        txtPrice.isVisible = false
        contract?.let { c ->
            initDateContract(
                    contract = c,
                    "TMTS",
                    infoContractView = icvContract,
                    tvMore = txtMore,
                    servicesConnectedBO = viewData.servicesConnectedBO,
                    isSamsEnabled = viewData.isSamsEnabled,
                    expiredIn = expiredIn
            )
        }
        txtPrice.isVisible = false
        txtMore.setOnClickListener {
            if (txtMore.text.toString() == getString(R.string.ConnectedServices_Contract_Renewal_Button)) {
                baseFragmentViewModel.pushClickEvent(
                        eventCategory = "CONNECTED_SERVICES_TMTS",
                        eventAction = "CLICK_TMTS_DETAIL_BUTTON",
                        eventLabel = "OPEN_RENEW_SAMS_TMTS",
                        clickName = ""
                )
            }
            viewData.servicesConnectedBO?.let {
                baseFragmentViewModel.subscriptionSAMSinSSOInWebview(it, baseFragmentViewModel.isSamsTmtsInWebview())
            }
        }
        // Same status-101 tutorial rules as in initRemoteLev, using the contract captured at build
        // time.
        cardViewCTA?.setOnClickListener {
            if (status == 101) {
                if (listEligibilities.contains("bsrf") && contract?.statusReason.equals("OTA")) {
                    showTutoBSRFDialog(SlidingCardTutoBSRFFragment.getInstance())
                    return@setOnClickListener
                }
                if (!listEligibilities.contains("bsrf")) {
                    showTutoBTADialog(SlidingCardTutoBTAFragment.instance)
                }
            }
        }
    }

    /**
     * Builds the serviceType 4 card: a five-bullet intro, status-driven sections and the same
     * tutorial rules for status 101.
     */
    private fun initNavCoZar(viewData: ContractDetailData) {
        initCommonView(R.string.Services_Navigation_Card_Status_Navco_Bundle, R.drawable.ic_carto_connectnav)
        val contract = viewData.contract
        val status = contract?.status ?: 0
        initViewWithStatus(status, viewData)
        txtPrice.isVisible = false
        contract?.let { c ->
            initDateContract(
                    contract = c,
                    "NAVCOZAR",
                    infoContractView = icvContract,
                    tvMore = txtMore,
                    servicesConnectedBO = viewData.servicesConnectedBO,
                    isSamsEnabled = viewData.isSamsEnabled,
                    expiredIn = expiredIn
            )
        }
        txtPrice.isVisible = false
        // Same bullet format as initNavCo, with one more line.
        val body = StringBuilder().append("• " + getString(R.string.Services_Navigation_Intro_Lib1_Navco_Bundle) + "\n")
                .append("• " + getString(R.string.Services_Navigation_Intro_Lib2_Navco_Bundle) + "\n")
                .append("• " + getString(R.string.Services_Navigation_Intro_Lib3_Navco_Bundle) + "\n")
                .append("• " + getString(R.string.Services_Navigation_Intro_Lib4_Navco_Bundle) + "\n")
                .append("• " + getString(R.string.Services_Navigation_Intro_Lib5_Navco_Bundle) + "\n")
        txtIntro.text = body.toString()
        txtMore.setOnClickListener {
            if (txtMore.text.toString() == getString(R.string.ConnectedServices_Contract_Renewal_Button)) {
                baseFragmentViewModel.pushClickEvent(
                        eventCategory = "CONNECTED_SERVICES_NAVCOZAR",
                        eventAction = "CLICK_NAVCOZAR_DETAIL_BUTTON",
                        eventLabel = "OPEN_RENEW_SAMS_NAVCOZAR",
                        clickName = ""
                )
            }
            viewData.servicesConnectedBO?.let {
                baseFragmentViewModel.subscriptionSAMSinSSOInWebview(it, baseFragmentViewModel.isSamsNavcoInWebview())
            }
        }
        cardViewCTA?.setOnClickListener {
            if (status == 101) {
                if (listEligibilities.contains("bsrf") && contract?.statusReason.equals("OTA")) {
                    showTutoBSRFDialog(SlidingCardTutoBSRFFragment.getInstance())
                    return@setOnClickListener
                }
                if (!listEligibilities.contains("bsrf")) {
                    showTutoBTADialog(SlidingCardTutoBTAFragment.instance)
                }
            }
        }
    }

    /**
     * Builds the serviceType 6 card. Only the text before the first "\n•" is coloured; the rest
     * keeps the default colour.
     */
    private fun initDimbo(viewData: ContractDetailData){
        initCommonView(R.string.AfterSales_Dimbo_Title, R.drawable.ic_dimbo)

        val dimboText = getString(R.string.Aftersales_Services_Dimbo_Contract_Intro)
        val spannable: Spannable = SpannableString(dimboText)

            // When the string has no "\n•", strings[0] is the whole text, so all of it is
            // coloured.
            val strings = dimboText.split("\n•".toRegex()).toTypedArray()
            spannable.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.dimbo_text_color)),
                    0,
                    strings[0].length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        txtIntro.text = spannable
        val contract = viewData.contract

        txtPrice.isVisible = false
        contract?.let { c ->
            initDateContract(
                    contract = c,
                    "dimbo",
                    infoContractView = icvContract,
                    tvMore = txtMore,
                    servicesConnectedBO = viewData.servicesConnectedBO,
                    isSamsEnabled = viewData.isSamsEnabled,
                    expiredIn = expiredIn
            )
        }
        txtPrice.isVisible = false
        txtMore.setOnClickListener {
            if (txtMore.text.toString() == getString(R.string.ConnectedServices_Contract_Renewal_Button)) {
                baseFragmentViewModel.pushClickEvent(
                        eventCategory = "CONNECTED_SERVICES_TMTS",
                        eventAction = "CLICK_TMTS_DETAIL_BUTTON",
                        eventLabel = "OPEN_RENEW_SAMS_TMTS",
                        clickName = ""
                )
            }
            viewData.servicesConnectedBO?.let {
                // The web-view choice here comes from isDimboWebviewEnabled, while the analytics
                // event uses the same labels as the type 3 card.
                baseFragmentViewModel.subscriptionSAMSinSSOInWebview(it, baseFragmentViewModel.isDimboWebviewEnabled())
            }
        }

    }

    /**
     * Opens the URL inside SamsWebViewActivity with a fixed title, for both successful and failed
     * subscription answers.
     */
    private fun openInWebView(url: String) {
        val intent = Intent(
                requireContext(),
                SamsWebViewActivity::class.java
        )
        intent.putExtra(SamsWebViewActivity.ARG_TITLE, getString(R.string.VehicleDataLink_Title))
        intent.putExtra(
                SamsWebViewActivity.ARG_URL,
                url
        )
        startActivity(intent)
    }

    /**
     * Expands the card and locks it open only when the container holds exactly one child. After
     * initServiceUI that is the case for every type from 1 to 6; with no card it does nothing.
     */
    private fun openView() {
        val container = view!!.findViewById<LinearLayout>(R.id.container)
        if (container.childCount == 1) {
            val itemExpandableView = container.getChildAt(0) as ItemExpandableView
            itemExpandableView.openView()
            itemExpandableView.disableExpandable()
        }
    }

    /**
     * Decides whether status 101 shows the OTA card. With "bsrf" the answer is true only for
     * statusReason "OTA". Without "bsrf" the answer is true only for contract type "REMOTELEV". A
     * null contract gives false in both cases.
     */
    private fun showCardViewUpdateOTA(viewData: ContractDetailData): Boolean {
        if (listEligibilities.contains("bsrf")) {
            val contract = viewData.contract
            if (contract?.statusReason.equals("OTA")) {
                return true
            }
        }
        if (listEligibilities.contains("bsrf")) {
            return false
        }
        val contract = viewData.contract
        return contract?.type.equals("REMOTELEV")
    }

    /**
     * SERVICE_TYPE and EXPIRED_IN are the argument keys that newInstance writes and that
     * onCreateView and initViews read back.
     */
    companion object {
        var SERVICE_TYPE = "service_type"
        var EXPIRED_IN = "expiredIn"

        /**
         * Create the fragment through this factory so that both arguments are present; otherwise
         * expiredIn stays 0 and serviceType keeps the view model's default.
         */
        fun newInstance(serviceType: Int, expiredIn: Long): ContractDetailFragment {
            val fragment = ContractDetailFragment()
            val args = Bundle()
            args.putInt(SERVICE_TYPE, serviceType)
            args.putLong(EXPIRED_IN,expiredIn)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Lists the Koin modules for the connected-services view-model, domain and data layers that
     * this fragment's getViewModel and injected classes resolve from.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmConnectedServicesViewModules,
                domainConnectedServicesModules,
                dataConnectedServicesModule
        )
    }

    /**
     * A fixed table of two feature entries, each holding a title string, an icon and a description
     * string. Only the values are read, by initFDS; the keys just label the entries.
     */
    private val mapFDS = object : HashMap<String, FDS>() {
        init {
            put("NBM01", FDS(R.string.ConnectedServices_RemoteLev_NBM01_Title, R.drawable.ic_charge,
                    R.string.ConnectedServices_RemoteLev_NBM01_Description))
            put("NAS01", FDS(R.string.ConnectedServices_RemoteLev_NAS01_Title, R.drawable.ic_clim,
                    R.string.ConnectedServices_RemoteLev_NAS01_Description))
        }
    }
}
