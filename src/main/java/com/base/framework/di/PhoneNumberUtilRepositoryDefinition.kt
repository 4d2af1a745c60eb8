/*
 * Builds PhoneNumberUtilRepositoryImpl for Koin, handing it the libphonenumber PhoneNumberUtil
 * resolved from the scope rather than creating one here.
 */
package com.base.framework.di

import com.base.data.repositories.impl.PhoneNumberUtilRepositoryImpl
import com.google.i18n.phonenumbers.PhoneNumberUtil
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin bean definition for [PhoneNumberUtilRepositoryImpl].
 */
internal object PhoneNumberUtilRepositoryDefinition :
  (Scope, DefinitionParameters) -> PhoneNumberUtilRepositoryImpl {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): PhoneNumberUtilRepositoryImpl {
    // Parameters are ignored; each call builds a new repository.
    return PhoneNumberUtilRepositoryImpl(scope.get<PhoneNumberUtil>())
  }
}
