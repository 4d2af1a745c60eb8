package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.process;

/**
 * This interface is used by the bluetooth's manager to add an observer to retrieve all notification
 * of the saver.
 * 
 * @see MessageReceptionObserverInterface
 */
public interface MessageReceptionObservableInterface {
  /**
   * Add and observer.
   * 
   * @param observer
   *          observer to add.
   */
  abstract void addObserver(MessageReceptionObserverInterface observer);
}
