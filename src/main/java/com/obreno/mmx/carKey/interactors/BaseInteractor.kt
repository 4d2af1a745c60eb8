/*
 * Open base class with no members; the check and get car key interactors extend it.
 */
package com.obreno.mmx.carKey.interactors

internal open class BaseInteractor
