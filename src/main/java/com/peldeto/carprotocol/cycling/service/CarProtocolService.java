/*
 * Implements the car protocol interface for a Bluetooth cycling sensor, turning its notifications
 * into stored trips. startService connects over GATT, and the callback discovers services, keeps
 * the connected handle and subscribes to cycling measurement notifications. Each notification
 * converts the cumulative distance to kilometres, refreshes in-memory state, restarts a
 * five-minute idle timer and requests a battery read whose result is published as car info. When
 * the timer expires, the service stops or reconnection attempts run out, doSaveTrip turns the
 * distance covered since the last save into one TripBO, inserts it through TripDAO and posts
 * new-trip events.
 */
package com.peldeto.carprotocol.cycling.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;

import com.peldeto.carprotocol.cycling.dao.TripDAO;
import com.peldeto.carprotocol.cycling.util.CyclingReaderHelper;
import com.peldeto.carprotocol.cycling.util.HexAsciiHelper;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarDisconnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarInfoSuccessEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.enums.ProtocolEnum;
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CarProtocolService implements CarProtocolInterfaceService {

    /**
     * Standard Bluetooth battery service and battery level characteristic, read after each cycling
     * notification.
     */
    private static final UUID UUID_BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_BATTERY_CHARACTERISTIC = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    /**
     * Cycling service and measurement characteristic whose notifications carry the distance and
     * speed decoded by CyclingReaderHelper.
     */
    private static final UUID UUID_CYCLING_SERVICE = UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_CYCLING_CHARACTERISTIC = UUID.fromString("00002a5b-0000-1000-8000-00805f9b34fb");

    /**
     * Descriptor written with ENABLE_NOTIFICATION_VALUE so the sensor starts sending measurement
     * notifications.
     */
    private static final UUID UUID_CYCLING_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int TO_MILLIS = 1000;
    /**
     * Converts the sensor's metre distance to kilometres, e.g. 2500 m becomes 2.5 km.
     */
    private static final float ONE_METER_IN_KM = 0.001f;

    private boolean isBike = false;

    private static final int IDLE_TIME_BEFORE_SAVING_DATA = 300; // => 5min in seconds

    // Store for BO
    private Context context;
    private BluetoothDevice bluetoothDevice;
    /**
     * Set only once service discovery succeeds; isConnected and the read and subscribe helpers
     * depend on it being non-null.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Handle returned by connectGatt before discovery completes, kept so stopService can close a
     * connection still in progress.
     */
    private BluetoothGatt pendingGatt;
    /**
     * Used as the car identifier for stored trips and posted events; setVehicle overwrites it with
     * the given vin.
     */
    private String macAddress;

    private BluetoothGattCallback btGattCallBack = new CyclingBTGattCallback();

    // In-Memory save
    private double currentDistance;
    /**
     * Only logged; no trip or car-info value uses it.
     */
    private double currentSpeed;
    private int currentBattery;
    /**
     * Time of the last distance increase, used as the trip end date and as the trip id.
     */
    private long currentDate;

    /**
     * Kilometre reading at the end of the last saved trip; zero means not yet known and triggers a
     * lookup on the next notification.
     */
    private double lastSavedDistance;
    /**
     * Start time of the trip in progress, stamped by the first notification while it is zero,
     * initially and after each save.
     */
    private long lastSavedDate;

    //Timer
    private CountDownTimer idleTimer = new CountDownTimer(IDLE_TIME_BEFORE_SAVING_DATA*TO_MILLIS, TO_MILLIS) {
        // Runs for 300 × 1000 = 300000 ms with one-second ticks that do nothing; each distance
        // increase restarts it, so expiry means five minutes without movement.
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            //Timer ended : waiting for 5min, no distance change => save datas
            doSaveTrip();
        }
    };

    // Trips DB
    private TripDAO tripDAO;

    public CarProtocolService(Context context) {
        this.context = context.getApplicationContext();
        tripDAO = new TripDAO(context) ;
    }

    @Override
    public TripBO getTripData(String vin, long idTrip) {
        return tripDAO.getTripById(vin, idTrip);
    }

    @Override
    public TripBO getLatestTrip(String vin) {
        return tripDAO.getLastTrip(vin);
    }

    @Override
    public TripBO getEarliestTrip(String vin) {
        return tripDAO.getFirstTrip(vin);
    }

    @Override
    public List<TripBO> listTrips(String vin) {
        return tripDAO.getAllTrips(vin);
    }

    @Override
    public List<TripBO> listTripsByDates(String vin, Date beginDate, Date endDate) {
        return tripDAO.getTripsByDates(vin, beginDate, endDate);
    }

    @Override
    public List<TripBO> listTripsByDatesAndCategories(String vin, Date beginDate, Date endDate, List<Integer> categoryFilter) {

        // A null or empty category list means no category filter, so only the date range applies.
        if (categoryFilter==null || categoryFilter.isEmpty()){
            return tripDAO.getTripsByDates(vin, beginDate, endDate);
        }
        else{
            return tripDAO.getTripsByDatesAndCategories(vin, beginDate, endDate, categoryFilter);
        }
    }

    @Override
    public void updateTrip(TripBO trip) {
        tripDAO.updateTrip(trip);
    }

    @Override
    public void updateTrips(List<TripBO> trips) {
        tripDAO.updatesTrips(trips);
    }

    @Override
    public boolean deleteTrip(String vin, long idTrip) {
        // True only when exactly one row was deleted.
        return tripDAO.deleteTrip(vin, idTrip)==1;
    }

    @Override
    public boolean deleteCar(String vin) {
        // Any non-negative deleted count, including zero for a car with no trips, counts as
        // success.
        return tripDAO.deleteAllTrips(vin)>=0;
    }

    @Override
    public CarInfoBO getCarInfo(String vin) {
        return tripDAO.getCarInfoFromLastTrip(vin);
    }

    /**
     * Must be called before startService, which connects to this device; the device address
     * becomes the car identifier.
     */
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice, boolean isBike) {
        this.bluetoothDevice = bluetoothDevice;
        this.macAddress = bluetoothDevice.getAddress();
        this.isBike = isBike;
    }

    @Override
    public void setVehicle(String vin) { this.macAddress = vin;
    }

    @Override
    public void startService() {
        // Asynchronous: results arrive in CyclingBTGattCallback, and autoConnect false requests a
        // direct connection attempt.
        this.pendingGatt = this.bluetoothDevice.connectGatt(this.context,false, btGattCallBack);
    }

    @Override
    public boolean isConnected() {
        // Reports true only after services were discovered successfully, not merely once the link
        // is up.
        return bluetoothGatt != null;
    }

    @Override
    public void stopService() {
        // Cancelled first so the idle timer cannot run a second save after the one below.
        this.idleTimer.cancel();
        if (pendingGatt != null) {
            pendingGatt.close();
            pendingGatt = null;
        }
        // Without a discovered connection there is nothing to save or announce, so only the
        // pending handle is closed.
        if (bluetoothGatt == null) {
            return;
        }
        // Saves before closing so the distance covered since the last save is kept.
        doSaveTrip();
        bluetoothGatt.close();
        bluetoothGatt = null;
        EventBus.getDefault().post(new CarProtocolCarDisconnectedEvent(ProtocolEnum.CYCLING, macAddress));
    }

    /**
     * Requests an asynchronous read whose value arrives in onCharacteristicRead; does nothing if
     * the device has no battery service.
     */
    private void readBatteryLevel(){
        if (bluetoothGatt != null){
            BluetoothGattService batteryService = bluetoothGatt.getService(UUID_BATTERY_SERVICE);
            if (batteryService != null){
                BluetoothGattCharacteristic batteryCharacteristic = batteryService.getCharacteristic(UUID_BATTERY_CHARACTERISTIC);
                bluetoothGatt.readCharacteristic(batteryCharacteristic);
            }
        }
    }

    /**
     * Enables notifications locally and then writes the descriptor so the sensor sends them; both
     * steps are needed for onCharacteristicChanged to fire.
     */
    private void subscribeToCyclingData(){
        if (bluetoothGatt != null){
            BluetoothGattCharacteristic characteristicCyclingData =  bluetoothGatt.getService(UUID_CYCLING_SERVICE).getCharacteristic(UUID_CYCLING_CHARACTERISTIC);
            bluetoothGatt.setCharacteristicNotification(characteristicCyclingData,true);
            BluetoothGattDescriptor descriptorCyclingData = characteristicCyclingData.getDescriptor(UUID_CYCLING_DESCRIPTOR);
            descriptorCyclingData.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptorCyclingData);
        }
    }

    /**
     * Saves only when the distance has grown since the last save. Example: lastSavedDistance 12.0
     * km and currentDistance 15.5 km give a 3.5 km trip from lastSavedDate to currentDate; the
     * baseline then becomes 15.5 and the start date resets to zero so the next notification stamps
     * a new start.
     */
    private void doSaveTrip(){
        //If running
        if (currentDistance > lastSavedDistance){
            // Record the new trip in DB
            TripBO tripBO = buildTripBO(lastSavedDate, currentDate, (float)lastSavedDistance, (float)currentDistance, currentBattery);
            List<TripBO> tripBOList = Collections.singletonList(tripBO);
            tripDAO.bulkInsertTripBOs(tripBOList);

            Logger.get().d(getClass()," ","doSaveTrip","Save trip in DB =>  tripBO ="+tripBO.toString());
            EventBus.getDefault().post(new CarProtocolNewTripEvent(macAddress,tripBO));
            EventBus.getDefault().post(new CarProtocolNewTripsEvent(macAddress,tripBOList));

            lastSavedDistance = currentDistance;
            lastSavedDate = 0L;
        }
    }

    /**
     * The end timestamp doubles as the trip id, and the end info holds mileage and battery level,
     * while the start info carries only date and mileage.
     */
    private TripBO buildTripBO(long StartDate, long endDate, float distanceStart, float distanceEnd, int battery){
        TripBO tripBO = new TripBO();
        tripBO.setCarID(macAddress);
        tripBO.setIdTrip(endDate);
        tripBO.setSource("CYCLING");
        tripBO.setDistance(distanceEnd-distanceStart);

        CarInfoBO carInfoStart = new CarInfoBO();
        carInfoStart.setDateInfo(new Date(StartDate));
        carInfoStart.setMileage(distanceStart);

        CarInfoBO carInfoEnd = new CarInfoBO();
        carInfoEnd.setDateInfo(new Date(endDate));
        carInfoEnd.setMileage(distanceEnd);
        carInfoEnd.setFuelLevel(battery);

        tripBO.setCarInfoStart(carInfoStart);
        tripBO.setCarInfoEnd(carInfoEnd);

        return tripBO;
    }

    private class CyclingBTGattCallback extends BluetoothGattCallback {

        /**
         * Reconnection attempts left after a disconnect; reset to 3 on each successful connection.
         */
        private int max_autoconnexion=3;

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // On connection, announces it as a sticky event and starts discovery; the handle is
            // stored only in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED){
                Logger.get().d(getClass()," ","onConnectionStateChange","GATT Connected");
                EventBus.getDefault().postSticky(new CarProtocolCarConnectedEvent(ProtocolEnum.CYCLING, macAddress, false));
                max_autoconnexion=3;
                //discovery service
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

				// The old handle is closed before any retry, since startService opens a new one.
				gatt.disconnect();
				gatt.close();

				// Retries up to three times in a row; the fourth disconnect without an intervening
				// connection gives up, clears the handle, posts a sticky disconnected event and
				// saves the pending trip.
				if(max_autoconnexion>0)
				{
					startService();
					max_autoconnexion--;
				}
				else
				{
					Logger.get().d(getClass()," ","onConnectionStateChange","GATT Disconnected");
					idleTimer.cancel();
					bluetoothGatt = null;
					EventBus.getDefault().postSticky(new CarProtocolCarDisconnectedEvent(ProtocolEnum.CYCLING, macAddress));

					//Trying to save new trip
					doSaveTrip();

				}
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
             // Only the cycling measurement characteristic is handled; other notifications are
             // ignored.
             if (characteristic.getUuid().equals(UUID_CYCLING_CHARACTERISTIC)){
                 String value = HexAsciiHelper.bytesToHex2(characteristic.getValue());

                 //Set date value for first trip
                 if (Double.doubleToRawLongBits(lastSavedDate) == 0L){
                     // A zero start date means no trip is in progress, so this notification marks
                     // its start.
                     lastSavedDate = System.currentTimeMillis();
                 }

                 // get distance
                 double distanceM = CyclingReaderHelper.getDistanceMValue(value, isBike);
                 double distanceKM = distanceM * ONE_METER_IN_KM;

                 // Init save distance in case it wasn't set
                 if (Double.doubleToRawLongBits(lastSavedDistance) == 0L ){
                     // When the baseline is unset, it starts from the end mileage of the last
                     // stored trip, so the next trip continues from that mileage, or from the
                     // current reading when no trip is stored. A zero baseline after this leaves
                     // it unset, so the lookup repeats on the next notification.
                     CarProtocolService processService = CarProtocolService.this;
                     TripBO tripLast = processService.tripDAO.getLastTrip(processService.macAddress);
                     if (tripLast!=null){
                         lastSavedDistance = tripLast.getCarInfoEnd().getMileage();
                     }
                     else{
                         lastSavedDistance = distanceKM;
                     }
                 }
                 Logger.get().d(getClass()," ","onCharacteristicChanged","Distance (in km) :" + distanceKM);

                 //Storage in memory
                 if (distanceKM > currentDistance) {
                     //set idle timer clock
                     currentDate = System.currentTimeMillis();
                     Logger.get().d(getClass(), " ", "onCharacteristicChanged", "Current timestamp (in km) :" + currentDate);

                     // Only an increase restarts the idle timer and moves currentDate; a repeated
                     // or lower reading leaves both as they were, so five minutes without progress
                     // triggers a save.
                     idleTimer.cancel();
                     idleTimer.start();
                 }
                 // Stored even when lower than before; if it drops below lastSavedDistance,
                 // doSaveTrip saves nothing until the reading passes it again.
                 currentDistance = distanceKM;

                 // Get speed
                 currentSpeed = CyclingReaderHelper.getSpeedKMperH(value,isBike);
                 Logger.get().d(getClass()," ","onCharacteristicChanged","Speed (in km/h):" + currentSpeed);

                 // Read Battery level
                 readBatteryLevel();
             }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            // Publishes a car-info snapshot combining the fresh battery value with the latest
            // distance and its date.
            if (characteristic.getUuid().equals(UUID_BATTERY_CHARACTERISTIC)){
                String value = HexAsciiHelper.bytesToHex(characteristic.getValue());
                currentBattery = HexAsciiHelper.hexToDec(value);
                Logger.get().d(getClass()," ","onCharacteristicRead","Battery :"+  currentBattery);

                CarInfoBO carInfoBO = new CarInfoBO();
                carInfoBO.setDateInfo(new Date(currentDate));
                carInfoBO.setMileage((float) currentDistance);
                carInfoBO.setFuelLevel(currentBattery);
                EventBus.getDefault().post(new CarProtocolCarInfoSuccessEvent(macAddress,carInfoBO));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS){
                // Only here does the connection count as established; a failed discovery leaves
                // bluetoothGatt null and sets up no subscription.
                bluetoothGatt = gatt;
                subscribeToCyclingData();
            }
        }
    }

    /**
     * Not managed for CYCLING
     */

    @Override
    public boolean renewTokens() { return false; }
    /**
     * Like renewTokens, the remaining interface methods do nothing or return empty lists, null,
     * false or zero, except insertDataBO.
     */
    @Override
    public void setCulture(String culture) { }
    @Override
    public List<AlertBO> listAlerts(String vin) { return Collections.emptyList(); }
    @Override
    public List<Integer> getInvalidTripIdForVin(String vin) { return Collections.emptyList(); }
    /**
     * Only the trips are stored; the alert list is ignored.
     */
    @Override
    public void insertDataBO(String vin, List<AlertBO> listAlertBO, List<TripBO> listTripBO) { tripDAO.bulkInsertTripBOs(listTripBO); }
    @Override
    public List<AlertBO> getCurrentAlerts(String vin) { return Collections.emptyList(); }
    @Override
    public String getAlertTitle(AlertBO alert) { return null; }
    @Override
    public boolean deleteAlert(String vin, long idAlert) { return false; }
    @Override
    public String getAlertDescription(AlertBO alert) { return null; }
    @Override
    public String getAlertLevel(String codeAlert) { return null; }
    @Override
    public String getAlertTitle(String codeAlert) { return null; }
    @Override
    public String getAlertDescription(String codeAlert) { return null; }
    @Override
    public Uri exportTrips(Context context, List<String> vinList, String filePath) { return null; }
    @Override
    public int importTrips(Context context, String vin, Uri fileToImport, boolean replaceExistingTrip) { return 0; }
    @Override
    public int importTrips(Context context, String vin, String filePath, boolean replaceExistingTrip) { return 0; }
    @Override
    public void importTrips(Context context, String vin, Uri fileToImport) { }
    @Override
    public void reloadTrips(String vin, Date beginDate, Date endDate) { }
    @Override
    public void recordPostion(String vin, boolean isRecordMode) { }
    @Override
    public void reloadAlerts(String vin) { }
    @Override
    public void reloadCarInfo(String vin) {}
    @Override
    public CarInfoBO getCarInfoFirstTrip(String vin) { return null; }
    @Override
    public float getAverageConsumptionLastDays(String vin, int days, long tolerance, List<Integer> categoryFilter) { return 0; }
    @Override
    public void setForceReload(boolean forceReload) {}
    @Override
    public void activate(String vin, boolean pushNotifEnabled) { }
    @Override
    public boolean autocheck(String vin) { return false; }
    @Override
    public List<TripPositionBO> getTripPositions(String vin, long tripNumber) { return Collections.emptyList(); }
    @Override
    public void resetActivation(String vin) { }

    @Override
    public boolean isDestinationFunctionAvailable(String vin) {
        return false;
    }


}
