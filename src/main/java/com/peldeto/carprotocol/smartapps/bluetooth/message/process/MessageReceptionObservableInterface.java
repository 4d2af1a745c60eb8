package com.peldeto.carprotocol.smartapps.bluetooth.message.process;

/**
 * Add an observer to receive message decrypted from the car
 * 
 * Usage : see {@link MessageReceptionObserverInterface}
 */
public interface MessageReceptionObservableInterface {

    /**
     * Set a new observer for the object
     * @param observer               the new registered observer
     */
    public void addObserver(MessageReceptionObserverInterface observer);

}
