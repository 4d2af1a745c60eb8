package com.obreno.mmx.uvs.contract

import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.model.Steps

/**
 * Callback-based entry points; overloads without xTransactionId leave the choice of transaction id
 * to the implementation.
 */
interface UserVehicleStepsManager {

    /**
     * Get the user vehicle steps for a VIN.
     * @param callback receives the steps or the error
     */
    fun getStepsForVin(vin: String, resetSteps: Boolean, callback: UVSCallback<Steps>)

    /**
     * Get the user vehicle steps for a VIN.
     * @param callback receives the steps or the error
     */
    fun getStepsForVin(xTransactionId: String, vin: String, resetSteps: Boolean, callback: UVSCallback<Steps>)

    /**
     * When resetSteps is true, cached steps are expected to be dropped in favour of a fresh fetch.
     */
    fun getStepsById(xTransactionId: String, stepsId: String, resetSteps: Boolean, callback: UVSCallback<Steps>)
    fun getStepStatusByCarAssociationId(carAssociationId: String, resetSteps: Boolean, callback: UVSCallback<Steps>)
    fun getStepStatusByCarAssociationId(xTransactionId: String, carAssociationId: String, resetSteps: Boolean, callback: UVSCallback<Steps>)
    /**
     * Service ids are sent together in one configuration request.
     */
    fun getStepStatusByServiceIds(services: List<String>, resetSteps: Boolean, callback: UVSCallback<Steps>)
    fun getStepStatusByServiceIds(xTransactionId: String, services: List<String>, resetSteps: Boolean, callback: UVSCallback<Steps>)
    fun getFDSForVin(vin: String, callback: UVSCallback<List<Service>>)
    fun getFDSForVin(xTransactionId: String, vin: String, callback: UVSCallback<List<Service>>)
    /**
     * Ends the session for the steps calls above.
     */
    fun logout()
}
