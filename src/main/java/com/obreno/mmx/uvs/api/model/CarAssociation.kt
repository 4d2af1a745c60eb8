/*
 * Holds a car association as read from JSON, and derives check flags and a step status from its
 * lists of required and validated checks. The derived values are computed on each read, so they
 * follow any later change to the mutable lists.
 */
package com.obreno.mmx.uvs.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obreno.mmx.uvs.model.Step

/**
 * Every property is nullable with a null default, and each derived flag below treats a null list
 * as false.
 */
data class CarAssociation(

    @Expose
    @SerializedName("create_timestamp")
    var createTimestamp: String? = null,

    @Expose
    @SerializedName("modify_timestamp")
    var modifyTimestamp: String? = null,

    @Expose
    @SerializedName("car_association_id")
    var carAssociationId: String? = null,

    @Expose
    @SerializedName("car_assocation_status")
    var carAssocationStatus: String? = null,

    @Expose
    @SerializedName("customer")
    var customer: String? = null,

    @Expose
    @SerializedName("vehicle")
    var vehicle: String? = null,

    @Expose
    @SerializedName("services")
    var services: List<String>? = null,

    @Expose
    @SerializedName("required_checks")
    var requiredChecks: List<String>? = null,

    @Expose
    @SerializedName("validated_checks")
    var validatedChecks: List<String>? = null,

    @Expose
    @SerializedName("notification_url")
    var notificationUrl: String? = null
) {

    /**
     * This is true only when requiredChecks holds "car_keys". For example, ["car_keys"] gives
     * true, while [] or null gives false.
     */
    val isMediumCea: Boolean
        get() = requiredChecks?.run { isNotEmpty() && contains("car_keys") } ?: false

    val isCarKeyAlreadyDone: Boolean
        get() = validatedChecks?.run { isNotEmpty() && contains("car_keys") } ?: false

    val isStrongIDRequired: Boolean
        get() = requiredChecks?.run { isNotEmpty() && contains("car_title") } ?: false

    val strongIDStatus: Step.Status
        get() = if (isStrongIDAlreadyDone()) Step.Status.ALREADY_DONE else Step.Status.TODO

    // Only counts as done when no checks are required and the title check has been validated
    private fun isStrongIDAlreadyDone(): Boolean =
            requiredChecks?.let { required ->
                validatedChecks?.let { validated ->
                    required.isEmpty() && validated.contains("car_title")
                }
            } ?: false
}
