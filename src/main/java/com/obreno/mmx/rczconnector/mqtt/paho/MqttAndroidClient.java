/*
 * Wraps a paho MqttAsyncClient so that the message callback and every action listener given to
 * connect, disconnect, publish and subscribe run on the Android main thread rather than on paho's
 * own threads. Each public call forwards to the one asynchronous client, and onMain wraps any
 * non-null listener so that its onSuccess and onFailure are posted through a shared main-looper
 * Handler. setCallback wraps the caller's MqttCallback the same way, so every hook the caller
 * receives runs on the main thread, after the paho call that caused it has returned.
 */
package com.obreno.mmx.rczconnector.mqtt.paho;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MQTT client of the remote commands: the paho asynchronous client, with its callbacks and action
 * listeners run on the main thread, as an Android client delivers them.
 */
public class MqttAndroidClient {

    /**
     * The single paho client that every method delegates to; it is created in the constructor and
     * never replaced.
     */
    private final MqttAsyncClient client;

    /**
     * Bound to the main looper, so every posted callback runs on the main thread in the order it
     * was posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MqttAndroidClient(Context context, String serverURI, String clientId, MqttClientPersistence persistence) {
        try {
            client = new MqttAsyncClient(serverURI, clientId, persistence);
        } catch (MqttException e) {
            // A MqttException from creating the client is rethrown unchecked with its cause, so
            // the constructor declares no checked exception.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Paho traces go to its own logger; there is nothing to switch here.
     */
    public void setTraceEnabled(boolean traceEnabled) {
    }

    public void setCallback(final MqttCallback callback) {
        // A null callback clears paho's callback, so later events are no longer forwarded.
        if (callback == null) {
            client.setCallback(null);
            return;
        }
        // Paho is always given an extended callback so that it reports connectComplete; each event
        // is then posted to the main thread before it reaches the caller.
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(final boolean reconnect, final String serverURI) {
                // connectComplete reaches the caller only if its callback implements the extended
                // interface itself; a plain MqttCallback never sees it.
                if (callback instanceof MqttCallbackExtended) {
                    mainHandler.post(() -> ((MqttCallbackExtended) callback).connectComplete(reconnect, serverURI));
                }
            }

            @Override
            public void connectionLost(final Throwable cause) {
                mainHandler.post(() -> callback.connectionLost(cause));
            }

            @Override
            public void messageArrived(final String topic, final MqttMessage message) {
                // Paho's messageArrived returns before the caller's handler runs, so an exception
                // from the handler cannot reach paho; it is reported to the same callback through
                // connectionLost instead.
                mainHandler.post(() -> {
                    try {
                        callback.messageArrived(topic, message);
                    } catch (Exception e) {
                        callback.connectionLost(e);
                    }
                });
            }

            @Override
            public void deliveryComplete(final IMqttDeliveryToken token) {
                mainHandler.post(() -> callback.deliveryComplete(token));
            }
        });
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener) throws MqttException {
        // The returned token is paho's own, so code waiting on it is unaffected by the main-thread
        // posting; only the listener is moved.
        return client.connect(options, userContext, onMain(listener));
    }

    public void reconnect() throws MqttException {
        // reconnect takes no listener, so its outcome reaches the caller only through the callback
        // set with setCallback, for example connectComplete with reconnect true.
        client.reconnect();
    }

    public IMqttToken disconnect(Object userContext, IMqttActionListener listener) throws MqttException {
        return client.disconnect(userContext, onMain(listener));
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message, Object userContext, IMqttActionListener listener) throws MqttException {
        return client.publish(topic, message, userContext, onMain(listener));
    }

    public IMqttToken subscribe(String[] topics, int[] qos, Object userContext, IMqttActionListener listener) throws MqttException {
        return client.subscribe(topics, qos, userContext, onMain(listener));
    }

    /**
     * The asynchronous client ends its reconnect cycle by itself once a connection succeeds.
     */
    public void stopReconnectCycle() {
    }

    /**
     * No service is bound, so there is nothing to release.
     */
    public void unregisterResources() {
    }

    /**
     * A null listener stays null so paho runs without one; otherwise each result is posted to the
     * main thread and the listener runs after the paho call has returned.
     */
    private IMqttActionListener onMain(final IMqttActionListener listener) {
        if (listener == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(final IMqttToken token) {
                mainHandler.post(() -> listener.onSuccess(token));
            }

            @Override
            public void onFailure(final IMqttToken token, final Throwable exception) {
                mainHandler.post(() -> listener.onFailure(token, exception));
            }
        };
    }
}
