/*
 * Builds UIUtils from the Android context of the scope and a Koin-resolved
 * SharedPreferencesHelper.
 */
package com.base.framework.di

import com.base.utils.UIUtils
import com.peldeto.mym.utilities.SharedPreferencesHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UiUtilsDefinition : Function2<Scope, DefinitionParameters, UIUtils> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): UIUtils {
        // Both an Android context in Koin and a SharedPreferencesHelper definition are needed, and
        // if either is missing, resolution throws.
        return UIUtils(scope.androidContext(), scope.get<SharedPreferencesHelper>())
    }
}
