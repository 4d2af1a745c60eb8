/*
 * Gives the connector's RCZdisconnectCallback a name in this package and adds no methods.
 */
package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.rczconnector.callbacksFacade.RCZdisconnectCallback;

public interface LRRDisconnectCallback extends RCZdisconnectCallback {
}
