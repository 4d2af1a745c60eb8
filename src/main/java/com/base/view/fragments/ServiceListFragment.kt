/*
 * Shows the user's connected services as titled sections in a list and opens a subscription page
 * for the service the user taps. A shared ConnectedServicesViewModel drives the screen through
 * three observed events. showConnectedService clears the list and asks the view model to fetch
 * services. connectedServices rebuilds the sectioned adapter, with this fragment as the tap
 * listener. serviceSubscriptionInfo opens the returned URL in a web view activity, the in-app
 * browser or an external app. The EXTRA_OPEN_NAVCO argument is copied into the view model so that,
 * after a list loads, the navco service can be opened without a tap.
 */
package com.base.view.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.domain.entities.OnServiceSelectedListener
import com.base.domain.entities.UserContractBOMyM
import com.base.view.adapter.ServiceSection
import com.base.view.viewmodel.ConnectedServicesViewModel
import com.peldeto.bouser.mym.bo.ServicesConnectedBO
import com.peldeto.mym.R
import com.peldeto.mym.activity.SamsWebViewActivity
import com.peldeto.mym.view.InappBrowser
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.fragment_service_list.view.*
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class ServiceListFragment : BaseServiceCoFragment<BaseFragmentViewModel>(), OnServiceSelectedListener {

    /**
     * LazyThreadSafetyMode.NONE skips locking, which holds while the property is only touched from
     * the main-thread lifecycle callbacks below.
     */
    private val connectedServicesViewModel by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel<ConnectedServicesViewModel>() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_service_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are null when the fragment is not built through newInstance, and then the view
        // model's flag is left as it was.
        arguments?.let { bundle ->
            val isOpenNavco = bundle.getBoolean("EXTRA_OPEN_NAVCO")
            connectedServicesViewModel.initWithNavcoOpen = isOpenNavco
        }
    }

    override fun initViews() {
        // Fixed size lets the RecyclerView skip relayout of itself when adapter contents change.
        view?.serviceListRecyclerView?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(requireContext())
        view?.serviceListRecyclerView?.layoutManager = layoutManager
    }

    /**
     * Shows either the list or the empty-state text, and always hides the manage-service layout,
     * the no-contract text and the validate button whatever isEmpty is.
     */
    private fun manageServiceViewVisibility(isEmpty: Boolean) {
        if (isEmpty) {
            view?.serviceListRecyclerView?.visibility = View.GONE
            view?.noConnectedServiceTextView?.visibility = View.VISIBLE
        } else {
            view?.serviceListRecyclerView?.visibility = View.VISIBLE
            view?.noConnectedServiceTextView?.visibility = View.GONE
        }
        view?.layoutManageService?.visibility = View.GONE
        view?.noContractServiceTextView?.visibility = View.GONE
        view?.validateButton?.visibility = View.GONE
    }

    override fun initObservers() {
        // Each observer acts only on content that getContentIfNotHandled has not already handed
        // out, so a re-delivered event does nothing.
        connectedServicesViewModel.showConnectedService.observe(this, Observer { result ->
            result?.getContentIfNotHandled()?.let { showService ->
                view?.serviceListRecyclerView?.adapter = null
                // The adapter is cleared on every event, but a fetch happens only when the event
                // is true; false leaves the list blank.
                if (showService) {
                    view?.myServiceTabIntroTextView?.visibility = View.GONE
                    connectedServicesViewModel.fetchConnectedServices()
                }
            }
        })
        connectedServicesViewModel.connectedServices.observe(this, Observer { optionalResult ->
            optionalResult?.getContentIfNotHandled()?.let { connectedServicesMap ->
                SectionParameters.builder()
                    .itemResourceId(R.layout.service_list_item)
                    .headerResourceId(R.layout.layout_service_list_hearder)
                    .build().let { sectionParameters ->
                        val sectionAdapter = SectionedRecyclerViewAdapter()
                        // The adapter is attached before its sections are added, and the
                        // notifyDataSetChanged calls below refresh it once filling is done.
                        view?.serviceListRecyclerView?.adapter = sectionAdapter
                        // Keys are string resource ids used as section headers, and the
                        // LinkedHashMap keeps insertion order, so sections appear in the order the
                        // view model built them.
                        for ((stringResourceId, sectionList) in connectedServicesMap) {
                            // Empty lists are skipped, so no header shows without items. For
                            // example, {A=[x, y], B=[]} yields one section, A.
                            if (sectionList.size > 0)
                                sectionAdapter.addSection(
                                    ServiceSection(
                                        requireContext(),
                                        connectedServicesViewModel,
                                        sectionParameters,
                                        stringResourceId,
                                        sectionList,
                                        this
                                    )
                                )
                        }
                        // A map whose lists are all empty still counts as non-empty here, so the
                        // list stays visible with no sections.
                        if (connectedServicesMap.isNotEmpty()) {
                            sectionAdapter.notifyDataSetChanged()
                            // The auto-open check runs only after the sections for a non-empty map
                            // are in place.
                            checkInitWithNavCoServiceOpen(connectedServicesMap)
                        } else {
                            // An adapter created a few lines above and holding no sections is
                            // cleared again before the refresh.
                            sectionAdapter.removeAllSections()
                            sectionAdapter.notifyDataSetChanged()
                        }
                        manageServiceViewVisibility(connectedServicesMap.isEmpty())
                    }
            }
        })
        // There are four outcomes. The web-view flag picks SamsWebViewActivity in both cases;
        // otherwise success uses the in-app browser and failure hands the URL to an external app.
        connectedServicesViewModel.serviceSubscriptionInfo.observe(viewLifecycleOwner, Observer { optionalServiceSubscriptionInfo ->
            optionalServiceSubscriptionInfo?.getContentIfNotHandled()?.let { serviceSubscriptionInfo ->
                if (serviceSubscriptionInfo.isSuccess) {
                    if (serviceSubscriptionInfo.isInWevView) {
                        // The !! throws a NullPointerException if the view model sends a web-view
                        // result with no URL.
                        openInWebView(serviceSubscriptionInfo.subscriptionUrl!!)
                    } else {
                        val url = Uri.parse(serviceSubscriptionInfo.subscriptionUrl)
                        InappBrowser(
                            context = requireContext(),
                            toolbarColor = R.color.toolbar_background,
                            closeIcon = R.drawable.ic_back
                        ).launchUrl(requireContext(), url)
                    }
                } else {
                    // On failure the URL is still opened, so the page itself is expected to show
                    // the failure or a fallback.
                    if (serviceSubscriptionInfo.isInWevView) {
                        openInWebView(serviceSubscriptionInfo.subscriptionUrl!!)
                    } else {
                        val intentDealers = Intent(Intent.ACTION_VIEW)
                        intentDealers.data = Uri.parse(serviceSubscriptionInfo.subscriptionUrl)
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the ACTION_VIEW intent.
                        requireContext().startActivity(intentDealers)
                    }
                }
            }
        })
    }

    /**
     * Opens the URL in SamsWebViewActivity under a fixed title string, whatever service it came
     * from.
     */
    private fun openInWebView(url: String) {
        val intent = Intent(requireContext(), SamsWebViewActivity::class.java)
        intent.putExtra(SamsWebViewActivity.ARG_TITLE, getString(R.string.VehicleDataLink_Title))
        intent.putExtra(SamsWebViewActivity.ARG_URL, url)
        startActivity(intent)
    }

    /**
     * The id is lowercased with the default locale before matching, so "NavCo" reaches the navco
     * branch. A null id or an id not listed here does nothing.
     */
    override fun onServiceSelected(servicesConnectedBO: ServicesConnectedBO) {
        servicesConnectedBO.serviceID?.toLowerCase()?.let {
            when (it) {
                "zar" -> discoverServiceZar(servicesConnectedBO)
                "tmts" -> discoverServiceTmts(servicesConnectedBO)
                "dimbo" -> discoverServiceDimbo(servicesConnectedBO)
                "navco" -> discoverServiceNavco(servicesConnectedBO)
                "navcozar" -> discoverServiceNavCoZar(servicesConnectedBO)
                "remotelev_bev", "remotelev_phev", "remotelev_", "remotelev" -> discoverServiceRemoteLev(
                    servicesConnectedBO
                )
            }
        }
    }

    /**
     * Contract taps are ignored on this screen.
     */
    override fun onContractSelected(userContractBOMyM: UserContractBOMyM?, expiredIn: Long?) {

    }

    /**
     * Looks up only the list stored under the Connected_Services_Category_Label key. If the view
     * model finds no navco service there, or the list is missing, nothing opens. The flag is not
     * reset here, so each later list load can trigger it again.
     */
    private fun checkInitWithNavCoServiceOpen(connectedServicesMap: LinkedHashMap<Int, ArrayList<ServicesConnectedBO>>) {
        if (connectedServicesViewModel.initWithNavcoOpen) {
            connectedServicesViewModel.isNavCoServiceAvailable(connectedServicesMap[R.string.Connected_Services_Category_Label]?.toList())
                ?.let { navcoServiceAvailable ->
                    discoverServiceNavco(navcoServiceAvailable)
                }
        }
    }

    /**
     * Each discover function follows the same order: log the click for analytics, then check the
     * URL, then ask the view model for subscription info, whose answer arrives through the
     * serviceSubscriptionInfo observer.
     */
    private fun discoverServiceTmts(servicesConnectedBO: ServicesConnectedBO) {
        connectedServicesViewModel.pushClickEvent(
            "CONNECTED_SERVICES_TMTS",
            "CLICK_TMTS_BUTTON",
            "OPEN_WEBVIEW_SAMS_TMTS",
            ""
        )
        // A null or empty subscriptionURL shows the error dialog, and no request is sent.
        if (servicesConnectedBO.subscriptionURL.isNullOrEmpty()) {
            showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
        } else {
            // The second argument tells the view model whether the page should open in the web
            // view.
            connectedServicesViewModel.subscriptionSAMSinSSOInWebview(servicesConnectedBO, connectedServicesViewModel.isSamsTmtsInWebview())
        }
    }

    private fun discoverServiceNavco(servicesConnectedBO: ServicesConnectedBO) {
        connectedServicesViewModel.pushClickEvent(
            "CONNECTED_SERVICES_NAVCO",
            "CLICK_NAVCO_BUTTON",
            "OPEN_WEBVIEW_SAMS_NAVCO",
            ""
        )
        if (servicesConnectedBO.subscriptionURL.isNullOrEmpty()) {
            showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
        } else {
            // Navco uses the navco web-view setting.
            connectedServicesViewModel.subscriptionSAMSinSSOInWebview(servicesConnectedBO, connectedServicesViewModel.isSamsNavcoInWebview())
        }

    }

    private fun discoverServiceZar(servicesConnectedBO: ServicesConnectedBO) {
        connectedServicesViewModel.pushClickEvent(
            "CONNECTED_SERVICES_ZAR",
            "CLICK_ZAR_BUTTON",
            "OPEN_WEBVIEW_SAMS_ZAR",
            ""
        )
        if (servicesConnectedBO.subscriptionURL.isNullOrEmpty()) {
            showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
        } else {
            // Zar reuses the navco web-view setting rather than one of its own.
            connectedServicesViewModel.subscriptionSAMSinSSOInWebview(servicesConnectedBO, connectedServicesViewModel.isSamsNavcoInWebview())
        }
    }

    private fun discoverServiceNavCoZar(servicesConnectedBO: ServicesConnectedBO) {
        connectedServicesViewModel.pushClickEvent(
            "CONNECTED_SERVICES_NAVCOZAR",
            "CLICK_NAVCOZAR_BUTTON",
            "OPEN_WEBVIEW_SAMS_NAVCOZAR",
            ""
        )
        if (servicesConnectedBO.subscriptionURL.isNullOrEmpty()) {
            showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
        } else {
            // Navco-zar also follows the navco web-view setting.
            connectedServicesViewModel.subscriptionSAMSinSSOInWebview(servicesConnectedBO, connectedServicesViewModel.isSamsNavcoInWebview())
        }
    }

    /**
     * Handles all four remotelev id variants that onServiceSelected routes here.
     */
    private fun discoverServiceRemoteLev(servicesConnectedBO: ServicesConnectedBO) {
        connectedServicesViewModel.pushClickEvent(
            "CONNECTED_SERVICES_RLEV",
            "CLICK_RLEV_BUTTON",
            "OPEN_WEBVIEW_SAMS_RLEV",
            ""
        )
        if (servicesConnectedBO.subscriptionURL.isNullOrEmpty()) {
            showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
        } else {
            // Remotelev has its own web-view setting.
            connectedServicesViewModel.subscriptionSAMSinSSOInWebview(servicesConnectedBO, connectedServicesViewModel.isSamsRemotelevInWebview())
        }
    }

    private fun discoverServiceDimbo(servicesConnectedBO: ServicesConnectedBO) {
        connectedServicesViewModel.pushClickEvent(
            "CONNECTED_SERVICES_AFTER_SALES_DIMBO",
            "CLICK_DIMBO_BUTTON",
            "LABEL_DIMBO_OPEN_SAMS_WEBVIEW",
            ""
        )
        // When Dimbo is disabled the tap only logs the click event, and no dialog or page opens.
        if (connectedServicesViewModel.isDimboEnable()) {
            if (servicesConnectedBO.subscriptionURL.isNullOrEmpty()) {
                showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
            } else {
                // Dimbo's web-view choice comes from isDimboWebviewEnabled.
                connectedServicesViewModel.subscriptionSAMSinSSOInWebview(servicesConnectedBO, connectedServicesViewModel.isDimboWebviewEnabled())
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(isOpenNavCo: Boolean, scrollToBottom: Boolean) =
            ServiceListFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one read in onViewCreated, or the auto-open flag
                    // reads as false.
                    putBoolean("EXTRA_OPEN_NAVCO", isOpenNavCo)
                    putBoolean("EXTRA_SCROLL_BOTTOM", scrollToBottom)
                }
            }
    }

}
