/*
 * Loads and deletes logged API calls through the use case, showing the loader before each call and
 * hiding it after. Results go out as LiveData: the ApiCall list, or the Boolean the delete
 * returns.
 */
package com.base.view.viewmodel

import androidx.lifecycle.MutableLiveData
import com.base.domain.usecases.ApiLogCallUseCase
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.bouser.mym.bo.ApiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApiLogCallViewModel (
   private val apiLogCallUseCase: ApiLogCallUseCase
) : BaseActivityViewModel() {
   private val _apiLogCallList = MutableLiveData<List<ApiCall>>()
   val apiLogCallList get() = _apiLogCallList

    private val _deletedFiles = MutableLiveData<Boolean>()
    val deletedFiles get() = _deletedFiles

    // separate JVM name so it does not clash with the apiLogCallList getter
    @JvmName("getApiLogCallList_2")
    fun getApiLogCallList(){
            launch {
                showLoader()
                // The list is fetched on the Default dispatcher, and hideLoader runs only once
                // withContext returns.
                withContext(Dispatchers.Default) {
                    _apiLogCallList.postValue(apiLogCallUseCase.getApiLogCallList())
                }
                hideLoader()
            }

    }

    fun deleteApiLogCall(){
        launch {
            showLoader()
            // No withContext switch here, so the delete runs in whatever context launch uses.
            _deletedFiles.postValue(apiLogCallUseCase.deleteApiLogCall())
            hideLoader()
        }
    }
}
