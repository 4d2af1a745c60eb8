/*
 * Combines configuration outcomes with LRRProcessCallback, so one listener handles both.
 */
package com.obreno.pims.core.callbacks

import com.obreno.mmx.longrangeremote.callbacks.LRRProcessCallback

interface LRROperationCallback : LRRConfigurationCallback, LRRProcessCallback
