/*
 * Wrapper object holding a single Hub, one level above its applications.
 */
package com.peldeto.mym.utilities

data class HubApplication(
    val hub: Hub
)
