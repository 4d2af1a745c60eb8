package com.peldeto.carprotocol.smartapps.bluetooth.message.process;

import java.util.ArrayList;

/**
 * Bluetooth process state singleton : check the state of the application Refer
 * to {@link ProcessStateListenerInterface} to be nofified of state changement
 *
 */
public final class ProcessState {

	/** Singleton streamlining object */
	private static ProcessState instance = null;

	/** Disconnected (nothing happen) */
	public static final int STATE_DISCONNECTED = 0;
	/**
	 * Bluetooth listener is launched and is listeng connections from the car
	 */
	public static final int STATE_LISTENING = 1;
	/** Connecting to the car */
	public static final int STATE_CONNECTING = 2;
	/** Connected (only authentication request and ack can be exchanged */
	public static final int STATE_CONNECTED = 3;
	/** Authenticating (right after authentication request) */
	public static final int STATE_AUTHENTICATING = 4;
	/** Authenticated (car is waiting for the activation request) */
	public static final int STATE_AUTHENTICATED = 5;
	/** The activation request message is being sent */
	public static final int SENDING_MESSAGE = 6;
	/**
	 * The smartphone is waiting for the car to answer the activation request
	 * message
	 */
	public static final int WAITING_ANSWER = 7;

	/** Current process state */
	private int processState = ProcessState.STATE_DISCONNECTED;

	/** Enable authentication process */
	private boolean enableAuthenticationStatus = true;

	/** List of service listening process state */
	private final ArrayList<ProcessStateListenerInterface> observers = new ArrayList<ProcessStateListenerInterface>();

	/**
	 * Singleton accessor
	 *
	 * @return instance
	 */
	public static ProcessState getInstance() {
		// Lazy creation without synchronisation; callers are expected to reach it from one thread
		// first.
		if (ProcessState.instance == null) {
			ProcessState.instance = new ProcessState();
		}
		return ProcessState.instance;
	}

	/**
	 * Singleton
	 */
	private ProcessState() {

	}

	/**
	 * @return get process' current state
	 */
	public int getProcessState() {
		// Read without synchronisation, so a reader on another thread may briefly see an old
		// value.
		return this.processState;
	}

	/**
	 * Set the current process state and notify observers
	 *
	 * @param newProcessState
	 *            New process state
	 */
	public synchronized void setProcessState(int newProcessState) {
		// Observers are told only on a real change; setting the same state again notifies nobody.
		if (this.processState != newProcessState) {
			int oldProcessSate = this.processState;
			this.processState = newProcessState;
			// Nofity listeners about the new procees state
			for (ProcessStateListenerInterface observer : this.observers) {
				// An observer may call setProcessState again from here, so nested transitions are
				// reported before the outer call returns.
				observer.notifyNewProcessState(oldProcessSate, newProcessState);
			}
		}

		// A authentication lock occurs just after the connection then check if authentication bypass is allowed
		enableAuthentication(this.enableAuthenticationStatus);
	}

	/**
	 * Add current observer
	 *
	 * @param newObserver
	 *            The new object listenning this singleton
	 */
	public synchronized void addProcessObserver(ProcessStateListenerInterface newObserver) {
		this.observers.add(newObserver);
	}

	/**
	 * Enable or disable the authentication process.<br />
	 *
	 * @param status
	 *            true to add the authentication (lock in
	 *            {@link ProcessState#STATE_CONNECTED} state), false to set the
	 *            system to authenticated one
	 */
	public void enableAuthentication(boolean status) {
		this.enableAuthenticationStatus = status;

		if (!this.enableAuthenticationStatus) {
			if (this.processState == ProcessState.STATE_CONNECTED) {
				// This recursion ends because the nested call reaches STATE_AUTHENTICATED, which
				// is not STATE_CONNECTED.
				setProcessState(ProcessState.STATE_AUTHENTICATED);
			}

		}
	}

	/**
	 * @return the enableAuthenticationStatus
	 */
	public boolean isAuthenticationEnable() {
		return enableAuthenticationStatus;
	}

}
