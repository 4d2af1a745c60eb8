/*
 * Error event with no fields; listeners tell it apart by its type and its inherited members.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent

class SFIDDetailsErrorEvent : AbstractErrorEvent()
