/*
 * Models one command exchanged as JSON. The constructor fixes its name, type, parameters and
 * transaction id and takes an environment summary. Result, SDK version, status and error start at
 * defaults and can only be set from inside the module. serialize hands the whole object to the
 * asJson extension, and equals and hashCode both use all nine properties.
 */
package com.obreno.pims.core.model.command

import com.google.gson.annotations.SerializedName
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.jsonadapters.Exclude
import java.util.UUID

/**
 * The default id joins a random UUID, a hyphen and the current Unix time in whole seconds, so two
 * commands built without an explicit id get different ids and are never equal.
 */
class Command(
    @SerializedName("name") @Exclude val name: CommandName,
    @SerializedName("type") @Exclude val type: CommandType,
    @SerializedName("parameters") @Exclude val parameters: Map<String, Any> = emptyMap(),
    @SerializedName("transactionId") val id: String = UUID.randomUUID().toString() + "-" + (System.currentTimeMillis() / 1000).toString(),
    @SerializedName("environmentSummary") @Exclude var environmentSummary: Map<String, Any> = emptyMap()
) {
    /**
     * Serialized variables
     */
    @SerializedName("result")
    var result: Map<String, Any> = emptyMap()
        internal set
    @SerializedName("sdkVersion")
    var sdkVersion: String = "1.0.20.17"
        internal set
    @SerializedName("status")
    var status: CommandStatus = CommandStatus.Waiting
        internal set
    @SerializedName("error")
    var error: Map<String, Any> = emptyMap()
        internal set

    fun serialize(): String {
        return this.asJson()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Command

        if (name != other.name) return false
        if (type != other.type) return false
        if (parameters != other.parameters) return false
        if (id != other.id) return false
        if (result != other.result) return false
        if (sdkVersion != other.sdkVersion) return false
        if (status != other.status) return false
        if (error != other.error) return false
        if (environmentSummary != other.environmentSummary) return false

        return true
    }

    /**
     * Hashes the same nine properties that equals compares, combined with the 31 multiplier.
     * Because status, result, error and environmentSummary are var, the hash changes whenever any
     * of them is set.
     */
    override fun hashCode(): Int {
        var result1 = name.hashCode()
        result1 = 31 * result1 + type.hashCode()
        result1 = 31 * result1 + parameters.hashCode()
        result1 = 31 * result1 + id.hashCode()
        result1 = 31 * result1 + result.hashCode()
        result1 = 31 * result1 + sdkVersion.hashCode()
        result1 = 31 * result1 + status.hashCode()
        result1 = 31 * result1 + error.hashCode()
        result1 = 31 * result1 + environmentSummary.hashCode()
        return result1
    }
}
