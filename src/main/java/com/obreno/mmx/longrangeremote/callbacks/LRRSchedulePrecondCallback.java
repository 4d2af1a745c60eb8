/*
 * Named variant of the status-with-vehicle-information callback that adds nothing to it.
 */
package com.obreno.mmx.longrangeremote.callbacks;

public interface LRRSchedulePrecondCallback extends LRRResultWithInfoRczCallback {}
