/*
 * Turns Retrofit responses into ResultEvent.Failure values, or null when nothing failed.
 * getBOError reads the BOResponse errors map on success. On failure it parses the error body
 * against two JSON shapes and posts BOTokenInvalidEvent on the bus when the code is
 * ERROR_TOEKN_EXPIRED. getError handles plain responses and getBoWarnings extracts integer warning
 * codes.
 */
package com.base.framework.network

import com.base.data.datasources.boModels.BOResponse
import com.base.domain.entities.ResultEvent
import com.google.gson.Gson
import com.peldeto.mmx.user.iuser.event.BOTokenInvalidEvent
import com.peldeto.mmx.utility.logger.util.Logger
import de.greenrobot.event.EventBus
import retrofit2.Response
import java.util.ArrayList

class FailureHandler(private val bus:EventBus) {

    fun <T> getBOError(response: Response<BOResponse<T>>): ResultEvent.Failure? {
        val errorStr=response.errorBody()?.string()
        if (response.isSuccessful) {
            val boResponse = response.body()
            val errors = boResponse?.errors
            if (errors!=null && errors.isNotEmpty()) {
                // Only the first entry from the map iterator counts: key "401" with value "Denied"
                // gives Failure(401, "Denied"), while a null or non-numeric key gives
                // ERROR_UNEXPECTED.
                val error=errors.iterator().next()
                return try{
                    ResultEvent.Failure(error.key.orEmpty().toInt(), error.value)
                }catch (e:NumberFormatException){
                    ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED,"Response does not contain 'errors' with valid error code");
                }
            }else{
                return null;
            }
        }else{
            return if(errorStr!=null) {
                try {
                    var error = Gson().fromJson(errorStr, Error::class.java)
                    // Gson yields null for an empty body and leaves error null when that field is
                    // missing, so the code/message shape is tried next.
                    if (error == null || error.error==null) {
                        val baError = Gson().fromJson(errorStr, com.peldeto.bouser.mym.rest.mapping.Error::class.java)
                        checkErrorCode(baError.code)
                        ResultEvent.Failure(baError.code, baError.message)
                    } else {
                        checkErrorCode(error.status)
                        ResultEvent.Failure(error.status, error.error.message)
                    }
                } catch (e: Exception) {
                    ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED, "Unexpected error")
                }
            }else{
                ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED, "Unexpected error")
            }
        }
    }

    private fun checkErrorCode(code:Int){
        if(code==AbstractErrorEvent.ERROR_TOEKN_EXPIRED){
            bus.post(BOTokenInvalidEvent())
        }
    }

    /**
     * On success a present error body is parsed as Error, else null; an unsuccessful response
     * always yields ERROR_UNEXPECTED without reading its body.
     */
    fun <T> getError(response: Response<T>):ResultEvent.Failure?{
        if (response.isSuccessful) {
            val error = response.errorBody()?.string()
            return if (error != null) {
                val errorObj = Gson().fromJson(error,Error::class.java)

                ResultEvent.Failure(errorObj.status, errorObj.error.message)
            } else {
                return null
            }
        }else{
            return ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED,"Unexpected error");
        }

    }

    /**
     * Null or empty input gives null; keys that fail to parse are logged with their message and
     * skipped, so {"12":"a","x":"b"} gives [12] and an all-invalid map gives an empty list.
     */
    fun getBoWarnings(boWarnings: MutableMap<String, String>?): java.util.ArrayList<Int>? {
        return if(boWarnings==null || boWarnings.isEmpty()){
            null;
        }else{
            val codesList = ArrayList<Int>(boWarnings.size)
            for((code,msg) in boWarnings){
                try {
                    codesList.add(code.toInt())
                }catch (e:NumberFormatException){
                    Logger.get().e(FailureHandler::class.java, " ","getBoWarnings","Invalid code for warning =>$msg");
                }
            }
            codesList;
        }
    }
}
