package com.obreno.mmx.hutokenmanager.network.exception

import com.obreno.mmx.authent.AMError

/**
 * Exception carrying an authentication error
 *
 * @property error the authentication error
 */
class AuthException(val error: AMError) : Exception()
