/*
 * Contract for a Bluetooth link. It covers discovery started and stopped with completion
 * callbacks, connecting to a remote endpoint and sending raw bytes. Separate lists of data and
 * connection listeners are kept, and teardown runs through disconnect, discard,
 * prepareManagerForDiscard and clearListeners.
 */
package com.obreno.cd2.careasyapps.kernel.transport;

import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;

public interface IBluetoothTransport {
    void discover(ITransportCompletionCallback completionCallback);
    void stopDiscover(ITransportCompletionCallback completionCallback);

    String getNetworkId();

    void connect(CeaEndpoint remoteEndpoint);

    boolean sendData(byte[] data);

    void addDataCallback(ITransportDataCallback transportDataCallback);
    void removeDataCallback(ITransportDataCallback transportDataCallback);

    void addConnectionCallback(ITransportConnectionCallback transportConnectionCallback);
    void removeConnectionCallback(ITransportConnectionCallback transportConnectionCallback);

    void disconnect();

    void discard();

    void prepareManagerForDiscard();

    void clearListeners();

    boolean isConnected();
}
