/*
 * Hosts the detail screen for one connected service, selected by an integer route passed in the
 * launching intent. onCreate reads the route and an optional expiry value, stores the route on the
 * shared view model, and then picks a fragment from the view model's service type. Service type 0
 * logs a click event and shows the vehicle data fragment; types 1 to 6 show a contract detail
 * fragment with a type-specific title. Each opener sets the activity title and adds a fragment
 * only when the container is empty.
 */
package com.base.view.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.base.framework.di.dataConnectedServicesModule
import com.base.framework.di.domainConnectedServicesModules
import com.base.framework.di.vmConnectedServicesViewModules
import com.base.view.fragments.ContractDetailFragment
import com.base.view.fragments.VehicleDataFragment
import com.base.view.viewmodel.ConnectedServicesDetailSharedViewModel
import com.peldeto.mym.R

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class ConnectedServicesDetailActivity : FragmentWrapperActivity<ConnectedServicesDetailSharedViewModel>() {

    companion object {
        /**
         * Both keys are public so callers can build the intent; launchActivity sets only
         * ARG_ROUTE, so expiredIn reads as 0 on that path.
         */
        val ARG_ROUTE = "arg_route"
        val ARG_EXPIREDIN = "arg_expireIn"

        fun launchActivity(activity: Activity, route: Int) {
            val servicesListIntent =
                Intent(activity, ConnectedServicesDetailActivity::class.java)
            servicesListIntent.putExtra(ARG_ROUTE, route)
            activity.startActivity(servicesListIntent)
        }
    }

    /**
     * Returns the connected-services view-model, domain and data modules, in that order.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmConnectedServicesViewModules, domainConnectedServicesModules , dataConnectedServicesModule)
    }

    override fun initObservers() {
    }

    /**
     * Expiry value taken from the intent, 0 when absent; it is passed unchanged to every contract
     * detail fragment.
     */
    private var expiredIn: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before setServiceType and initContractDetail, because both read
        // baseViewModel.
        baseViewModel = getViewModel<ConnectedServicesDetailSharedViewModel>()
        // A missing route defaults to 0.
        val route = intent.getIntExtra(ARG_ROUTE, 0)
        expiredIn = intent.getLongExtra(ARG_EXPIREDIN,0)
        // Store the route.
        baseViewModel.setServiceType(route)
        initContractDetail()
    }

    override fun initViews() {
        initToolbar(R.string.VehicleDataLink_Title)
    }

    private fun initContractDetail() {
        // Example: a service type of 3 uses the TMTS title string and opens
        // ContractDetailFragment.newInstance(3, expiredIn). Types 4 and 5 share one title, and
        // values outside 0 to 6 open no fragment at all.
        when(baseViewModel.serviceType) {
            0 -> {
                baseViewModel.pushClickEvent("CONNECTED_SERVICES_DRIVING_DATA","CLICK_DRIVING_DATA_BUTTON","OPEN_DRIVING_SERVICES","")
                val vehicleDataFragment = VehicleDataFragment.newInstance()
                openVehicleDataFragment(getString(R.string.ConnectedServices_Connections_Title), vehicleDataFragment)
            }
            1 -> {
                val title = getString(R.string.Services_Navigation_Card)
                openContractDetailFragment(title, 1, expiredIn)
            }
            2 -> {
                val title = getString(R.string.Services_Navigation_Card_Status_Zar)
                openContractDetailFragment(title, 2, expiredIn)
            }
            3 -> {
                val title = getString(R.string.ConnectedServices_TMTS_Title)
                openContractDetailFragment(title, 3, expiredIn)
            }
            4 -> {
                val title = getString(R.string.Services_Navigation_Card_Status_Navco)
                openContractDetailFragment(title, 4, expiredIn)
            }
            5 -> {
                val title = getString(R.string.Services_Navigation_Card_Status_Navco)
                openContractDetailFragment(title, 5, expiredIn)
            }
            6 -> {
                val title = getString(R.string.AfterSales_Dimbo_Title)
                openContractDetailFragment(title, 6, expiredIn)
            }



        }
    }

    private fun openContractDetailFragment(pTitle: String, serviceType: Int , expiredIn :Long){
        title = pTitle
        // If a fragment is already in the container, as happens after the activity is recreated,
        // it is kept and only the title changes.
        if (supportFragmentManager.findFragmentById(com.peldeto.mym.mypeugeot.R.id.fragment_container) != null) return
        supportFragmentManager.beginTransaction()
            .replace(com.peldeto.mym.mypeugeot.R.id.fragment_container,ContractDetailFragment.newInstance(serviceType ,expiredIn) )
            .commit()
    }
    private fun openVehicleDataFragment(pTitle: String, vehicleDataFragment: VehicleDataFragment){
        title = pTitle
        // The fragment passed in is built before this check, so it is dropped unused when the
        // container already holds a fragment.
        if (supportFragmentManager.findFragmentById(com.peldeto.mym.mypeugeot.R.id.fragment_container) != null) return
        supportFragmentManager.beginTransaction()
            .replace(com.peldeto.mym.mypeugeot.R.id.fragment_container,vehicleDataFragment )
            .commit()
    }

}
