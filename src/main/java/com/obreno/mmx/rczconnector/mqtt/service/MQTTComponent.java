/*
 * Wraps an MqttAndroidClient that is configured from MQTTSettings. It exposes connect, disconnect,
 * publish and subscribe calls and routes their asynchronous outcomes to an MQTTActionsCallback.
 * The constructor builds the client with file persistence and installs the given object as the
 * Paho callback. setMqttCallback must be called before connect, publish or disconnect complete,
 * because their listeners dereference mMqttActionsCallback. The public publish and subscribe
 * methods compose topic strings and delegate to the private publish and subscribe methods. Those
 * return null without contacting the broker while the client is disconnected.
 */
package com.obreno.mmx.rczconnector.mqtt.service;

import android.content.Context;

import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.enums.MQTTEnv;
import com.obreno.mmx.rczconnector.mqtt.paho.MqttAndroidClient;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.io.File;
import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

public class MQTTComponent {

    private static final String TAG = "MQTTComponent";

    // MQTT properties.
    private MQTTSettings mMqttSettings;
    /**
     * Created once in the constructor, so its broker URL and client ID stay fixed even after
     * updateSettings replaces mMqttSettings.
     */
    private MqttAndroidClient mMqttAndroidClient;
    /**
     * File-backed Paho persistence rooted in the app's external or internal "MQTTComponent"
     * directory.
     */
    private MqttClientPersistence persistence = null;
    /**
     * Holds the application context rather than the caller's context, so the component does not
     * keep a shorter-lived context alive.
     */
    private Context mContext = null;
    /**
     * Receives connect, disconnect and publish outcomes; it stays null until setMqttCallback is
     * called.
     */
    private MQTTActionsCallback mMqttActionsCallback;

    /*********************************************************************************************
     * public
     *********************************************************************************************/

    /**
     * @param context
     * @param callback
     * @param mqttSettings
     */
    public MQTTComponent(final Context context, final Object callback, final MQTTSettings mqttSettings) {

        Logger.get().v(MQTTComponent.class, "RCZConnector", "MQTTComponent", "settings: " + mqttSettings.toString());

        mMqttSettings = mqttSettings;

        // Variables definition
        mContext = context.getApplicationContext();
        // All four values (broker URL, client ID, password, username) are required, because the
        // client is built from the first two and connect reads the other two without null checks.
        if (mMqttSettings == null || mMqttSettings.getBrokerUrl() == null || mMqttSettings.getClientID() == null || mMqttSettings.getPassword() == null || mMqttSettings.getUsername() == null) {

            Logger.get().e(MQTTComponent.class, "RCZConnector", "MQTTComponent", "MQTTSettings is not configured correctly: " + mMqttSettings);
            throw new IllegalArgumentException("MQTTSettings is not configured correctly");
        } else {

            // getExternalFilesDir returns null when shared storage is unavailable, so the internal
            // private directory of the same name is tried next.
            File backupDir = mContext.getExternalFilesDir("MQTTComponent");
            if (backupDir == null) {
                backupDir = mContext.getDir("MQTTComponent", Context.MODE_PRIVATE);
                if (backupDir == null) {
                    Logger.get().w(MQTTComponent.class, "RCZConnector", "MQTTComponent", "Error! No external and internal storage available! ");
                    // Returning here leaves persistence and mMqttAndroidClient null, so the
                    // methods that dereference the client without a check cannot be used on this
                    // instance.
                    return;
                }
            }
            String path = backupDir.getAbsolutePath();
            // Paho stores in-flight message state under this path so that it survives a process
            // restart.
            persistence = new MqttDefaultFilePersistence(path);

            // Initialize MQTT client
            String brokerUrl = mMqttSettings.getBrokerUrl();
            String clientId = mMqttSettings.getClientID();
            mMqttAndroidClient = new MqttAndroidClient(mContext, brokerUrl, clientId, persistence);
            mMqttAndroidClient.setTraceEnabled(true);
            // The cast throws ClassCastException unless the caller's object implements
            // MqttCallbackExtended, and an MQTTActionsCallback instance satisfies this.
            mMqttAndroidClient.setCallback((MqttCallbackExtended) callback);
        }
    }

    /**
     * Update component with new settings.
     */
    public void updateSettings(MQTTSettings mqttSettings) {
        // Only later reads pick up the new settings: connect uses the new username and password,
        // and publish and the connect success listener use the new client ID. The existing client
        // keeps its original broker and ID.
        this.mMqttSettings = mqttSettings;
    }

