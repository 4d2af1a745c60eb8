/*
 * Request body that wraps a single image string in a private field.
 */
package com.base.data.datasources.boModels

data class GetVinBodyPost(
    private val imageData: String
)
