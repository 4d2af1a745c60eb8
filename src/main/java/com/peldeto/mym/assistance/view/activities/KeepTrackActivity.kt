/*
 * Opens on the help file page and switches to the map or help page whenever the view model's
 * navigateTo changes. Assistance info is fetched on each resume. When refreshDataPullingTime emits
 * a positive value, one fetch is scheduled after that delay, and a pause cancels it.
 */
package com.peldeto.mym.assistance.view.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.domain.entities.KeepTrackNavigateTo
import com.peldeto.mym.assistance.framework.di.dataAssistanceModules
import com.peldeto.mym.assistance.framework.di.domainAssistanceModules
import com.peldeto.mym.assistance.framework.di.vmAssistanceModules
import com.peldeto.mym.assistance.view.fragments.HelpFileFragment
import com.peldeto.mym.assistance.view.fragments.KeepTrackMapFragment
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

/**
 * Follows a running assistance: the help file page and the map page share the activity's
 * KeepTrackViewModel, which is refreshed at the interval the assistance status asks for.
 */
class KeepTrackActivity : FragmentWrapperActivity<KeepTrackViewModel>() {

    private val refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Each run fetches once; another run is queued only when the pulling time is emitted again.
     */
    private val refreshRunnable = Runnable { baseViewModel.callGetInfoForAssistance() }

    override fun getModulesList(): List<Module> {
        return listOf(vmAssistanceModules, domainAssistanceModules, dataAssistanceModules)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The help page is set on every creation, also after a configuration change.
        setFragment(HelpFileFragment.newInstance())
    }

    override fun initViews() {
        initToolbar(R.string.Dashboard_Assistance)
    }

    override fun initObservers() {
        // onResume and the refresh runnable use this view model, so it has to be set before either
        // runs.
        baseViewModel = getViewModel()
        baseViewModel.navigateTo.observe(this, Observer { page ->
            when (page) {
                KeepTrackNavigateTo.MAP_PAGE -> setFragment(KeepTrackMapFragment.newInstance())
                KeepTrackNavigateTo.HELP_PAGE -> setFragment(HelpFileFragment.newInstance())
                null -> Unit
            }
        })
        // Each error event is shown at most once, even when the observer is attached again.
        baseViewModel.displayError.observe(this, Observer { event ->
            event.getContentIfNotHandled()?.let { showError(null, it.errorCode) }
        })
        // The pulling time is in seconds; 0 stops the refresh.
        baseViewModel.refreshDataPullingTime.observe(this, Observer { seconds ->
            refreshHandler.removeCallbacks(refreshRunnable)
            // Any pending refresh was removed just before, so at most one is queued; 30 seconds
            // gives a delay of 30000 ms.
            if (seconds != null && seconds > 0) {
                refreshHandler.postDelayed(refreshRunnable, seconds * 1000L)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        baseViewModel.callGetInfoForAssistance()
    }

    override fun onPause() {
        // Nothing is fetched while paused; onResume fetches again on return.
        refreshHandler.removeCallbacks(refreshRunnable)
        super.onPause()
    }
}