    /**
     * @param cleanSession
     * Launch the MQTT connection with current settings and return the token used for the connection.
     * Note: This method launch an asynchronous connection. Only on success or on failure callbacks
     * mqttConnectionSucceeded or mqttConnectionFailed are called.
     */
    public IMqttToken connect(final boolean cleanSession) {

        Logger.get().v(MQTTComponent.class, "RCZConnector", "connect", "cleanSession: " + cleanSession);

        IMqttToken token = null;

        // A second call while connected is a no-op that logs and returns null, so a live session
        // is never reopened with different options.
        if (!mMqttAndroidClient.isConnected()) {

            // set MQTT connection option
            final MqttConnectOptions connectOptions = new MqttConnectOptions();
            connectOptions.setUserName(mMqttSettings.getUsername());

            // Paho then re-establishes a lost connection on its own, and the extended callback's
            // connectComplete reports each reconnection.
            connectOptions.setAutomaticReconnect(true);
            // In Paho, a keep-alive interval of 0 disables keep-alive pings, so a dead link is
            // noticed only when an operation fails.
            connectOptions.setKeepAliveInterval(0);

            connectOptions.setPassword(mMqttSettings.getPassword().toCharArray());
            connectOptions.setCleanSession(cleanSession);

            try {
                token = mMqttAndroidClient.connect(connectOptions, mContext, new IMqttActionListener() {

                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        Logger.get().d(MQTTComponent.class, "RCZConnector", "connect", "onSuccess");

                        // The reconnect cycle is stopped before the success is reported, so the
                        // listener observes a settled connection.
                        stopReconnectCycle();
                        // The client ID is read from the current settings, which may differ from
                        // the ID the client was built with if updateSettings ran since
                        // construction.
                        mMqttActionsCallback.mqttConnectionSucceeded(mMqttSettings.getClientID(), iMqttToken);
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        Logger.get().e(MQTTComponent.class, "RCZConnector", "connect", "onFailure", throwable);
                        mMqttActionsCallback.mqttConnectionFailed(throwable);
                    }

                });
            } catch (MqttException e) {
                Logger.get().e(MQTTComponent.class, "RCZConnector", "connect", "Failed to connect", e);
                // A synchronous failure is reported through the same mqttConnectionFailed path as
                // an asynchronous one, so callers handle both cases alike.
                mMqttActionsCallback.mqttConnectionFailed(e);
            }
        } else {
            Logger.get().d(MQTTComponent.class, "RCZConnector", "connect", "MqttAndroidClient is already connected !");
        }

