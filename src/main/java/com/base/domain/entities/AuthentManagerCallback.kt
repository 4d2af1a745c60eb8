package com.base.domain.entities

/**
 * Callback receiving the outcome of an authentication manager operation.
 *
 * @param T The data type of the operation result
 */
interface AuthentManagerCallback<T> {

    /**
     * Notify the success of the operation.
     *
     * @param result The result value of the operation
     */
    fun onSuccess(result: T)

    /**
     * Notify the failure of the operation.
     *
     * @param error The [AMError] which happened during the operation
     */
    fun onFailure(error: AMError)
}
