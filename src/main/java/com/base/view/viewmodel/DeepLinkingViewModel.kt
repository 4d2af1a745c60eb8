/*
 * Answers two deep-link questions: a lowercase substring test for the roadside-assistance marker,
 * and a use-case decision on whether that page may open, published as a Boolean LiveData.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.usecases.DeepLinkingUseCase
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.utilities.DeeplinkingHelper
import java.util.Locale

open class DeepLinkingViewModel  constructor(private val deepLinkingUseCase: DeepLinkingUseCase) : BaseActivityViewModel() {
    private val _canOpenRoadSideAssistancePage = MutableLiveData<Boolean>()
    @JvmField
    val canOpenRoadSideAssistancePage: LiveData<Boolean> = _canOpenRoadSideAssistancePage


    fun openRoadSideAssistance(deepLink : String){
        // Assigning value must happen on the main thread, and the result stays as the current
        // value, so later observers still receive it.
        _canOpenRoadSideAssistancePage.value = deepLinkingUseCase.canOpenRoadSideAssistance(deepLink)
    }
    fun isDeepLinkRoadSideAssistance(deepLink: String): Boolean {
        // The link is lowercased with the default locale before the substring test, so the match
        // ignores case only if ROADSIDEASSISTANT is itself lowercase.
        return deepLink.lowercase(Locale.getDefault()).contains(DeeplinkingHelper.ROADSIDEASSISTANT)
    }
}
