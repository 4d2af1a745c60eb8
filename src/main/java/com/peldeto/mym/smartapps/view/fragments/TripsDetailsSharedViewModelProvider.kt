/*
 * Acts as a ViewModel factory function that resolves TripsDetailsActivityViewModel through Koin's
 * getSharedViewModel. The stored optional qualifier and parameters are applied on each invocation.
 * Because the function type is () -> ViewModel, the provider can be passed wherever such a factory
 * lambda is expected.
 */
package com.peldeto.mym.smartapps.view.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.peldeto.mym.smartapps.view.viewmodel.TripsDetailsActivityViewModel

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class TripsDetailsSharedViewModelProvider constructor(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {

    /**
     * Scoped to the fragment's activity, so fragments of the same activity get the same instance.
     */
    override fun invoke(): ViewModel =
        fragment.getSharedViewModel(TripsDetailsActivityViewModel::class,qualifier, parameters)

}
