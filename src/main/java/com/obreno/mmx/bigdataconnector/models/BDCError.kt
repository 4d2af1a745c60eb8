/*
 * Defines the closed set of errors the connector reports, each with a fixed numeric code and
 * message. Cases that need detail carry it as properties, and InvalidResponse, MissingParams and
 * InvalidParams also put that detail into their message text.
 */
package com.obreno.mmx.bigdataconnector.models

import com.obreno.mmx.authent.AMError

sealed class BDCError(val code: Int, val message: String) {

    override fun toString(): String {
        return when(this){
            is ServerError -> "${this.javaClass.simpleName}(code: $code, message: $message, status: $status, body: $body)"
            else -> "${this.javaClass.simpleName}($code, $message)"
        }
    }

    /**
     * Keeps the underlying AMError as root; the message stays generic, so specifics must be read
     * from root.
     */
    data class ComponentError(val root:AMError) :  BDCError(2207,"AuthentManager error")


    data  class InvalidResponse(val cause: InvalidCauseEnum) : BDCError(2203,"Invalid return: $cause")

    data class MissingParams(val name:String) : BDCError(2101,"Missing $name parameter")

    data class InvalidParams(val name:String) : BDCError(2102,"Invalid $name parameter")

    object NetworkProblem : BDCError(2202,"Network problem : No internet")

    object TimeOut : BDCError(2201,"Timeout")

    data class ServerError(val status:Int,val body:String) : BDCError(2204,"Server error")

    /**
     * customMessage is stored separately; message is always the fixed text.
     */
    data class Unknown(val customMessage: String) :  BDCError(2000,"Unknown error")

    object CertificatePinningFailed :  BDCError(2323,"Certificat Pinning failed")

    object NeedStrongAuth : BDCError(2302,"Need StrongAuth")

    object NeedBasicAuth : BDCError(2301,"Need APIC Token")
}
