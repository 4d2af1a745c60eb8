/*
 * Exposes libphonenumber's shared PhoneNumberUtil to Koin. getInstance needs no Android context,
 * so nothing is resolved from the scope and the library's single instance is returned.
 */
package com.base.framework.di

import com.google.i18n.phonenumbers.PhoneNumberUtil
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PhoneNumberUtilDefinition : Function2<Scope, DefinitionParameters, com.google.i18n.phonenumbers.PhoneNumberUtil> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): com.google.i18n.phonenumbers.PhoneNumberUtil =
        com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance()
}
