/*
 * Fixed set of command statuses as singleton objects, each with a text name, looked up by that
 * name through reflection over the nested objects.
 */
package com.obreno.pims.core.model.command

sealed class CommandStatus(val name: String) {
    object Waiting : CommandStatus("WAITING")
    object Succeeded : CommandStatus("SUCCEEDED")
    object Failure : CommandStatus("FAILED")
    object Result : CommandStatus("RESULT")
    object Canceled : CommandStatus("CANCELED")

    companion object {
        private val map: Sequence<CommandStatus> by lazy {
            CommandStatus::class.nestedClasses.asSequence()
                .map { it.objectInstance }
                .filterIsInstance<CommandStatus>()
        }

        /**
         * Matches the name ignoring case, so "failed" gives Failure, but "Failure" gives null.
         */
        fun valueOf(value: String) = map.firstOrNull { it.name.equals(value, true) }

        fun values() = map.toSet()
    }
}
