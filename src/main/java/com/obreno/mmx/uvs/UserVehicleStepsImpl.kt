/*
 * Validates the arguments of each vehicle-steps and service query, then hands the call to an
 * interactor taken from the factory, passing a transaction id and the caller's callback. Most
 * queries come in two overloads: one takes the transaction id from the configuration and requires
 * configuration.isValid(); the other takes a caller-supplied id and requires only a non-null
 * environment and a non-blank id. A failed check calls callback.onFailure with a UVSError, logs it
 * and returns before any interactor is requested. The class keeps no state beyond its two
 * constructor values, and the checks run in a fixed order, so the first failing one picks the
 * error.
 */
package com.obreno.mmx.uvs

import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.interactors.InteractorsFactory
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSConfiguration
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.mmx.uvs.utils.VINHelper
import com.obreno.mmx.uvs.utils.extensions.verbose
import com.obreno.mmx.uvs.utils.extensions.warning

/**
 * Holds only the interactor factory and the configuration; every query reads them and none changes
 * them.
 */
internal class UserVehicleStepsImpl(protected val interactors: InteractorsFactory,
                                      protected val configuration: UVSConfiguration) : UserVehicleStepsManager {

    /**
     * Configuration overload: the transaction id sent on is configuration.xTransactionId, so the
     * whole configuration must pass isValid() first.
     */
    override fun getStepStatusByCarAssociationId(carAssociationId: String, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        // Logs the whole configuration and the id before any check, so rejected calls are logged
        // too.
        verbose("getStepStatusByCarAssociationId", "configuration: $configuration, carAssociationId: $carAssociationId")

        // The configuration check comes before the argument check, so a blank id with an invalid
        // configuration reports MissingParams("configuration").
        if (!configuration.isValid()) {
            callback.onFailure(UVSError.MissingParams("configuration")
                .also { warning("getStepStatusByCarAssociationId", it) })
            return
        }

        // isBlank rejects both an empty string and whitespace only, such as "   ".
        if (carAssociationId.isBlank()) {
            callback.onFailure(UVSError.MissingParams("carAssociationId")
                                   .also { warning("getStepStatusByCarAssociationId", it) })
            return
        }

        // Reached only when every check passes; the callback goes on to the interactor, which then
        // owns the success or failure reply.
        interactors.getStepStatusByCarAssociationId()
                .execute(configuration.xTransactionId, carAssociationId, resetSteps, callback)
    }

    /**
     * Caller-supplied transaction id variant: only the environment is required from configuration
     * here, not the full isValid check, since the id is not taken from
     * configuration.xTransactionId.
     */
    override fun getStepStatusByCarAssociationId(xTransactionId: String, carAssociationId: String, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        verbose("getStepStatusByCarAssociationId", "xTransactionId: $xTransactionId, environment: ${configuration.environment}, carAssociationId: $carAssociationId, resetSteps: $resetSteps")

        // Only the environment is checked here, because the transaction id comes from the caller.
        if (configuration.environment == null) {
            callback.onFailure(UVSError.MissingParams("environment")
                                   .also { warning("getStepStatusByCarAssociationId", it) })
            return
        }

        if (xTransactionId.isBlank()) {
            callback.onFailure(UVSError.MissingParams("xTransactionId")
                                   .also { warning("getStepStatusByCarAssociationId", it) })
            return
        }

        if (carAssociationId.isBlank()) {
            callback.onFailure(UVSError.MissingParams("carAssociationId")
                                   .also { warning("getStepStatusByCarAssociationId", it) })
            return
        }

        // The caller's xTransactionId is sent on unchanged, not configuration.xTransactionId.
        interactors.getStepStatusByCarAssociationId()
                .execute(xTransactionId, carAssociationId, resetSteps, callback)
    }

    /**
     * VIN lookup with the configuration's transaction id: checks the configuration, then that the
     * VIN is present, then that it is well formed.
     */
    override fun getStepsForVin(vin: String, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        verbose("getStepsForVin", "configuration: $configuration, vin: $vin, resetSteps: $resetSteps")

        if (!configuration.isValid()) {
            callback.onFailure(UVSError.MissingParams("configuration")
                                   .also { warning("getStepsForVin", it) })
            return
        }

        // A blank VIN is reported as missing, not invalid: "" gives MissingParams("Vin") and never
        // reaches VINHelper.
        if (vin.isBlank()) {
            callback.onFailure(UVSError.MissingParams("Vin")
                                   .also { warning("getStepsForVin", it) })
            return
        }

        // A non-blank VIN that VINHelper rejects gives InvalidParams rather than MissingParams, so
        // callers can tell a bad value from an absent one.
        if(!VINHelper.isValidVin(vin)) {
            callback.onFailure(UVSError.InvalidParams("Vin")
                                   .also { warning("getStepsForVin", it) })
            return
        }

        interactors.getStepsForVin()
                .execute(configuration.xTransactionId, vin, resetSteps, callback)
    }

    /**
     * Same VIN checks as the configuration overload, but the environment and the caller's
     * transaction id stand in for the full configuration check.
     */
    override fun getStepsForVin(xTransactionId: String, vin: String, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        verbose("getStepsForVin", "xTransactionId: $xTransactionId, environment: ${configuration.environment}, vin: $vin, resetSteps: $resetSteps")

        if (configuration.environment == null) {
            callback.onFailure(UVSError.MissingParams("environment")
                                   .also { warning("getStepsForVin", it) })
            return
        }

        if (xTransactionId.isBlank()) {
            callback.onFailure(UVSError.MissingParams("xTransactionId")
                                   .also { warning("getStepsForVin", it) })
            return
        }

        if (vin.isBlank()) {
            callback.onFailure(UVSError.MissingParams("Vin")
                                   .also { warning("getStepsForVin", it) })
            return
        }

        if(!VINHelper.isValidVin(vin)) {
            callback.onFailure(UVSError.InvalidParams("Vin")
                                   .also { warning("getStepsForVin", it) })
            return
        }

        // The VIN is passed on exactly as given; no trimming or case change happens here.
        interactors.getStepsForVin()
                .execute(xTransactionId, vin, resetSteps, callback)
    }

    /**
     * Here the list is checked before the configuration: an empty list with an invalid
     * configuration reports MissingParams("services"), the reverse of the order used by the other
     * configuration overloads.
     */
    override fun getStepStatusByServiceIds(services: List<String>, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        verbose("getStepStatusByServiceIds", "services: ${services.joinToString(", ")}, resetSteps: $resetSteps")

        // Only an empty list is rejected; blank or duplicate entries in a non-empty list, such as
        // listOf("", ""), pass on to the interactor.
        if (services.isEmpty()) {
            callback.onFailure(UVSError.MissingParams("services")
                                   .also { warning("getStepStatusByServiceIds", it) })
            return
        }

        if (!configuration.isValid()) {
            callback.onFailure(UVSError.MissingParams("configuration")
                                   .also { warning("getStepStatusByServiceIds", it) })
            return
        }

        interactors.getStepStatusByServiceIds()
                .execute(configuration.xTransactionId, services, resetSteps, callback)
    }

    /**
     * Caller transaction id overload: the order is environment, id, then the services list.
     */
    override fun getStepStatusByServiceIds(xTransactionId: String, services: List<String>, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        verbose("getStepStatusByServiceIds", "xTransactionId: $xTransactionId, environment: ${configuration.environment}, services: ${services.joinToString(", ")}, resetSteps: $resetSteps")

        if (configuration.environment == null) {
            callback.onFailure(UVSError.MissingParams("environment")
                                   .also { warning("getStepStatusByServiceIds", it) })
            return
        }

        if (xTransactionId.isBlank()) {
            callback.onFailure(UVSError.MissingParams("xTransactionId")
                                   .also { warning("getStepStatusByServiceIds", it) })
            return
        }

        if (services.isEmpty()) {
            callback.onFailure(UVSError.MissingParams("services")
                                   .also { warning("getStepStatusByServiceIds", it) })
            return
        }

        // resetSteps is forwarded without being read here; its effect lies wholly in the
        // interactor.
        interactors.getStepStatusByServiceIds()
                .execute(xTransactionId, services, resetSteps, callback)
    }

    /**
     * Returns a list of Service for the VIN rather than Steps, and takes no resetSteps flag; the
     * checks match the other VIN queries.
     */
    override fun getFDSForVin(vin: String, callback: UVSCallback<List<Service>>) {
        verbose("getFDSForVIN", "vin: $vin")

        if (!configuration.isValid()) {
            callback.onFailure(UVSError.MissingParams("configuration")
                                   .also { warning("getFDSForVIN", it) })
            return
        }

        if (vin.isBlank()) {
            callback.onFailure(UVSError.MissingParams("Vin")
                                   .also { warning("getFDSForVin", it) })
            return
        }

        if(!VINHelper.isValidVin(vin)) {
            callback.onFailure(UVSError.InvalidParams("Vin")
                                   .also { warning("getFDSForVIN", it) })
            return
        }

        // The interactor is requested only after all three checks pass.
        interactors.getFDSForVin()
                .execute(configuration.xTransactionId, vin, callback)
    }

    /**
     * Caller transaction id form of the FDS lookup: the environment, the id and the VIN are
     * checked in that order.
     */
    override fun getFDSForVin(xTransactionId: String, vin: String, callback: UVSCallback<List<Service>>) {
        verbose("getFDSForVIN", "xTransactionId: $xTransactionId, environment: ${configuration.environment}, vin: $vin")

        if (configuration.environment == null) {
            callback.onFailure(UVSError.MissingParams("environment")
                                   .also { warning("getFDSForVIN", it) })
            return
        }

        if (xTransactionId.isBlank()) {
            callback.onFailure(UVSError.MissingParams("xTransactionId")
                                   .also { warning("getFDSForVIN", it) })
            return
        }

        if (vin.isBlank()) {
            callback.onFailure(UVSError.MissingParams("Vin")
                                   .also { warning("getFDSForVIN", it) })
            return
        }

        if(!VINHelper.isValidVin(vin)) {
            callback.onFailure(UVSError.InvalidParams("Vin")
                                   .also { warning("getFDSForVIN", it) })
            return
        }

        interactors.getFDSForVin()
                .execute(xTransactionId, vin, callback)
    }

    /**
     * Has one overload only, and checks neither the configuration nor the environment: only the
     * caller's id and stepsId must be non-blank.
     */
    override fun getStepsById(xTransactionId: String, stepsId: String, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        verbose("getStepsById", "xTransactionId: $xTransactionId, stepsId: $stepsId, resetSteps:$resetSteps")
        if (xTransactionId.isBlank()) {
            callback.onFailure(UVSError.MissingParams("xTransactionId")
                                   .also { warning("getStepsById", it) })
            return
        }

        // stepsId is only checked for blankness; no format check is applied to it.
        if (stepsId.isBlank()) {
            callback.onFailure(UVSError.MissingParams("stepsId")
                                   .also { warning("getStepsById", it) })
            return
        }

        interactors.getStepsById()
                .execute(xTransactionId, stepsId, resetSteps, callback)
    }

    /**
     * Runs the logout interactor at once, with no checks and no callback, so the caller gets no
     * result or error from this method.
     */
    override fun logout() {
        interactors.getLogout()
                .execute()
    }
}
