/*
 * Runs one action off the main thread and posts its result back: run calls
 * ProcessorTask.executeAction, stores the long under "res" (the key ActionHandler reads) and sends
 * it to the handler.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo.processor

import android.os.Bundle
import android.os.HandlerThread
import com.peldeto.mmx.authentication.strongauth.renvoZo.RenvoZoIO
import com.peldeto.mmx.authentication.strongauth.renvoZo.handlers.ActionHandler
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction

class ProcessThread(private val renvoZoIO: RenvoZoIO,
                     private val action: ProcessAction,
                     private val handler: ActionHandler) : HandlerThread("ProcessThread") {

    /**
     * Overrides HandlerThread's run without calling super, so no Looper is prepared here and the
     * thread ends after its single message is sent.
     */
    override fun run() {
        val result = ProcessorTask.executeAction(action, renvoZoIO)
        handler.obtainMessage().apply {
            this.data = Bundle().also {
                it.putLong("res", result)
            }
            handler.sendMessage(this)
        }
    }
}
