/*
 * Wraps AdvertisementManager behind ITordafen: listen builds a manager for the given vis and
 * forwards its Bluetooth state changes and received packets, as Response objects, to one
 * TordaFenListener. All manager calls run as coroutines on the scope passed in, so listen and
 * stopListen return before their work is done.
 */
package com.obreno.mmx.o2c.tordafen

import android.content.Context

import com.Tordafen.TordafenKit.AdvertisementManager
import com.Tordafen.TordafenKit.BleFacadeLayerCallback

import com.obreno.mmx.o2c.model.Response
import com.obreno.mmx.o2c.utils.info

import com.peldeto.mmx.utility.logger.util.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONObject

internal class TordafenImpl(val context: Context, private val scope: CoroutineScope) : ITordafen {

    private var advertisementManager: AdvertisementManager? = null

    override fun listen(vis: String, listener: TordaFenListener) {
        scope.launch {
            // Each listen() call stops the previous manager before replacing it, so stopListen()
            // reaches the only active one.
            advertisementManager?.StopListen()
            advertisementManager = AdvertisementManager(context, object : BleFacadeLayerCallback {
                override fun OnBtStateChange(state: Int) {
                    listener.onBLEStateChange(
                            state
                    )
                }

                // Listening state changes are only logged, not passed to the listener.
                override fun OnListiningChange(state: BleFacadeLayerCallback.Listening?) {
                    Logger.get().info(javaClass, "O2C-OnListingChange", state?.name.toString())
                }

                override fun didReceive(packetType: BleFacadeLayerCallback.PacketType, data: JSONObject) {
                    listener.onReceiveData(
                            Response(
                                    packetType,
                                    data
                            )
                    )
                }
            })
            advertisementManager?.create()
            advertisementManager?.Listen(vis)
        }
    }


    /**
     * Stops the current manager but keeps the reference; a later listen stops it again before
     * replacing it.
     */
    override fun stopListen() {
        scope.launch {
            advertisementManager?.StopListen()
        }
    }
}
