/*
 * Declares the callbacks that MQTTComponent invokes from its asynchronous listeners to report
 * connect, disconnect and publish outcomes. It extends Paho's MqttCallbackExtended, so one
 * implementation also receives the client's connection-loss and message events.
 */
package com.obreno.mmx.rczconnector.mqtt.service;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;

public interface MQTTActionsCallback extends MqttCallbackExtended {

    /**
     * @param clientId
     * @param iMqttToken
     */
    void mqttConnectionSucceeded(String clientId, IMqttToken iMqttToken);

    /**
     * @param reason
     */
    void mqttConnectionFailed(Throwable reason);

    void mqttDisconnectionSucceeded();

    /**
     * @param message
     */
    void mqttDisconnectionFailed(String message);

    /**
     * @param topic
     * @param errorMessage
     */
    void mqttPublishFailed(String topic, String errorMessage);

}
