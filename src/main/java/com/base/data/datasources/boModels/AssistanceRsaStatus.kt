/*
 * Holds one status with its id, label, actionType and pullingFrequency.
 */
package com.base.data.datasources.boModels

data class AssistanceRsaStatus(var id: String,
                               var label: String,
                               var actionType: String,
                               var pullingFrequency: Int)
