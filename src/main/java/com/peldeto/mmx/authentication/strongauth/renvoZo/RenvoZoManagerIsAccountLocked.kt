/*
 * Queries renvoZoIO on the IO dispatcher for an account-lock code and maps that code to an
 * SALockedStatus delivered through the callback's onSuccess. Every outcome, including unknown
 * codes, is reported as a success carrying a status.
 */
package com.peldeto.mmx.authentication.strongauth.renvoZo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISALockedCallback
import com.peldeto.mmx.authentication.strongauth.enums.RenvoZoEnum
import com.peldeto.mmx.authentication.strongauth.enums.SALockedStatus
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends across the IO calls and then resumes in the caller's context, so the callback runs
 * there and not on the IO dispatcher.
 */
internal suspend fun CoroutineScope.checkAccountLocked(manager: RenvoZoManager, callback: ISALockedCallback) {
	var locked = withContext(context = Dispatchers.IO) { manager.renvoZoIO.isAccountLocked() }
	// A result of -1 is checked once more
	if (locked == -1L)
		// If the second call also returns -1, that value goes on to the mapping below like any
		// other nonzero code.
		locked = withContext(context = Dispatchers.IO) { manager.renvoZoIO.isAccountLocked() }

	debug(msg = "isAccountLocked::result", details = "$locked")

	// Zero means not blocked; a nonzero code with no matching RenvoZoEnum entry falls to
	// UNKNOWN_ERROR.
	val status = if (locked != 0L) {
		// toInt keeps only the low 32 bits of the Long, so a code outside Int range matches the
		// entry whose code equals the truncated value, if there is one.
		when (RenvoZoEnum.values().find { it.code == locked.toInt() }) {
			RenvoZoEnum.BLOCKED -> SALockedStatus.PIN_BLOCKED
			RenvoZoEnum.FORBIDDEN -> SALockedStatus.ACCOUNT_BLOCKED
			RenvoZoEnum.NETWORK_UNREACHEABLE -> SALockedStatus.NETWORK_UNREACHEABLE
			RenvoZoEnum.VERSION_INVALID -> SALockedStatus.VERSION_INVALID
			RenvoZoEnum.NO_DEVICE -> SALockedStatus.NO_DEVICE
			else -> SALockedStatus.UNKNOWN_ERROR
		}
	} else
		SALockedStatus.NOT_BLOCKED

	callback.onSuccess(status)
}
