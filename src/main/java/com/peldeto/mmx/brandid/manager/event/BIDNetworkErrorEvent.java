/*
 * An empty event type with no fields or methods, carrying no data.
 */
package com.peldeto.mmx.brandid.manager.event;

public class BIDNetworkErrorEvent {
}
