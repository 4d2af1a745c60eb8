/*
 * Forwards the store-rating dialog's choices, whether to ignore the like-app popup and whether to
 * ask again, straight to LikeAppDialogUseCase without holding state.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.LikeAppDialogUseCase
import com.base.view.fragments.BaseFragmentViewModel

class StoreRatingDialogFragmentViewModel(
    private val likeAppDialogUseCase: LikeAppDialogUseCase,
) : BaseFragmentViewModel() {
    fun setIgnorePopupLikeApp(isIgnore: Boolean) {
        likeAppDialogUseCase.setIgnorePopupLikeApp(isIgnore)
    }

    fun saveCounts(askAgain: Boolean) {
        likeAppDialogUseCase.saveCounts(askAgain)
    }
}
