/*
 * Wraps a CeaConnection as a device that passes raw bytes both ways and reports connection
 * changes. The constructor registers two listeners on the connection. The transport listener
 * connects the endpoint whose URI matches the connection's URI, and it turns connect, disconnect
 * and disappearance events into calls on the connection callback. The session listener hands each
 * incoming payload to the data callback. Outgoing bytes go through write straight to the
 * connection, and either application callback may be null, in which case events are only logged.
 */
package com.obreno.cd2.careasyapps.devices.Altran;

import android.util.Log;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.devices.Device;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.IAltranSessionCallback;
import com.obreno.cd2.careasyapps.kernel.session.messages.ICeaSessionMsgCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportConnectionCallback;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.util.List;

public class AltranDevice extends Device {

    private final static String TAG = AltranDevice.class.getSimpleName();

    /**
     * Gets appeared and disappeared notifications from the transport listener; while it is null
     * those events are only logged.
     */
    private IAltranDeviceConnectionCallback connectionCallback;
    private IAltranDeviceDataCallback dataCallback;

    private ITransportConnectionCallback transportConnectionCallback = null;
    private byte[] announceData;

    /**
     * The constructor registers this on the connection; it hex-logs each incoming payload, then
     * passes it on with this device as the source.
     */
    private IAltranSessionCallback altranSessionCallback = new IAltranSessionCallback() {
        @Override
        public void onAltranData(byte[] data) {
            Log.d(TAG, "onAltranData: " + byteArrayToHex(data));
            if (dataCallback != null) {
                dataCallback.onData(AltranDevice.this, data);
            }
        }
    };

    /**
     * Private, so only code inside this class can create instances; registering both listeners
     * here means events can arrive as soon as the constructor returns.
     */
    private AltranDevice(CeaConnection ceaConnection, byte[] announceData) {
        this.ceaConnection = ceaConnection;
        this.announceData = announceData;

        if(transportConnectionCallback == null){
            transportConnectionCallback = getTransportConnectionCallback();
        }

        // From here on, the transport's endpoint and connection events for this device reach the
        // listener built by getTransportConnectionCallback.
        getCeaConnection().getCeaTransport().addConnectionCallback(transportConnectionCallback);


        getCeaConnection().setAltranSessionCallback(altranSessionCallback);
    }

    /**
     * Each call returns a new anonymous listener, so the object kept in the field is the one that
     * was registered.
     */
    private ITransportConnectionCallback getTransportConnectionCallback(){
        return new ITransportConnectionCallback() {
            @Override
            public void onEndpointFound(CeaEndpoint endpoint) {
                Log.d(TAG, "onEndpointFound: ");
                // Only the endpoint whose URI equals this connection's URI is connected, and the
                // session callback given to connectEndpoint only logs what it receives.
                if (endpoint.getEndpointURI().equals(getCeaConnection().getURI())) {
                    getCeaConnection().connectEndpoint(new ICeaSessionMsgCallback() {
                        @Override
                        public void success(String deviceID, CEAStatus status, byte[] data) {
                            Log.d(TAG, "success: ");
                        }

                        @Override
                        public void onAltranData(byte[] data) {
                            Log.d(TAG, "onAltranData: ");
                        }

                        @Override
                        public void error(CeaError error) {
                            Log.d(TAG, "error: ");
                        }
                    });
                }
            }

            @Override
            public void onEndpointDissappeared(List<String> endpoints) {
                Log.d(TAG, "onEndpointDissappeared: ");
                if (connectionCallback != null) {
                    connectionCallback.onAltranDeviceDisappeared(AltranDevice.this);
                }
            }

            @Override
            public void onConnect(CeaEndpoint endpoint) {
                Log.d(TAG, "onConnect: ");
                if (connectionCallback != null) {
                    connectionCallback.onAltranDeviceAppeared(AltranDevice.this);
                }
            }

            @Override
            public void onDisconnect(CeaError error) {
                Log.d(TAG, "onDisconnect: ");
                if (connectionCallback != null) {
                    connectionCallback.onAltranDeviceDisappeared(AltranDevice.this);
                }
            }

            // Transport errors are logged and not passed on to either callback.
            @Override
            public void onError(CeaError error) {
                Log.d(TAG, "onError: ");
            }
        };
    }

    public byte[] getAnnounceData() {
        return this.announceData;
    }

    private void setAnnounceData(byte[] announceData) {
        this.announceData = announceData;
    }

    public void setConnectionCallback(IAltranDeviceConnectionCallback connectionCallback) {
        Log.d(TAG, "setAltranDeviceCallback: ");
        this.connectionCallback = connectionCallback;
    }

    public void setDataCallback(IAltranDeviceDataCallback dataCallback) {
        Log.d(TAG, "setDataCallback: ");
        this.dataCallback = dataCallback;
    }

    /**
     * The payload is logged in full as hex and then sent unchanged.
     */
    public void write(byte[] data) {
        Log.d(TAG, "write: " + byteArrayToHex(data));
        getCeaConnection().sendRawData(data);
    }

    /**
     * Writes two lowercase hex digits per byte, so {0x0A, (byte) 0xFF} becomes "0aff"; a null
     * array throws NullPointerException at a.length.
     */
    private String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder(a.length * 2);
        for(byte b: a)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
