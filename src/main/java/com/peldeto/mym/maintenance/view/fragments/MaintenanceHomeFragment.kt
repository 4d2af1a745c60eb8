/*
 * Builds the maintenance home screen as a two-tab pager: a to-do tab and a done tab. The timeline
 * fragments on those tabs are the OV or the PCD variants, chosen by the view model's isOV(). The
 * view model is fetched into baseFragmentViewModel in onCreateView before the pager is set up,
 * because the tab choice and the page listener both read it. Page changes write the current tab
 * into the view model and call onFragmentSelected on the shown fragment, and onResume reads that
 * tab back so the pager returns to it.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.base.view.fragments.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.dataVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.domainVehicleMaintenanceModules
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.view.adapter.MaintenancePageTabAdapeter
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceHomeViewModel

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class MaintenanceHomeFragment : BaseFragment<MaintenanceHomeViewModel>() {

    /**
     * Supplies the data, domain and view-model Koin modules that this screen's view model is
     * resolved from.
     */
    override fun getModulesList(): List<Module> =
        listOf(dataVehicleMaintenanceModules, domainVehicleMaintenanceModules, vmMaintenanceViewModules)

    private val viewModel: MaintenanceHomeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(MaintenanceHomeViewModel::class)
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = layoutInflater.inflate(
                R.layout.v2_fragment_timeline_tab_layout,
                container,
                false
        )


        val viewPager: ViewPager = view.findViewById(R.id.tab_viewpager)
        val tabLayout: TabLayout = view.findViewById(R.id.maintenance_tab)
        // Must be assigned before setupViewPager, which calls isOV() and setCurrentTab on it.
        baseFragmentViewModel = getViewModel(MaintenanceHomeViewModel::class)


        setupViewPager(viewPager)
        tabLayout.setupWithViewPager(viewPager)
        return view
    }

    override fun initViews() {

    }

    override fun initObservers() {

    }

    private fun setupViewPager(viewpager: ViewPager) {
        childFragmentManager.let {
            val adapter = MaintenancePageTabAdapeter(it, 1)
            // With only two pages, a limit of 2 keeps both tab fragments alive while the user
            // switches between them.
            viewpager.offscreenPageLimit = 2
            if (baseFragmentViewModel.isOV()) {
                adapter.addFragment(MaintenanceFutureOVTimelineFragment(), getString(R.string.DimboMaintenanceToDo))
            } else {
                adapter.addFragment(MaintenanceFuturePCDTimelineFragment(), getString(R.string.DimboMaintenanceToDo))
            }

            // Tab order is fixed: position 0 is to-do and position 1 is done, and the positions
            // stored through setCurrentTab refer to this order.
            if (baseFragmentViewModel.isOV()) {
                adapter.addFragment(MaintenanceDoneOVTimelineFragment(), getString(R.string.DimboMaintenanceDone))
            } else {
                adapter.addFragment(MaintenanceDonePCDTimelineFragment(), getString(R.string.DimboMaintenanceDone))
            }
            viewpager.adapter = adapter

            viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // During a drag, position is the page at the left edge, so the stored tab
                    // follows the swipe before a selection settles.
                    baseFragmentViewModel.setCurrentTab(position)
                }

                override fun onPageSelected(position: Int) {
                    baseFragmentViewModel.setCurrentTab(position)
                    adapter.getActiveFragment(position).onFragmentSelected()
                }
            })
        }
    }


    override fun onResume() {
        super.onResume()
        // Restores the last tab recorded in the view model, so if the done tab (position 1) was
        // showing, the pager reopens on it.
        requireView().findViewById<ViewPager>(R.id.tab_viewpager).currentItem = baseFragmentViewModel.getCurrentTabNumber()
    }

}
