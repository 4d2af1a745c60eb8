/*
 * Holds a trusted-phone outcome: Success carries a phone string and Failed carries an AMError.
 */
package com.obreno.mmx.uvs.network.result

import com.obreno.mmx.authent.AMError

sealed class TrustedPhoneResult {
    class Success(val phone: String) : TrustedPhoneResult()
    class Failed(val error: AMError) : TrustedPhoneResult()

    /**
     * Prints the runtime subclass's simple name wrapping its payload, such as Success(phone).
     */
    override fun toString() = when (this) {
        is Success -> "${this::class.java.simpleName}($phone)"
        is Failed -> "${this::class.java.simpleName}($error)"
    }
}