        // The token is null when the client was already connected or when connect threw. Otherwise
        // it tracks the pending connection.
        return token;
    }

    public boolean isConnected() {
        boolean isConnected = false;

        // A null client means construction returned early, and this case is reported as
        // disconnected rather than throwing.
        if (mMqttAndroidClient == null) {
            isConnected = false;
        } else if (mMqttAndroidClient.isConnected()) {
            isConnected = true;
        }

        Logger.get().d(MQTTComponent.class, "RCZConnector", "connect", "isConnected: " + isConnected);
        return isConnected;
    }

    /**
     * @throws MqttException
     * Force immediate reconnect.
     * Note : This method does not check whether the mqtt client is already connected.
     */
    public void reconnect() throws MqttException {

        Logger.get().v(MQTTComponent.class, "RCZConnector", "reconnect", "reconnect");

        // Unlike isConnected, this has no null check. It needs a client built by the constructor,
        // and any MqttException propagates to the caller.
        mMqttAndroidClient.reconnect();
    }

    /**
     * @param topicPublishPrefix
     * @param messageContent
     * @param messageId
     * @param cid
     * Publish a message over a topic built from the cid and the given topic suffix.
     */
    public IMqttDeliveryToken publishFromCid(final String topicPublishPrefix, final String messageContent, final int messageId, final String cid, final MQTTEnv mqttEnv) {

        Logger.get().d(MQTTComponent.class, "RCZConnector", "publishFromCid", "topicFilter: " + topicPublishPrefix + " messageContent: " + messageContent + " messageId: " + messageId + " mqttEnv: " + mqttEnv.toString());

        final Boolean isProd = mqttEnv == MQTTEnv.PROD ? true : false;
        final String topicPublishPrefixRemoteAction = mContext.getResources().getString(R.string.mqtt_cid_publish_topic_prefix_cvs_authentication);
        // The topic is the resource prefix, then the cid, a slash and the suffix. For example,
        // prefix P, cid 42 and suffix status give P42/status.
        final String topicPublish = topicPublishPrefixRemoteAction + cid + "/" + topicPublishPrefix;
        if (isProd) {
        }

        // Returns null without any callback when the client is not connected.
        return publish(topicPublish, messageContent, messageId, mqttEnv);
    }

    /**
     * @param vin
     * Subscribe given vin to the notification topic of the given environment.
     */
    public IMqttToken subscribeToNotifications(final String vin, final MQTTEnv mqttEnv) {

        Logger.get().v(MQTTComponent.class, "RCZConnector", "subscribeToCid", "vin: " + vin + " mqttEnv: " + String.valueOf(mqttEnv));

        final Boolean isProd = mqttEnv == MQTTEnv.PROD ? true : false;
        // Preprod is the default. A null or non-PROD environment keeps this topic, and only PROD
        // swaps in the production prefix below.
        String topic = mContext.getString(R.string.notifications_topic_preprod) + vin;
        if (isProd) {
            topic = mContext.getString(R.string.notifications_topic_prod) + vin;
        }
        final String[] notificationTopics = new String[]{topic};
        // The single QoS 0 entry matches the single topic, since Paho requires one QoS value per
        // topic filter.
        final int[] requestQos = new int[]{0};

        return subscribe(notificationTopics, requestQos);
    }

    /**
     * @param topicFilter
     * @param cid
     * Subscribe given cid to its cid topic.
     */
    public IMqttToken subscribeToCid(final String topicFilter, final String cid, final MQTTEnv mqttEnv) {

        Logger.get().d(MQTTComponent.class, "RCZConnector", "subscribeToCid", "subscribeToCid called with this parameter: " + cid);
        // For example, topicFilter a/ and cid 7 give a/cid/7. The filter must end with its own
        // separator, because none is added before "cid/".
        final String[] notificationTopics = new String[]{topicFilter + "cid/" + cid};

        final Boolean isProd = mqttEnv == MQTTEnv.PROD ? true : false;
        if (isProd) {
        }
        final int[] requestQos = new int[]{0};

        return subscribe(notificationTopics, requestQos);
    }

    /**
     * Disconnect from mqtt broker and destroy all mqtt handled resources.
     */
    public void disconnect() {

        Logger.get().d(MQTTComponent.class, "RCZConnector", "disconnect", "disconnecting MqttAndroidClient.");

        // A null client means construction returned early, and there is nothing to disconnect or
        // unregister.
        if (null == mMqttAndroidClient) {
            return;
        }

        // Note: if mqtt client is no connected, unregister immediately.
        //       If mqtt client is connected : disconnect first then unregister resources.
        if (mMqttAndroidClient.isConnected()) {
            try {
                mMqttAndroidClient.disconnect(mContext, new IMqttActionListener() {

                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Logger.get().d(MQTTComponent.class, "RCZConnector", "disconnect::onSuccess", "asyncActionToken: " + String.valueOf(asyncActionToken));

                        // The callback is notified before the client's callback is cleared and its
                        // resources are unregistered, both of which happen only after a confirmed
                        // disconnect.
                        mMqttActionsCallback.mqttDisconnectionSucceeded();

                        //unregister all resources related
                        mMqttAndroidClient.setCallback(null);
                        mMqttAndroidClient.unregisterResources();
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable throwable) {
                        Logger.get().w(MQTTComponent.class, "RCZConnector", "disconnect::onFailure", "asyncActionToken: " + String.valueOf(asyncActionToken));

                        // On this path the client's callback and registered resources are left in
                        // place.
                        mMqttActionsCallback.mqttDisconnectionFailed(throwable.getMessage());
                    }
                });
            } catch (MqttException | NullPointerException mqttException) {
                Logger.get().e(MQTTComponent.class, "RCZConnector", "disconnect::MqttException", mqttException.toString());
                mqttException.printStackTrace();
                // Even when the disconnect request itself throws, the failure is reported and
                // resources are released, so the component does not stay registered.
                mMqttActionsCallback.mqttDisconnectionFailed(mqttException.getMessage());
                mMqttAndroidClient.setCallback(null);
                mMqttAndroidClient.unregisterResources();
            }
        } else {
            // unregister all resources related
            Logger.get().d(MQTTComponent.class, "RCZConnector", "disconnect", "unregister resources.");
            // An unconnected client has nothing to send to the broker, so teardown happens at once
            // and no disconnection callback is raised.
            mMqttAndroidClient.setCallback(null);
            mMqttAndroidClient.unregisterResources();
        }
    }

    public void setMqttCallback(MQTTActionsCallback mqttActionsCallback) {
        // Must be set before connect, disconnect or publish outcomes arrive, since their listeners
        // call this field without a null check.
        this.mMqttActionsCallback = mqttActionsCallback;
    }

    /**
     * stop the reconnection process when running.
     */
    public void stopReconnectCycle() {
        // The connect success listener calls this before reporting the connection. It needs a
        // non-null client.
        mMqttAndroidClient.stopReconnectCycle();
    }

    /*********************************************************************************************
     * private
     *********************************************************************************************/

    /**
     * @param publishTopic
     * @param messageContent
     * @param messageId
     * Publish a message on the given topic.
     */
    private IMqttDeliveryToken publish(final String publishTopic, final String messageContent, final int messageId, final MQTTEnv mqttEnv) {

        Logger.get().d(MQTTComponent.class, "RCZConnector", "publish", "publishTopic: " + publishTopic + " messageContent: " + messageContent + " messageId: " + messageId + " mqttEnv: " + mqttEnv.toString());

        // When disconnected, no publish is attempted and mqttPublishFailed is not raised. The
        // caller sees only the null return.
        if (!mMqttAndroidClient.isConnected()) {
            Logger.get().w(MQTTComponent.class, "RCZConnector", "publish", "MqttAndroidClient client is not connected ");
            return null;
        } else {
            // getBytes uses the platform default charset to encode the payload.
            final MqttMessage message = new MqttMessage(messageContent.getBytes());
            IMqttDeliveryToken token = null;

            final Boolean isProd = mqttEnv == MQTTEnv.PROD ? true : false;
            if (isProd) {
            }

            // QoS 0 means at-most-once delivery with no broker acknowledgement, so onSuccess means
            // the message was handed off, not that it was received.
            message.setQos(0);
            message.setId(messageId);

            try {
                // The current client ID is passed as the user context of the delivery token.
                token = mMqttAndroidClient.publish(publishTopic, message, mMqttSettings.getClientID(), new IMqttActionListener() {

                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        Logger.get().d(MQTTComponent.class, "RCZConnector", "publish::onSuccess", "iMqttToken: " + String.valueOf(iMqttToken));
                    }

                    @Override
                    public void onFailure(final IMqttToken iMqttToken, final Throwable exception) {
                        Logger.get().w(MQTTComponent.class, "RCZConnector", "publish::onFailure", "iMqttToken: " + String.valueOf(iMqttToken));

                        // A failure without an exception is logged but not forwarded, because the
                        // callback needs the exception's message.
                        if (exception == null) {
                            return;
                        }

                        Logger.get().e(MQTTComponent.class, "RCZConnector", "publish::onFailure", exception.getMessage());

                        mMqttActionsCallback.mqttPublishFailed(publishTopic, exception.getMessage());
                    }
                });
            } catch (MqttException e) {
                // On exception the token stays null and the failure callback is raised.
                e.printStackTrace();
                // The method still returns, with a null token, so callers learn of the failure
                // from both the null and the callback.
                mMqttActionsCallback.mqttPublishFailed(publishTopic, e.getMessage());
            }

            return token;
        }
    }

    /**
     * @param listTopicToSubscribe
     * @param qos
     * Subscribe to a list of topics.
     */
    private IMqttToken subscribe(final String[] listTopicToSubscribe, final int[] qos) {

        Logger.get().v(MQTTComponent.class, "RCZConnector", "subscribe", "listTopicToSubscribe:  " + Arrays.asList(listTopicToSubscribe).toString() + " qos: " + qos.toString());

        // A null client falls through to the else branch below, which logs it and returns a null
        // token. Only a non-null, disconnected client returns early here.
        if (null == mMqttAndroidClient) {
            // Do nothing
        } else if (!mMqttAndroidClient.isConnected()) {
            Logger.get().d(MQTTComponent.class, "RCZConnector", "subscribe", "MqttAndroidClient is not connected ");
            return null;
        }

        IMqttToken token = null;
        if (mMqttAndroidClient != null) {
            try {

                // The topic list is formatted once here and captured by both listeners for their
                // log lines.
                final String topicsText = Arrays.toString(listTopicToSubscribe);

                // No user context is attached. Subscribe outcomes are only logged and never
                // forwarded to mMqttActionsCallback.
                token = mMqttAndroidClient.subscribe(listTopicToSubscribe, qos, null, new IMqttActionListener() {

                    @Override
                    public void onSuccess(final IMqttToken iMqttToken) {
                        Logger.get().d(MQTTComponent.class, "RCZConnector", "subscribe::onSuccess", "topics: " + topicsText + " iMqttToken: " + String.valueOf(iMqttToken));
                    }

                    @Override
                    public void onFailure(final IMqttToken iMqttToken, final Throwable exception) {
                        Logger.get().w(MQTTComponent.class, "RCZConnector", "subscribe::onFailure", "topics: " + topicsText + " iMqttToken: " + String.valueOf(iMqttToken));
                    }
                });
            } catch (MqttException e) {
                // A synchronous subscribe failure is logged only, and the method returns null.
                Logger.get().e(MQTTComponent.class, "RCZConnector", "subscribe", "Subscribe throw exception, error: " + e);
            }

        } else {
            Logger.get().w(MQTTComponent.class, "RCZConnector", "subscribe", "MqttAndroidClient is null");
        }

        return token;
    }

}
