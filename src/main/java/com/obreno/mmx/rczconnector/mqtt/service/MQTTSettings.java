/*
 * Holds the connection parameters for an MQTT broker as read-only values. The public constructor
 * fills every field once and the getters only return them, so a settings object never changes
 * after creation. toString prints the broker URL, port and both flags as they are.
 */
package com.obreno.mmx.rczconnector.mqtt.service;

import com.obreno.mmx.rczconnector.utils.StringExtensionsKt;

public class MQTTSettings {
    private String brokerUrl;

    private int port;

    private boolean btnSSL;

    private boolean cleanSession;

    private String clientID;

    private String username;

    private String password;

    /**
     * Leaves every field at its Java default: null strings, port 0 and both flags false.
     */
    private MQTTSettings() {
    }

    /**
     * Stores each argument as given, with no null or range check; the clientId argument lands in
     * the clientID field.
     */
    public MQTTSettings(String brokerUrl, int port, boolean btnSSL, boolean cleanSession, String clientId, String username, String password) {
        this.brokerUrl = brokerUrl;
        this.port = port;
        this.btnSSL = btnSSL;
        this.cleanSession = cleanSession;
        this.clientID = clientId;
        this.username = username;
        this.password = password;
    }

    public String getBrokerUrl() {
        return this.brokerUrl;
    }

    public int getPort() {
        return this.port;
    }

    public boolean isBtnSSL() {
        return this.btnSSL;
    }

    public boolean isCleanSession() {
        return this.cleanSession;
    }

    public String getClientID() {
        return this.clientID;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    @Override
    public String toString() {
        // The client ID, username and password are masked through hide with argument 3.
        String stringBuilder = "MQTTSettings{brokerUrl='" + this.brokerUrl + '\'' + ", port=" + this.port + ", btnSSL=" + this.btnSSL + ", cleanSession=" + this.cleanSession + ", clientId=" + StringExtensionsKt.hide(this.clientID, 3) + ", username='" + StringExtensionsKt.hide(this.username, 3) + '\'' + ", password='" + StringExtensionsKt.hide(this.password, 3) + '\'' + '}';
        return stringBuilder;
    }
}
