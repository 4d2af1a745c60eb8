/*
 * Koin definition factory for ConversionBOHelperV2, which needs nothing from the scope and is
 * built with its no-argument constructor.
 */
package com.base.framework.di

import com.base.utils.ConversionBOHelperV2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConversionBOHelperV2Definition : Function2<Scope, DefinitionParameters, ConversionBOHelperV2> {
  override fun invoke(scope: Scope, it: DefinitionParameters): ConversionBOHelperV2 = ConversionBOHelperV2()
}
