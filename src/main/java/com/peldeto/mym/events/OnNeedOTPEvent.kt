/*
 * Event that holds a nullable LRRNeedOTPCallback in a mutable property.
 */
package com.peldeto.mym.events

import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback

class OnNeedOTPEvent(var lrrNeedOTPCallback: LRRNeedOTPCallback?)
