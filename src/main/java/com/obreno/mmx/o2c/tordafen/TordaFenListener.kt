/*
 * Receives Bluetooth state changes and dongle packets from an ITordafen.
 */
package com.obreno.mmx.o2c.tordafen

import com.obreno.mmx.o2c.model.Response

interface TordaFenListener {

	fun onBLEStateChange(state: Int)
	fun onReceiveData(response: Response)
}
