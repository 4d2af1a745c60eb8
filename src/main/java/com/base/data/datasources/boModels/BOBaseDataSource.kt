/*
 * Base class for data sources that turns a Retrofit response into a ResultEvent.Failure. Returns
 * null when the call succeeded without errors. When a code or body cannot be read, it returns -999
 * with a fixed message instead of throwing.
 */
package com.base.data.datasources.boModels

import com.base.domain.entities.ResultEvent
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.Error

import retrofit2.Response

open class BOBaseDataSource {
    fun <T> getBOError(response: Response<BOResponse<T>>): ResultEvent.Failure? {
        if (response.isSuccessful) {
            // A null body or an empty errors map counts as success, so the method returns null.
            // Otherwise only the first map entry, in iteration order, is reported.
            return if (response.body()?.errors != null && response.body()?.errors?.isNotEmpty()!!) {
                val errors = response.body()?.errors
                val entry = errors?.entries?.iterator()?.next()
                try {
                    // For example, the entry "404" to "Not found" gives Failure(404, "Not found").
                    // A key such as "E1" fails to parse and yields -999.
                    val errorCode: Int = Integer.parseInt(entry?.key!!)
                    ResultEvent.Failure(errorCode, entry.value)
                } catch (exception: NumberFormatException) {
                    ResultEvent.Failure(
                        -999,
                        "Response does not contain 'errors' with valid error code"
                    )
                }
            } else {
                null
            }
        } else {
            // On an HTTP failure the error body is parsed as an Error JSON object. A missing body,
            // a null parse or malformed JSON each give -999 "Unexpected error".
            if (response.errorBody() != null) {
                try {

                    val gson = Gson()
                    val error = gson.fromJson<Error>(
                        response.errorBody()?.charStream(),
                        Error::class.java
                    ) ?: return ResultEvent.Failure(
                        -999,
                        "Unexpected error"
                    )

                    return ResultEvent.Failure(
                        error.code,
                        error.message
                    )
                } catch (exception: JsonSyntaxException) {
                    return ResultEvent.Failure(
                        -999,
                        "Unexpected error"
                    )
                }
            } else {
                return ResultEvent.Failure(
                    -999,
                    "Unexpected error"
                )
            }
        }
    }
}
