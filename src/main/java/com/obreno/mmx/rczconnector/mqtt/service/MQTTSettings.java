package com.obreno.mmx.rczconnector.mqtt.service;

import com.obreno.mmx.rczconnector.utils.StringExtensionsKt;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Immutable holder for the broker connection options, filled once by the public constructor and
 * exposed only through getters.
 */
public class MQTTSettings {
    private static transient boolean[] $jacocoData;

    private String brokerUrl;

    private int port;

    private boolean btnSSL;

    private boolean cleanSession;

    private String clientID;

    private String username;

    private String password;

    /**
     * Leaves every field at its default (null strings, port 0, both flags false) and is reachable
     * only from inside this class.
     */
    private MQTTSettings() {
        $jacocoInit()[0] = true;
    }

    public MQTTSettings(String brokerUrl, int port, boolean btnSSL, boolean cleanSession, String clientId, String username, String password) {
        boolean[] $jacocoInit = $jacocoInit();
        this.brokerUrl = brokerUrl;
        this.port = port;
        this.btnSSL = btnSSL;
        this.cleanSession = cleanSession;
        this.clientID = clientId;
        this.username = username;
        this.password = password;
        $jacocoInit[1] = true;
    }

    public String getBrokerUrl() {
        $jacocoInit()[2] = true;
        return this.brokerUrl;
    }

    public int getPort() {
        $jacocoInit()[3] = true;
        return this.port;
    }

    public boolean isBtnSSL() {
        $jacocoInit()[4] = true;
        return this.btnSSL;
    }

    public boolean isCleanSession() {
        $jacocoInit()[5] = true;
        return this.cleanSession;
    }

    public String getClientID() {
        $jacocoInit()[6] = true;
        return this.clientID;
    }

    public String getUsername() {
        $jacocoInit()[7] = true;
        return this.username;
    }

    public String getPassword() {
        $jacocoInit()[8] = true;
        return this.password;
    }

    @Override
    public String toString() {
        $jacocoInit()[9] = true;
        // Only the client ID is masked through hide with argument 3; the username and password go
        // into the string as they are.
        String stringBuilder = "MQTTSettings{brokerUrl='" + this.brokerUrl + '\'' + ", port=" + this.port + ", btnSSL=" + this.btnSSL + ", cleanSession=" + this.cleanSession + ", clientId=" + StringExtensionsKt.hide(this.clientID, 3) + ", username='" + this.username + '\'' + ", password='" + this.password + '\'' + '}';
        $jacocoInit()[10] = true;
        return stringBuilder;
    }

    /**
     * Fetches the coverage probe array lazily and caches it in $jacocoData, so only the first call
     * asks Offline for it; the size 11 matches the highest index used here, 10.
     */
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(2843974039147913688L, "com/obreno/mmx/rczconnector/mqtt/service/MQTTSettings", 11);
            $jacocoData = probes;
        }
        return probes;
    }
}
