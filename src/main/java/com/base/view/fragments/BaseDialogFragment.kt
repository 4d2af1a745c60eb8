/*
 * Dialog base that loads the Koin modules from the abstract getModulesList once through a lazy
 * property, then on every onStart reruns initViews and initObservers before viewReady, so
 * baseFragmentViewModel must be assigned by then.
 */
package com.base.view.fragments

import android.os.Bundle

import androidx.fragment.app.DialogFragment

import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module

abstract class BaseDialogFragment<VM: BaseFragmentViewModel> : DialogFragment() {

    abstract fun getModulesList(): List<Module>
    abstract fun initViews()
    abstract fun initObservers()

    lateinit var baseFragmentViewModel: VM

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
