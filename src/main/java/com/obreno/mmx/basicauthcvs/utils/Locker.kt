/*
 * Holds callbacks waiting on one token fetch and releases them all together. Callers mark the
 * fetch pending with lock, queue callbacks with add, and pass the outcome to onResult. onResult
 * empties the queue, resets the state to NONE, and gives each callback either a Success or a
 * Failed result.
 */
package com.obreno.mmx.basicauthcvs.utils

import com.obreno.mmx.basicauthcvs.enums.FetchTokenState
import com.obreno.mmx.basicauthcvs.manager.result.BasicCVSResult
import com.obreno.mmx.basicauthcvs.manager.result.InteractorResult

class Locker {

    /**
     * Entries may be null; onResult skips them with a safe call.
     */
    private val callbackArray: MutableList<((BasicCVSResult<String>) -> Unit)?> = mutableListOf()
    private var state: FetchTokenState = FetchTokenState.NONE

    fun add(result: (BasicCVSResult<String>) -> Unit) {
        this.callbackArray.add(result)
    }

    /**
     * Only PENDING counts as locked; add itself never checks this state.
     */
    fun isLocked(): Boolean = (state == FetchTokenState.PENDING)

    fun lock() {
        state = FetchTokenState.PENDING
    }

    fun onResult(result: InteractorResult<String>) {
        // The queue is copied, cleared and unlocked before any callback runs. A callback can then
        // lock and add again for a new fetch without receiving this result or being cleared by it.
        val subArray = ArrayList<((BasicCVSResult<String>) -> Unit)?>(callbackArray)
        callbackArray.clear()
        state = FetchTokenState.NONE
        when (result) {
            is InteractorResult.Success -> {
                subArray.forEach {
                    it?.invoke(BasicCVSResult.Success(result.response))
                }
            }
            is InteractorResult.Failed -> {
                subArray.forEach {
                    it?.invoke(BasicCVSResult.Failed(result.error))
                }
            }
        }
    }
}
