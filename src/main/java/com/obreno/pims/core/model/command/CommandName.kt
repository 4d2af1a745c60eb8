/*
 * Gives each command a fixed dotted string name. The commands are singleton objects grouped by
 * area into four sealed families, plus a standalone Unknown. The companion finds the grouped
 * objects by reflection, so valueOf can turn a string back into its object and values can list
 * them all. A new object added to one of the four families becomes visible to both without further
 * registration, but one placed directly under CommandName, like Unknown, does not.
 */
package com.obreno.pims.core.model.command

sealed class CommandName(val name: String) {
    sealed class Vehicle(name: String) : CommandName(name) {
        object CarKey : Vehicle("pims.vehicle.carkey")
        object ConnectedHu : Vehicle("pims.vehicle.connectedhu")
        object ConnectedVin : Vehicle("pims.vehicle.connectedvin")
        object Vins : Vehicle("pims.vehicle.vins")
        object Vin : Vehicle("pims.vehicle.vin")
        object Trip : Vehicle("pims.vehicle.trip")
        object Trips : Vehicle("pims.vehicle.trips")
        object Informations : Vehicle("pims.vehicle.informations")
        object Services : Vehicle("pims.vehicle.services")
        object Command : Vehicle("pims.vehicle.command")
        object Service : Vehicle("pims.vehicle.service")
        object ClearData : Vehicle("pims.vehicle.cleardata")
        object Timeout : Vehicle("pims.vehicle.timeout")
        object Connection : Vehicle("pims.vehicle.connection")
        object Signal : Vehicle("pims.vehicle.signal")
        object Event : Vehicle("pims.vehicle.event")
        object Privacy : Vehicle("pims.vehicle.privacy")
        object Destinations : Vehicle("pims.vehicle.destinations")
        object Coordinate : Vehicle("pims.vehicle.coordinate")
        object Device : Vehicle("pims.vehicle.device")
    }

    sealed class SDK(name: String) : CommandName(name) {
        object Version : SDK("pims.sdk.version")
        object Configuration : SDK("pims.sdk.configuration")
        object Device : SDK("pims.sdk.device")
    }

    sealed class Subscription(name: String) : CommandName(name) {
        object Step : Subscription("pims.subscription.step")
        object Steps : Subscription("pims.subscription.steps")
        object Services : Subscription("pims.subscription.services")
    }

    sealed class Authentication(name: String) : CommandName(name) {
        object Token : Authentication("pims.authentication.token")
        object Account : Authentication("pims.authentication.account")
        object TrustedPhoneNumber : Authentication("pims.authentication.trustedphonenumber")
        object SmsCode : Authentication("pims.authentication.smscode")
        object Otp : Authentication("pims.authentication.otp")
        object User : Authentication("pims.authentication.user")
        object Enrollment : Authentication("pims.authentication.enrollment")
        object PinCode : Authentication("pims.authentication.pincode")
        object Subscribe : Authentication("pims.authentication.status")
    }

    object Unknown : CommandName("unknown")

    companion object {
        // Object instances of the sealed subclasses of each nested group, found by reflection
        private val map: Sequence<CommandName> by lazy {
            // Walks the classes nested directly in CommandName and keeps the object instances of
            // their sealed subclasses. Unknown and the companion have no sealed subclasses, so
            // Unknown never appears here. Only the sequence itself is cached by lazy, and its
            // steps run again on every traversal.
            CommandName::class.nestedClasses
                .asSequence()
                .map { it.sealedSubclasses }
                .flatten()
                .map { it.objectInstance }
                .filterIsInstance<CommandName>()
        }

        /**
         * Matches ignoring case and returns null when nothing matches. For example,
         * "PIMS.SDK.VERSION" gives SDK.Version, while "unknown" gives null.
         */
        fun valueOf(value: String) = map.firstOrNull() {
            it.name.equals(value, ignoreCase = true)
        }

        /**
         * Collects the sequence into a set. Vehicle.Device and SDK.Device are different objects,
         * so both are kept.
         */
        fun values() = map.toSet()
    }
}
