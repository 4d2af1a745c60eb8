/*
 * Groups Command objects into one list, printed as their keys joined by commas.
 */
package com.obreno.cd2.vehicleconnection.models.commands

open class Commands(val commands: List<Command> = arrayListOf()) {

    constructor(command: Command) : this(listOf(command))

    override fun toString(): String {
        return commands.joinToString(", ") { it.key }
    }
}
