/*
 * Passes Bluetooth adapter on and off broadcasts to the facade callback and pauses or resumes
 * listening on the advertisement manager. Call register first; after that, onReceive reports each
 * new state, and on OFF it stops the LE scan and sets a listening manager to sleeping, while on ON
 * it restarts the scan only if the manager was sleeping.
 */
package com.Tordafen.TordafenKit

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

class BluetoothStateListener(bleLayerCallback: BleFacadeLayerCallback, val context: Context, val adm : AdvertisementManager
):BroadcastReceiver() {
    private var bleLayerCallback:BleFacadeLayerCallback

    init {
        this.bleLayerCallback = bleLayerCallback
    }
    /**
     * Stays -1 until a broadcast arrives; it becomes 0 after STATE_OFF and 1 after STATE_ON, and
     * intermediate states leave it unchanged.
     */
    var result: Int = -1

    fun register(): Unit {
        context.registerReceiver(this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }



    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.action)) {
            // A missing extra gives -1, which matches neither branch, so the broadcast is ignored.
            val extraState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
            when(extraState) {
                BluetoothAdapter.STATE_OFF -> {

                    bleLayerCallback.OnBtStateChange(BluetoothAdapter.STATE_OFF)
                    result = 0
                    Log.e("state of bluetooth","Bluetooth state is OFF")
                    adm.stoplescan()
                    // Only a listening manager is marked sleeping, which lets the STATE_ON branch
                    // know to resume it later.
                    if(adm.ListenStatus == BleFacadeLayerCallback.Listening.STATE_LISTENING){
                        adm.ListenStatus = BleFacadeLayerCallback.Listening.STATE_SLEEPING
                        bleLayerCallback.OnListiningChange(BleFacadeLayerCallback.Listening.STATE_SLEEPING)}


                }
                BluetoothAdapter.STATE_ON -> {
                    bleLayerCallback.OnBtStateChange(BluetoothAdapter.STATE_ON)

                    if(adm.ListenStatus == BleFacadeLayerCallback.Listening.STATE_SLEEPING) {
                        adm.restarscan()
                        adm.ListenStatus = BleFacadeLayerCallback.Listening.STATE_LISTENING
                        bleLayerCallback.OnListiningChange(BleFacadeLayerCallback.Listening.STATE_LISTENING)
                    }


                    result = 1
                    Log.e("state of bluetooth"," Bluetooth state is ON")
                }
            }
        }
    }



}
