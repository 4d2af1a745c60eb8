/*
 * Lists the user's service contracts in a sectioned RecyclerView and opens
 * ConnectedServicesDetailActivity with a route id for the contract tapped. State lives in a
 * ConnectedServicesViewModel shared with the host activity. A showMyService event triggers
 * fetchMyServices, and the resulting myServices map rebuilds the adapter with one
 * ServiceContractSection per non-empty category. Tapped contracts come back through
 * onContractSelected, which maps the contract type to a route. The EXTRA_OPEN_NAVCO argument, set
 * by newInstance, makes the fragment open the navco detail screen as soon as a list holding a
 * navco contract arrives.
 */
package com.base.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.base.domain.entities.OnServiceSelectedListener
import com.base.domain.entities.UserContractBOMyM
import com.base.view.Event
import com.base.view.activities.ConnectedServicesDetailActivity
import com.base.view.adapter.ServiceContractSection
import com.base.view.viewmodel.ConnectedServicesViewModel
import com.peldeto.bouser.mym.bo.ServicesConnectedBO
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MyServiceListFragment : BaseServiceCoFragment<BaseFragmentViewModel>(), OnServiceSelectedListener {


    /**
     * Obtained through Koin's sharedViewModel, so it is scoped to the host activity and other
     * fragments of that activity see the same flags and data.
     */
    private val connectedServicesViewModel: ConnectedServicesViewModel by sharedViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments, the view model's initWithNavcoOpen keeps whatever value it already
        // had.
        arguments?.let { args ->
            connectedServicesViewModel.initWithNavcoOpen = args.getBoolean("EXTRA_OPEN_NAVCO")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_list, container, false)
    }

    override fun initViews() {
        initRecycleView()
        setupValidateClickListener()
        onClickHandleMyaccountService()
    }

    private fun setupValidateClickListener() {

        requireView().findViewById<CustomButton>(R.id.validateButton).setOnClickListener(object : View.OnClickListener {

            // This is the empty-state button; it moves the ViewPager found under this fragment's
            // view back to its first page.
            override fun onClick(view: View) {
                val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
                viewPager.currentItem = 0
            }
        })

    }

    private fun onClickHandleMyaccountService() {
        requireView().findViewById<CustomButton>(R.id.btnManageService).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                BaseActivity.taggingRepository.pushClickEvent(
                        "MY_SERVICES",
                        "CLICK_MY_SERVICES_OPEN_SAMS",
                        "LABEL_OPEN_SAMS", "")
                // The URL is read from shared preferences on each click, so it reflects the latest
                // stored value.
                val samsUrl: String = SharedPreferencesHelper.getInstance(context).samsMyaccountUrl
                connectedServicesViewModel.handleSAMSAccount(context, samsUrl)
            }

        })
    }

    /**
     * Shows either the contract list with the manage-service block, or the no-contract text with
     * the validate button; the no-connected-service text is hidden in both cases.
     */
    private fun manageContractViewVisibility(isEmpty: Boolean) {

        if (isEmpty) {
            requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView).visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.noContractServiceTextView).visibility = View.VISIBLE
            requireView().findViewById<CustomButton>(R.id.validateButton).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layoutManageService).visibility = View.GONE

        } else {
            requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.noContractServiceTextView).visibility = View.GONE
            requireView().findViewById<CustomButton>(R.id.validateButton).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutManageService).visibility = View.VISIBLE
        }
        requireView().findViewById<CustomTextView>(R.id.noConnectedServiceTextView).visibility = View.GONE

    }

    override fun initObservers() {

        // This observer is tied to the fragment lifecycle and the next one to the view lifecycle;
        // both act only when getContentIfNotHandled returns content. The adapter is cleared for
        // true and false alike, but only true shows the intro text and starts a fetch.
        connectedServicesViewModel.showMyService.observe(this, Observer<Event<Boolean>> { event ->
            event.getContentIfNotHandled()?.let {
                requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView)?.adapter = null
                if (it) {
                    requireView().findViewById<CustomTextView>(R.id.myServiceTabIntroTextView).visibility = View.VISIBLE

                    connectedServicesViewModel.fetchMyServices()

                }

            }
        })
        connectedServicesViewModel.myServices.observe(viewLifecycleOwner, Observer<Event<LinkedHashMap<Int, ArrayList<UserContractBOMyM?>>>> { event ->
            event.getContentIfNotHandled()?.let {

                val sectionParameters = SectionParameters.builder()
                        .itemResourceId(R.layout.service_contract_list_item)
                        .headerResourceId(R.layout.layout_service_list_hearder).build()
                // A fresh adapter is built and attached on every emission, so sections from the
                // previous list never carry over.
                val sectionAdapter = SectionedRecyclerViewAdapter()
                requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView)?.adapter = sectionAdapter

                // Keys are string resource ids for category headers, as the lookup in
                // checkInitWithNavCoContractOpen shows; a category with an empty list gets no
                // section.
                for ((key, value) in it) {
                    if (value.size > 0) {
                        sectionAdapter.addSection(
                                ServiceContractSection(
                                        requireContext(),
                                        connectedServicesViewModel,
                                        sectionParameters,
                                        key,
                                        value,
                                        this as OnServiceSelectedListener))

                    }
                }
                // Emptiness is judged on the map, not on the sections added. A map such as
                // {category: []} adds no section yet still counts as non-empty, so the list view
                // stays visible with nothing in it.
                if (!it.isEmpty()) {
                    sectionAdapter.notifyDataSetChanged()
                    checkInitWithNavCoContractOpen(it)
                } else {
                    // The adapter was just created, so this branch only notifies an adapter that
                    // already has no sections.
                    sectionAdapter.removeAllSections()
                    sectionAdapter.notifyDataSetChanged()
                }

                manageContractViewVisibility(it.isEmpty())

            }
        })
    }

    private fun checkInitWithNavCoContractOpen(it: LinkedHashMap<Int, ArrayList<UserContractBOMyM?>>) {

        // The flag is not cleared here, so every non-empty emission while it is true repeats the
        // check and can start the detail screen again.
        if (connectedServicesViewModel.initWithNavcoOpen) {
            if (connectedServicesViewModel.isNavCoContractAvailable(it[R.string.Connected_Services_Category_Label]) != null) {
                // Route 1 matches what a tap on a navco contract opens; expiredIn is passed as 0
                // rather than a value taken from the contract.
                onClickItemMyServices(1, 0L)
            }

        }

    }

    private fun initRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView)?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.serviceListRecyclerView)?.layoutManager = layoutManager
    }

    // Maps the contract type to the route id passed to ConnectedServicesDetailActivity
    override fun onContractSelected(userContractBOMyM: UserContractBOMyM?, expiredIn: Long?) {

        // Matching is on the lowercased type: NavCoZar becomes navcozar and gives route 4. A null
        // contract or type yields null and falls to route 0, as does any unknown type.
        when (userContractBOMyM?.type?.toLowerCase()) {
            "navco" -> onClickItemMyServices(1, expiredIn)
            "navcozar" -> onClickItemMyServices(4, expiredIn)
            "zar" -> onClickItemMyServices(2, expiredIn)
            "tmts" -> onClickItemMyServices(3, expiredIn)
            "dimbo" -> onClickItemMyServices(6, expiredIn)
            "remotelev_bev",
            "remotelev_phev",
            "remotelev_",

            "remotelev"
            -> {
                // All four remote variants also send the car-remote tagging event before opening
                // route 5.
                connectedServicesViewModel.pushClickEvent("CATEGORY_LEV", "CLICK_CAR_REMOTE_BUTTON", "OPEN_CAR_REMOTE_ACTIVATION", "")
                onClickItemMyServices(5, expiredIn)
            }

            else -> onClickItemMyServices(0, expiredIn)
        }
    }


    override fun onServiceSelected(servicesConnectedBO: ServicesConnectedBO) {

    }

    private fun onClickItemMyServices(idRoute: Int, expiredIn: Long?) {

        // expiredIn may be null and is passed through unchanged under ARG_EXPIREDIN.
        Intent(activity, ConnectedServicesDetailActivity::class.java).apply {
            putExtra(ConnectedServicesDetailActivity.ARG_ROUTE, idRoute)
            putExtra(ConnectedServicesDetailActivity.ARG_EXPIREDIN, expiredIn)
            startActivity(this)
        }
    }

    companion object {

        /**
         * Puts the flag under EXTRA_OPEN_NAVCO, the key onViewCreated reads back.
         */
        @JvmStatic
        fun newInstance(initWithNavcoOpen: Boolean): MyServiceListFragment {

            return MyServiceListFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("EXTRA_OPEN_NAVCO", initWithNavcoOpen)
                }
            }
        }
    }

}
