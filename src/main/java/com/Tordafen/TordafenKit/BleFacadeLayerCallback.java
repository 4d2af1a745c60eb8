/*
 * Callback contract that the scanning layer uses to report Bluetooth adapter state,
 * listening-state changes and decoded packets, with enums for listening state, Listen results and
 * packet kinds.
 */
package com.Tordafen.TordafenKit;

import org.json.JSONObject;

public interface BleFacadeLayerCallback {
    void OnBtStateChange(int state);

    void OnListiningChange(Listening listening);

    void didReceive(PacketType packetType, JSONObject data);

    public enum Listening {
        STATE_NOT_LISTENING,
        STATE_LISTENING,
        STATE_SLEEPING
    }

    public enum Bt_return {
        bt_err_bluetoothoff,
        bt_err_permission,
        bt_error,
        bt_scanning
    }

    public enum PacketType {
        event,
        periodic
    }
}
