/*
 * Takes a TokenV2UseCase in its constructor but declares no members of its own.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.TokenV2UseCase
import com.base.view.fragments.BaseFragmentViewModel

class TokenV2ViewModel(
    private val tokenV2UseCase: TokenV2UseCase
) : BaseFragmentViewModel()
