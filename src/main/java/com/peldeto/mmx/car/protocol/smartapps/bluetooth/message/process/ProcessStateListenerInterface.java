/*
 * Callback that receives the previous and new ProcessState values on each change.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.process;

public interface ProcessStateListenerInterface {

    public void notifyNewProcessState(int oldState, int newState);

}
