/*
 * Fixed set of command types as singleton objects, each with a text name, looked up by that name
 * through reflection.
 */
package com.obreno.pims.core.model.command

sealed class CommandType(val name: String) {
    object Get : CommandType("GET")
    object Set : CommandType("SET")
    object Subscribe : CommandType("SUBSCRIBE")
    object Unsubscribe : CommandType("UNSUBSCRIBE")

    companion object {
        private val map: Sequence<CommandType> by lazy {
            CommandType::class.nestedClasses.asSequence()
                .map { it.objectInstance }
                .filterIsInstance<CommandType>()
        }

        /**
         * Ignores case, so "subscribe" gives Subscribe, and unknown text gives null.
         */
        fun valueOf(value: String) = map.firstOrNull { it.name.equals(value, true) }

        fun values() = map.toSet()
    }
}
