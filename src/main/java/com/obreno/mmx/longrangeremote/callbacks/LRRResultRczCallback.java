/*
 * Adds a result carrying a boolean status to the base callback's message, error and
 * one-time-password methods.
 */
package com.obreno.mmx.longrangeremote.callbacks;

public interface LRRResultRczCallback extends LRRBaseRczCallback
{
	void onResult(boolean status);
}
