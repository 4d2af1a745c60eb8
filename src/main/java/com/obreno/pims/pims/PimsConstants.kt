package com.obreno.pims.pims

/**
 * Holds shared map keys; VERSION_FACADE is the key PIMS.initialize fills with the facade version.
 */
object PimsConstants {
    const val VERSION_FACADE = "versionFacade"
}
