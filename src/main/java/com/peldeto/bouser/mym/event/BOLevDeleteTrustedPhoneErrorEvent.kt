/*
 * Error event with no fields of its own; whatever detail it has comes from AbstractErrorEvent.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent

class BOLevDeleteTrustedPhoneErrorEvent : AbstractErrorEvent()
