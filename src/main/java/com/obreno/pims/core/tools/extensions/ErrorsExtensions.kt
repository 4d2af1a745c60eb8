/*
 * Reads typed and enum parameters out of a nullable String-keyed map, throwing
 * PIMSError.MissingParams or PIMSError.InvalidParams when a value is absent, blank or of the wrong
 * kind. The Command extensions record an outcome on the command itself: each sets the status,
 * fills either result or error, resets the other to an empty map and returns the same command for
 * chaining. The asMap converters turn each module's error into a map with "code" and "label", plus
 * a nested "subCode" map for some subtypes, and asFailure stores that map. The functions at the
 * end take the command as an argument and forward to the extensions.
 */
@file:Suppress("UNCHECKED_CAST")

package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.o2c.model.O2CError
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.errors.PIMSError

/**
 * Returns the value of key [name] as [T], or throws PIMSError.MissingParams / PIMSError.InvalidParams
 */
inline fun <reified T : Any> Map<String, Any>?.has(name: String): T {
    // The branches are tested in order, so a null map, an empty map or a missing key is reported
    // as MissingParams before any type check. For example, {"id": 5} read as String gives
    // InvalidParams, while {"id": "  "} passes the type check and then gives MissingParams because
    // it is blank.
    when {
        this == null -> throw PIMSError.MissingParams(name)

        this.isEmpty() -> throw PIMSError.MissingParams(name)

        !this.containsKey(name) -> throw PIMSError.MissingParams(name)

        this[name] !is T -> throw PIMSError.InvalidParams(name)

        this[name] is String && (this[name] as String).isBlank() -> throw PIMSError.MissingParams(name)

        this[name] !is T -> throw PIMSError.MissingParams(name)
    }
    // Reaching this line means the key exists and its value is a T, so the assertion and the cast
    // cannot fail.
    return this!![name] as T
}

/**
 * Returns the enum constant named by the string value of key [name],
 * or throws PIMSError.MissingParams / PIMSError.InvalidParams
 */
inline fun <reified T> Map<String, Any>?.hasEnum(name: String): T where  T: Enum<T>, T : EnumValue {
    when {
        this == null -> throw PIMSError.MissingParams(name)

        this.isEmpty() -> throw PIMSError.MissingParams(name)

        !this.containsKey(name) -> throw PIMSError.MissingParams(name)

        // A value that is not a String, such as a number, is rejected as InvalidParams, since only
        // a string can name a constant.
        this[name] !is String -> throw PIMSError.InvalidParams(name)

        this[name] is String && (this[name] as String).isBlank() -> throw PIMSError.MissingParams(name)

        this[name] !is String -> throw PIMSError.MissingParams(name)
    }
    val value = this!![name] as String

    // enumValueOf matches the constant's declared name exactly and case-sensitively, so "on" does
    // not find a constant named ON. Its IllegalArgumentException is swallowed here and turned into
    // InvalidParams below.
    try {
        return enumValueOf<T>(value)
    } catch (ex: IllegalArgumentException) { }

    throw PIMSError.InvalidParams(name)

}


/**
 * Every asFailure overload follows one pattern: status Failure, the error's map form stored in
 * error, an empty result, and the receiver returned.
 */
fun Command.asFailure(ex: PIMSError?): Command {
    this.status = CommandStatus.Failure
    // The cast is unchecked and does not convert anything, so null values such as a null label
    // stay in the stored error map.
    this.error = ex.asMap() as Map<String, Any>
    this.result = mapOf()

    return this
}

/**
 * For a null AMError, asMap returns an empty map, so the command fails with no code or label.
 */
fun Command.asFailure(ex: AMError?): Command {
    this.status = CommandStatus.Failure
    this.error = ex.asMap() as Map<String, Any>
    this.result = mapOf()

    return this
}

fun Command.asFailure(ex: CarKeyError?): Command {
    this.status = CommandStatus.Failure
    this.error = ex.asMap() as Map<String, Any>
    this.result = mapOf()

    return this
}

fun Command.asFailure(ex: UVSError?): Command {
    this.status = CommandStatus.Failure
    this.error = ex.asMap() as Map<String, Any>
    this.result = mapOf()

    return this
}

fun Command.asFailure(ex: LRRError?): Command {
    this.status = CommandStatus.Failure
    this.error = ex.asMap() as Map<String, Any>
    this.result = mapOf()

    return this
}

/**
 * The caller's map is stored directly as the error, with no asMap conversion.
 */
fun Command.asFailure(map: Map<String, *>): Command {
    this.status = CommandStatus.Failure
    this.error = map as Map<String, Any>
    this.result = mapOf()

    return this
}

/**
 * Marks final success: result takes the data and error is cleared, and null values in data survive
 * the unchecked cast.
 */
fun Command.asSuccess(data: Map<String, Any?>): Command {
    this.status = CommandStatus.Succeeded
    this.result = data as Map<String, Any>
    this.error = mapOf()

    return this
}

/**
 * Intermediate result of a command sequence
 */
fun Command.asResult(data: Map<String, Any?>): Command {
    // Behaves like asSuccess, except that the status is Result rather than Succeeded.
    this.status = CommandStatus.Result
    this.result = data as Map<String, Any>
    this.error = mapOf()

    return this
}

fun Command.asFailure(ex: MMXCEANavigationError?): Command {
    this.status = CommandStatus.Failure
    this.error = ex.asMap() as Map<String, Any>
    this.result = mapOf()

    return this
}

