/*
 * Turns a worker's result into a callback on the main thread: the long under "res" is matched to a
 * RenvoZoEnum code, where OK calls onSuccess and anything else calls onFailure.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo.handlers

import android.os.Handler
import android.os.Looper
import com.peldeto.mmx.authentication.strongauth.enums.RenvoZoEnum
import com.peldeto.mmx.authentication.strongauth.utils.extensions.toErrorEnum

class ActionHandler(val handlerCallback: HandlerCallback<*>) : Handler(Looper.getMainLooper(), Handler.Callback { msg ->
    val resultValue = msg.data?.getLong("res") ?: -999L
    /**
     * A code that matches no enum entry falls back to UNKNOWN_ERROR, so every message reaches one
     * of the two callbacks.
     */
    when (val renvoZoEnum = RenvoZoEnum.values().find { it.code == resultValue.toInt() } ?: RenvoZoEnum.UNKNOWN_ERROR) {
        RenvoZoEnum.OK -> {
            handlerCallback.onSuccess()
        }
        else -> {
            handlerCallback.onFailure(renvoZoEnum.toErrorEnum())
        }
    }
    true
})
