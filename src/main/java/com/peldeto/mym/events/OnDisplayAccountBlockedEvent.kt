/*
 * Event that holds a nullable WarningResetPinDialogFragment in a mutable property.
 */
package com.peldeto.mym.events

import com.peldeto.mym.dialog.WarningResetPinDialogFragment

class OnDisplayAccountBlockedEvent(var warningResetPinDialogFragment: WarningResetPinDialogFragment?)
