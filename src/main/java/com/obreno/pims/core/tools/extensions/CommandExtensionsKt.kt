/*
 * Reads the user's brand from the profile inside a command's environment summary.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.config.PIMSBrand
import com.obreno.pims.core.tools.PimsCoreConstants

/**
 * A missing or non-map profile makes the cast throw; a missing or non-string brand gives null.
 */
@Suppress("UNCHECKED_CAST")
internal fun Command.brand(): PIMSBrand? =
    ((environmentSummary[PimsCoreConstants.PROFILE] as Map<String, *>)[PimsCoreConstants.BRAND] as? String)?.asBrand()
