/*
 * Forwards the user's ask-again choice from the feedback screen to the like-app dialog use case's
 * saveCounts.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.LikeAppDialogUseCase
import com.base.view.fragments.BaseFragmentViewModel

class FeedBackFragmentViewModel(private val likeAppDialogUseCase: LikeAppDialogUseCase) : BaseFragmentViewModel() {

    fun saveCounts(askAgain: Boolean) {
        likeAppDialogUseCase.saveCounts(askAgain)
    }

}
