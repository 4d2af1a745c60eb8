/*
 * Holds the B9E page URL, fetched through the use case in a coroutine, and the brand's DS flag.
 */
package com.peldeto.mym.vehicle.view.viewmodel

import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.vehicle.domain.usecases.B9EUseCase

class B9EFragmentViewModel(
    private val b9EUseCase: B9EUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase
) : BaseFragmentViewModel() {

    /**
     * Empty until the launched fetch finishes; as a plain field it notifies no one on change.
     */
    var url: String = ""
        private set

    fun fetchWebUrlForB9E() {
        launch(this) {
            url = b9EUseCase.fetchWebUrlForB9E()
        }
    }

    fun isDS(): Boolean = getCurrentBrandUseCase.isDS()

}
