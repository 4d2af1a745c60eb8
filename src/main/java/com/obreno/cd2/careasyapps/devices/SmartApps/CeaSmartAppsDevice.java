/*
 * Base for smart-apps devices, which sends get, set, subscribe and unsubscribe requests as JSON
 * array strings over the shared connection. When no session exists, each request instead answers
 * its listener with the null-endpoint error. The constructor registers one transport listener,
 * which reconnects when the same endpoint reappears and reports appearance, loss or errors to the
 * device callback. Initialization reads the UIN signal and then finishes or fails the stored
 * initialization callback. Virtual signal commands are expanded, queued in a PoolMsgMannager and
 * the next queued one is started. Discard unregisters the transport listener before the base
 * cleanup runs.
 */
package com.obreno.cd2.careasyapps.devices.SmartApps;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaUtils;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaCertificateCypher;
import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.CeaDeviceAppearedSessionStatus;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuildParameters;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuilderParametersException;
import com.obreno.cd2.careasyapps.devices.CeaDeviceDisappearedCause;
import com.obreno.cd2.careasyapps.devices.CeaDeviceError;
import com.obreno.cd2.careasyapps.devices.ICeaDeviceInitializationCallback;
import com.obreno.cd2.careasyapps.devices.ICeaDeviceSessionCallback;
import com.obreno.cd2.careasyapps.devices.ICompletionCallback;
import com.obreno.cd2.careasyapps.devices.PoolMsgMannager;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.messages.ICeaSessionMsgCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportConnectionCallback;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.virtualExecutor.SignalCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CeaSmartAppsDevice extends CeaDevice {

    private static final String TAG = "CeaSmartAppsDevice";
    /**
     * Set by initialize and read by getUinCallback, so it must be assigned before the UIN request
     * goes out.
     */
    private  ICeaDeviceInitializationCallback callback;
    /**
     * Discard removes exactly this instance from the transport, so it must stay the same object
     * that was registered.
     */
    private ITransportConnectionCallback transportConnectionCallback = null;
    /**
     * Stays null when the constructor receives null build parameters.
     */
    private CeaSmartAppsDeviceBuildParameters buildParameters= null;

    /**
     * Receives commands from treatSignalCommands, and gets removeMsg(null) when the same endpoint
     * reconnects.
     */
    private PoolMsgMannager smartappsPoolMsgMannager;


    /**
     * Package-private, so only classes in this package can call it. Null parameters are accepted.
     * Parameters of any type other than CeaSmartAppsDeviceBuildParameters throw before the
     * transport listener is registered.
     */
    CeaSmartAppsDevice(CeaEnvironment ceaEnv,
                       Context context,
                       CeaConnection ceaConnection,
                       CeaSignalsManager commandsManager,
                       CeaDeviceBuildParameters buildParameters)
    throws
    CeaDeviceBuilderParametersException{
        super(ceaEnv,context,ceaConnection,commandsManager);
        setDeviceCypher(CeaCertificateCypher.RSA);

        if(buildParameters!=null){
            if(buildParameters instanceof CeaSmartAppsDeviceBuildParameters){
                this.buildParameters = (CeaSmartAppsDeviceBuildParameters)buildParameters;
            }else{
                throw new CeaDeviceBuilderParametersException("The Builder Parameters are incorrect");
            }
        }


        //Monitor the current connection and set the new callback
        if(transportConnectionCallback==null){
            transportConnectionCallback = getTransportConnectionCallback();
        }

        // From here on, transport events reach this device until discard removes the callback.
        getCeaConnection().getCeaTransport().addConnectionCallback(transportConnectionCallback);

        smartappsPoolMsgMannager =  new PoolMsgMannager(this);
    }

    @Override
    protected void executeCommandFromSignal(SignalCommand command){
        super.executeCommandFromSignal(command);
    }

    /**
     * The anonymous listener reaches the device through CeaSmartAppsDevice.this and the inherited
     * deviceCallback field.
     */
    private ITransportConnectionCallback getTransportConnectionCallback() {
        return  new ITransportConnectionCallback() {

            @Override
            public void onEndpointFound(CeaEndpoint ceaEndpoint) {
                Log.d(TAG, "onEndpointFound: ");


                // Only an endpoint whose URI equals this connection's URI counts as this device
                // coming back. Any other endpoint is reported to the device callback as
                // CONNECTION_LOST.
                if(ceaEndpoint.getEndpointURI().equals(getCeaConnection().getURI())){

                    Log.d(TAG, "onEndpointFound: same uri ");

                    CeaSmartAppsDevice.this.getCeaConnection().connectEndpoint(new ICeaSessionMsgCallback() {
                        @Override
                        public void success(String subscriptor, CEAStatus status, byte[] data) {
                            if(status.getCode()== CEACommunicationsStatus.OK.getCode()){

                                if(deviceCallback !=null){

                                    // The session state is read after a successful reconnect:
                                    // WITH_SESSION if the connection reports an open session,
                                    // otherwise WITH_NO_SESSION.
                                    CeaDeviceAppearedSessionStatus appearedSessionStatus = CeaDeviceAppearedSessionStatus.WITH_NO_SESSION;
                                    if(CeaSmartAppsDevice.this.isSessionOpened()){
                                        appearedSessionStatus = CeaDeviceAppearedSessionStatus.WITH_SESSION;
                                    }

                                    // Runs before the listener is told the device appeared, so the
                                    // listener sees the pool after removeMsg(null).
                                    smartappsPoolMsgMannager.removeMsg(null);

                                    deviceCallback.onSmartAppsDeviceAppeared(CeaSmartAppsDevice.this,appearedSessionStatus);
                                }
                            }else{
                                Log.d(TAG, "Error reconnecting device.");
                                if(deviceCallback !=null){
                                    // The session's status code is mapped to a device error, so
                                    // the listener receives the same code that came back.
                                    deviceCallback.error(CeaSmartAppsDevice.this, CeaDeviceError.getCeaDeviceErrorFromCode(status.getCode()));
                                }
                            }

                        }

                        @Override
                        public void onAltranData(byte[] bytes) {
                            Log.d(TAG, "onAltranData: ");
                        }

                        @Override
                        public void error(CeaError ceaError) {

                            Log.d(TAG, "Error reconnecting device.");

                            if(deviceCallback !=null){
                                // The transport error's code and message are copied into the
                                // device error.
                                deviceCallback.error(CeaSmartAppsDevice.this,new CeaDeviceError(ceaError.getCode(),ceaError.getMessage()));
                            }
                        }
                    });

                }else {
                    Log.d(TAG, "onEndpointFound: Different uri");
                    if(getDeviceCallback()!=null)
                        getDeviceCallback().error(CeaSmartAppsDevice.this, CeaDeviceError.CONNECTION_LOST);
                }

            }

            // Only codes 540 and 541 lead to a disappeared notice. Any other code passes through
            // with no effect.
            @Override
            public void onDisconnect(CeaError ceaError) {

                // 540: the endpoint has disappeared
                if(ceaError.getCode()==540){
                    if(deviceCallback !=null){
                        deviceCallback.onSmartAppsDeviceDisappeared(CeaSmartAppsDevice.this,CeaDeviceDisappearedCause.DEVICE_LOST);
                    }
                }

                // 541: the transport has disappeared
                if(ceaError.getCode()==541){
                    if(deviceCallback !=null){
                        deviceCallback.onSmartAppsDeviceDisappeared(CeaSmartAppsDevice.this,CeaDeviceDisappearedCause.TRANSPORT_LOST);
                    }
                }

            }

            @Override
            public void onError(CeaError ceaError) {

                // Only logged; neither the device callback nor any listener is notified.
                Log.d(TAG, "onError: " + ceaError);

            }

            @Override
            public void onEndpointDissappeared(List<String> uris) {
                //Not treated in here because it has no interest



            }

            @Override
            public void onConnect(CeaEndpoint ceaEndpoint) {


            }
        };
    }


    /**
     * Removes the transport listener before the base cleanup, so reconnect and disappearance
     * events no longer reach a discarded device.
     */
    @Override
    protected void discard(ICompletionCallback completionCallback){
        Log.d(TAG, "discard: ");

        if(transportConnectionCallback!=null){
            ceaConnection.getCeaTransport().removeConnectionCallback(transportConnectionCallback);

        }

        super.discard(completionCallback);
    }


    //############## HMI CALLs ###############
    public void createHMIElement(JSONArray alertString, JSONArray softButtons, ISubscribeCallbackListener listener){


        // For example, alert strings ["Hi"] and no buttons give
        // [{"UI.Alert":{"alertStrings":["Hi"],"softButtons":[]}}].
        String message = formatHMIMessage(alertString,softButtons);

        // Built with the name "UI.Alert" together with a subscribe listener, just as
        // subscribeNative builds one with its own signal name.
        ICeaSessionMsgCallback messageCallback = buildBaseSignalDataSessionMsgCallback("UI.Alert", listener);

        // Without a session nothing is sent. A CEASDKException from subscribe goes to the same
        // listener as an error.
        if(ceaConnection.hasCeaSession()){
            try {
                ceaConnection.subscribe(message,messageCallback);
            } catch (CEASDKException e) {
                listener.error(this,buildExceptionError(e));
            }
        }else{
            sendNullEndpointErrorMessage(listener);
        }
    }

    public void removeHMIElement(JSONArray alertString, JSONArray softButtons, ICallbackListener listener){

        // Unsubscribing HMI elements is not implemented; only the missing session is reported
        formatHMIMessage(alertString,softButtons);

        if(!ceaConnection.hasCeaSession()){
            sendNullEndpointErrorMessage(listener);
        }

    }

    /**
     * A failed put is only logged, and the partly filled object is still wrapped. The result is
     * therefore always a one-element JSON array string.
     */
    private String formatHMIMessage(JSONArray alertStrings, JSONArray softButtons){
        JSONObject alert = new JSONObject();
        JSONObject alertFather = new JSONObject();

        try {
            alert.put("alertStrings",alertStrings);
            alert.put("softButtons",softButtons);

            alertFather.put("UI.Alert",alert);
        } catch (JSONException e) {
            Log.e(TAG, "formatHMIMessage JSONException: ",e );
        }




        JSONArray father =  new JSONArray();

        father.put(alertFather);

        return father.toString();
    }




    /**
     * Returns false when there is no connection; otherwise it returns the connection's own session
     * flag.
     */
    @Override
    public boolean isSessionOpened(){

        boolean isOpen = false;

        if(getCeaConnection()!=null){
            isOpen = getCeaConnection().isSessionOpened();
        }

        return isOpen;
    }


    @Override
    protected void getValueNative(String signalName, final ICallbackListener listener) {

        ICeaSessionMsgCallback messageCallback = buildBaseSignalDataSessionMsgCallback(listener);

        if(ceaConnection.hasCeaSession()) {

            // The UIN is fetched through the same route initialize uses, passing this listener on.
            // Every other name is wrapped by formatSignalName and sent with a plain get.
            if(signalName.equals("CEA.VehicleData.Configuration.UIN")){
                getUinSignalFromHU(listener);
            }else{
                String signalM = formatSignalName(new String[]{signalName});

                try {
                    ceaConnection.get(signalM,messageCallback);
                } catch (CEASDKException e) {
                    listener.error(this,buildExceptionError(e));
                }
            }
        }else{
            sendNullEndpointErrorMessage(listener);
        }
    }

    /**
     * The signal object is sent as the only element of an array, e.g. {"A":null} becomes
     * [{"A":null}].
     */
    @Override
    protected void getValueNative(JSONObject signal, final ICallbackListener listener) {

        ICeaSessionMsgCallback messageCallback = buildBaseSignalDataSessionMsgCallback(listener);
        if(ceaConnection.hasCeaSession()){

            JSONArray arrayToSend = new JSONArray();
            arrayToSend.put(signal);

            try {
                ceaConnection.get(arrayToSend.toString(),messageCallback);
            } catch (CEASDKException e) {
                listener.error(this,buildExceptionError(e));
            }
        }else{
            sendNullEndpointErrorMessage(listener);
        }
    }



    @Override
    protected void setValueNative(JSONObject signalM, byte[] dataToSend, ICallbackListener listener) {
        boolean isPermissionList = false;

        try{
            // Uses the first name returned by names(). For an object with no keys names() returns
            // null, the exception is only logged, and the request is handled as an ordinary set.
            String signalName = signalM.names().get(0).toString();
            isPermissionList  = signalName.equals("CEA.Permission.List");
        }catch (Exception e ){
            Log.e(TAG, "setValueNative Exception: ",e );
        }


        ICeaSessionMsgCallback messageCallback = buildBaseSignalDataSessionMsgCallback(listener);


        if(ceaConnection.hasCeaSession()){
            // The permission list never goes through set. If a session is already open, the
            // listener gets OK at once and no message is sent; otherwise setPermissionListValue
            // handles it.
            if(isPermissionList){
                if(isSessionOpened()){
                    sendSuccessCode(listener,null,CEACommunicationsStatus.OK.getCode(),null);
                }else{
                    setPermissionListValue(signalM,listener);
                }
            }else{
                JSONArray arrayToSend = new JSONArray();
                arrayToSend.put(signalM);

                try {
                    // The signal goes out as a one-element array, with the raw bytes passed
                    // alongside it.
                    ceaConnection.set(arrayToSend.toString(),messageCallback,false,dataToSend);
                } catch (CEASDKException e) {
                    listener.error(this,buildExceptionError(e));
                }
            }

        }else{
            sendNullEndpointErrorMessage(listener);
        }
    }

    /**
     * Follows the same pattern as the string getValueNative. The name is wrapped by
     * formatSignalName, and both a thrown CEASDKException and a missing session are reported to
     * the listener.
     */
    @Override
    protected void unsubscribeNative(String signal,final ICallbackListener listener) {
        Log.d(TAG, "unsubscribeNative: ");

        ICeaSessionMsgCallback commandResultCallback = buildBaseSignalDataSessionMsgCallback(listener);

        if(ceaConnection.hasCeaSession()){

            String signalM = formatSignalName(new String[]{signal});

            try{

                ceaConnection.unsubscribe(signalM,commandResultCallback);
            }catch (CEASDKException e ){
                listener.error(this,buildExceptionError(e));
            }

        }else{
            sendNullEndpointErrorMessage(listener);
        }

    }

    @Override
    protected void subscribeNative(String signal, final ISubscribeCallbackListener  listener) {

        Log.d(TAG, "subscribeNative: ");

        // Unlike get and unsubscribe, the callback is built from the signal name as well as a
        // subscribe listener.
        ICeaSessionMsgCallback commandResultCallback = buildBaseSignalDataSessionMsgCallback(signal,listener);

        if(ceaConnection.hasCeaSession()){

            String signalM = formatSignalName(new String[]{signal});

            try{

                ceaConnection.subscribe(signalM,commandResultCallback);
            }catch (CEASDKException e ){
                listener.error(this,buildExceptionError(e));
            }

        }else{
            sendNullEndpointErrorMessage(listener);
        }

    }

    /**
     * The signal maps to the string "null" unless the options hold a key equal to json in any
     * letter case, in which case that key's value replaces it. Every other option key is copied
     * beside the signal. Example: signal S with {"JSON":{"a":1},"rate":2} gives
     * [{"S":{"a":1},"rate":2}].
     */
    @Override
    protected void subscribe(String signal, JSONObject options, final ISubscribeCallbackListener  listener) {

        ICeaSessionMsgCallback commandResultCallback = buildBaseSignalDataSessionMsgCallback(signal,listener);

        if(ceaConnection.hasCeaSession()){

            JSONArray jsonArray = new JSONArray();

            JSONObject jsonSignal = new JSONObject();

            try{
                jsonSignal.put(signal,"null");

                if (options!=null){
                    for( Iterator<String> iter = options.keys(); iter.hasNext();){
                        String key = iter.next();

                        if(key.equalsIgnoreCase("json"))
                            jsonSignal.put(signal,options.get(key));
                        else
                            jsonSignal.put(key,options.get(key));
                    }
                }

                jsonArray.put(jsonSignal);
            }catch (JSONException e){
                // If the exception happens before the object is added, the array stays empty and
                // "[]" is what gets subscribed.
                Log.e(TAG, "JSONException Exception on subscribe: ",e);
            }



            String command = jsonArray.toString();

            try {
                ceaConnection.subscribe(command,commandResultCallback);
            } catch (CEASDKException e) {
                listener.error(this,buildExceptionError(e));
            }

        }else{
            sendNullEndpointErrorMessage(listener);
        }

    }

    /**
     * Only logs. Loss of this device's endpoint reaches the device callback through onDisconnect.
     */
    @Override
    protected  void processOnEndpointDissapeared(final List<String> dissapearedUris){
        Log.d(TAG, "setPermissionListValue onEndpointDisappeared over a bad instace of callback");

    }


    /**
     * The callback must be stored before the UIN request is made, because getUinCallback completes
     * it.
     */
    @Override
    protected void initialize(ICeaDeviceInitializationCallback initializationCallback){

        this.callback = initializationCallback;

        getUinSignalFromHU(getUinCallback);
    }

    /**
     * Each branch calls the stored initialization callback exactly once. The error branch also
     * notifies the device callback first.
     */
    private final ICallbackListener getUinCallback = new ICallbackListener() {

        @Override
        public void error(CeaDevice device, CeaError error) {

            Log.e(TAG, "error: While read HU uin "+error.getCode());

            if(getDeviceCallback()!=null)
                getDeviceCallback().error(CeaSmartAppsDevice.this, CeaDeviceError.getCeaDeviceErrorFromCode(error.getCode()));

            Log.e(TAG, "error: this device will be discarded because a error has happened on getUIN");

            // The error code becomes the status code and the substatuses carry over, e.g. code 7
            // with two substatuses gives a status of 7 that holds both.
            CEAStatus errorStatus = new CEAStatus(error.getCode());

            List<CEAStatus> listSubstatus = error.getSubstatuses();

            errorStatus.setSubStatuses(listSubstatus);

            callback.onDeviceInitializationError(errorStatus);
        }

        @Override
        public void result(CeaDevice device, Map resultMap) {

            if(resultMap.containsKey("CEA.VehicleData.Configuration.UIN")){

                // The raw UIN string is kept as car data. The value decoded from the same map by
                // CeaUtils.getAndDecodeUin becomes the UIN. Both are set before the finished
                // notice.
                String uinTemp = (String) resultMap.get("CEA.VehicleData.Configuration.UIN");


                CeaSmartAppsDevice.this.setCarData(uinTemp);
                String uinStr = CeaUtils.getAndDecodeUin(resultMap);


                CeaSmartAppsDevice.this.setUin(uinStr);

                callback.onDeviceInitializationFinished();
            }else {

                Log.e(TAG, "error: this device will be discarded because no data found on getUIN");

                // A result map without the UIN key fails initialization with SERV_UNAVAIL.
                callback.onDeviceInitializationError(new CEAStatus(CEACommunicationsStatus.SERV_UNAVAIL));
            }
        }
    };

    @Override
    public void addCommandFromVirtualSignalManager(SignalCommand command) {
        // Passes virtual signal commands straight to executeCommandFromSignal, which here only
        // delegates to the base implementation.
        executeCommandFromSignal(command);
    }

    /**
     * Answers on the caller's thread before returning; a null connection counts as
     * WITH_NO_SESSION.
     */
    public void isSessionOpened(ICeaDeviceSessionCallback callback){
        Log.d(TAG, "isSessionOpened: ");

        if(ceaConnection!=null && ceaConnection.isSessionOpened())
            callback.result(CeaDeviceAppearedSessionStatus.WITH_SESSION);
        else
            callback.result(CeaDeviceAppearedSessionStatus.WITH_NO_SESSION);

    }


    @Override
    protected void treatSignalCommands(SignalCommand command){

        Log.d(TAG, "treatSignalCommands:");

        // treat may return null, in which case nothing is queued. Otherwise each command is added
        // in array order.
        SignalCommand[] arrayCommand =  virtualSignalsManager.treat(command);

        if(arrayCommand!=null){
            // Add all commands to the queue
            for(SignalCommand cmd : arrayCommand){
                smartappsPoolMsgMannager.addMsg(cmd);
            }
        }

        Log.d(TAG, "treatSignalCommands: current enqueue messages: "+smartappsPoolMsgMannager.size() );

        // Runs even when nothing new was queued, so commands queued earlier can still move
        // forward.
        smartappsPoolMsgMannager.executeNextMsg();

    }


}
