/*
 * Doors callback: its result is a status flag with vehicle information, alongside the base
 * message, error and one-time-password methods.
 */
package com.obreno.mmx.longrangeremote.callbacks;

public interface LRRGetLEVDoorsCallBack extends LRRResultWithInfoRczCallback {}
