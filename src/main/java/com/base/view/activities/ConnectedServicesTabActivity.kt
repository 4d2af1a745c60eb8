/*
 * Hosts a two-tab connected-services screen: the launch helpers put optional boolean flags into
 * the Intent, onCreate reads them and hands them to the two list fragments held in a view pager,
 * and a tab listener reports each tab selection to the view model. The tab position constants must
 * match the order in which fragments are added to the adapter, since the listener compares them
 * against the selected tab's position. The view model is fetched in onCreate before the listener
 * is set up, and the listener reads it on each selection.
 */
package com.base.view.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.base.framework.di.dataConnectedServicesModule
import com.base.framework.di.domainConnectedServicesModules
import com.base.framework.di.vmConnectedServicesViewModules
import com.base.view.fragments.MyServiceListFragment
import com.base.view.fragments.ServiceListFragment
import com.base.view.viewmodel.ConnectedServicesViewModel
import com.google.android.material.tabs.TabLayout
import com.peldeto.mym.R
import com.peldeto.mym.adapter.ConnectedServicesViewpagerAdapter

import kotlinx.android.synthetic.main.activity_tab_connected_services.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class ConnectedServicesTabActivity : FragmentWrapperActivity<ConnectedServicesViewModel>() {

    companion object {

        const val EXTRA_OPEN_NAVCO = "EXTRA_OPEN_NAVCO"
        const val EXTRA_SCROLL_BOTTOM = "EXTRA_SCROLL_BOTTOM"
        const val EXTRA_OPEN_BTA = "EXTRA_OPEN_BTA"

        /**
         * Position 0 is the discover list (ServiceListFragment), added first in onCreate; position
         * 1 is MyServiceListFragment, added second.
         */
        private const val ELIGIBILITY_SERVICES_TAB = 0
        private const val MY_SERVICES_TAB = 1

        fun launchActivity(activity: Activity) {
            Intent(activity, ConnectedServicesTabActivity::class.java).apply {
                activity.startActivity(this)
            }
        }

        fun launchActivity(activity: Activity, withBottomScroll: Boolean) {
            Intent(activity, ConnectedServicesTabActivity::class.java).apply {
                putExtra(EXTRA_SCROLL_BOTTOM, withBottomScroll)
                activity.startActivity(this)
            }
        }

        fun launchActivity(activity: Activity, initWithBTAOpen: Boolean, initWithNavcoOpen: Boolean) {
            Intent(activity, ConnectedServicesTabActivity::class.java).apply {
                putExtra(EXTRA_OPEN_BTA, initWithBTAOpen)
                putExtra(EXTRA_OPEN_NAVCO, initWithNavcoOpen)
                activity.startActivity(this)
            }
        }
    }

    /**
     * Get internal module list to load
     */
    override fun getModulesList() = listOf(
        vmConnectedServicesViewModules,
        domainConnectedServicesModules,
        dataConnectedServicesModule
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as false, so the plain launchActivity overload opens with no flags
        // set; the navco flag goes to both fragments, the scroll flag only to the discover tab.
        val openWithNavcoEligibility = intent.getBooleanExtra(EXTRA_OPEN_NAVCO,false)
        val navigateToBottom = intent.getBooleanExtra(EXTRA_SCROLL_BOTTOM,false)
        baseViewModel = getViewModel<ConnectedServicesViewModel>()
        baseViewModel.pushOpenScreenEvent("CONNECTED_SERVICES", "")

        // Called after baseViewModel is assigned, because the listener calls into it on every tab
        // selection.
        setupTabListener()

        val adapter = ConnectedServicesViewpagerAdapter(supportFragmentManager)
        adapter.addFragment(ServiceListFragment.newInstance(openWithNavcoEligibility, navigateToBottom), getString(R.string.ConnectedServices_DiscoverTab_Title))
        adapter.addFragment(MyServiceListFragment.newInstance(openWithNavcoEligibility), getString(R.string.ConnectedServices_MyServicesTab_Title))
        viewPager.adapter = adapter
        tab_connected_services.setupWithViewPager(viewPager)
    }


    private fun setupTabListener() {
        val tabListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Selecting position 1 calls setMyServiceTab(true) and position 0 calls
                // setConnectedServiceTab(true); any other position matches no branch and only
                // moves the pager.
                when (tab.position) {
                    MY_SERVICES_TAB -> baseViewModel.setMyServiceTab(true)
                    ELIGIBILITY_SERVICES_TAB -> baseViewModel.setConnectedServiceTab(true)
                }
                viewPager.currentItem = tab.position

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        }
        tab_connected_services.addOnTabSelectedListener(tabListener)
    }

    /**
     * Get fragment layout id
     */
    override fun getLayoutId() = R.layout.activity_tab_connected_services

    /**
     * Initialize all observers needed
     */
    override fun initObservers() {}

    override fun initViews() {
        initToolbar(getString(R.string.VehicleDataLink_Title))
    }
}
