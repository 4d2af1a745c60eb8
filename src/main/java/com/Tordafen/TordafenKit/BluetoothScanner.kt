package com.Tordafen.TordafenKit

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import android.util.Log

import java.util.Arrays

import org.json.JSONObject

/**
 * Implements the legacy LeScanCallback but also builds a ScanCallback for the newer scanner; both
 * paths parse the advertisement and forward it to bleLayerCallback.
 */
@Suppress("DEPRECATION")
class BluetoothScanner( bleLayerCallback: BleFacadeLayerCallback, bluetoothAdapter: BluetoothAdapter ):BluetoothAdapter.LeScanCallback {
    // Callback that receives the parsed advertisement packets
    private  var bleLayerCallback: BleFacadeLayerCallback
    // current adapter
    internal var bta: BluetoothAdapter
    // device name to scan
    private lateinit var devicetoscan: String
    // jsonObject parsed from the advertisement data
    var jsontosend: JSONObject? = null
    // true while the scan is stopped
    protected var isStopped = true
    // LeScanCallback allows to get advertisement information (Name , Uuid,...).
    internal var mLeScanCallback : ScanCallback? = null
    //Indicate if it is equal to event  or periodic
    private lateinit var packetType: BleFacadeLayerCallback.PacketType
    //value that will contain the advertisement data as a string
    lateinit var result:String
    //handler of the handler scan of corresponding to the normal handler scan
    internal var handlerScan = Handler(Looper.getMainLooper())
    //runnable that stops the scan and schedules the next one
    private var runnable: Runnable? = null
    private var entre:Boolean = false

    /**
     * Clears both stop flags before scanning, because scanRegularInterval does nothing while
     * stopListen is true.
     */
    private val scan: () -> Unit = {
        isStopped = false
        stopListen = false
        scanRegularInterval()
    }

    val scanJob: () -> Unit = { scan() }

    internal var stopListen = false
    init {
        result = "NULL"
        this.bleLayerCallback = bleLayerCallback
        bta = bluetoothAdapter
    }

