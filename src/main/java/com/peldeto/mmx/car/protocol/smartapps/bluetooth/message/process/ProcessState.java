/*
 * Holds one process-wide connection state, from disconnected through authentication to messaging,
 * and reports each change to a registered listener as an old and new value. Callers reach the
 * shared object through getInstance, then read or set the state. A flag kept beside the state
 * controls authentication: while it is off, reaching the connected state is promoted straight to
 * the authenticated state.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.process;

import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;

public final class ProcessState {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_LISTENING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_AUTHENTICATING = 4;
    public static final int STATE_AUTHENTICATED = 5;
    public static final int SENDING_MESSAGE = 6;
    public static final int WAITING_ANSWER = 7;

    private static ProcessState instance;

    /**
     * Holds at most one listener, because addProcessObserver clears the list before adding.
     */
    private final ArrayList<ProcessStateListenerInterface> observers;

    private int processState;
    private boolean enableAuthenticationStatus;

    public static ProcessState getInstance() {
        if (instance == null) {
            instance = new ProcessState();
        }
        return instance;
    }

    private ProcessState() {
        processState = STATE_DISCONNECTED;
        enableAuthenticationStatus = true;
        observers = new ArrayList<ProcessStateListenerInterface>();
    }

    public synchronized int getProcessState() {
        return processState;
    }

    public synchronized void setProcessState(int newState) {
        // Setting the same state again notifies nobody, but the authentication setting below is
        // still re-applied.
        if (processState != newState) {
            int oldState = processState;
            processState = newState;

            for (ProcessStateListenerInterface observer : observers) {
                observer.notifyNewProcessState(oldState, newState);
            }
        }
        enableAuthentication(enableAuthenticationStatus); // re-applies the current authentication setting to the new state
    }

    public synchronized void addProcessObserver(ProcessStateListenerInterface observer) {
        observers.clear();
        observers.add(observer);
        Logger.get().d(getClass(), "SMARTAPPVENDOR", "addProcessObservers", " 1 Observer added to list of size =" + observers.size());
    }

    /**
     * With authentication off, setProcessState(STATE_CONNECTED) notifies (old, 3) and then,
     * through this method, (3, 5); the nested call then finds state 5 and stops.
     */
    public void enableAuthentication(boolean enable) {
        enableAuthenticationStatus = enable;
        if (!enable) {
            if (processState == STATE_CONNECTED) {// authentication disabled: treat the connection as authenticated
                setProcessState(STATE_AUTHENTICATED);
            }
        }
    }

    public boolean isAuthenticationEnable() {
        return enableAuthenticationStatus;
    }

}
