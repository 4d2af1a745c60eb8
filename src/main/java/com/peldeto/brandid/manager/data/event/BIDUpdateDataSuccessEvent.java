/*
 * Empty marker event whose type alone signals a successful data update.
 */
package com.peldeto.brandid.manager.data.event;

public class BIDUpdateDataSuccessEvent {
}
