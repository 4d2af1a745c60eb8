package com.peldeto.carprotocol.smartapps.bluetooth.message.process;

/**
 * Receive message from the car which is sent by the {@link MessageReceptionObservableInterface}
 */
public interface MessageReceptionObserverInterface {
    /**
     * Treat message received
     * @param message                message sent to this object
     * @param byteReceived           number of byte received
     */
    public void messageReceived(byte[] message, int byteReceived);
}
