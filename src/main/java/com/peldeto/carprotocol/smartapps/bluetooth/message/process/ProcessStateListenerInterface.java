package com.peldeto.carprotocol.smartapps.bluetooth.message.process;

/**
 * Interface to treat Bluetooth Connection events
 */
public interface ProcessStateListenerInterface {
   /**
    * Notify new process state
    *
    * @param oldProcessState
    *           the oldProcessState
    * @param newProcessState
    *           the newProcessState
    */
   void notifyNewProcessState(int oldProcessState, int newProcessState);
}
