/*
 * Success event whose result flag is nullable, so listeners must handle null as well as true and
 * false.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.mmx.user.iuser.event.AbstractEvent

class BOLevDeleteTrustedPhoneSuccessEvent(val result: Boolean?) : AbstractEvent()
