/*
 * Models the steps of an authentication process as a sealed hierarchy of Start and Finalize
 * actions, some carrying entered codes and PINs. The parent owns one toString that each data
 * subclass routes to, so codes print in clear while every PIN passes through hide first.
 */
package com.peldeto.mmx.authentication.strongauth.model

import com.peldeto.mmx.authentication.strongauth.utils.extensions.hide

sealed class ProcessAction {

    // data classes delegate toString to the parent so that pins stay masked
    data class ActivateStart(val currentCode: String) : ProcessAction() {
        /**
         * Without this explicit override the data class would generate its own toString listing
         * every field, letting the PIN skip the parent's masking.
         */
        override fun toString() = super.toString()
    }
    data class ActivateFinalize(val currentCode: String, val currentPin: String) : ProcessAction() {
        override fun toString() = super.toString()
    }
    /**
     * Objects carry no values and fall to the else branch, printing only their simple name, such
     * as SynchronizeStart.
     */
    object SynchronizeStart : ProcessAction()
    data class SynchronizeFinalize(val currentPin: String) : ProcessAction() {
        override fun toString() = super.toString()
    }
    data class UnlockStart(val currentCode: String) : ProcessAction() {
        override fun toString() = super.toString()
    }
    data class UnlockFinalize(val currentCode: String, val currentPin: String) : ProcessAction() {
        override fun toString() = super.toString()
    }
    object OnlineOTPStart : ProcessAction()
    data class OnlineOTPFinalize(val currentPin: String) : ProcessAction() {
        override fun toString() = super.toString()
    }
    object UpdatePinStart : ProcessAction()
    /**
     * Printed with currentPin under the label oldPin, and both PINs are masked.
     */
    data class UpdatePinFinalize(val newPin: String, val currentPin: String) : ProcessAction() {
        override fun toString() = super.toString()
    }

    // do not print pins in clear
    override fun toString(): String = when (this) {
        is ActivateStart -> "${javaClass.simpleName}(code: $currentCode)"
        is ActivateFinalize -> "${javaClass.simpleName}(code: $currentCode, pin: ${currentPin.hide()})"

        is SynchronizeFinalize -> "${javaClass.simpleName}(pin: ${currentPin.hide()})"

        is UnlockStart -> "${javaClass.simpleName}(code: $currentCode)"
        is UnlockFinalize -> "${javaClass.simpleName}(code: $currentCode, pin: ${currentPin.hide()})"

        is OnlineOTPFinalize -> "${javaClass.simpleName}(pin: ${currentPin.hide()})"

        is UpdatePinFinalize -> "${javaClass.simpleName}(newPin: ${newPin.hide()}, oldPin: ${currentPin.hide()})"

        else -> javaClass.simpleName
    }

    object SealStartOnline : ProcessAction()

}
