/*
 * Inherits every DispatcherProvider default unchanged, returning the standard coroutine
 * dispatchers.
 */
package com.obreno.pims.core.tools

internal class DefaultDispatcherProvider : DispatcherProvider
