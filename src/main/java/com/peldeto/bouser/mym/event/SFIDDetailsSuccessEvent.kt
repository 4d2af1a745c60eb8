/*
 * Event carrying one SFIDResponseBO in a property that has the same name as its type.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.SFIDResponseBO
import com.peldeto.mmx.user.iuser.event.AbstractEvent

class SFIDDetailsSuccessEvent(val SFIDResponseBO: SFIDResponseBO) : AbstractEvent()
