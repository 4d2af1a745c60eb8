package com.obreno.mmx.mmxceanavigation.callbacks

/**
 * CEA Navigation Allow service callback interface
 */
interface MMXCEAllowServiceCallback: BaseCallback
