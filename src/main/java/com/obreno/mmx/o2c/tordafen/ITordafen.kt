/*
 * Starts or stops listening for a dongle identified by vis.
 */
package com.obreno.mmx.o2c.tordafen

interface ITordafen {
    fun listen(vis: String, listener: TordaFenListener)
    fun stopListen()
}
