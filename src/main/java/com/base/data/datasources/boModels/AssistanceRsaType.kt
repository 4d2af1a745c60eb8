/*
 * Pairs an identifier with a label for one type.
 */
package com.base.data.datasources.boModels

data class AssistanceRsaType(var id: String,
                             var label: String)
