package com.peldeto.carprotocol.smartapps.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.peldeto.carprotocol.interfaces.event.CarProtocolCarConnectedEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolCarConnectionFailedEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolCarDisconnectedEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewTripEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewTripsEvent;
import com.peldeto.carprotocol.smartapps.bluetooth.ActivationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.ErrorResult;
import com.peldeto.carprotocol.smartapps.bluetooth.Protocol;
import com.peldeto.carprotocol.smartapps.bluetooth.ProtocolActivator;
import com.peldeto.carprotocol.smartapps.bluetooth.ProtocolListenerInterface;
import com.peldeto.carprotocol.smartapps.bluetooth.TripMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.TripProcessingResult;
import com.peldeto.carprotocol.smartapps.bluetooth.message.Message;
import com.peldeto.carprotocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.smartapps.exception.ObjectNotFoundException;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Android service dedicated to communications with the SMEG to receive trip information
 */
public class SmartAppsAndroidService extends Service implements
		ProtocolListenerInterface {

	/**
	 * the VIN of the vehicle used with the startService() intent
	 */
	public static final String EXTRA_VIN = "EXTRA_VIN";

	/**
	 * time to wait (in ms) before sending a pending activation request to the SMEG (after authentication).
	 */
	private static final int PENDING_ACTIVATION_DELAY = 5000;

	/**
	 * time to wait (in ms) to batch new trips notification to CarProtocol application on HU.
	 */
	private static final int BATCH_TRIPS_BROADCAST_WAITING_PERIOD = 2000;

	private static final String PREF_PROTOCOL_SERVICE_RUNNING = "PROTOCOL_SERVICE_RUNNING";
	
	private static final String PREF_PROTOCOL_SERVICE_VIN = "PROTOCOL_SERVICE_VIN";
	
	/**
	 * true if the service was flagged as running in the preferences
	 */
	public static boolean isServiceRunningBeforeShutdown(Context ctx){
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(PREF_PROTOCOL_SERVICE_RUNNING, false);
	}
	
	public static String getVinToRestartService(Context ctx){
		return  PreferenceManager.getDefaultSharedPreferences(ctx).getString(PREF_PROTOCOL_SERVICE_VIN, null);
	}
	
	public static void setServiceRunning(Context ctx, boolean bRunning, String vin){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Two separate commits; if the process dies between them, the running flag and the VIN can
		// disagree.
		pref.edit().putBoolean(PREF_PROTOCOL_SERVICE_RUNNING, bRunning).commit();
		pref.edit().putString(PREF_PROTOCOL_SERVICE_VIN, vin).commit();
	}

	private Protocol protocolInstance;

	/**
	 * the VIN of the vehicle currently associated to an SMEG
	 */
	private String currentVin;

	/**
	 * service managing vehicle configurations in database
	 */
	private VehicleConfigService vehicleService;
	
	/**
	 * service managing trips in database
	 */
	private TripMessageProcessService tripProcessService;

	/**
	 * list of recently stored trips (within the last X seconds) not yet notified to the CarProtocol app on HU.  
	 */
	private List<Long> tripNotNotified;
	
	/**
	 * listening to Bluetooth state changes: initializes the protocol when Bluetooth is on, stops the connection when it is off
	 */
	private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
				int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				// Only the final ON and OFF states act; the transitional states are ignored.
				if(bluetoothState ==  BluetoothAdapter.STATE_ON ){
					LibLogger.getOnServer().d(SmartAppsAndroidService.class,"onReceive","Bluetooth is ON" );
					doProtocolInitialization();
				}
				else if(bluetoothState ==  BluetoothAdapter.STATE_OFF){
					LibLogger.getOnServer().d(SmartAppsAndroidService.class,"onReceive","Bluetooth is OFF" );
					// The connection is reported as lost before it is stopped, because Bluetooth
					// is already gone.
					EventBus.getDefault().post(new CarProtocolCarDisconnectedEvent());
					ProtocolActivator.stopConnection();
				}
			}
		}
	};
	
	/**
	 * true if bluetooth life cycle authentication messages (request/ack) 
	 * have been received from the SMEG 
	 */
	private boolean isAuthenticationRequestReceived = false;

	@Override
	public final void onCreate() {
		super.onCreate();
		LibLogger.getOnServer().d(SmartAppsAndroidService.class, "onCreate", " Creating SmartApps Android Service...");
		
		/* 
		 * Listening to Bluetooth state changes
		 */
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(bluetoothStateReceiver, filter);
		
		this.vehicleService = new VehicleConfigService(this);
		this.tripProcessService = new TripMessageProcessService(this);
		
		this.tripNotNotified = Collections.synchronizedList(new ArrayList<Long>());
	}
	
	// ------------------------------------------
	// ANDROID STARTUP MANAGEMENT
	// ------------------------------------------

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String methodName = "onStartCommand";
		LibLogger.getOnServer().d(getClass(), methodName, "Received start id " + startId + ": " + intent);
		/* 
		 * The startService() method is called explicitly (intent != null) to request the vehicle communication service to start. 
		 * We must specify the VIN of the vehicle expected.
		 * 
		 * OR it is automatically restarted by the Android OS after the service got killed
		 * intent == null and we must use the VIN stored in the shared preferences.  
		 */
		if (intent != null) { // when the service is started explicitly
			if (intent.hasExtra(EXTRA_VIN)) {
				// A repeated start with the same VIN, ignoring case, keeps the running protocol.
				// If the current VIN is null, equalsIgnoreCase returns false and the protocol is
				// initialized. A null extra value would throw here.
				if (intent.getStringExtra(EXTRA_VIN).equalsIgnoreCase(
						this.currentVin)) {
					LibLogger.getOnServer()
							.w(SmartAppsAndroidService.class,
									methodName,
									"VIN =" + this.currentVin
											+ " not changed, protocol continue running ");
				} else {
					this.currentVin = intent.getStringExtra(EXTRA_VIN);
					doProtocolInitialization();

				}
			} else {
				
				LibLogger
						.getOnServer()
						.w(SmartAppsAndroidService.class,
								methodName,
								"No VIN extra found with startService() intent. Stopping the Android service...");
				// Without a VIN the service cannot authenticate with the SMEG, so it stops itself.
				stopSelf();
			}
		} else { // when the service is restarted by the OS, the VIN is read from the shared preferences
			// After the OS restarts the service, the VIN comes from the preferences written by
			// setServiceRunning.
			this.currentVin = getVinToRestartService(this);
			if(this.currentVin!=null){
				LibLogger.getOnServer().d(SmartAppsAndroidService.class, methodName, "Restarting after killed");
				doProtocolInitialization();
			}else{
				LibLogger
				.getOnServer()
				.w(SmartAppsAndroidService.class,
						methodName,
						"No VIN found for service automatically restarted after killed. Stopping the Android service...");
				stopSelf();
			}
		}
		// run until explicitly stopped.
		return START_STICKY;
	}

	@Override
	public final IBinder onBind(Intent intent) {
		// no Android binder
		return null;
	}

	@Override
	public final void onDestroy() {
		LibLogger.getOnServer().d(SmartAppsAndroidService.class,
				"onDestroy", " Service is destroyed");
		
		// Unregistering can throw if the receiver is not registered, so the error is only logged
		// and destruction continues.
		try{unregisterReceiver(this.bluetoothStateReceiver);}
		catch(Exception e){
			LibLogger.getOnServer().w(SmartAppsAndroidService.class, "onDestroy", "Could not unregister receivers =>"+e.getMessage());
		}
		super.onDestroy();
	}

	private void doProtocolInitialization(){
		// The protocol is started once. Later calls only update the VIN and reconnect, so the
		// listener is never registered twice.
		if (this.protocolInstance == null){
			LibLogger.getOnServer().d(getClass(), "doProtocolInitialization", "initializeProtocol with VIN = %s",  this.currentVin);
			initializeProtocol();
		}else{
			LibLogger.getOnServer().d(getClass(), "doProtocolInitialization", "reInitializeConnection with VIN = %s", this.currentVin) ;
			this.protocolInstance.setVin(this.currentVin);
			ProtocolActivator.reInitializeConnection();
        }
	}
	private void initializeProtocol() {
		LibLogger.getOnServer().d(SmartAppsAndroidService.class, "initializeProtocol",	"start");
		
		// The protocol may not start; in that case protocolInstance stays null and the next call
		// tries to start it again.
		this.protocolInstance = ProtocolActivator.startProtocol(false);
		if (this.protocolInstance != null) {
			this.protocolInstance.registerListener(this);
			String vinTmp = currentVin;
            LibLogger.getOnServer().d(SmartAppsAndroidService.class, "initializeProtocol",	"currentVin : %s", this.currentVin);
			if (vinTmp!=null) {
                this.protocolInstance.setVin(vinTmp);
            }
			// mandatory if we want the vehicle to talk with us 
	        this.protocolInstance.enableEncryption(true);
	        this.protocolInstance.enableAuthentication(true);
	        
		}		
	}


	

	// ------------------------------------------------------- PROTOCOL LISTENER METHODS -------------------------------------------------------------------------------

	/**
	 * Callback from Protocol singleton, when a Bluetooth connection transition occurs, Bluetooth connected or disconnected
	 */
	@Override
	public void onConnectionStatusChanged(boolean isConnected) {
		if (!isConnected) {
			LibLogger.getOnServer().d(SmartAppsAndroidService.class,
					"onConnectionStatusChanged", "Bluetooth disconnection received");
			EventBus.getDefault().post(new CarProtocolCarDisconnectedEvent());
			
			BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
			 // Disconnection while Bluetooth is still enabled and no authentication request was received:
	         // treated as an authentication failure.
			if(!this.isAuthenticationRequestReceived && btAdapter!=null && btAdapter.isEnabled()){
				LibLogger.getOnServer().d(SmartAppsAndroidService.class,
						"onConnectionStatusChanged", "authentication failure");
				 
				EventBus.getDefault().post(new CarProtocolCarConnectionFailedEvent(currentVin, "ERROR AUTHENTICATION"));

			}
		} else { 
			// Reset on every new connection so a previous session's authentication does not hide a
			// failure on this one.
			this.isAuthenticationRequestReceived = false;
			LibLogger.getOnServer().d(SmartAppsAndroidService.class,
					"onConnectionStatusChanged",
					"now connected (not authenticated)");
			
		}
	}

	/**
	 * Callback from Protocol singleton, when Authentication request is received.
	 */
	@Override
	public void onAuthenticationRequestReceived(boolean isActiveSMEG) {
		this.isAuthenticationRequestReceived = true;	
		LibLogger.getOnServer().d(SmartAppsAndroidService.class,
				"onAuthenticationRequestReceived", " current status of activation on the SMEG = "
                + isActiveSMEG);
	}

	/**
	 * Callback from Protocol singleton, for SMEG authentication,  
	 * it's implicitly assumed we already have a VIN set and updated in database
	 */
	@Override
	public final String getVinForAuthenticationValidation() {
		LibLogger.getOnServer().d(SmartAppsAndroidService.class,
				"getVinForAuthenticationValidation ",
				" returning to the SMEG, VIN = " + this.currentVin);
		// May be null if the service was restarted with no stored VIN.
		return this.currentVin;
	}

	/**
	 * Callback from Protocol singleton when the Session ACK is sent to the SMEG, we should be now connected (data exchanges)
	 */
	@Override
	public final void onAuthenticationAckSent() {
		LibLogger.getOnServer().d(SmartAppsAndroidService.class,
				"onAuthenticationAckSent ",
				"we should be now connected (authenticated).");
	
		// Posted before the activation handling, so listeners learn of the connection even if the
		// vehicle configuration is missing.
		EventBus.getDefault().post(new CarProtocolCarConnectedEvent());
						
		handleActivationRequest();
		
	}

	private void handleActivationRequest() {
		try{									
			final VehicleConfigBO vehicle = vehicleService.getVehicleConfig(currentVin);
			
			// If the BTEL type read from the protocol differs from the stored one, update it
			if( protocolInstance != null && protocolInstance.getBtelType() > 0 && vehicle.getBtelType() != protocolInstance.getBtelType() ){
				vehicle.setBtelType(protocolInstance.getBtelType());
				vehicleService.updateVehicleConfig(vehicle);
			}
			
			if (vehicle.isActivationPending()){
				// Posted on the main looper so the delayed send runs there whatever thread
				// delivered the callback.
				final Handler handler = new Handler(Looper.getMainLooper());
				/*
				 * send the pending activation request to the SMEG after a delay
				 */
				handler.postDelayed(new Runnable() {
					public void run() {
						// The result of sendActivation is ignored here; a failed send leaves the
						// vehicle pending, so it is retried on the next authentication.
						sendActivation(createActivationRequestMessage(vehicle.isDataRecordingActivatedOnApp()));
					}
				}, PENDING_ACTIVATION_DELAY);

			} else {// activation request not pending: nothing to resend
				LibLogger.getOnServer().d(SmartAppsAndroidService.class,
						"handleActivationRequest",
						"activation request was already sent for this vehicle");
			}

		}catch(ObjectNotFoundException e){
			LibLogger.getOnServer().d(SmartAppsAndroidService.class, "handleActivationRequest", " ERROR =>"+e.getMessage());
		}
		
	}

	/**
	 * create an activation request message
	 * @param activate : true if data recording is activated on the app, otherwise false
	 */
	private ActivationRequestMessage createActivationRequestMessage(boolean activate) {
		ActivationRequestMessage message = new ActivationRequestMessage();
        message.setKeepExistingData(false);
		message.setDeactivatePositionRecording(false);
		LibLogger.getOnServer().d(SmartAppsAndroidService.class,"createActivationRequestMessage", " message created with flag DeactivateServiceOnHU = "+ !activate);
			// The flag is the inverse of the app setting: recording active on the app means the
			// service is not deactivated on the HU.
			message.setDeactivateServiceonHU(!activate);
		return message;
	}
	
	
	/**
	 * Sends to SMEG a Data Recording ACTIVATION request (new or pending).
	 * Returns false if the message could not be sent.
	 * 
	 * When the event (ActivationAckEvent) will be received from SMEG,
	 * set in database to not pending
	 */
	private boolean sendActivation(ActivationRequestMessage activationRequest){
		String methodName = "sendActivation";
		boolean status = true;
		LibLogger.getOnServer().d(SmartAppsAndroidService.class, methodName, " to SMEG with activation status = "+activationRequest.getActivationStatus());
		if(protocolInstance != null && protocolInstance.sendActivation(activationRequest)){
			LibLogger.getOnServer().d(SmartAppsAndroidService.class, methodName, " successfully sent to the SMEG, waiting for its response...");
		}else{
			LibLogger.getOnServer().d(SmartAppsAndroidService.class, methodName, " Activation message was no correstly sent to the SMEG. Activation is still pending. Will retry later...");
			status= false;
		}
		return status;
	}

	
	@Override
	public void onActivationAckReceived(short tripCount, boolean bActive) {
		LibLogger.getOnServer().d(
				SmartAppsAndroidService.class,
				"onActivationAckReceived",
				"response from SMEG => current status of Data Recording on SMEG = " + bActive + " AND tripCount = "+tripCount);

		
		// set pending to false in database for the current vehicle
		try{
			VehicleConfigBO vehicle = vehicleService.getVehicleConfig(currentVin);
			// Pending is cleared only when the SMEG reports recording active; an inactive answer
			// leaves the request pending.
			if(bActive){
				if(vehicle.isActivationPending()){
					// The BTEL type is saved in the same update that clears the pending flag.
					if( protocolInstance != null && protocolInstance.getBtelType() > 0 && vehicle.getBtelType() != protocolInstance.getBtelType() ){
						vehicle.setBtelType( protocolInstance.getBtelType() );
					}
					vehicle.setActivationPending(false);
					vehicleService.updateVehicleConfig(vehicle);
					LibLogger
					.getOnServer()
					.d(SmartAppsAndroidService.class, "activationResponse", "now marked as sent (not pending) in the database");
				}
			}
		}catch(ObjectNotFoundException e){
			LibLogger.getOnServer().d(SmartAppsAndroidService.class, "activationResponse", "ERROR => "+e.getMessage());
		}
		
	}

	@Override
	public final void onActivationAckTimeout(Message messageSent) {
		LibLogger.getOnServer().w(SmartAppsAndroidService.class, "acknowledgmentTimeout"," no response from SMEG after the activation request was sent. Activation Request is still pending");
	}


	@Override
	public TripProcessingResult onTripMessageReceived(TripMessage msg) {
		TripProcessingResult result = TripProcessingResult.SUCCESS;
		String methodName = "onTripMessageReceived";
		LibLogger.getOnServer().i(SmartAppsAndroidService.class, methodName, msg.toString());
		// Stays -1 unless insertTrip returns, so any exception leads to the failure branch below.
		long id = -1;
		try{
			// store the trip in the database
			id = this.tripProcessService.insertTrip(currentVin, msg);
		}catch(ObjectAlreadyExistsException e){
			LibLogger.getOnServer().w(SmartAppsAndroidService.class, methodName, "This Trip (VIN, TripNumber)  already exists in database");
			result = TripProcessingResult.DATA_VALIDATION_FAILURE;
		}catch(Exception e){
			LibLogger.getOnServer().e(SmartAppsAndroidService.class, methodName, "unexpected exception when inserting trip !",e);
		}
	
	
		// An id of -1 means nothing was stored. A duplicate (VIN, trip number) keeps
		// DATA_VALIDATION_FAILURE, while any other failure is reported to the SMEG as
		// APPLICATION_FAILURE.
		if(id ==-1){ 
			if(result!=TripProcessingResult.DATA_VALIDATION_FAILURE){
				LibLogger.getOnServer().e(SmartAppsAndroidService.class, methodName, "trip could not be inserted in database");
				result = TripProcessingResult.APPLICATION_FAILURE;
			}
		}else{
			LibLogger.getOnServer().i(getClass(), methodName, "trip inserted OK id= "+id+"-"+currentVin);

			EventBus.getDefault().post(new CarProtocolNewTripEvent(currentVin, id));
			// add the new trip id to a list that will be broadcasted whithin the following time period 
			synchronized(this.tripNotNotified){
				this.tripNotNotified.add(id);
				
				
				// only one batch broadcast task at a time
				if(this.semaphoreBatchTripsBroadcast.tryAcquire()){
					BatchTripBroadcastTask broadcastTask = new BatchTripBroadcastTask();
					broadcastTask.execute();
				}
			}
			
			// Alert extraction runs only after a successful insert, and its failure does not
			// change the result returned to the SMEG.
			try{
				// launching alert extraction will automatically create alerts in database for previously inserted trip
				int nbAlertProcessed = this.tripProcessService.extractAlerts(currentVin, msg);
				LibLogger.getOnServer().d(SmartAppsAndroidService.class, methodName, "number of alerts created for this trip ="+ nbAlertProcessed);

				
				
			}catch(Exception e){
				LibLogger.getOnServer().e(SmartAppsAndroidService.class, methodName, "unexpected exception when extracting alerts !", e);
			}

		}// trip inserted OK
		
		
		LibLogger.getOnServer().i(SmartAppsAndroidService.class, methodName, "finished. Result to be sent to SMEG  = " + result.name());

		return result;
	}

	@Override
	public void onError(ErrorResult errorResult) {
		LibLogger.getOnServer().e(SmartAppsAndroidService.class, "onError", "error =" + errorResult.name());
	}

	@Override
	public void onInternalError(com.peldeto.carprotocol.smartapps.bluetooth.InternalError internalError) {
		LibLogger.getOnServer().e(SmartAppsAndroidService.class, "onInternalError", "error =" + internalError.name());
	}
	

	
	
	//------------------------------------------------------------------- ASYNC TASK -------------------------------------------------
	/**
	 * posts to the CarProtocol application an EventBus event listing the new trips inserted in database.</br>
	 * the event is effectively sent after a delay of waiting new trips,  
	 * the list of new trips ids is then sent to the CarProtocol application on HU
	 */
	private Semaphore semaphoreBatchTripsBroadcast = new Semaphore(1);
	
	private class BatchTripBroadcastTask extends AsyncTask<Void, Void, Void>{
		/**
		 * Starts at 1 because the task is only launched after one trip id has been added, so the
		 * first period waits for anything beyond that one.
		 */
		private int currentNumOfTripNotNotified = 1;
		
		public BatchTripBroadcastTask(){}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(BATCH_TRIPS_BROADCAST_WAITING_PERIOD);
				// The loop keeps waiting while the list grows between checks; it ends only after
				// one full period with no new trip, so a steady stream of trips delays the
				// broadcast indefinitely. With trips at 0s, 1s and 3s, the broadcast happens after
				// the period that ends with no new arrival.
				while(tripNotNotified.size()> currentNumOfTripNotNotified){
					currentNumOfTripNotNotified = tripNotNotified.size();
					Thread.sleep(BATCH_TRIPS_BROADCAST_WAITING_PERIOD);
				}
			} catch (InterruptedException e) {
				LibLogger.getOnServer().e(BatchTripBroadcastTask.class, "doInBackground", "BatchTripBroadcastTask interrupted", e);
			}
			return null;
		}
		
		protected void onPostExecute(Void param) {
			LibLogger.getOnServer().i(getClass(),"BatchTripBroadcastTask",  "Broadcast batch new trips received within "+(BATCH_TRIPS_BROADCAST_WAITING_PERIOD/1000)+" seconds, ids ="+tripNotNotified.toString());
			
			
			// A copy of the list is posted so the clear does not empty the list held by the
			// event.
			ArrayList<Long> ids;
			// The copy, the clear and the permit release happen under the list lock, so a trip
			// added afterwards starts a new task.
			synchronized(tripNotNotified){
				ids = new ArrayList<Long>(tripNotNotified);
				tripNotNotified.clear();	// clear the list
				semaphoreBatchTripsBroadcast.release();
			}
			EventBus.getDefault().post(new CarProtocolNewTripsEvent(currentVin,ids));
		}
	}



}