/**
 * For a null receiver, the code/label block and every when branch are skipped, so the result is an
 * empty map.
 */
fun CarKeyError?.asMap(): Map<String, *> {
    val map = HashMap<String, Any?>()

    if (this != null) {
        map["code"] = code
        map["label"] = message
    }

    // For example, a ServerError with status 500 and body "x" yields {"code": code, "label":
    // message, "subCode": {"code": 500, "label": "x"}}. Other subtypes get no subCode key.
    when (this) {
        is CarKeyError.ServerError -> {
            val subMap = HashMap<String, Any?>()

            subMap["code"] = this.status
            subMap["label"] = this.body

            map["subCode"] = subMap
        }
        is CarKeyError.CEAError -> {
            val subMap = HashMap<String, Any?>()

            subMap["code"] = this.status
            subMap["label"] = this.info

            map["subCode"] = subMap
        }
        is CarKeyError.ComponentError -> {
            // The nested error is converted by whichever asMap overload matches its type, so
            // subCode has the same code/label/subCode shape one level down.
            map["subCode"] = this.error.asMap()
        }
        else -> {}
    }

    return map
}

fun AMError?.asMap(): Map<String, *> {
    val map = HashMap<String, Any?>()

    if (this != null) {
        map["code"] = code
        map["label"] = message
    }

    // Only ServerError adds a subCode; every other AMError yields just code and label.
    if (this is AMError.ServerError) {
        val subMap = HashMap<String, Any?>()

        subMap["code"] = status
        subMap["label"] = body

        map["subCode"] = subMap
    }

    return map
}

fun UVSError?.asMap(): Map<String, *> {
    val map = HashMap<String, Any?>()

    if (this != null) {
        map["code"] = code
        map["label"] = message
    }

    when (this) {
        is UVSError.ServerError -> {
            val subMap = HashMap<String, Any?>()

            subMap["code"] = status
            subMap["label"] = body

            map["subCode"] = subMap
        }
        is UVSError.ComponentError -> {
            map["subCode"] = error.asMap()
        }
        else -> {}
    }

    return map
}

fun LRRError?.asMap(): Map<String, *> {
    val map = HashMap<String, Any?>()

    if (this != null) {
        map["code"] = code
        map["label"] = message
    }

    when (this) {
        is LRRError.ComponentError -> {
            map["subCode"] = root.asMap()
        }
        is LRRError.ServerError -> {
            val subMap = HashMap<String, Any?>()

            subMap["code"] = status
            subMap["label"] = body

            map["subCode"] = subMap
        }
        else -> {}
    }

    return map
}

fun MMXCEANavigationError?.asMap(): Map<String, *> {
    val map = HashMap<String, Any?>()

    if (this != null) {
        map["code"] = code
        map["label"] = message
    }

    // For CEAError, info rather than body goes under the sub-map's label, in the same way as the
    // CarKeyError converter.
    when (this) {
        is MMXCEANavigationError.ComponentError -> {
            map["subCode"] = this.root.asMap()
        }
        is MMXCEANavigationError.ServerError -> {
            val subMap = HashMap<String, Any?>()

            subMap["code"] = this.status
            subMap["label"] = this.body

            map["subCode"] = subMap
        }
        is MMXCEANavigationError.CEAError -> {
            val subMap = HashMap<String, Any?>()

            subMap["code"] = this.status
            subMap["label"] = this.info

            map["subCode"] = subMap
        }
        else -> {}
    }

    return map
}

/**
 * No subtype is inspected here, so an O2CError map never carries a subCode.
 */
fun O2CError?.asMap(): Map<String, *> {
    val map = HashMap<String, Any?>()

    if (this != null) {
        map["code"] = code
        map["label"] = message
    }

    return map
}

/**
 * Like [hasEnum], but returns [default] instead of throwing
 */
inline fun <reified T> Map<String, Any>?.hasEnum(name: String, default: T): T where T : Enum<T>, T : EnumValue {
    // Any Exception thrown by the strict hasEnum becomes default, whether it comes from a missing
    // key, a blank value or an unknown name, so the caller cannot tell these cases apart.
    return try {
        hasEnum<T>(name)
    } catch (ex: Exception) {
        default
    }
}

/**
 * The same results, called without a receiver as asSuccess(command, data).
 */
@JvmName("asSuccessFor")
fun asSuccess(command: Command, data: Map<String, Any?>): Command = command.asSuccess(data)

/**
 * Without a separate JVM name, this function would compile to the same static signature,
 * asResult(Command, Map), as the extension above, and the two would clash.
 */
@JvmName("asResultFor")
fun asResult(command: Command, data: Map<String, Any?>): Command = command.asResult(data)

/**
 * The four asFailureFor functions share one JVM name but differ in the type of their second
 * parameter, so their JVM signatures stay distinct.
 */
@JvmName("asFailureFor")
fun asFailure(command: Command, ex: PIMSError?): Command = command.asFailure(ex)

@JvmName("asFailureFor")
fun asFailure(command: Command, ex: AMError?): Command = command.asFailure(ex)

@JvmName("asFailureFor")
fun asFailure(command: Command, ex: LRRError?): Command = command.asFailure(ex)

@JvmName("asFailureFor")
fun asFailure(command: Command, ex: MMXCEANavigationError?): Command = command.asFailure(ex)
