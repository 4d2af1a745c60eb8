package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.process;

/** this observer is used by the bluetooth observable to notify of the received values. */
public interface MessageReceptionObserverInterface {
  /**
   * The message was received.
   * 
   * @param messageBuffer
   *          buffer of the message received.
   * @param length
   *          length of the current buffer.
   */
  public abstract void messageReceived(byte[] messageBuffer, int length);
}
