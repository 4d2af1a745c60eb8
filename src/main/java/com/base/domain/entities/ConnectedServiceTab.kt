/*
 * Two connected service tabs: EligibilityServices and MyServices.
 */
package com.base.domain.entities

enum class ConnectedServiceTab{
    EligibilityServices,
    MyServices
}
