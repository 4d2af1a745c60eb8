package com.obreno.mmx.hutokenmanager.interactors.models

import com.obreno.mmx.hutokenmanager.manager.models.HUTError

/**
 * Possible end of an interactor: Success with its response, or Failed with its HUTError.
 */
sealed class InteractorResult<out T> {

    class Success<T : Any>(val response: T) : InteractorResult<T>()

    class Failed(val error: HUTError) : InteractorResult<Nothing>()

    override fun toString(): String = when (this) {
        is Success<*> -> "${this.javaClass.simpleName}($response)"
        is Failed -> "${this.javaClass.simpleName}($error)"
    }
}
