/*
 * Shows the dashboard statistics as a set of DataFragment children that depends on the selected
 * car. initViews requests the user contract and a refresh from the activity-shared
 * DashboardDataViewModel. Its userContractsData event triggers another refresh, and each viewData
 * event rebuilds the children through refreshView. A true refreshCostFragment event is forwarded
 * to MainTabSharedViewModel, and any activity result triggers a refresh.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.base.domain.entities.StatTypeData
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.base.view.viewmodel.MainTabSharedViewModel
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.domain.entities.DashboardViewData
import com.peldeto.mym.smartapps.framework.di.domainDashboardDataModules
import com.peldeto.mym.smartapps.framework.di.vmDashboardDataViewModules
import com.peldeto.mym.smartapps.view.viewmodel.DashboardDataViewModel
import kotlinx.android.synthetic.main.fragment_tab_dashboard_four_rectangles_refacto.view.*
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

/**
 * Dashboard statistics fragment
 */
class DashboardDataFragment : BaseFragment<BaseFragmentViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance() = DashboardDataFragment()
    }

    /**
     * Shared with the activity through Koin, so other fragments of the same activity get the same
     * instance. NONE skips locking because the lifecycle callbacks that read it run on the main
     * thread.
     */
    private val dashboardDataViewModel: DashboardDataViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<DashboardDataViewModel>()
    }
    private val mainTabSharedViewModel: MainTabSharedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<MainTabSharedViewModel>()
    }

    override fun getModulesList(): List<Module> =
        listOf(vmDashboardDataViewModules, domainDashboardDataModules)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tab_dashboard_four_rectangles_refacto, container, false)
    }

    override fun initViews() {
        baseFragmentViewModel = getViewModel()
        // These calls only ask the view model for data; the children are built later, when the
        // viewData observer in initObservers receives its event.
        dashboardDataViewModel.getUserContract()
        dashboardDataViewModel.refreshView()
    }

    private fun refreshView(viewData: DashboardViewData) {
        // Each call replaces the child fragment held in each container, so repeated viewData
        // events do not stack DataFragments.
        childFragmentManager
            .beginTransaction()
            .replace(
                R.id.dureeContainer,
                DataFragment.newInstance(StatTypeData.DURATION)
            )
            .commitAllowingStateLoss()

        childFragmentManager
            .beginTransaction()
            .replace(
                R.id.disantceContainer,
                DataFragment.newInstance(StatTypeData.DISTANCE)
            )
            .commitAllowingStateLoss()
        // For example, a BEV car gets only duration and distance, a PHEV adds consumption, and any
        // other car adds consumption and fuel cost; both non-BEV cases show bevContainer.
        if (viewData.isSelectedCarBEV.not()) {
            requireView().bevContainer.visibility = View.VISIBLE
            if (viewData.isSelectedCarPHEV) {
                childFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.consoContainer,
                        DataFragment.newInstance(StatTypeData.AVERAGE_CONSUMPTION)
                    ).commitAllowingStateLoss()
            } else {
                childFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.consoContainer,
                        DataFragment.newInstance(StatTypeData.AVERAGE_CONSUMPTION)
                    ).commitAllowingStateLoss()

                childFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.coutContainer,
                        DataFragment.newInstance(StatTypeData.FUEL_COST)
                    ).commitAllowingStateLoss()
            }
        }
    }

    override fun initObservers() {
        dashboardDataViewModel.viewData.observe(viewLifecycleOwner, Observer {
            // A null event or null content skips the rebuild.
            it?.getContentIfNotHandled()?.also { data ->
                refreshView(data)
            }
        })
        dashboardDataViewModel.userContractsData.observe(viewLifecycleOwner, Observer {
            it?.getContentIfNotHandled()?.let {
                dashboardDataViewModel.refreshView()
            }
        })
        dashboardDataViewModel.refreshCostFragment.observe(viewLifecycleOwner, Observer {
            it?.getContentIfNotHandled()?.let {
                // A false value is ignored; only true tells the main tab that fuel prices changed.
                if (it) {
                    mainTabSharedViewModel.fuelPriceUpdated()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result, whatever the request code or result code, triggers a refresh.
        dashboardDataViewModel.refreshView()
    }

}
