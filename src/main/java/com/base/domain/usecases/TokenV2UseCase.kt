/*
 * Fetches a V2 token through a repository callback and stores it in shared preferences on success.
 * The caller learns only whether this worked: a Boolean success, or a failure with the same code
 * and label. Transport errors reach the caller's onError untouched.
 */
package com.base.domain.usecases

import android.util.Log

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.BoRepositoryV2
import com.base.domain.repository.SharedPreferenceRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure

class TokenV2UseCase(private val boRepositoryV2: BoRepositoryV2,
                     private val sharedPreferenceRepository: SharedPreferenceRepository) {

    fun getTokenV2(callbackUseCase: CallBackListener<ResultEvent<Boolean>>){
        boRepositoryV2.getTokenV2(object: CallBackListener<ResultEvent<String>>{
            override fun invoke(result: ResultEvent<String>) {
                when (result) {
                    is ResultEvent.Success -> {
                        // The token is saved before the caller is notified, so a caller that reads
                        // preferences inside its success callback already sees the new value.
                        sharedPreferenceRepository.setTokenV2(result.value)
                        callbackUseCase.invoke(ResultEvent.Success(true))
                    }
                    is ResultEvent.Failure -> {
                        Log.e(
                            "getTokenV2",
                            "Error: ${result.errorCode} ${result.errorLabel}"
                        )
                        // The failure is rebuilt rather than passed on because the caller's result
                        // type carries a Boolean, not a String.
                        callbackUseCase.invoke(ResultEvent.Failure(result.errorCode, result.errorLabel))
                    }
                }
            }

            override fun onError(error: Failure) {
                callbackUseCase.onError(error)
            }

        })
    }
}
