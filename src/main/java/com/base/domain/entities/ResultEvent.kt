/*
 * Sealed outcome type; Failure extends ResultEvent<Nothing>, so covariance lets it stand for any
 * ResultEvent<R>.
 */
package com.base.domain.entities

sealed class ResultEvent<out R> {
    data class Success<out T>(val value: T, val boWarnings: ArrayList<Int>? = null) : ResultEvent<T>()
    data class Failure(val errorCode: Int?, val errorLabel: String? = null, val throwable: Throwable? = null) : ResultEvent<Nothing>()
}
