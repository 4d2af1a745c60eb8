package com.base.utils

/*
Listener for the popup window which appears after sending message
 */
interface SendFormSuccesFragmentListener {
	/**
	 * Called when the user confirms the popup shown after a message is sent.
	 */
	fun onActionOk()
}
