/*
 * Concrete provider that keeps every dispatcher default from the interface unchanged.
 */
package com.obreno.mmx.carKey.utils

class DefaultDispatcherProvider : DispatcherProvider
