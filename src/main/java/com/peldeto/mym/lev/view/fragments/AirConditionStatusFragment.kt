/*
 * Shows one line of text describing the air-conditioning preconditioning state, driven by view
 * model LiveData. initViews requests the current state, and each state event picks a message. A
 * DISABLED state requests the schedule instead: a non-empty schedule asks the view model for the
 * next preconditioning, which arrives as text through precondInfo, while an empty one shows the
 * off message. A flag in the activity-shared MainTabSharedViewModel repeats the initial requests.
 */
package com.peldeto.mym.lev.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.domain.entities.LRRPrecondStateMYM
import com.base.view.fragments.BaseFragment
import com.base.view.viewmodel.MainTabSharedViewModel
import com.peldeto.mym.lev.R
import com.peldeto.mym.lev.framework.di.dataLevModules
import com.peldeto.mym.lev.framework.di.domainChargingStatusModules
import com.peldeto.mym.lev.framework.di.vmChargingStatusModules
import com.peldeto.mym.lev.view.viewmodels.AirConditionStatusViewModel
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class AirConditionStatusFragment : BaseFragment<AirConditionStatusViewModel>() {

    /**
     * Scoped to the hosting activity rather than this fragment, so another screen under the same
     * activity can signal a refresh through it.
     */
    private val mainTabSharedViewModel: MainTabSharedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<MainTabSharedViewModel>()
    }

    /**
     * Koin modules this fragment hands to its base class; unlike the FAQ activity, the list leaves
     * out domainModules.
     */
    override fun getModulesList(): List<Module> = listOf(vmChargingStatusModules, domainChargingStatusModules, dataLevModules)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_air_condition_status, container, false)
    }

    override fun initViews() {
        baseFragmentViewModel = getViewModel<AirConditionStatusViewModel>()
        baseFragmentViewModel.checkForAirConditionState()
        baseFragmentViewModel.getInfoRemoteSuccessEvent()
    }

    override fun initObservers() {

        baseFragmentViewModel.lRRPrecondStateMYM.observe(viewLifecycleOwner) {

            // Events already consumed are skipped, so re-observing after the view is recreated
            // does not rerun the branch below.
            if (!it.hasBeenHandled) {
                val content = it.getContentIfNotHandled()
                requireView().findViewById<ImageView>(R.id.img_precond).clearAnimation()
                requireView().findViewById<ImageView>(R.id.img_precond).imageTintList = null

                when (content) {
                    LRRPrecondStateMYM.ENABLED -> {
                        requireView().findViewById<TextView>(R.id.txt_precond_info).text = getString(R.string.air_condition_status_heating_now_text)
                    }
                    LRRPrecondStateMYM.DISABLED -> {
                        baseFragmentViewModel.getLRRPrecondScheduling()
                    }
                    LRRPrecondStateMYM.FINISHED -> {
                        requireView().findViewById<TextView>(R.id.txt_precond_info).text = getString(R.string.air_condition_status_heating_stopped_text)
                    }
                    LRRPrecondStateMYM.FAILURE -> {
                        requireView().findViewById<TextView>(R.id.txt_precond_info).text = getString(R.string.air_condition_status_heating_failure_text)
                    }
                    else -> {
                        // A null content or any other state falls back to the same failure text as
                        // FAILURE.
                        requireView().findViewById<TextView>(R.id.txt_precond_info).text = getString(R.string.air_condition_status_heating_failure_text)
                    }
                }
            }
        }

        baseFragmentViewModel.lRRPrecondSchedulingMYM.observe(viewLifecycleOwner) {
            val content = it.getContentIfNotHandled()
            // A null content means the schedule event was already handled, so the text stays
            // unchanged.
            if (content != null) {
                if (content.isNotEmpty()) {
                    baseFragmentViewModel.getNextPrecondFromPrecondInfo()
                } else {
                    requireView().findViewById<TextView>(R.id.txt_precond_info).text = getString(R.string.air_condition_status_heating_off_text)
                }
            }
        }

        baseFragmentViewModel.precondInfo.observe(viewLifecycleOwner) {
            // Unlike the two event streams, this value is applied on every emission, including the
            // replay when a new observer attaches.
            requireView().findViewById<TextView>(R.id.txt_precond_info).text = it
        }

        mainTabSharedViewModel.isUpdateLevFeature.observe(viewLifecycleOwner) { isUpdateLevFeature ->
            if (isUpdateLevFeature.getContentIfNotHandled() == true) {
                // Only a true value that has not yet been consumed triggers the refresh; null or
                // false does nothing.
                baseFragmentViewModel.checkForAirConditionState()
                baseFragmentViewModel.getInfoRemoteSuccessEvent()
            }
        }
    }
}
