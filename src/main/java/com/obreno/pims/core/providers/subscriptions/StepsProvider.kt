/*
 * Serves a steps query: get reads the command's parameters, picks one identifier out of four
 * possible keys, and calls the matching UserVehicleStepsManager lookup. Each lookup suspends until
 * its UVSCallback answers. A failure completes the command with the UVS error. A success keeps
 * only the steps that match the requested status, orders them, turns them into a map keyed by step
 * name, and adds brand and environment from the command. Parameter problems are returned as
 * PIMSError failures on the command rather than thrown to the caller.
 */
package com.obreno.pims.core.providers.subscriptions

import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Step
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.snakeToCamelCase
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class StepsProvider(
    private val uvsManager: UserVehicleStepsManager
) : BaseComponentProvider() {

    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")

        // Any identifier error, including the case where no identifier key is present, ends the
        // call here before resetSteps or stepsStatus are read.
        val (key, keyType) = try {
            extractId(command.parameters)
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        val resetSteps = try {
            command.parameters.getMandatoryParam<Boolean>("resetSteps")
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        // A missing or unknown steps status falls back to All
        val status = try {
            try {
                val status = command.parameters.getMandatoryParam<String>("stepsStatus")
                Status.values().firstOrNull { it.value.equals(status, ignoreCase = true) } ?: Status.All
            } catch (error: Exception) {
                Status.All
            }
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        // The casts follow from extractId: the three string types always carry a String, and
        // Services always carries a List<String>.
        return when (keyType) {
            TypeId.CarAssociationId -> fetchByCarAssociationId(command, key as String, resetSteps, status)
            TypeId.Vin -> fetchByVin(command, key as String, resetSteps, status)
            TypeId.StepsID -> fetchByStepsId(command, key as String, resetSteps, status)
            TypeId.Services -> fetchByServices(command, key as List<String>, resetSteps, status)
        }
    }

    // Reads a present, non-blank parameter of type T, or throws MissingParams / InvalidParams
    private inline fun <reified T> Map<String, Any>?.getMandatoryParam(key: String): T {
        // A null map, an empty map or an absent key all count as missing. A present key with the
        // wrong type counts as invalid, and a blank string counts as missing.
        if (this == null || isEmpty() || !containsKey(key)) throw PIMSError.MissingParams(key)
        // Because of type erasure, a generic T such as List<Any> is checked here only as List, so
        // the element types are not verified.
        if (this[key] !is T) throw PIMSError.InvalidParams(key)
        if (this[key] is String && (this[key] as String).isBlank()) throw PIMSError.MissingParams(key)
        if (this[key] !is T) throw PIMSError.MissingParams(key)
        return this[key] as T
    }

    // Returns the id found under the key with its type, or the error raised while reading it
    private inline fun <reified I, reified O> getId(parameters: Map<String, Any>?, key: String, type: TypeId, block: (String, I) -> O = { bKey, it ->
        (it as? O ?: throw PIMSError.InvalidParams(bKey))
    }): Triple<O?, TypeId?, PIMSError?> {
        // On success the Triple holds (id, type, null). On a PIMSError it holds (null, null,
        // error). Any exception that is not a PIMSError passes straight through.
        var findId: O? = null
        var findError: PIMSError? = null
        try {
            findId = block(key, parameters.getMandatoryParam<I>(key))
        } catch (error: PIMSError) {
            findError = error
        }
        return Triple(
            findId, if (findId != null) { type } else { null }, findError
        )
    }

    private fun extractId(parameters: Map<String, Any>?): Pair<Any, TypeId> {
        // All four lookups run before any one is chosen, so every key is read even when an earlier
        // key wins.
        val carAssociationId = getId<String, String>(parameters, "carAssociationID", TypeId.CarAssociationId)
        val vin = getId<String, String>(parameters, "vin", TypeId.Vin)
        val stepsId = getId<String, String>(parameters, "stepsID", TypeId.StepsID)
        // Keeps only the string elements that are not blank. For example, ["a", 3, " "] becomes
        // ["a"]. If no string is left, the error is InvalidParams rather than MissingParams.
        val services = getId<List<Any>, List<String>>(parameters, "services", TypeId.Services) { bKey, list ->
            list.filterIsInstance<String>()
                .filter { !it.trim().isBlank() }
                .ifEmpty { throw PIMSError.InvalidParams(bKey) }
        }

        // The keys are checked in priority order. A missing key falls through to the next one, but
        // an invalid key stops the search. For example, vin = "" together with stepsID = "x" picks
        // stepsID, while carAssociationID = 5 throws InvalidParams even when vin is valid.
        return when {
            carAssociationId.third == null -> Pair(carAssociationId.first!!, carAssociationId.second!!)
            carAssociationId.third is PIMSError.InvalidParams -> throw carAssociationId.third!!

            vin.third == null -> Pair(vin.first!!, vin.second!!)
            vin.third is PIMSError.InvalidParams -> throw vin.third!!

            stepsId.third == null -> Pair(stepsId.first!!, stepsId.second!!)
            stepsId.third is PIMSError.InvalidParams -> throw stepsId.third!!

            services.third == null -> Pair(services.first!!, services.second!!)
            services.third is PIMSError.InvalidParams -> throw services.third!!

            else -> throw PIMSError.MissingParams("key")
        }
    }

    /**
     * The coroutine resumes from whichever callback the manager invokes, and command.id is passed
     * along as the first argument of the request.
     */
    internal suspend fun fetchByCarAssociationId(command: Command, id: String, resetSteps: Boolean, status: Status) = suspendCancellableCoroutine<Command> {
        uvsManager.getStepStatusByCarAssociationId(command.id, id, resetSteps, object : UVSCallback<Steps> {
            override fun onFailure(error: UVSError) {
                warning("fetchByCarAssociationId", "error: $error")

                it.resume(command.asFailure(error))
            }

            override fun onSuccess(response: Steps) {
                debug("fetchByCarAssociationId", "response: $response")

                // The status filter runs first and merge then builds the map from the filtered
                // list, so steps that were dropped never show up in the result.
                val result = response.merge(response.filter(status)).injectEnvironmentFrom(command)

                command.asSuccess(result)
                it.resume(command)
            }
        })
    }

    /**
     * Follows the same callback flow as fetchByCarAssociationId but looks the steps up by VIN.
     */
    internal suspend fun fetchByVin(command: Command, vin: String, resetSteps: Boolean, status: Status) = suspendCancellableCoroutine<Command> {
        uvsManager.getStepsForVin(command.id, vin, resetSteps, object : UVSCallback<Steps> {
            override fun onFailure(error: UVSError) {
                warning("fetchByVin", "error: $error")

                it.resume(command.asFailure(error))
            }

            override fun onSuccess(response: Steps) {
                debug("fetchByVin", "response: $response")

                val result = response.merge(response.filter(status)).injectEnvironmentFrom(command)

                command.asSuccess(result)
                it.resume(command)
            }
        })
    }

    /**
     * Follows the same callback flow but looks the steps up by steps id.
     */
    internal suspend fun fetchByStepsId(command: Command, id: String, resetSteps: Boolean, status: Status) = suspendCancellableCoroutine<Command> {
        uvsManager.getStepsById(command.id, id, resetSteps, object : UVSCallback<Steps> {
            override fun onFailure(error: UVSError) {
                warning("fetchByStepsId", "error: $error")

                it.resume(command.asFailure(error))
            }

            override fun onSuccess(response: Steps) {
                debug("fetchByStepsId", "response: $response")

                val result = response.merge(response.filter(status)).injectEnvironmentFrom(command)

                command.asSuccess(result)
                it.resume(command)
            }
        })
    }

    /**
     * Follows the same callback flow but passes the whole filtered list of service ids in a single
     * request.
     */
    internal suspend fun fetchByServices(command: Command, id: List<String>, resetSteps: Boolean, status: Status) = suspendCancellableCoroutine<Command> {
        uvsManager.getStepStatusByServiceIds(command.id, id, resetSteps, object : UVSCallback<Steps> {
            override fun onFailure(error: UVSError) {
                warning("fetchByServices", "error: $error")

                it.resume(command.asFailure(error))
            }

            override fun onSuccess(response: Steps) {
                debug("fetchByServices", "response: $response")

                val result = response.merge(response.filter(status)).injectEnvironmentFrom(command)

                command.asSuccess(result)
                it.resume(command)
            }
        })
    }

    /**
     * The result always contains stepsID. Each step adds an entry keyed by its camel-cased name,
     * holding name, status and order. The status is null when the step has none. If two steps have
     * the same name, the later one replaces the earlier one.
     */
    internal fun Steps.merge(list: List<Step>): Map<String, Any?> {
        val result = hashMapOf<String, Any?>("stepsID" to stepsID)

        list.forEach {
            val name = it.name.name.snakeToCamelCase()
            result[name] = mapOf(
                "name" to name,
                "status" to it.status?.name?.snakeToCamelCase(),
                "order" to it.order
            )
        }

        return result
    }

    internal fun Map<String, Any?>.injectEnvironmentFrom(command: Command): Map<String, Any?> {
        // The receiver map is copied, not modified. A brand or environment value is added only
        // when it is a String, and it replaces any entry already stored under that key.
        val result = this.toMutableMap()
        (command.environmentSummary["brand"] as? String)?.let { result["brand"] = it }
        (command.environmentSummary["environment"] as? String)?.let { result["environment"] = it }
        return result
    }

    internal fun Steps.filter(status: Status): List<Step> {
        // Starts from the six step fields and drops the null ones, so the list holds between zero
        // and six steps.
        return listOfNotNull(
                trustedPhoneNumber,
                deviceActivation,
                answerSecretQuestions,
                mediumCarKey,
                highStrongId,
                highPartialStrongId
        ).filter {
            when (status) {
                Status.Todo -> it.status == Step.Status.TODO
                Status.AlreadyDone -> it.status == Step.Status.ALREADY_DONE
                Status.All -> it.status == Step.Status.TODO || it.status == Step.Status.ALREADY_DONE
            }
        }.sortedBy { it.order }
    }

    enum class TypeId(override val value: String) : EnumValue {
        CarAssociationId("carAssociationId"), Vin("vin"), StepsID("stepsID"), Services("services")
    }

    enum class Status(override val value: String) : EnumValue {
        All("All"), AlreadyDone("AlreadyDone"), Todo("Todo")
    }
}
