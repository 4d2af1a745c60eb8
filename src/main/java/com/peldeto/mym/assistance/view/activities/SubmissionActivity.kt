package com.peldeto.mym.assistance.view.activities

import android.os.Bundle
import androidx.lifecycle.Observer
import com.base.domain.entities.AssistanceNavigateTo
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.framework.di.dataSubmissionModules
import com.peldeto.mym.assistance.framework.di.domainSubmissionModules
import com.peldeto.mym.assistance.framework.di.vmSubmissionViewModules
import com.peldeto.mym.assistance.view.fragments.BeginFragment
import com.peldeto.mym.assistance.view.fragments.EndingFragment
import com.peldeto.mym.assistance.view.fragments.FormFragment
import com.peldeto.mym.assistance.view.fragments.SubmissionMapFragment
import com.peldeto.mym.assistance.view.viewmodel.SubmissionSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

/**
 * Hosts the assistance request flow: begin page, map of the breakdown place, form, then the
 * ending page once the request was sent. The pages talk through the shared view model.
 */
class SubmissionActivity : FragmentWrapperActivity<SubmissionSharedViewModel>() {

    override fun getModulesList(): List<Module> {
        return listOf(vmSubmissionViewModules, domainSubmissionModules, dataSubmissionModules)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragment(
            BeginFragment.newInstance(
                R.drawable.img_mym_icone_34,
                getString(R.string.assistance_begin_title),
                getString(R.string.assistance_begin_message),
                getString(R.string.assistance_begin_action_1),
                getString(R.string.assistance_begin_action_2)
            )
        )
    }

    override fun initViews() {
        initToolbar(R.string.Dashboard_Assistance)
    }

    override fun initObservers() {
        // The activity owns the shared view model, so the pages get this same instance.
        baseViewModel = getViewModel()
        baseViewModel.gotoPage.observe(this, Observer { event ->
            event.getContentIfNotHandled()?.let { page ->
                when (page) {
                    AssistanceNavigateTo.MAP_PAGE -> addFragment(SubmissionMapFragment.newInstance())
                    AssistanceNavigateTo.FORM_PAGE -> addFragment(FormFragment.newInstance())
                    AssistanceNavigateTo.CLOSE -> finish()
                }
            }
        })
        // A finished submit shows the ending page once; a resend from that page only redraws it.
        baseViewModel.submitRequestComplete.observe(this, Observer { complete ->
            if (complete && supportFragmentManager.fragments.none { it is EndingFragment }) {
                setFragment(EndingFragment.newInstance())
            }
        })
    }
}
