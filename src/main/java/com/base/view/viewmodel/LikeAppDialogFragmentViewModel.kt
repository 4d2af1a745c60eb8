/*
 * Forwards the like-app dialog's two choices, ignoring the popup and asking again, unchanged to
 * the constructor-supplied LikeAppDialogUseCase, and holds no state of its own.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.LikeAppDialogUseCase
import com.base.view.fragments.BaseFragmentViewModel

class LikeAppDialogFragmentViewModel(private val likeAppDialogUseCase: LikeAppDialogUseCase) : BaseFragmentViewModel() {

    fun setIgnorePopupLikeApp(isIgnore: Boolean) {
        likeAppDialogUseCase.setIgnorePopupLikeApp(isIgnore)
    }

    fun saveCounts(askAgain: Boolean) {
        likeAppDialogUseCase.saveCounts(askAgain)
    }
}
