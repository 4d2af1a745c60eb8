/*
 * Enumerates the seven connected service kinds, from VehicleData to Dimbo.
 */
package com.base.domain.entities

enum class ConnectedServiceType {
    VehicleData, NavCo,Zar,NavCoZar,RLev,tmts,Dimbo
}