    /**
     * The callback that will parse an scanrecord in byte to send the content to didReceive
     *
     * @param device: the device that representing the other bluetooth destination.
     * @param rssi: the rssi of this device
     * @param scanRecord: scanRecord that be parsed in a JsonFormat
     *
     */
    override fun onLeScan(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {
        // Advertisements from devices with no name are dropped, since matching is done on the name
        // alone.
        var name: String
        started = true
        if(device?.name!=null )
         name =  device.name
        else
            return

        // Throws if onLeScan fires before scanJobbis has set devicetoscan, because it is lateinit.
        if (name == devicetoscan && bta.state == BluetoothAdapter.STATE_ON) {

            // Throws when scanRecord is null, so the later null-safe parse only ever sees a
            // non-null array.
            val devicedata = Arrays.toString(Arrays.copyOf(scanRecord, scanRecord!!.size))

            result = devicedata
            jsontosend = scanRecord?.let { Utils.parseAdvertisementPack(it) }


            jsontosend?.let {

                // A packet carrying a TotalOdometer value counts as periodic, any other packet as
                // event.
                if (!it.isNull("TotalOdometer")) {
                    packetType = BleFacadeLayerCallback.PacketType.periodic
                    Log.i("packet type",packetType.name)
                } else {
                    packetType = BleFacadeLayerCallback.PacketType.event
                    Log.i("packet type",packetType.name)
                }

                // Called only when parsing returned a non-null object, so a packet that fails to
                // parse is never reported.
                bleLayerCallback.didReceive(packetType, jsontosend )

            }


        }
    }

    //Value of start scan result
    //TRUE once onLeScan has been called, FALSE otherwise
    private var started : Boolean = false
    fun startedinit(){
        started = false
    }
    fun startedstate():Boolean{
        return started
    }

    /**
     * Start the scan..
     * @param devicename: name of the device to look for and who we will extract the information
     *
     */
    fun scanJobbis(devicename: String): String {
        // Must be set before init_mlescancallback and scanRegularInterval, which both build a name
        // filter from it.
        devicetoscan = devicename
        result="NULL"
        isStopped = false
        stopListen = false
        mLeScanCallback = init_mlescancallback()
        if (mLeScanCallback != null) {

            val bluetoothLeScanner =
                bta?.getBluetoothLeScanner()
        }
        handlerScan.removeCallbacksAndMessages(null)
        handlerScan = Handler(Looper.getMainLooper())
        runnable = null
        // The first scan starts 800 ms later, so result is returned before any advertisement can
        // update it and is always "NULL" here.
        handlerScan.postDelayed(object : Runnable {
            override fun run() {

                scanRegularInterval()
            }

        }, 800)


        return result

    }

    /**
     * Stop scanning . Set the stopListen variable to true. Call the stopScan from the scanner. Hanlder handle our handlerScan.
     */
    fun stopscan():Unit {
        // Removes only the pending 100000 ms stop; a queued 2000 ms restart can still run, but it
        // checks isStopped and exits.
        handlerScan?.removeCallbacks(runnable)

        if (mLeScanCallback != null) {
            val bluetoothLeScanner =
                bta?.getBluetoothLeScanner()
            bluetoothLeScanner?.stopScan(mLeScanCallback)
        }
        // Both flags are set so that a restart already queued on handlerScan does not start a new
        // scan.
        stopListen = true
        isStopped = true
        bta.cancelDiscovery()


    }

    fun init_mlescancallback(): ScanCallback {

        var scanfilters: MutableList<ScanFilter> = mutableListOf<ScanFilter>()
        val mScanFilter =
            ScanFilter.Builder().
                setDeviceName(devicetoscan).
                build()
        Log.d("scan step", "1" )

        scanfilters.add(mScanFilter)




        mLeScanCallback = @SuppressLint("NewApi")
        object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                entre = true;
                super.onScanResult(callbackType, result)
                Log.d("enter in callback", "= "+ callbackType  )

                // Results that arrive after the adapter has left STATE_ON are ignored.
                if( bta.state == BluetoothAdapter.STATE_ON && result != null) {
                    val record = result?.scanRecord
                    // Throws if a result carries no scan record.
                    jsontosend = Utils.parseAdvertisementPack(record!!.getBytes())

                    jsontosend?.let {
                        if (!it.isNull("TotalOdometer")) {
                            packetType = BleFacadeLayerCallback.PacketType.periodic
                            Log.i("packet type",packetType.name)
                        } else {
                            packetType = BleFacadeLayerCallback.PacketType.event
                            Log.i("packet type",packetType.name)
                        }
                        bleLayerCallback.didReceive(packetType, jsontosend )

                    }
                }
            }

            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                Log.e("from scan","error")
            }
        }

        Log.d("====FIN===", mLeScanCallback.toString())


        return mLeScanCallback as ScanCallback
    }


    /**
     * Function that perform a scan action.
     * Build a ScanFilter that will contain a scanfilter.
     * Build the scansettings*
     * Start a scan.
     * handlerScan stops the scan, then relaunches it 2000 ms after stopping it
     *
     *
     */
     internal fun scanRegularInterval() {

        // The name filter means the system only reports advertisements whose device name equals
        // devicetoscan.
        var scanfilters: MutableList<ScanFilter> = mutableListOf<ScanFilter>()
        val mScanFilter =
            ScanFilter.Builder().setDeviceName(devicetoscan).build()


        scanfilters.add(mScanFilter)

        val scanSetting = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setReportDelay(0).build()

        if (!stopListen) {
            isStopped = false


            if (mLeScanCallback != null) {
                val bluetoothLeScanner =
                    bta?.getBluetoothLeScanner()
            }

            // Skipped if the adapter has no LE scanner, for example while Bluetooth is off.
            bta.getBluetoothLeScanner()?.startScan(scanfilters,scanSetting,mLeScanCallback)



            // Each cycle scans for 100000 ms, stops, waits 2000 ms, then starts again unless
            // stopscan ran in the meantime.
            runnable = object : Runnable {
                override fun run() {

                    if (mLeScanCallback != null  && bta != null && bta.getBluetoothLeScanner() != null) {
                        Log.d("step stop scan" ,"handler")

                        bta.getBluetoothLeScanner().stopScan(mLeScanCallback)

                    }

                    handlerScan.postDelayed(object : Runnable {
                        override fun run() {

                            // Both flags must still be false; stopscan sets both, which ends the
                            // cycle.
                            if (!isStopped) {
                                if (!stopListen) {

                                    Log.d("handler 2000","=========================")
                                    scanRegularInterval()
                                } else {
                                    return
                                }
                            }
                        }

                    }, 2000)

                }

            }
            Log.d("Handler 100000","=========================")
            /*
             delay the stopscan==> Handler to stop scan after 100000 milliseconds
             */
            handlerScan?.postDelayed(runnable, 100000)

        }
    }



}
