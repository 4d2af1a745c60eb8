/*
 * Base for dashboard car fragments: onCreate loads the Koin modules from getModulesList, and every
 * onStart reruns initViews and initObservers and then calls viewReady, so baseFragmentViewModel
 * must be assigned before the first start.
 */
package com.base.view.fragments

import android.os.Bundle

import com.peldeto.mym.activity.home.AbstractDashboardCarFragment

import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module

abstract class BaseDashboardCarFragment<VM: BaseFragmentViewModel> : AbstractDashboardCarFragment() {

    abstract fun initViews()
    abstract fun initObservers()
    lateinit var baseFragmentViewModel: VM

    /**
     * List of modules which will be load for each fragment
     */
    protected open fun getModulesList() = listOf<Module>()

    /**
     * lazy runs loadKoinModules at most once per fragment instance.
     */
    private val loadModules by lazy { loadKoinModules(getModulesList()) }

    private fun injectFeatures() = loadModules

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        injectFeatures()
    }

    override fun onStart() {
        super.onStart()

        initViews()
        initObservers()

        baseFragmentViewModel.viewReady()
    }
}
