/*
 * Runs a device's signal commands one at a time: commands wait in a concurrent queue, and
 * currentMsg holds the one that is running. addMsg only queues a command. Nothing starts until
 * executeNextMsg, under the lock, takes the head of the queue, wraps its listener and hands the
 * command to the device on a new thread. The wrapped listener clears currentMsg and calls
 * executeNextMsg when the command finishes, so each completion starts the next command. error()
 * fails the running command from outside in the same way. For Harman devices, some trip replies
 * also queue a clear-trip command.
 */
package com.obreno.cd2.careasyapps.devices;

import android.util.Log;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaEvent;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.IEventCallbackListener;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaHarmanDevice;
import com.obreno.cd2.careasyapps.virtualExecutor.SignalCommand;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolMsgMannager {
    private final static String TAG = PoolMsgMannager.class.getSimpleName();
    //Queue of Messages
    private ConcurrentLinkedQueue<SignalCommand> msgQueue;
    //Msg in execution
    private SignalCommand currentMsg;
    /**
     * Guards the changes to currentMsg in executeNextMsg, error and the wrapped callbacks; addMsg
     * and removeMsg do not take it.
     */
    private final Object lock = new Object();
    private CeaDevice mCeaDevice;

    public PoolMsgMannager(CeaDevice ceaDevice) {
        msgQueue = new ConcurrentLinkedQueue<>();
        mCeaDevice = ceaDevice;
    }

    /**
     * Only queues the command; it runs after a later executeNextMsg call finds nothing running.
     */
    public void addMsg(SignalCommand newMsg) {
        if(newMsg != null)
            Log.d(TAG, "addMsg: " + newMsg.getSignalName());
        // A null message is ignored, since the queue does not accept null.
        if(newMsg != null)
            msgQueue.add(newMsg);
    }

    /**
     * With null, the whole queue is emptied and the running command is forgotten, so the next
     * executeNextMsg starts the head of the queue without waiting for the old command to report.
     */
    public void removeMsg(SignalCommand newMsg) {
        if(newMsg != null)
            msgQueue.remove(newMsg);
        else {
            msgQueue.clear();
            currentMsg = null;
        }
    }

    /**
     * Get the number of the msg in the qyene
     * @return int num of msg
     */
    public int size() {
        // Counts only waiting commands; the running one was removed by poll.
        return msgQueue.size();
    }

    /**
     * Returns false when nothing is running or the running command has no listener. Otherwise it
     * reports the error through the wrapped listener and returns true.
     */
    public boolean error(CeaError error) {
        if (currentMsg != null && currentMsg.getCallbackListener() != null) {
            synchronized (lock) {
                // Reads currentMsg again under the lock, because it may have changed after the
                // unlocked check.
                SignalCommand failedMsg = currentMsg;
                if (failedMsg != null && failedMsg.getCallbackListener() != null)
                    failedMsg.getCallbackListener().error(mCeaDevice, error);
                // The wrapped listener's error already clears currentMsg and starts the next
                // command; Java locks are reentrant on the same thread. If currentMsg now holds
                // that next command, this check stops a second advance.
                if (currentMsg == failedMsg) {
                    currentMsg = null;
                    executeNextMsg();
                }
            }
            return true;
        }
        return false;
    }

    /***
     * Method that execute next Msg on the queue.
     *
     * If there is a msg in execution, the nextMsg is maintained in the queue.
     *
     * If the queue is not empty, first the current Msg is discharged and then is execute the new Msg.
     */
    public void executeNextMsg() {
        //The same thread cannot have two msg executing
        Log.d(TAG, "executeNextMsg:");
        synchronized (lock) {
            Log.d(TAG, "executeNextMsg: synchronized");
            // A command is taken only when none is running; otherwise everything stays queued.
            if (currentMsg == null) {
                currentMsg = msgQueue.poll();
                if (currentMsg != null) {
                    // The wrapper must be built while currentMsg is the new command, because its
                    // initializer captures currentMsg.
                    ICallbackListener tmpCallback = getWrappedCallback(currentMsg.getCallbackListener());
                    if(currentMsg != null) {
                        currentMsg.setCallbackListener(tmpCallback);
                    }else
                        Log.d(TAG, "executeNextMsg: currentMsg changed to null");

                    // The command runs on its own thread, so the lock is not held while the device
                    // works; the runnable runs the command captured here.
                    final SignalCommand msgToRun = currentMsg;
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            mCeaDevice.executeCommandFromSignal(msgToRun);
                        }
                    }).start();
                } else
                    Log.d(TAG, "executeNextMsg: The queue is empty");
            } else
                Log.d(TAG, "executeNextMsg: There is a msg in execution");
            Log.d(TAG, "executeNextMsg: end synchronized");
        }
    }

    /**
     * Subscription listeners get a wrapper that moves to the next command only on success or
     * error, while result just passes data through. Every other listener gets an event wrapper
     * that moves on after result or error.
     */
    private ICallbackListener getWrappedCallback(final ICallbackListener listener) {
        ICallbackListener tmpCallback;
        if (listener instanceof ISubscribeCallbackListener) {
            final ISubscribeCallbackListener cea = (ISubscribeCallbackListener) listener;

            tmpCallback = new ISubscribeCallbackListener() {
                SignalCommand command;

                {
                    // Captures the command at wrap time, so later callbacks use it even after
                    // currentMsg has moved on.
                    this.command = currentMsg;
                }

                @Override
                public void error(CeaDevice ceaDevice, CeaError error) {
                    Log.d(TAG, "getWrappedCallback error:" + error.getCode());
                    // The queue advances before the caller's listener is told, so the next command
                    // may already be running when the caller reacts.
                    synchronized (lock) {
                        currentMsg = null;
                        executeNextMsg();
                    }
                    cea.error(ceaDevice, error);
                }

                @Override
                public void result(CeaDevice ceaDevice, Map<String, Object> result) {
                    Log.d(TAG, "getWrappedCallback result:");
                    // If the command carries an API object, the caller gets the parsed map instead
                    // of the raw one.
                    if(command.getCeaApi() != null) {
                        Map<String, Object> resultApi = command.getCeaApi().parseResult(result);
                        cea.result(ceaDevice, resultApi);
                    }else {
                        cea.result(ceaDevice, result);
                    }
                }

                @Override
                public void success(CeaDevice ceaDevice) {
                    Log.d(TAG, "getWrappedCallback success:");
                    synchronized (lock) {
                        currentMsg = null;
                        executeNextMsg();
                    }
                    cea.success(ceaDevice);
                }
            };

        } else {
            tmpCallback = new IEventCallbackListener() {

                SignalCommand command;

                {
                    this.command = currentMsg;
                }

                @Override
                public void error(CeaDevice ceaDevice, CeaError error) {
                    // A 408 error on a stored-trip signal from a Harman device queues a clear-trip
                    // command before the advance, so executeNextMsg can pick it up if the queue is
                    // otherwise empty.
                    if((mCeaDevice instanceof CeaHarmanDevice) && (command.getSignalName().equals("CEA.SmartApps.StoredTrip") || command.getSignalName().equals("smartApps.storedTrip")) && error.getCode() == 408)
                        addClearTrips();
                    synchronized (lock){
                        currentMsg = null;
                        executeNextMsg();
                    }
                    listener.error(ceaDevice, error);
                }

                @Override
                public void result(CeaDevice ceaDevice, Map<String, Object> result) {
                    // The parsed map replaces result, so the trip check and the caller both see
                    // the parsed form.
                    if(currentMsg != null && currentMsg.getCeaApi() != null) {
                        Map<String, Object> newResult = currentMsg.getCeaApi().parseResult(result);
                        result = newResult;
                    }
                    Log.d(TAG, "result: " + result);
                    // Applicative error code "0007" on the current-trip or stored-trip signal of a
                    // Harman device also queues a clear-trip command.
                    if((mCeaDevice instanceof CeaHarmanDevice) && ((command.getSignalName().equals("CEA.SmartApps.CurrentTrip") || command.getSignalName().equals("smartApps.storedTrip")))
                            && (result.get("ApplicativeErrorCode") != null && result.get("ApplicativeErrorCode").toString().equals("0007")))
                        addClearTrips();
                    synchronized (lock){
                        currentMsg = null;
                        executeNextMsg();
                    }
                    listener.result(ceaDevice, result);
                }

                @Override
                public void ceaEvent(CeaDevice ceaDevice, CeaEvent event) {
                    // Events reach the caller only if its original listener handles events;
                    // otherwise they are dropped after wrapping.
                    if(listener instanceof IEventCallbackListener) {
                        Log.d(TAG, "getWrappedCallback ceaEvent: " + event);
                        ((IEventCallbackListener) listener).ceaEvent(ceaDevice, event);
                    }
                }
            };
        }
        return tmpCallback;
    }

    /**
     * Builds a SET of smartApps.clearTrip = 1 for the connection's device identification, with a
     * listener that only logs.
     */
    private void addClearTrips()
    {
        Log.d(TAG, "addClearTrips: for Harman devices");
        JSONObject parameters = new JSONObject();
        try{
            parameters.put("smartApps.clearTrip", 1);
        }catch(JSONException e){
            Log.d(TAG, "addClearTrips: Exception");
        }
        SignalCommand cmd = new SignalCommand(mCeaDevice.getAppContext(), SignalCommand.commands.SET, "smartApps.clearTrip", mCeaDevice.getCeaConnection().getDeviceIdentification(), parameters, null, new ICallbackListener() {
            @Override
            public void result(CeaDevice ceaDevice, Map<String, Object> result) {
                Log.d(TAG, "result: Success clear trips on Harman device");
            }

            @Override
            public void error(CeaDevice ceaDevice, CeaError error) {
                Log.d(TAG, "error: Clearing trips on Harman device");
            }
        });
        // The command is added to the tail directly rather than through addMsg, so any commands
        // already queued run before it.
        msgQueue.add(cmd);
    }
}
