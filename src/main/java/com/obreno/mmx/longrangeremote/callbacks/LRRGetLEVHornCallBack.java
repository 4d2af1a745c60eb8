/*
 * Horn callback: its result is a boolean status, alongside the base message, error and
 * one-time-password methods.
 */
package com.obreno.mmx.longrangeremote.callbacks;

public interface LRRGetLEVHornCallBack extends LRRResultRczCallback {}
