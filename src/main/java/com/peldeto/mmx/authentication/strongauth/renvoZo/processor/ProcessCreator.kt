/*
 * Builds one ProcessThread per action and starts it at once, so the result arrives later through
 * the given ActionHandler.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo.processor

import com.peldeto.mmx.authentication.strongauth.renvoZo.RenvoZoIO
import com.peldeto.mmx.authentication.strongauth.renvoZo.handlers.ActionHandler
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction

class ProcessCreator(private val renvoZoIO: RenvoZoIO) {

    fun create(action: ProcessAction, handler: ActionHandler?): ProcessThread {
        // A null handler throws here, before any thread is created or started.
        return ProcessThread(renvoZoIO, action, handler!!).also {
            it.start()
        }
    }
}
